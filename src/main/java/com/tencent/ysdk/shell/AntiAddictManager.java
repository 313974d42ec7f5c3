/*
 * Adds up play time from paired onGameStart/onGameEnd calls on the monotonic elapsedRealtime
 * clock, and forwards anti-addiction instructions to the one registered listener by scene.
 */
package com.tencent.ysdk.shell;

import android.os.SystemClock;

import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

/**
 * 防沉迷：统计游戏时长，把指令分发给游戏（场景1登录，场景2时长）
 */
public class AntiAddictManager {
    private static final AntiAddictManager instance = new AntiAddictManager();
    private AntiAddictListener listener;
    private long playedMillis;
    private long startMillis;
    private boolean playing;

    public static AntiAddictManager getInstance() {
        return instance;
    }

    public void setAntiAddictListener(AntiAddictListener listener) {
        this.listener = listener;
    }

    /**
     * Repeated starts without an end are ignored, so a session keeps its first start time.
     */
    public synchronized void onGameStart() {
        if (!playing) {
            playing = true;
            startMillis = SystemClock.elapsedRealtime();
        }
    }

    public synchronized void onGameEnd() {
        if (playing) {
            playing = false;
            playedMillis += SystemClock.elapsedRealtime() - startMillis;
        }
    }

    /**
     * Finished sessions plus the running one: 30000 ms stored, started at 1000 ms and read at
     * 61500 ms gives 90500 ms, truncated to 90 s.
     */
    public synchronized int getTodayPlaySeconds() {
        long millis = playedMillis + (playing ? SystemClock.elapsedRealtime() - startMillis : 0);
        return (int) (millis / 1000);
    }

    public void dispatchInstruction(int scene, AntiAddictRet ret) {
        ShellLog.log("AntiAddictManager", "dispatchInstruction scene=" + scene + " type=" + ret.type);
        if (listener == null) {
            return;
        }
        // Scenes other than 1 and 2, and any instruction arriving before a listener is set, are
        // only logged.
        if (scene == 1) {
            listener.onLoginLimitNotify(ret);
        } else if (scene == 2) {
            listener.onTimeLimitNotify(ret);
        }
    }
}
