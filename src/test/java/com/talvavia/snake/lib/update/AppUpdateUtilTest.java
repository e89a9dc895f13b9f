package com.talvavia.snake.lib.update;

import com.talvavia.snake.TestSupport;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.sun.net.httpserver.HttpServer;
import com.talvavia.snake.R;
import com.talvavia.snake.lib.update.model.UpdateInfo;
import com.talvavia.snake.lib.update.service.AppUpdateInfoServiceImpl;
import com.talvavia.snake.lib.update.service.DownloadPathServiceImpl;
import com.talvavia.snake.lib.update.service.SilenceUpdateUtil;
import com.talvavia.snake.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppUpdateUtilTest {

    private static final byte[] APK = "PK-new-snake-apk".getBytes(StandardCharsets.UTF_8);
    private HttpServer cdn;
    private String apkUrl;

    /** Each test starts the app again; its start graph is process-wide (see TestSupport.forgetAppStart). */
    @BeforeClass
    public static void freshStart() {
        TestSupport.forgetAppStart();
    }

    /** The APK download host, on this machine. */
    @Before
    public void startCdn() throws Exception {
        cdn = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        cdn.createContext("/snake.apk", ex -> {
            ex.sendResponseHeaders(200, APK.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(APK);
            }
            ex.close();
        });
        cdn.start();
        // AppUpdateUtil keeps the first Application it was given, and a device process has only one;
        // here each test has its own, so it is handed this test's app as SkMainApp does at start.
        AppUpdateUtil.instance = null;
        // likewise FileProvider keeps the first app's file roots (here an earlier test's directories)
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        AppUpdateUtil.initUpdateUtil(RuntimeEnvironment.getApplication(), new DownloadPathServiceImpl(), new AppUpdateInfoServiceImpl());
        apkUrl = "http://127.0.0.1:" + cdn.getAddress().getPort() + "/snake.apk";
    }

    @After
    public void stop() {
        cdn.stop(0);
        AppUpdateUtil.getInstance(RuntimeEnvironment.getApplication()).unRegisterDownloadSuccessCallback();
        TestSupport.forgetAppStart();
    }

    /** The update server's answer, as AppUpdateInfoServiceImpl parses it. */
    private AppUpdateUtil serverSays(boolean force, String hash) {
        UpdateInfo info = new UpdateInfo();
        info.need_update = true;
        info.force_update = force;
        info.download_url = " " + apkUrl + " ";
        info.message = "5.42 is out";
        info.release_notes = "notes";
        info.qiniu_file_hash = hash;
        AppUpdateUtil util = AppUpdateUtil.getInstance(RuntimeEnvironment.getApplication());
        util.setUpdateInfoService(callback -> callback.onSuccess(info));
        AtomicReference<UpdateInfo> got = new AtomicReference<>();
        util.getUpdateInfo(new AppUpdateUtil.UpdateInfoCallback() {
            @Override
            public void onSuccess(UpdateInfo i) {
                got.set(i);
            }

            @Override
            public void onFail(String message) {
            }
        });
        assertEquals(info, got.get());
        return util;
    }

    private static String etag(byte[] bytes) throws Exception {
        File f = File.createTempFile("apk", ".bin");
        Files.write(f.toPath(), bytes);
        return QiniuEtagUtil.file(f);
    }

    @Test
    public void aForcedUpdateOpensThePromptAndUpdatingDownloadsAndInstallsTheApk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUpdateUtil util = serverSays(true, etag(APK));
        File apk = new File(apkPath());
        apk.delete();

        assertTrue(util.checkUpdateAndReturn());
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdateDialogActivity.class.getName(), prompt.getComponent().getClassName());

        UpdateDialogActivity page = Robolectric.buildActivity(UpdateDialogActivity.class, prompt).setup().get();
        assertEquals("5.42 is out", ((TextView) page.findViewById(R.id.activity_dialog_desc_tx)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.activity_dialog_cancel_bt).getVisibility());

        page.findViewById(R.id.activity_dialog_sure_bt).performClick();
        assertTrue(page.isFinishing());
        TestSupport.waitFor(() -> {
            Intent i = shadowOf(app).peekNextStartedActivity();
            return i != null && Intent.ACTION_VIEW.equals(i.getAction());
        });

        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull("the installer was opened", install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertTrue(util.isLocalFileValid());
        assertEquals(APK.length, apk.length());
    }

    @Test
    public void anOptionalUpdateDoesNotStopTheGameAndABadDownloadIsNotInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUpdateUtil util = serverSays(false, "not-the-file-hash");
        assertFalse(util.checkUpdateAndReturn());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        new File(apkPath()).delete();
        AtomicReference<String> result = new AtomicReference<>();
        util.setDownloadSuccessCallback(new AppUpdateUtil.DownloadSuccessCallback() {
            @Override
            public void onSuccess() {
                result.set("installed");
            }

            @Override
            public void onFail() {
                result.set("failed");
            }
        });
        util.downloadApk();
        TestSupport.waitFor(() -> result.get() != null);

        assertEquals("failed", result.get());
        assertFalse(util.isLocalFileValid());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue(next == null || !Intent.ACTION_VIEW.equals(next.getAction()));
    }

    /** The silent update (J7) as home's loading page checks it: on Wi-Fi the APK downloads in the background; 3 minutes after the start home offers it, and "立即安装" opens the installer. */
    @Test
    public void onWifiTheApkDownloadsSilentlyAndHomeOffersToInstallItLater() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        UpdateInfo info = serverSays(false, etag(APK)).getUpdateInfo();
        TestSupport.Host home = Robolectric.buildActivity(TestSupport.Host.class).setup().get();

        SilenceUpdateUtil.checkToInstall(home, null);
        TestSupport.await("the silent download", 30000, () -> SilenceUpdateUtil.getValidDownloadApk(info) != null);
        assertNull("nothing offered yet", TestSupport.findText(home.getWindow().getDecorView(), "立即安装"));

        // the app has been up 3 minutes (the offer waits that long after the start; app code reads the real clock)
        ReflectionHelpers.setStaticField(AppUtils.class, "appStartTime", System.currentTimeMillis() - Duration.ofMinutes(3).toMillis());
        SilenceUpdateUtil.checkToInstall(home, null);
        TestSupport.await("the offer", 30000, () -> TestSupport.findText(home.getWindow().getDecorView(), "立即安装") != null);
        TestSupport.findText(home.getWindow().getDecorView(), "立即安装").performClick();
        TestSupport.await("the installer", 30000, () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** Where the app keeps the downloaded APK (SkMainApp gives AppUpdateUtil DownloadPathServiceImpl). */
    private static String apkPath() {
        return new DownloadPathServiceImpl().getDownloadPath();
    }
}
