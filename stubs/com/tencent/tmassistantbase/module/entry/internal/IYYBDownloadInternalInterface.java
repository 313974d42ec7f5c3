package com.tencent.tmassistantbase.module.entry.internal;

/**
 * Stand-in for the app store download SDK (tmassistantbase): what its store download entry answers.
 */
public interface IYYBDownloadInternalInterface {
    /** 1 when the app store is installed, else 0. */
    int checkQQDownloaderInstalledV1();
}
