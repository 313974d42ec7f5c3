package com.tencent.tmselfupdatesdk;

import com.tencent.tmassistantbase.aidl.TMAssistantDownloadTaskInfo;
import com.tencent.tmselfupdatesdk.model.TMAppUpdateInfo;

/**
 * 宿主自更新回调（在后台线程），SDK 更新和应用宝更新两条路都回调这里
 */
public interface ITMSelfUpdateListener {
    /**
     * 宿主的检查结果，含义同 ITMAppUpdateListener.onCheckAppUpdateFinished；出错时 appInfo 为 null
     */
    void onUpdateInfoReceived(int errorCode, TMAppUpdateInfo appInfo);

    /**
     * 宿主新版 APK 下载的状态与进度
     */
    void onDownloadAppStateChanged(TMAssistantDownloadTaskInfo taskInfo);

    /**
     * 更新请求交给应用宝的结果：0 成功，否则为 startSaveUpdate 的错误码
     */
    void onUpdateByYYB(int result);
}
