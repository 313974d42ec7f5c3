/*
 * Looks up resource ids by name and type in the package of the Application held by
 * ShellContextHolder.
 */
package com.tencent.ysdk.shell;

import android.content.Context;

import com.tencent.ysdk.shell.framework.ShellContextHolder;

/**
 * 按名字在应用包中查找资源id
 */
public class ResourceHelper {
    private static int getIdentifier(String name, String type) {
        Context context = ShellContextHolder.getInstance().getApplication();
        // Needs ShellContextHolder to have been attached first. getIdentifier returns 0 when no
        // resource of that name and type exists, so callers get 0 instead of an exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getViewId(String name) {
        // Same lookup as getId, under the "id" type.
        return getId(name);
    }

    public static int getDrawableId(String name) {
        return getIdentifier(name, "drawable");
    }
}
