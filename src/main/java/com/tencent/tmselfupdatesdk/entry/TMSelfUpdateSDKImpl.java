/*
 * Single shared entry point that wires the host app into two update paths and keeps the host's
 * identity for both. init and initDebug check for an Application context, store it and register it
 * with GlobalUtil. They take the package name and scene from the host, read the channel from
 * manifest meta-data, start TMAppUpdateManager and SaveUpdateManager with these values and
 * register the listeners, then set the server mode. startSelfUpdate either hands off to
 * SaveUpdateManager's client-based update or asks TMAppUpdateManager to update the host package.
 * Most other public methods forward directly to one of those managers. hostPackageName is null
 * until init runs, so startSelfUpdate and checkSelfUpdate depend on init having been called first.
 */
package com.tencent.tmselfupdatesdk.entry;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tmassistantbase.aidl.TMAssistantDownloadTaskInfo;
import com.tencent.tmassistantbase.common.GlobalManager;
import com.tencent.tmassistantbase.common.Settings;
import com.tencent.tmassistantbase.module.entry.internal.IYYBDownloadInternalInterface;
import com.tencent.tmassistantbase.st.beacon.BeaconReportManager;
import com.tencent.tmassistantbase.util.ApkUtils;
import com.tencent.tmassistantbase.util.GlobalUtil;
import com.tencent.tmassistantbase.util.HandlerUtils;
import com.tencent.tmassistantbase.util.TMLog;
import com.tencent.tmselfupdatesdk.ITMAppUpdateListener;
import com.tencent.tmselfupdatesdk.ITMSelfUpdateListener;
import com.tencent.tmselfupdatesdk.YYBDownloadListener;
import com.tencent.tmselfupdatesdk.model.TMAppUpdateInfo;
import com.tencent.tmselfupdatesdk.module.apkupdate.ApkUpdateManager;
import com.tencent.tmselfupdatesdk.module.apkupdate.SaveUpdateManager;
import com.tencent.tmselfupdatesdk.util.Reflect;
import com.tencent.ysdk.shell.ApkMd5Util;
import com.tencent.ysdk.shell.Md5Util;

import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;

/**
 * 自更新管理类,主要处理宝接口调用，宝更新流程处理
 */
public class TMSelfUpdateSDKImpl {
    /**
     * TAG
     */
    protected static final String TAG = "TMSelfUpdate_TMSelfUpdateManagerImpl";

    /**
     * 应用宝的渠道
     */
    private static final String DEFAULT_VIA = "ANDROIDYYB.UPDATE";

    /**
     * 应用宝的appid
     */
    private static final String YYB_APPID = "50801";
    /**
     * online server type
     */
    public static final int SERVER_MODE_RELEASE = 0;


    /**
     * debug server type
     */
    public static final int SERVER_MODE_DEBUG = 1;


    /**
     * 单例对象
     */
    protected static TMSelfUpdateSDKImpl mInstance = null;


    /**
     * 获取单例
     */
    public synchronized static TMSelfUpdateSDKImpl getInstance() {
        // The static method is synchronized, so concurrent first calls still create only one
        // instance.
        if (mInstance == null) {
            mInstance = new TMSelfUpdateSDKImpl();
        }
        return mInstance;
    }

    /**
     * listener弱引用队列
     */
    ReferenceQueue mListenerQueue;

    /**
     * 内存管理用的集合
     */
    ArrayList mWeakListenerArrayList;

    /**
     * 缓存的上下文
     */
    protected Context mContext = null;

    /**
     * Set in initHostAppInfo. startSelfUpdate and checkSelfUpdate put this value into their
     * request lists.
     */
    protected String hostPackageName = null;

    /**
     * startSelfUpdate sets this to 2 when it takes the client route.
     */
    protected byte updateType = 0;

    /**
     * Stays "" if the manifest has no meta-data, and becomes null when the channel read from it is
     * empty.
     */
    protected String mHostChannelId = "";

    /**
     * Holds DEFAULT_VIA plus the host package in upper case with underscores, and is passed to
     * both managers at init.
     */
    protected String mScene = "";
    /**
     * 除去EOCD后的apk md5
     */
    protected String mCutEocdMd5 = "";

    /**
     * 构造
     */
    private TMSelfUpdateSDKImpl() {

    }

    private boolean isFromStartUpdate = false;

