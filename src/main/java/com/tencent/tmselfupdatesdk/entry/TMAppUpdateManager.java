/*
 * Asks an update server for newer versions of given packages, downloads the newer APKs into the
 * app's files directory through ApkUpdateManager, and opens the system installer when a download
 * succeeds. init must run first, because every check and download uses the stored Context. Results
 * fan out to two listener lists: each ITMAppUpdateListener hears about all packages, while each
 * ITMSelfUpdateListener hears only about the host's own package.
 */
package com.tencent.tmselfupdatesdk.entry;

import static com.tencent.tmassistantbase.aidl.TMAssistantDownloadTaskInfo.STATE_SUCCEED;

import android.content.Context;

import com.tencent.tmassistantbase.aidl.TMAssistantDownloadTaskInfo;
import com.tencent.tmassistantbase.common.GlobalManager;
import com.tencent.tmassistantbase.util.HandlerUtils;
import com.tencent.tmassistantbase.util.TMLog;
import com.tencent.tmselfupdatesdk.ITMAppUpdateListener;
import com.tencent.tmselfupdatesdk.ITMSelfUpdateListener;
import com.tencent.tmselfupdatesdk.model.TMAppUpdateInfo;
import com.tencent.tmselfupdatesdk.module.apkupdate.ApkUpdateManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用更新：向更新服务检查新版本，把新版 APK 下载到应用的 files 目录，下完交给安装器。回调在后台线程
 */
public class TMAppUpdateManager {
    private static final String TAG = "TMSelfUpdate_TMAppUpdateManager";
    private static final TMAppUpdateManager sInstance = new TMAppUpdateManager();
    /**
     * Copy-on-write lists iterate over a snapshot, so a listener may register or unregister inside
     * a callback without disturbing the loop.
     */
    private final List<ITMAppUpdateListener> mListeners = new CopyOnWriteArrayList<>();
    private final List<ITMSelfUpdateListener> mSelfListeners = new CopyOnWriteArrayList<>();
    private Context mContext;

    public static TMAppUpdateManager get() {
        return sInstance;
    }

    public void init(Context context, String channelId, String scene) {
        mContext = context;
        TMLog.i(TAG, "init channelId: " + channelId + "; scene: " + scene);
    }

    public void registerListener(ITMAppUpdateListener listener) {
        mListeners.add(listener);
    }

    /**
     * 只收宿主包的回调
     */
    public void registerListener(ITMSelfUpdateListener listener) {
        mSelfListeners.add(listener);
    }

    public void unRegisterListener(ITMAppUpdateListener listener) {
        mListeners.remove(listener);
    }

    public void unregisterAllListener() {
        mListeners.clear();
        mSelfListeners.clear();
    }

    /**
     * requestList：包名
     */
    public void checkAppUpdate(ArrayList<String> requestList) {
        // Posting moves the network call off the caller's thread; the result reaches the listeners
        // only.
        HandlerUtils.getDefaulHandler().post(() -> check(requestList));
    }

    /**
     * 先检查，再下载有新版本的包
     */
    public void startAppUpdateByPkg(ArrayList<String> packageNameList) {
        // Check and download run in the same posted task, so the download uses the fresh result; a
        // failed check gives an empty list and starts nothing.
        HandlerUtils.getDefaulHandler().post(() -> startAppUpdate(check(packageNameList)));
    }

    /**
     * appList：TMAppUpdateInfo，只下载有新版本的
     */
    public void startAppUpdate(ArrayList<TMAppUpdateInfo> appList) {
        for (TMAppUpdateInfo info : appList) {
            // A zero newVersionCode means the server has nothing newer, so that package is
            // skipped.
            if (info.newVersionCode > 0) {
                String path = new File(mContext.getFilesDir(), info.packageName + ".apk").getPath();
                // The callback is bound to this info, so each download's progress is reported
                // against its own package.
                ApkUpdateManager.getInstance().start(ApkUpdateManager.apkUrl(info.packageName), path,
                        task -> onTaskChanged(info, task));
            }
        }
    }

    /**
     * requestList：TMAppUpdateInfo
     */
    public void pauseAppUpdate(ArrayList<TMAppUpdateInfo> requestList) {
        for (TMAppUpdateInfo info : requestList) {
            ApkUpdateManager.getInstance().pause(ApkUpdateManager.apkUrl(info.packageName));
        }
    }

    /**
     * 下载任务的状态与进度，没下载过为 null
     */
    public TMAssistantDownloadTaskInfo getAppUpdateState(TMAppUpdateInfo appInfo) {
        return ApkUpdateManager.getInstance().getTaskInfo(ApkUpdateManager.apkUrl(appInfo.packageName));
    }

    private boolean isHost(String packageName) {
        return mContext.getPackageName().equals(packageName);
    }

    private int installedVersion(String packageName) {
        try {
            // Any failure, such as a package that is not installed, yields 0, and that 0 is also
            // sent to the server as the installed version.
            return mContext.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 问更新服务（GET /check?包名=已装版本&...，每行答 "包名 新版本 大小"），通知监听者；出错时返回空列表
     */
    private ArrayList<TMAppUpdateInfo> check(List<String> packageNames) {
        ArrayList<TMAppUpdateInfo> infos = new ArrayList<>();
        int errorCode = 0;
        StringBuilder query = new StringBuilder();
        for (String packageName : packageNames) {
            // For ["a.b", "c.d"] with a.b at version 12 and c.d absent, this builds
            // "&a.b=12&c.d=0", and substring(1) drops the leading '&'.
            query.append('&').append(packageName).append('=').append(installedVersion(packageName));
        }
        try {
            URL url = new URL(GlobalManager.self().getServerUrl() + "/check?" + query.substring(1));
            try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String[] f = line.split(" ");
                    // A line "a.b 13 2048000" becomes an info with the installed version re-read
                    // from the device (12), new version 13 and size 2048000 bytes.
                    infos.add(new TMAppUpdateInfo(f[0], installedVersion(f[0]), Integer.parseInt(f[1]), Long.parseLong(f[2])));
                }
            }
        } catch (IOException e) {
            TMLog.e(TAG, "check: " + e);
            errorCode = 1;
            // Lines read before the failure are discarded, so listeners never see a partial answer
            // alongside errorCode 1.
            infos.clear();
        }
        for (ITMAppUpdateListener listener : mListeners) {
            listener.onCheckAppUpdateFinished(errorCode, infos);
        }
        // Self listeners hear only when the request named the host package; host stays null if the
        // server sent no line for it or the request failed.
        if (packageNames.contains(mContext.getPackageName())) {
            TMAppUpdateInfo host = null;
            for (TMAppUpdateInfo info : infos) {
                host = isHost(info.packageName) ? info : host;
            }
            for (ITMSelfUpdateListener listener : mSelfListeners) {
                listener.onUpdateInfoReceived(errorCode, host);
            }
        }
        return infos;
    }

    /**
     * Runs on the download thread for every chunk and state change; a success hands the saved file
     * to the installer.
     */
    private void onTaskChanged(TMAppUpdateInfo info, TMAssistantDownloadTaskInfo task) {
        for (ITMAppUpdateListener listener : mListeners) {
            listener.onDownloadAppStateChanged(info, task);
        }
        if (isHost(info.packageName)) {
            for (ITMSelfUpdateListener listener : mSelfListeners) {
                listener.onDownloadAppStateChanged(task);
            }
        }
        if (task.mState == STATE_SUCCEED) {
            ApkUpdateManager.install(mContext, task.mSavePath);
        }
    }
}
