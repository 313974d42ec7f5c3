/*
 * Hands the host app's update to the client in YYB_PACKAGE and gets that client onto the device.
 * startSaveUpdate launches the client with the host's package, scene, channels and MD5 as extras,
 * or remembers the request when the client is absent. The client's own APK is downloaded through
 * ApkUpdateManager to files/qqdownloader.apk and later given to the system installer. Each step
 * sends a report through SelfUpdateReportUtil and notifies at most one listener of each kind; init
 * must run before the other calls, which use the stored Context.
 */
package com.tencent.tmselfupdatesdk.module.apkupdate;

import static com.tencent.tmassistantbase.aidl.TMAssistantDownloadTaskInfo.*;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.tencent.tmassistantbase.aidl.TMAssistantDownloadTaskInfo;
import com.tencent.tmassistantbase.util.GlobalUtil;
import com.tencent.tmselfupdatesdk.ITMSelfUpdateListener;
import com.tencent.tmselfupdatesdk.SelfUpdateReportUtil;
import com.tencent.tmselfupdatesdk.YYBDownloadListener;

import java.io.File;

/**
 * 省流量更新：把宿主的更新交给应用宝；应用宝自身 APK（来自更新服务，存为 files/qqdownloader.apk）的下载与安装
 */
public class SaveUpdateManager {
    public static final String YYB_PACKAGE = "com.tencent.android.qqdownloader";
    /** checkYYBInstallState 与 init 的结果：已安装 / 未安装 / 未安装但 APK 已下好 */
    public static final int YYB_INSTALLED = 0;
    public static final int YYB_NOT_INSTALLED = 1;
    public static final int YYB_DOWNLOADED = 2;
    /** startSaveUpdate 的错误码：应用宝未安装 */
    public static final int ERROR_YYB_NOT_INSTALLED = -1;
    /** 应用宝下载的错误码：要求 Wi-Fi 而当前是计费网络 */
    public static final int ERROR_NEED_WIFI = 1;
    private static final String YYB_APPID = "50801";
    // 上报类型
    private static final int REPORT_SAVE_UPDATE = 5;
    private static final int REPORT_YYB_DOWNLOAD = 6;
    private static final int REPORT_YYB_INSTALL = 7;
    private static final int REPORT_YYB_STATE = 8;

    private static SaveUpdateManager sInstance;
    private Context mContext;
    private String mScene;
    private String mHostChannelId;
    private String mYybChannelId;
    /**
     * Sent unchanged as the "cutmd5" launch extra, so set it before startSaveUpdate for the client
     * to receive it.
     */
    private volatile String mCutEocdMd5 = "";
    private volatile YYBDownloadListener mYybListener;
    private volatile ITMSelfUpdateListener mSelfListener;
    /** 应用宝未安装而没交出去的更新请求 */
    private volatile boolean mPendingJump;

    public static synchronized SaveUpdateManager getInstance() {
        if (sInstance == null) {
            sInstance = new SaveUpdateManager();
        }
        return sInstance;
    }

    /**
     * 返回应用宝的安装状态（checkYYBInstallState）
     */
    public int init(Context context, String scene, String hostChannelId, String yybChannelId) {
        mContext = context;
        mScene = scene;
        mHostChannelId = hostChannelId;
        mYybChannelId = yybChannelId;
        return checkYYBInstallState();
    }

    public void registerListener(YYBDownloadListener listener) {
        mYybListener = listener;
    }

    public void registerListener(ITMSelfUpdateListener listener) {
        mSelfListener = listener;
    }

    public void unregisterListener() {
        mYybListener = null;
        mSelfListener = null;
    }

    public void setCutEocdMd5(String cutEocdMd5) {
        mCutEocdMd5 = cutEocdMd5;
    }