    /**
     * 判断是否可以跳转到应用宝进行自更新
     */
    private boolean canJumpToYYB() {
        TMLog.i(TAG, "canJumpToYYB enter");
        int qqDownloaderVersionCode = GlobalUtil.getInstance().getQQDownloaderVersionCode();
        String model = GlobalUtil.getInstance().getDeviceModel();
        boolean isInBlackList = false;

        if (Settings.get().getBlackList().contains(model)) {
            isInBlackList = true;
        }

        // Starts at 1, so if the reflective call fails, the check counts as passed and the method
        // returns true.
        int checkQQDownloaderInstalledV1 = 1;
        try {
            // Looks up the downloader class by name at run time, calls its static get, and casts
            // the result to the internal interface.
            IYYBDownloadInternalInterface object = (IYYBDownloadInternalInterface) Reflect.on(
                    "com.tencent.tmdownloader.yybdownload.TMYYBDownload").call("get").get();
            checkQQDownloaderInstalledV1 = object.checkQQDownloaderInstalledV1();
        } catch (Exception e) {
            e.printStackTrace();
        }

        TMLog.i(TAG, ">>canJumpToYYB qqDownloaderVersionCode = " + qqDownloaderVersionCode + " model = " + model + " isInBlackList = " + isInBlackList);
        TMLog.i(TAG, "canJumpToYYB exit");

        boolean result = true;
        // The result is false only when all three hold: the installed check is not 1, the version
        // is below TMAST_AVAILABLE_YYB_VERSION, and the model is blacklisted. With check 0 on a
        // blacklisted model, version 7042129 gives false and 7042130 gives true.
        if (checkQQDownloaderInstalledV1 == 1) {
            result = true;

        }

        else if (qqDownloaderVersionCode >= TMAST_AVAILABLE_YYB_VERSION) {
            result = true;
        }

        else {
            if (isInBlackList) {
                result = false;
            } else {
                result = true;
            }

        }

        // Only a refusal is reported, with the version code attached.
        if (!result) {
            BeaconReportManager.getInstance().report("b_self_update_sdk_cannot_jump_yyb_update",
                    String.valueOf(qqDownloaderVersionCode));
        }

        return result;
    }


    /**
     * 黑名单机型上，低于此版本的应用宝不跳转更新
     */
    private static final int TMAST_AVAILABLE_YYB_VERSION = 7042130;

    private int initManager(Context context, String yybChannelId, ITMSelfUpdateListener listener, YYBDownloadListener yybListener, Bundle extra, int mode) throws PackageManager.NameNotFoundException {

        TMLog.i(TAG, "enter");

        // sneakyThrow lets a plain checked Exception escape, although the method declares only
        // NameNotFoundException.
        if (!(context instanceof Application)) {
            TMLog.e(TAG, "exception: you must input an application context!");
            throw sneakyThrow(new Exception("you must input an application context!"));
        }
        mContext = context.getApplicationContext();
        // GlobalUtil's context must be set before initHostAppInfo, because the background MD5 task
        // reads it from there.
        GlobalUtil.getInstance().setContext(mContext);

        // Must run before initHostChannelId and the manager inits, since it sets hostPackageName
        // and mScene, which they use.
        initHostAppInfo(extra);

        TMLog.i(TAG, "applicationContext: " + context +
                "; yybchannelId: " + yybChannelId +
                "; hostPackageName: " + hostPackageName);

        initHostChannelId(context);
        BeaconReportManager.getInstance().init();
        TMAppUpdateManager.get().init(mContext, mHostChannelId, mScene);
        TMAppUpdateManager.get().registerListener(listener);

        // SaveUpdateManager's init result becomes the return value of init and initDebug and is
        // also sent as the init report.
        int ret = SaveUpdateManager.getInstance().init(mContext, mScene, mHostChannelId, yybChannelId);
        SaveUpdateManager.getInstance().registerListener(yybListener);
        // The same listener is registered with both managers, so it receives callbacks from either
        // update path.
        SaveUpdateManager.getInstance().registerListener(listener);
        this.switchServerMode(mContext, mode);
        TMLog.i(TAG, "exit result = " + ret);
        //上报结果
        BeaconReportManager.getInstance().report("b_self_update_sdk_init_result", String.valueOf(ret));
        return ret;
    }

