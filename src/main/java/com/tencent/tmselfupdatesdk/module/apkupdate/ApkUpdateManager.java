/*
 * Downloads files by URL, one task per URL in a concurrent map, each on a pooled thread that
 * streams into a temporary file and renames it to the target path only after a complete, unpaused
 * read. Pausing or cancelling only flips the task's state, and the download thread notices between
 * chunks and stops. The callback given to start receives every state and progress change on the
 * download thread.
 */
package com.tencent.tmselfupdatesdk.module.apkupdate;

import static com.tencent.tmassistantbase.aidl.TMAssistantDownloadTaskInfo.*;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.tmassistantbase.aidl.TMAssistantDownloadTaskInfo;
import com.tencent.tmassistantbase.common.GlobalManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * APK 下载：每个地址一个任务，各在一个线程里先写临时文件，下完改名为目标文件；暂停后再开始即从头下载
 */
public class ApkUpdateManager {
    /**
     * 任务状态或进度变化（下载线程回调）
     */
    public interface Callback {
        void onTaskChanged(TMAssistantDownloadTaskInfo taskInfo);
    }

    private static ApkUpdateManager sInstance;
    /**
     * Keyed by URL; pause keeps the entry so getTaskInfo still reports it, while cancel removes
     * it.
     */
    private final Map<String, TMAssistantDownloadTaskInfo> mTasks = new ConcurrentHashMap<>();
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static synchronized ApkUpdateManager getInstance() {
        if (sInstance == null) {
            sInstance = new ApkUpdateManager();
        }
        return sInstance;
    }

    /**
     * 更新服务上某个包的 APK 地址
     */
    public static String apkUrl(String packageName) {
        return GlobalManager.self().getServerUrl() + "/apk/" + packageName;
    }

    /**
     * 交给系统安装器
     */
    public static void install(Context context, String path) {
        context.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 开始下载；同一地址正在下载时不重复
     */
    public void start(String url, String savePath, Callback callback) {
        TMAssistantDownloadTaskInfo old = mTasks.get(url);
        // Only a running task blocks a new start; a paused, failed or finished one is replaced by
        // a fresh task whose new connection reads the file from its beginning.
        if (old != null && old.mState == STATE_DOWNLOADING) {
            return;
        }
        TMAssistantDownloadTaskInfo task = new TMAssistantDownloadTaskInfo(url, savePath);
        mTasks.put(url, task);
        mExecutor.execute(() -> download(task, callback));
    }

    private void download(TMAssistantDownloadTaskInfo task, Callback callback) {
        callback.onTaskChanged(task);
        // The thread id makes the temporary name unique per run, so a restart can begin while a
        // paused run is still finishing its last read.
        File tmp = new File(task.mSavePath + "." + Thread.currentThread().getId() + ".tmp");
        try {
            URLConnection connection = new URL(task.mUrl).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                // getContentLengthLong gives -1 when the server sends no length.
                task.mTotalDataLen = connection.getContentLengthLong();
                byte[] buf = new byte[8192];
                // The state is re-checked before every read, so a pause stops the loop after at
                // most one more 8192-byte chunk.
                for (int n; task.mState == STATE_DOWNLOADING && (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    task.mReceiveDataLen += n;
                    callback.onTaskChanged(task);
                }
            }
            // A paused task keeps its state and its file is never renamed into place.
            if (task.mState == STATE_DOWNLOADING) {
                task.mState = tmp.renameTo(new File(task.mSavePath)) ? STATE_SUCCEED : STATE_FAILED;
            }
        } catch (IOException e) {
            if (task.mState == STATE_DOWNLOADING) {
                task.mState = STATE_FAILED;
            }
        }
        // After a successful rename the temporary path no longer exists, so this only removes a
        // partial file.
        tmp.delete();
        callback.onTaskChanged(task);
    }

    /**
     * 某地址的任务，没有时为 null
     */
    public TMAssistantDownloadTaskInfo getTaskInfo(String url) {
        return mTasks.get(url);
    }

    public void pause(String url) {
        stop(mTasks.get(url));
    }

    /**
     * 停下并丢掉任务
     */
    public void cancel(String url) {
        stop(mTasks.remove(url));
    }

    private static void stop(TMAssistantDownloadTaskInfo task) {
        if (task != null && task.mState == STATE_DOWNLOADING) {
            task.mState = STATE_PAUSED;
        }
    }

    /**
     * 停下所有下载，下次 getInstance 重新开始
     */
    public void destory() {
        for (TMAssistantDownloadTaskInfo task : mTasks.values()) {
            stop(task);
        }
        mExecutor.shutdown();
        synchronized (ApkUpdateManager.class) {
            // Locks the class object like the synchronized getInstance, so a concurrent caller
            // sees either the old instance or null.
            sInstance = null;
        }
    }
}
