/*
 * Records one download's URL, save path, state and byte counts; a new record starts in
 * STATE_DOWNLOADING.
 */
package com.tencent.tmassistantbase.aidl;

/**
 * Stand-in for the app store download SDK (tmassistantbase): where one download stands.
 */
public class TMAssistantDownloadTaskInfo {
    public static final int STATE_NONE = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_SUCCEED = 3;
    public static final int STATE_FAILED = 4;

    public final String mUrl;
    public final String mSavePath;
    public volatile int mState = STATE_DOWNLOADING;
    public volatile long mReceiveDataLen;
    public volatile long mTotalDataLen;

    public TMAssistantDownloadTaskInfo(String url, String savePath) {
        mUrl = url;
        mSavePath = savePath;
    }
}
