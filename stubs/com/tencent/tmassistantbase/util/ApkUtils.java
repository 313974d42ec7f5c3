package com.tencent.tmassistantbase.util;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the app store download SDK (tmassistantbase): starts an installed app by its launch intent.
 */
public class ApkUtils {
    public static boolean launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }
}
