package com.tencent.tmassistantbase.st;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the download SDK's report service: keeps and logs each record it gets, as "type:data".
 */
public class SDKReportManager2 {
    private static final SDKReportManager2 sInstance = new SDKReportManager2();
    public final List<String> records = new CopyOnWriteArrayList<>();

    public static SDKReportManager2 getInstance() {
        return sInstance;
    }

    public void postReport(int type, String data) {
        records.add(type + ":" + data);
        Log.i("SDKReport", type + ":" + data);
    }
}
