package com.tencent.tmassistantbase.util;

import android.content.Context;
import android.os.Build;

/**
 * Stand-in for the app store download SDK (tmassistantbase): the shared context and facts about the device.
 */
public class GlobalUtil {
    private static final GlobalUtil sInstance = new GlobalUtil();
    private Context mContext;

    public static GlobalUtil getInstance() {
        return sInstance;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /** The app store's installed version code, 0 when it isn't installed. */
    public int getQQDownloaderVersionCode() {
        try {
            return mContext.getPackageManager().getPackageInfo("com.tencent.android.qqdownloader", 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }
}
