/*
 * Exercises the self-update SDK singleton under Robolectric against a local UpdateService. setUp
 * writes two small zip files and has the service offer them for the host and store packages. It
 * points the SDK at the service through the tmselfupdate.server system property. It then
 * initialises the SDK with proxy listeners that record every callback's arguments in calls.
 * Callbacks may come after the triggering call returns, so tests wait through poll, call and
 * started instead of reading calls at once. hook lets a test act inside a callback just before it
 * is recorded, and tearDown destroys the singleton and stops the service.
 */
package com.tencent.tmselfupdatesdk.entry;

import static com.tencent.tmassistantbase.aidl.TMAssistantDownloadTaskInfo.*;
import static com.tencent.tmselfupdatesdk.module.apkupdate.SaveUpdateManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.content.pm.PackageInfo;

import com.tencent.tmassistantbase.aidl.TMAssistantDownloadTaskInfo;
import com.tencent.tmassistantbase.common.Settings;
import com.tencent.tmassistantbase.st.*;
import com.tencent.tmassistantbase.st.beacon.*;
import com.tencent.tmselfupdatesdk.*;
import com.tencent.tmselfupdatesdk.model.TMAppUpdateInfo;
import com.tencent.updateservice.UpdateService;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.*;
import java.util.zip.*;

@RunWith(RobolectricTestRunner.class)
public class TMSelfUpdateSDKImplTest {
    static final String HOST = "com.tencent.tmgp.xiayi";
    final Application app = RuntimeEnvironment.getApplication();
    final TMSelfUpdateSDKImpl sdk = TMSelfUpdateSDKImpl.getInstance();
    /**
     * Argument arrays of every recorded callback, in arrival order. It is a copy-on-write list, so
     * a stream over it sees a snapshot while entries keep being added.
     */
    final List<Object[]> calls = new CopyOnWriteArrayList<>();
    /**
     * Runs with each callback's arguments before they are stored. Tests swap it to pause or
     * destroy the SDK from inside a callback. It is volatile because the test thread sets it and
     * it is read wherever callbacks run.
     */
    volatile Consumer<Object[]> hook = a -> { };
    final ITMSelfUpdateListener self = listener(ITMSelfUpdateListener.class);
    final ITMAppUpdateListener apps = listener(ITMAppUpdateListener.class);
    /**
     * One update entry for the host package, reused by the pause, resume and state queries.
     */
    final ArrayList<TMAppUpdateInfo> infos = new ArrayList<>(List.of(new TMAppUpdateInfo(HOST, 0, 2, 0)));
    final ShadowPackageManager pm = shadowOf(app.getPackageManager());
    UpdateService service;
    File apk;

    // 记下每次回调的参数
    <T> T listener(Class<T> c) {
        return (T) Proxy.newProxyInstance(c.getClassLoader(), new Class[]{c}, (p, m, a) -> {
            // Calls with no arguments are answered with a fixed string and are not recorded.
            if (a == null) return "listener";
            // equals compares proxy identity, so a listener is equal only to itself.
            if (m.getName().equals("equals")) return p == a[0];
            // The hook runs before the arguments are stored.
            hook.accept(a);
            calls.add(a);
            return null;
        });
    }

    static <T> T poll(Supplier<T> s) throws Exception {
        // Makes up to 500 tries 20 ms apart, roughly 10 seconds, before failing with
        // AssertionError. A value counts only when it is non-null and not Boolean.FALSE, so
        // boolean suppliers can be polled too.
        for (int i = 0; i < 500; i++, Thread.sleep(20)) {
            T t = s.get();
            if (t != null && !Boolean.FALSE.equals(t)) return t;
        }
        throw new AssertionError();
    }

    Object[] call(Predicate<Object[]> p) throws Exception {
        // Returns the first recorded callback whose arguments match, waiting until one arrives.
        return poll(() -> calls.stream().filter(p).findFirst().orElse(null));
    }

    Intent started() throws Exception {
        // Waits for the next activity the application starts. Each call consumes one intent.
        return poll(() -> shadowOf(app).getNextStartedActivity());
    }