    /**
     * 启动应用宝并带上宿主的更新请求，返回 0；应用宝未安装时返回 ERROR_YYB_NOT_INSTALLED，装好后 needJumpToYYB 为真
     */
    public int startSaveUpdate() {
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(YYB_PACKAGE);
        int ret = 0;
        // No launch intent means the client is not installed; the request is remembered so
        // needJumpToYYB can replay it once the client appears.
        if (intent == null) {
            ret = ERROR_YYB_NOT_INSTALLED;
            mPendingJump = true;
        } else {
            mContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("pname", mContext.getPackageName())
                    .putExtra("via", mScene)
                    .putExtra("channelid", mHostChannelId)
                    .putExtra("yybchannelid", mYybChannelId)
                    .putExtra("cutmd5", mCutEocdMd5));
        }
        // The report's second value is 1 on success and 0 on failure, followed by the raw result
        // code.
        SelfUpdateReportUtil.updateReport(REPORT_SAVE_UPDATE, ret == 0 ? 1 : 0, ret);
        // Reading the volatile field once means an unregisterListener on another thread cannot
        // null it between the check and the call.
        ITMSelfUpdateListener listener = mSelfListener;
        if (listener != null) {
            listener.onUpdateByYYB(ret);
        }
        return ret;
    }

    /**
     * 之前因未安装没交出去的更新请求，应用宝现已安装时为真（只一次）
     */
    public boolean needJumpToYYB() {
        // Clearing the flag makes this true at most once per missed request; later calls return
        // false until startSaveUpdate fails again.
        boolean jump = mPendingJump && GlobalUtil.getInstance().getQQDownloaderVersionCode() > 0;
        if (jump) {
            mPendingJump = false;
        }
        return jump;
    }

    private File yybApk() {
        return new File(mContext.getFilesDir(), "qqdownloader.apk");
    }

    private void notifyYyb(int state, int errorCode, long receiveDataLen, long totalDataLen) {
        YYBDownloadListener listener = mYybListener;
        if (listener != null) {
            listener.onYYBDownloadStateChanged(state, errorCode, receiveDataLen, totalDataLen);
        }
    }

    /**
     * 经 YYBDownloadListener 告知应用宝 APK 的下载状态
     */
    public void checkYYBDownloaded() {
        File apk = yybApk();
        // A finished file takes precedence over any task record, so a completed APK reports
        // STATE_SUCCEED with its file length as both byte counts.
        TMAssistantDownloadTaskInfo task = apk.exists() ? null
                : ApkUpdateManager.getInstance().getTaskInfo(ApkUpdateManager.apkUrl(YYB_PACKAGE));
        int state = apk.exists() ? STATE_SUCCEED : task == null ? STATE_NONE : task.mState;
        SelfUpdateReportUtil.report(REPORT_YYB_STATE, "downloaded", String.valueOf(state));
        // With neither file nor task the state is STATE_NONE and both lengths are 0, since
        // File.length returns 0 for a missing file.
        notifyYyb(state, 0, task == null ? apk.length() : task.mReceiveDataLen, task == null ? apk.length() : task.mTotalDataLen);
    }

    /**
     * 下载应用宝 APK；needWifi 时计费网络上不下载
     */
    public void startDownloadYYB(boolean needWifi) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // On a metered network with needWifi set nothing is downloaded, and the listener gets
        // STATE_FAILED with ERROR_NEED_WIFI and zero lengths.
        if (needWifi && cm.isActiveNetworkMetered()) {
            SelfUpdateReportUtil.yybDownloadReport(REPORT_YYB_DOWNLOAD, STATE_FAILED, YYB_APPID);
            notifyYyb(STATE_FAILED, ERROR_NEED_WIFI, 0, 0);
            return;
        }
        // If a download for this URL is already running, ApkUpdateManager.start returns early and
        // this callback is never attached.
        ApkUpdateManager.getInstance().start(ApkUpdateManager.apkUrl(YYB_PACKAGE), yybApk().getPath(), task -> {
            // Only non-running states (paused, failed, succeeded) are reported, so progress ticks
            // make no report per chunk, while the listener still sees every tick.
            if (task.mState != STATE_DOWNLOADING) {
                SelfUpdateReportUtil.yybDownloadReport(REPORT_YYB_DOWNLOAD, task.mState, YYB_APPID);
            }
            notifyYyb(task.mState, 0, task.mReceiveDataLen, task.mTotalDataLen);
        });
    }

    public int checkYYBInstallState() {
        // An installed client wins over a downloaded APK, so a leftover file still yields
        // YYB_INSTALLED once the client is on the device.
        int state = GlobalUtil.getInstance().getQQDownloaderVersionCode() > 0 ? YYB_INSTALLED
                : yybApk().exists() ? YYB_DOWNLOADED : YYB_NOT_INSTALLED;
        SelfUpdateReportUtil.report(REPORT_YYB_STATE, "installed", String.valueOf(state));
        return state;
    }

    public void startYYBInstallIfDownloaded() {
        if (yybApk().exists()) {
            SelfUpdateReportUtil.yybInstallReport(REPORT_YYB_INSTALL);
            ApkUpdateManager.install(mContext, yybApk().getPath());
        }
    }

    /**
     * 停下应用宝 APK 的下载并删掉已下好的文件
     */
    public void cancelYYBDownload() {
        // Cancelling removes the task record and stops its loop; deleting the file also drops an
        // APK finished earlier, so checkYYBDownloaded then reports STATE_NONE.
        ApkUpdateManager.getInstance().cancel(ApkUpdateManager.apkUrl(YYB_PACKAGE));
        yybApk().delete();
    }

    /**
     * 丢掉全部状态，下次 getInstance 重新开始
     */
    public void destroy() {
        // Only the singleton reference is cleared; a download started through ApkUpdateManager
        // keeps running.
        synchronized (SaveUpdateManager.class) {
            sInstance = null;
        }
    }
}
