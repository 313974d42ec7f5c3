/*
 * Gives the application to ShellContextHolder as soon as it is created, after the framework's own
 * onCreate.
 */
package com.tencent.ysdk.shell.framework;

import android.app.Application;

/**
 * 应用入口：启动时把应用交给ShellContextHolder
 */
public class ShellApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ShellContextHolder.getInstance().attach(this);
    }
}
