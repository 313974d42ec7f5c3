/*
 * Keeps the process-wide Application and the Activity that resumed most recently, so code without
 * a Context can reach one. attach is called from ShellApplication.onCreate. It stores the
 * application, loads DebugConfig from it and registers lifecycle callbacks. These callbacks track
 * the resumed Activity and show or hide DebugConfig's floating icon. Before attach, getApplication
 * returns null.
 */
package com.tencent.ysdk.shell.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.tencent.ysdk.shell.DebugConfig;

/**
 * 持有应用与前台Activity；随应用启动由ShellApplication接入
 */
public class ShellContextHolder {
    private static final ShellContextHolder instance = new ShellContextHolder();
    private Application application;
    private Activity activity;

    public static ShellContextHolder getInstance() {
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * 前台Activity，没有时为应用
     */
    public Context getContext() {
        // Falls back to the application once the tracked Activity is destroyed, so the result is
        // null only before attach.
        return activity != null ? activity : application;
    }

    void attach(Application app) {
        application = app;
        // Loaded before the callbacks are registered, so the configuration is in place when the
        // first Activity resumes and the icon is shown.
        DebugConfig.getInstance().load(app);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle state) {
            }

            public void onActivityStarted(Activity a) {
            }

            public void onActivityResumed(Activity a) {
                activity = a;
                DebugConfig.getInstance().showFloatingIcon(a);
            }

            public void onActivityPaused(Activity a) {
                DebugConfig.getInstance().hideFloatingIcon();
            }

            public void onActivityStopped(Activity a) {
            }

            public void onActivitySaveInstanceState(Activity a, Bundle state) {
            }

            public void onActivityDestroyed(Activity a) {
                // Clears only when the destroyed Activity is the tracked one, so destroying an
                // older Activity leaves a newer resumed one in place.
                if (activity == a) {
                    activity = null;
                }
            }
        });
    }
}