    File zip(String name) throws IOException {
        // Writes a zip in the cache dir with one empty entry named like the file. The result is a
        // valid archive that has no comment and so ends in a 22-byte end-of-central-directory
        // record.
        File f = new File(app.getCacheDir(), name);
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
            z.putNextEntry(new ZipEntry(name));
        }
        return f;
    }

    @Before
    public void setUp() throws Exception {
        apk = zip("host.apk");
        // Each package is given to the service as name:version:file. The host is offered version 2
        // and the store package version 80, the numbers the version checks below expect.
        service = new UpdateService(0, HOST + ":2:" + apk, YYB_PACKAGE + ":80:" + zip("store.apk"));
        System.setProperty("tmselfupdate.server", service.url());
        // The download listener passed here is also a recording proxy, so store download callbacks
        // land in calls too.
        sdk.init(app, "y", self, listener(YYBDownloadListener.class), null);
        sdk.registerAppUpdateListener(apps);
    }

    @After
    public void tearDown() {
        // The SDK is a shared singleton, so it is destroyed after every test, before its service
        // stops.
        sdk.destroy();
        service.stop();
    }

    @Test
    public void initNeedsApplicationAndReadsHost() throws Exception {
        // init rejects a Context that is not the Application itself, even one that wraps it.
        assertThrows(Exception.class, () -> sdk.init(new ContextWrapper(app), "y", self, null, null));
        // Points the host's package info at the test zip, so the SDK has an APK file to hash.
        pm.getInternalMutablePackageInfo(HOST).applicationInfo.sourceDir = apk.getPath();
        // The store package is reported as not installed, since nothing installed it.
        assertEquals(YYB_NOT_INSTALLED, sdk.initDebug(app, "y", self, null, null));
        assertEquals("ANDROIDYYB.UPDATE.COM_TENCENT_TMGP_XIAYI|1001", sdk.mScene + "|" + sdk.mHostChannelId);
        assertTrue(BeaconReportManager.getInstance().records.contains("b_self_update_sdk_init_result|1"));
        byte[] b = Files.readAllBytes(apk.toPath());
        // Drops the last 22 bytes, which are the end-of-central-directory record of a zip with no
        // comment. It hashes the rest and formats the digest the way Md5Util does.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(Arrays.copyOf(b, b.length - 22));
        // The SDK fills mCutEocdMd5 after init returns, so the value is polled.
        poll(() -> String.format("%032x", new BigInteger(1, md5)).equals(sdk.mCutEocdMd5));
    }

    @Test
    public void checkTellsNewerVersionOrNone() throws Exception {
        // Asks about the store package and an unknown one in one request. The answer is a single
        // callback whose second argument is the list.
        sdk.checkAppUpdate(new ArrayList<>(List.of(YYB_PACKAGE, "com.none")));
        List<TMAppUpdateInfo> l = (List) call(a -> a[1] instanceof List)[1];
        // 80 is the version the service offers for the store package, while the unknown package
        // gets 0.
        assertEquals(80, l.get(0).newVersionCode);
        assertEquals(0, l.get(1).newVersionCode);
        // With the installed version raised to the offered 2, the self check reports 0, meaning no
        // newer version.
        pm.getInternalMutablePackageInfo(HOST).versionCode = 2;
        sdk.checkSelfUpdate();
        assertEquals(0, ((TMAppUpdateInfo) call(a -> a[1] instanceof TMAppUpdateInfo)[1]).newVersionCode);
    }

    @Test
    public void sdkUpdateDownloadsPausesAndInstalls() throws Exception {
        // On the first callback the hook pauses the host update, so the download stops early.
        hook = a -> sdk.pauseAppUpdate(infos);
        assertEquals(0, sdk.startSelfUpdate(false));
        call(a -> a[0] instanceof TMAssistantDownloadTaskInfo);
        assertEquals(STATE_PAUSED, sdk.getAppUpdateState(infos.get(0)).mState);
        hook = a -> { };
        // With the hook cleared, startAppUpdate resumes the paused download. The installer opens
        // on a file as long as the served host.apk, so the whole file arrived.
        sdk.startAppUpdate(infos);
        assertEquals(apk.length(), new File(started().getData().getPath()).length());
    }

    @Test
    public void storeUpdateUnlessBlackListedWithoutStore() throws Exception {
        // While this entry is on the black list, startSelfUpdate(true) still returns 0. It records
        // that it cannot jump to the store and opens the installer, whose intent has no component.
        Settings.get().getBlackList().add("robolectric");
        assertEquals(0, sdk.startSelfUpdate(true));
        Settings.get().getBlackList().clear();
        assertTrue(BeaconReportManager.getInstance().records.contains("b_self_update_sdk_cannot_jump_yyb_update|0"));
        assertNull(started().getComponent()); // 安装器
        // With the black list entry removed and no store installed, the store route fails with
        // ERROR_YYB_NOT_INSTALLED.
        assertEquals(ERROR_YYB_NOT_INSTALLED, sdk.startSelfUpdate(true));
        // Installs a store package with a launcher activity so that it can be started.
        PackageInfo p = new PackageInfo();
        p.packageName = YYB_PACKAGE;
        p.versionCode = 1;
        pm.installPackage(p);
        ComponentName c = new ComponentName(YYB_PACKAGE, "Main");
        pm.addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(c, f);
        // On resume the SDK starts the store's launcher activity.
        sdk.onActivityResume();
        assertEquals(c, started().getComponent());
        assertEquals(0, sdk.startSelfUpdate(true));
        Intent i = started();
        // The store intent carries the host package and channel id 1001, the same value held in
        // mHostChannelId in the init test.
        assertEquals(HOST + "1001", i.getStringExtra("pname") + i.getStringExtra("channelid"));
    }

    @Test
    public void storeApkNeedsUnmeteredNetworkThenInstallsAndCancels() throws Exception {
        sdk.startPreDownloadYYB(true); // Robolectric 默认是移动网络（计费）
        // Refused with ERROR_NEED_WIFI in the callback's second argument.
        call(a -> a[1].equals(ERROR_NEED_WIFI));
        // Passing false lets the download run on the metered network until STATE_SUCCEED.
        sdk.startPreDownloadYYB(false);
        call(a -> a[0].equals(STATE_SUCCEED));
        calls.clear();
        // Read without polling, because checkYYBDownloaded reports through the listener before it
        // returns.
        sdk.checkYYBDownloaded();
        assertEquals(STATE_SUCCEED, calls.get(0)[0]);
        assertEquals(YYB_DOWNLOADED, sdk.checkYYBInstallState());
        sdk.startYYBInstallIfDownloaded();
        // Installing opens the installer on the downloaded store APK file.
        assertTrue(started().getData().getPath().endsWith("qqdownloader.apk"));
        sdk.cancelYYBDownload();
        // Cancelling removes the download, so the state falls back to not installed.
        assertEquals(YYB_NOT_INSTALLED, sdk.checkYYBInstallState());
        assertTrue(SDKReportManager2.getInstance().records.toString().contains("|50801|50801|3|0|"));
    }

    @Test
    public void logSwitchServerModeListenersAndDestroy() throws Exception {
        // With logging off, a state check writes nothing under the report util tag. Logging is
        // turned back on only after that call.
        sdk.switchLog(false);
        ShadowLog.clear();
        sdk.checkYYBInstallState();
        sdk.switchLog(true);
        assertTrue(ShadowLog.getLogsForTag("TMSelfUpdateReportUtil").isEmpty());
        sdk.unRegisterAppUpdateListener(apps);
        // The debug server address points at a local port where nothing listens, so the check
        // after switching servers fails.
        System.setProperty("tmselfupdate.server.debug", "http://127.0.0.1:1");
        sdk.switchServerMode(app, TMSelfUpdateSDKImpl.SERVER_MODE_DEBUG);
        sdk.checkSelfUpdate();
        // The failure comes back as a callback whose first argument is 1, and no app list callback
        // reaches the unregistered listener.
        call(a -> a[0].equals(1));
        assertFalse(calls.stream().anyMatch(a -> a[1] instanceof List));
        // Destroying the SDK inside the first update callback leaves the task reported as paused
        // and its state forgotten.
        hook = a -> sdk.destroy();
        sdk.startAppUpdate(infos);
        assertEquals(STATE_PAUSED, ((TMAssistantDownloadTaskInfo) call(a -> a[0] instanceof TMAssistantDownloadTaskInfo)[0]).mState);
        assertNull(sdk.getAppUpdateState(infos.get(0)));
    }

    @Test
    public void reportsReachReportService() {
        List<String> r = SDKReportManager2.getInstance().records;
        // Cleared so that only the five reports below are compared.
        r.clear();
        SelfUpdateReportUtil.report(9, "a", null);
        SelfUpdateReportUtil.updateReport(5, 1, 0);
        SelfUpdateReportUtil.updateReport(6, 1, 0);
        SelfUpdateReportUtil.yybDownloadReport(6, 3, "50801");
        SelfUpdateReportUtil.yybInstallReport(7);
        String h = "T||" + HOST + "|";
        // The number after each colon is masked as T, so only the shape of each record is
        // compared. updateReport adds its third argument only for event 6: event 5 gives ...|1|
        // and event 6 gives ...|1|0|.
        assertEquals("[9:" + h + "a|null|, 5:" + h + "1|, 6:" + h + "1|0|, 6:T|50801|50801|3|0|, "
                + "7:T|50801|com.tencent.android.qqdownloader|]", r.toString().replaceAll(":\\d+", ":T"));
    }
}
