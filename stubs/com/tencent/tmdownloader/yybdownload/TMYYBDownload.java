package com.tencent.tmdownloader.yybdownload;

import com.tencent.tmassistantbase.module.entry.internal.IYYBDownloadInternalInterface;
import com.tencent.tmassistantbase.util.GlobalUtil;

/**
 * Stand-in for the app store download SDK's store entry (found by reflection): asks PackageManager.
 */
public class TMYYBDownload implements IYYBDownloadInternalInterface {
    public static TMYYBDownload get() {
        return new TMYYBDownload();
    }

    @Override
    public int checkQQDownloaderInstalledV1() {
        return GlobalUtil.getInstance().getQQDownloaderVersionCode() > 0 ? 1 : 0;
    }
}
