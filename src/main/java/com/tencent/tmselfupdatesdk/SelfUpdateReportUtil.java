/*
 * Builds pipe-delimited report strings and posts each one with its type to the SDKReportManager2
 * singleton, logging the string first. Each string starts with the current time in whole seconds
 * since the epoch. report and updateReport then add the host package name, which they read through
 * the context held by GlobalUtil, so that context must be set before they run.
 */
package com.tencent.tmselfupdatesdk;

import com.tencent.tmassistantbase.st.SDKReportManager2;
import com.tencent.tmassistantbase.util.GlobalUtil;
import com.tencent.tmassistantbase.util.TMLog;

/**
 * 上报工具类
 */
public class SelfUpdateReportUtil {
    private static final String TAG = "TMSelfUpdateReportUtil";

    public static void report(int reportType, String... data) {
        // Dividing by 1000 turns milliseconds into whole seconds, so two reports within the same
        // second carry the same timestamp.
        long t = System.currentTimeMillis() / 1000;
        String packageName = GlobalUtil.getAppPackageName(GlobalUtil.getInstance().getContext());
        StringBuilder sb = new StringBuilder();
        sb.append(t);
        sb.append("||");
        sb.append(packageName);
        sb.append("|");

        // A null varargs array adds nothing after the prefix. Each element is followed by "|", so
        // data ("a","b") gives "T||pkg|a|b|", and an empty array gives just "T||pkg|".
        if (data != null) {
            int size = data.length;
            for (int i = 0; i < size; i++) {
                sb.append(data[i]);
                sb.append("|");
            }
        }
        String yybInstallReport = sb.toString();
        TMLog.d(TAG, "type=" + reportType + ",data = " + yybInstallReport);
        SDKReportManager2.getInstance().postReport(reportType,
                yybInstallReport);
    }

    public static void updateReport(int type, int reportStatus, int errorCode) {
        long t = System.currentTimeMillis() / 1000;
        String packageName = GlobalUtil.getAppPackageName(GlobalUtil.getInstance().getContext());
        String yybInstallReport = "";
        // The error code is appended only when it is non-zero or the type is 6. Status 2 with
        // error 0 and type 3 gives "T||pkg|2|", while error 5 gives "T||pkg|2|5|".
        if (errorCode == 0 && type != 6) {
            yybInstallReport = t + "||" + packageName + "|" + reportStatus + "|";
        } else {
            yybInstallReport = t + "||" + packageName + "|" + reportStatus + "|" + errorCode + "|";

        }
        TMLog.d(TAG, "test0629 type=" + type + ", status=" + reportStatus + ",yybInstallReport.data: " + yybInstallReport);
        SDKReportManager2.getInstance().postReport(type,
                yybInstallReport);
    }

    public static void yybDownloadReport(int type, int reportStatus, String appid) {
        long t = System.currentTimeMillis() / 1000;
        String yybInstallReport = "";
        // Type 6 gets an extra trailing "0|" field, so status 1 with appid A gives
        // "T|50801|A|1|0|" instead of "T|50801|A|1|".
        if (type != 6) {
            yybInstallReport = t + "|50801|" + appid + "|" + reportStatus + "|";
        } else {
            yybInstallReport = t + "|50801|" + appid + "|" + reportStatus + "|0|";

        }
        TMLog.d(TAG, "test0629 type=" + type + ", status=" + reportStatus + ",yybInstallReport.data: " + yybInstallReport);
        SDKReportManager2.getInstance().postReport(type,
                yybInstallReport);
    }

    public static void yybInstallReport(int type) {
        long t = System.currentTimeMillis() / 1000;
        String yybInstallReport = t + "|50801|com.tencent.android.qqdownloader|";
        TMLog.d(TAG, "test0629 installTest" + " type=" + type + ",yybInstallReport.data: " + yybInstallReport);
        SDKReportManager2.getInstance().postReport(type,
                yybInstallReport);
    }
}
