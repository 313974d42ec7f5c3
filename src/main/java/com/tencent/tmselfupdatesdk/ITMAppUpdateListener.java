package com.tencent.tmselfupdatesdk;

import com.tencent.tmassistantbase.aidl.TMAssistantDownloadTaskInfo;
import com.tencent.tmselfupdatesdk.model.TMAppUpdateInfo;

import java.util.ArrayList;

/**
 * 应用更新回调（在后台线程）
 */
public interface ITMAppUpdateListener {
    /**
     * 检查更新的结果：errorCode 为 0 时每个包一项，newVersionCode 为 0 表示没有新版本；连不上更新服务时为 1，列表为空
     */
    void onCheckAppUpdateFinished(int errorCode, ArrayList<TMAppUpdateInfo> appInfos);

    /**
     * 新版 APK 下载的状态与进度
     */
    void onDownloadAppStateChanged(TMAppUpdateInfo appInfo, TMAssistantDownloadTaskInfo taskInfo);
}
