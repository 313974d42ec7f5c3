package com.tencent.tmselfupdatesdk;

/**
 * 应用宝 APK 下载回调（在后台线程）
 */
public interface YYBDownloadListener {
    /**
     * state 取 TMAssistantDownloadTaskInfo.STATE_*；errorCode 非 0 时见 SaveUpdateManager.ERROR_*
     */
    void onYYBDownloadStateChanged(int state, int errorCode, long receiveDataLen, long totalDataLen);
}
