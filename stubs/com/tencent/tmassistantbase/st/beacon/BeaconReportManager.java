package com.tencent.tmassistantbase.st.beacon;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the beacon report service: keeps and logs each event it gets, as "event|param|...".
 */
public class BeaconReportManager {
    private static final BeaconReportManager sInstance = new BeaconReportManager();
    public final List<String> records = new CopyOnWriteArrayList<>();

    public static BeaconReportManager getInstance() {
        return sInstance;
    }

    public void init() {
        Log.i("BeaconReport", "init");
    }

    public void report(String event, String... params) {
        String record = event + (params.length == 0 ? "" : "|" + String.join("|", params));
        records.add(record);
        Log.i("BeaconReport", record);
    }
}
