/*
 * Immutable record of one package's update check: the installed version, the server's newer
 * version (0 when none) and the new APK size, built from one server reply line.
 */
package com.tencent.tmselfupdatesdk.model;

/**
 * 一个包的更新信息
 */
public class TMAppUpdateInfo {
    public final String packageName;
    /** 已安装的版本号，未安装为 0 */
    public final int versionCode;
    /** 更新服务上的新版本号，没有新版本为 0 */
    public final int newVersionCode;
    /** 新版 APK 的字节数 */
    public final long fileSize;

    public TMAppUpdateInfo(String packageName, int versionCode, int newVersionCode, long fileSize) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.newVersionCode = newVersionCode;
        this.fileSize = fileSize;
    }
}