    /**
     * 初始化宿主应用信息
     */
    private void initHostAppInfo(Bundle extra) {
        hostPackageName = mContext.getPackageName();
        // 例如 “com.tencent.assistant” -> “COM_TENCENT_ASSISTANT”
        final String hostInfo = hostPackageName.toUpperCase().replace(".", "_");
        // 例如“ANDROIDYYB.UPDATE.COM_TENCENT_ASSISTANT”
        mScene = DEFAULT_VIA + "." + hostInfo;
        TMLog.i(TAG, "this.mScene: " + mScene);

        // The MD5 is computed later on the default handler, so mCutEocdMd5 stays "" until the task
        // runs. Any exception is swallowed, which leaves it "" and skips setCutEocdMd5.
        HandlerUtils.getDefaulHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    final String sourceDir = GlobalUtil.getInstance().getContext()
                            .getPackageManager().getPackageInfo(hostPackageName, 0).applicationInfo.sourceDir;
                    mCutEocdMd5 = ApkMd5Util.getCutEocdMd5(sourceDir);//去除EOCD后的apk md5
                    SaveUpdateManager.getInstance().setCutEocdMd5(mCutEocdMd5);
                    TMLog.i(TAG, "mCutEocdMd5: " + mCutEocdMd5);
                    TMLog.i(TAG, "实际dMd5: " + Md5Util.getFileMd5(sourceDir));
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 读取宿主manifest中的应用宝渠道号
     *
     * @param context
     */
    private void initHostChannelId(Context context) throws PackageManager.NameNotFoundException {
        // A NameNotFoundException here passes through initManager out of init and initDebug.
        ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(hostPackageName, PackageManager.GET_META_DATA);

        String appkey = null;
        String channelId = null;

        Bundle metaData = applicationInfo.metaData;
        if (null != metaData) {
            appkey = applicationInfo.metaData.getString("YYB_APPKEY");
            channelId = applicationInfo.metaData.getString("YYB_CHANNEL");
            // getString gives null for an integer value or a missing key, so the key is read again
            // with getInt. A missing key yields 0, which makes the channel "0".
            if (channelId == null) {
                channelId = String.valueOf(applicationInfo.metaData.getInt("YYB_CHANNEL"));
            }
            if (TextUtils.isEmpty(channelId)) {
                mHostChannelId = null;
            } else {
                mHostChannelId = channelId;
            }
            TMLog.i(TAG, "mHostChannelId: " + mHostChannelId);
        }


    }

    public int init(Context context, String yybChannelId, ITMSelfUpdateListener listener, YYBDownloadListener yybListener, Bundle extra) throws PackageManager.NameNotFoundException {
        TMLog.i(TAG, "initSelfUpdate enter");

        TMLog.i(TAG, "initSelfUpdate applicationContext: " + context +
                "; yybchannelId: " + yybChannelId +
                "; ITMSelfUpdateListener: " + listener +
                "; YYBDownloadListener: " + yybListener);

        int rst = initManager(context, yybChannelId, listener, yybListener, extra, TMSelfUpdateSDKImpl.SERVER_MODE_RELEASE);
        TMLog.i(TAG, "initSelfUpdate exit ret = " + rst);
        return rst;
    }

    public int initDebug(Context context, String yybChannelId, ITMSelfUpdateListener listener, YYBDownloadListener yybListener, Bundle extra) throws
            PackageManager.NameNotFoundException {
        TMLog.i(TAG, "initDebug enter");

        TMLog.i(TAG, "applicationContext: " + context +
                "; yybchannelId: " + yybChannelId +
                "; ITMSelfUpdateListener: " + listener +
                "; YYBDownloadListener: " + yybListener);

        int rst = initManager(context, yybChannelId, listener, yybListener, extra, TMSelfUpdateSDKImpl.SERVER_MODE_DEBUG);
        TMLog.i(TAG, "initDebug exit");
        return rst;
    }


    /**
     * 反初始化
     */
    public void destroy() {
        TMLog.i(TAG, "enter");
        // Listeners are removed from both managers before they are torn down.
        unregisterListener();
        isFromStartUpdate = false;
        SaveUpdateManager.getInstance().destroy();
        ApkUpdateManager.getInstance().destory();
        TMLog.i(TAG, "exit");
    }

    /**
     * 自更新，可选择通过应用宝进行
     */
    public int startSelfUpdate(boolean useYYBClient) {
        TMLog.i(TAG, "startSelfUpdate enter");
        // Short-circuit evaluation runs canJumpToYYB, with its reflection and reporting, only when
        // useYYBClient is true.
        if (useYYBClient && canJumpToYYB()) {
            // 应用宝更新
            updateType = 2;
            // The client route returns SaveUpdateManager's value, while the SDK route below always
            // returns 0.
            int returnValue = SaveUpdateManager.getInstance().startSaveUpdate();
            TMLog.i(TAG, "returnValue: " + returnValue);
            return returnValue;
        }
        //走sdk的更新
        ArrayList<String> packageNameList = new ArrayList<String>();
        packageNameList.add(hostPackageName);
        TMAppUpdateManager.get().startAppUpdateByPkg(packageNameList);
        BeaconReportManager.getInstance().report("b_self_update_sdk_update_by_sdk");

        TMLog.i(TAG, "startSelfUpdate exit");
        return 0;
    }

    public void onActivityResume() {
        TMLog.i(TAG, "onActivityResume enter");
        // Before init there is no context to launch with, so the method logs an error and returns.
        if (mContext == null) {
            TMLog.e(TAG, "exception: you must input an application context!");
            return;
        }
        //在后台线程检查是否需要跳转到应用宝
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a new thread each call. When the check is true, it launches the
                // com.tencent.android.qqdownloader package using the stored application context.
                final boolean shouldJumpToYYBInterface = SaveUpdateManager.getInstance().needJumpToYYB();
                if (shouldJumpToYYBInterface) {
                    ApkUtils.launchApp(mContext, "com.tencent.android.qqdownloader");
                }
            }
        }).start();
    }





    /**
     * 检查应用宝是否下载完成
     */
    public void checkYYBDownloaded() {
        SaveUpdateManager.getInstance().checkYYBDownloaded();
    }

    /**
     * 预下载应用宝
     */
    public void startPreDownloadYYB(boolean needWifi) {
        // Reports a fixed "1" together with the needWifi flag before starting the download.
        BeaconReportManager.getInstance().report("b_self_update_sdk_yyb_download_start",
                String.valueOf(1),
                String.valueOf(needWifi));
        SaveUpdateManager.getInstance().startDownloadYYB(needWifi);
    }

    public int checkYYBInstallState() {
        return SaveUpdateManager.getInstance().checkYYBInstallState();
    }

    /**
     * 宝下载完成启动安装流程
     */
    public void startYYBInstallIfDownloaded() {
        SaveUpdateManager.getInstance().startYYBInstallIfDownloaded();
    }

    public void switchLog(boolean enable) {
        TMLog.i(TAG, "switchLog enable=" + enable);
        GlobalManager.self().switchLog(enable);
    }

    public void switchServerMode(Context argContext, int serverMode) {
        // Also sets GlobalUtil's context, so a call on its own, outside initManager, still leaves
        // a context in place.
        GlobalUtil.getInstance().setContext(argContext);
        GlobalManager.self().setServerTypeDebugMode(serverMode);
    }


    public void startAppUpdate(ArrayList appList) {
        TMAppUpdateManager.get().startAppUpdate(appList);
    }

    public void startAppUpdateByPkg(ArrayList<String> packageNameList) {
        TMAppUpdateManager.get().startAppUpdateByPkg(packageNameList);
    }

    public void pauseAppUpdate(ArrayList requestList) {
        TMAppUpdateManager.get().pauseAppUpdate(requestList);
    }

    public void registerAppUpdateListener(ITMAppUpdateListener listener) {
        TMAppUpdateManager.get().registerListener(listener);
    }

    public void unRegisterAppUpdateListener(ITMAppUpdateListener listener) {
        TMAppUpdateManager.get().unRegisterListener(listener);
    }

    public void checkAppUpdate(ArrayList requestList) {
        TMAppUpdateManager.get().checkAppUpdate(requestList);
    }

    public void checkSelfUpdate() {
        ArrayList<String> requestList = new ArrayList<String>();
        // Checks a one-element list holding the host package, which is null before init.
        requestList.add(hostPackageName);
        TMAppUpdateManager.get().checkAppUpdate(requestList);
    }

    private void unregisterListener() {
        SaveUpdateManager.getInstance().unregisterListener();
        TMAppUpdateManager.get().unregisterAllListener();
    }

    public TMAssistantDownloadTaskInfo getAppUpdateState(TMAppUpdateInfo appInfo) {
        return TMAppUpdateManager.get().getAppUpdateState(appInfo);
    }

    public void cancelYYBDownload() {
        SaveUpdateManager.getInstance().cancelYYBDownload();
    }

    public static int getSDKVersionCode() {
        return 3081;
    }

    public static String getSDKVersionName() {
        return "3.0.10";
    }

    public static int getSDKBuildNo() {
        try {
            // The literal always parses, so the method returns 2023, and the fallback of 1000 is
            // never reached.
            return Integer.parseInt("2023");
        } catch (Throwable e) {
            e.printStackTrace();
            return 1000;
        }
    }

    public static String getSDKName() {
        return "selfUpdate";
    }

    /**
     * 抛出受检异常而无需在方法签名中声明
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic type erasure removes the cast to T, so any Throwable, checked ones included, is
        // rethrown unchecked. The method never returns normally, and its RuntimeException return
        // type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

}
