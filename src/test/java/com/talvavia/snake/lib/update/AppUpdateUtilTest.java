/*
 * Runs the in-app update against the test's API server, which releases version NEWEST with a
 * description and a package. Before each test the shared AppUpdateUtil and FileProvider state is
 * reset and any earlier download is deleted; after each test the download callback is removed. The
 * cases are: the prompt home shows on start, a forced update through UpdateDialogActivity, an
 * optional update that opens nothing and whose download fails once the package changes under its
 * hash, and the silent Wi-Fi download that is offered later. serverReleases and released fetch the
 * update info and the package bytes that the download is compared with.
 */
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

import com.talvavia.snake.BuildConfig;
import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.app.activity.StartActivity;
import com.talvavia.snake.lib.update.model.UpdateInfo;
import com.talvavia.snake.lib.update.service.AppUpdateInfoServiceImpl;
import com.talvavia.snake.lib.update.service.DownloadPathServiceImpl;
import com.talvavia.snake.lib.update.service.SilenceUpdateUtil;
import com.talvavia.snake.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppUpdateUtilTest extends TestSupport.WithServersFreshStart {

    /** The update server's (the API stand-in's) newest release: newer than this build. */
    private static final int NEWEST = BuildConfig.VERSION_CODE + 1;

    /**
     * The order matters: the singleton and the provider cache are cleared before initUpdateUtil
     * runs, so the new instance and its file roots come from this test's app.
     */
    @Before
    public void freshUtil() {
        // AppUpdateUtil keeps the first Application it was given, and a device process has only one;
        // here each test has its own, so it is handed this test's app as SkMainApp does at start.
        AppUpdateUtil.instance = null;
        // likewise FileProvider keeps the first app's file roots (here an earlier test's directories)
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // apkPath asks the same kind of path service, so the tests read the file that the util
        // writes.
        AppUpdateUtil.initUpdateUtil(RuntimeEnvironment.getApplication(), new DownloadPathServiceImpl(), new AppUpdateInfoServiceImpl());
        // Each test starts with no package on disk, so the file checks below only see this test's
        // download.
        new File(apkPath()).delete();
    }

    @After
    public void forgetCallback() {
        // Drops any download callback registered on this test's instance, such as the one the
        // optional update test sets.
        AppUpdateUtil.getInstance(RuntimeEnvironment.getApplication()).unRegisterDownloadSuccessCallback();
    }

    /** The update server releases version NEWEST; the app asks it for the update info, as home's start does. */
    private AppUpdateUtil serverReleases(boolean force) {
        // The next update info request returns this version, force flag and description.
        servers.api.release(NEWEST, force, "5.42 is out");
        AppUpdateUtil util = AppUpdateUtil.getInstance(RuntimeEnvironment.getApplication());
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
        // onFail is left empty, so a failed request shows up as this wait timing out.
        TestSupport.await("the update info", 30000, () -> got.get() != null);
        // NEWEST is one above this build's version code, so need_update must be true.
        assertTrue(got.get().need_update);
        return util;
    }

    /** The package file of the release that the update server names. */
    private static byte[] released() throws Exception {
        // The address is taken from the info the util already holds, so the bytes belong to the
        // release that info names.
        try (InputStream in = new URL(AppUpdateUtil.getInstance(RuntimeEnvironment.getApplication()).getUpdateInfo().download_url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Home's start: the update server has a newer release; home's loading prompts it, and "立即更新" downloads it and opens the installer. */
    @Test
    public void homesStartPromptsTheNewReleaseAndUpdatingDownloadsAndInstallsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        servers.api.release(NEWEST, false, "5.42 is out");
        StartActivity start = TestSupport.passStart();
        // passStart ends by starting HomeActivity; that activity is built from the started intent,
        // so home's loading runs for real.
        TestSupport.await("HomeActivity started", 30000, () -> shadowOf(start).peekNextStartedActivity() != null);
        Robolectric.buildActivity(HomeActivity.class, shadowOf(start).getNextStartedActivity()).setup();

        // The wait looks for the release's description, so another dialog shown first does not end
        // it.
        TestSupport.await("the prompt", 30000, () -> ShadowDialog.getLatestDialog() != null
                && TestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "5.42 is out") != null);
        View prompt = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TestSupport.findText(prompt, "立即更新").performClick();
        TestSupport.await("the installer", 30000, () -> {
            Intent i = shadowOf(app).peekNextStartedActivity();
            return i != null && Intent.ACTION_VIEW.equals(i.getAction());
        });
        // The installer must be opened with the package MIME type, and the file on disk must equal
        // what the server serves.
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
        assertArrayEquals("the released package", released(), Files.readAllBytes(new File(apkPath()).toPath()));
    }

    @Test
    public void aForcedUpdateOpensThePromptAndUpdatingDownloadsAndInstallsTheApk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUpdateUtil util = serverReleases(true);

        // For a forced release, checkUpdateAndReturn returns true and opens UpdateDialogActivity
        // itself.
        assertTrue(util.checkUpdateAndReturn());
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdateDialogActivity.class.getName(), prompt.getComponent().getClassName());

        UpdateDialogActivity page = Robolectric.buildActivity(UpdateDialogActivity.class, prompt).setup().get();
        assertEquals("5.42 is out", ((TextView) page.findViewById(R.id.activity_dialog_desc_tx)).getText().toString());
        // A forced prompt hides its cancel button, so the player cannot skip the update.
        assertEquals(View.GONE, page.findViewById(R.id.activity_dialog_cancel_bt).getVisibility());

        page.findViewById(R.id.activity_dialog_sure_bt).performClick();
        // The dialog closes at once; the installer is opened later, so the test waits for its view
        // intent.
        assertTrue(page.isFinishing());
        TestSupport.waitFor(() -> {
            Intent i = shadowOf(app).peekNextStartedActivity();
            return i != null && Intent.ACTION_VIEW.equals(i.getAction());
        });

        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull("the installer was opened", install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is handed to the installer through a content URI, not a file path.
        assertEquals("content", install.getData().getScheme());
        assertTrue(util.isLocalFileValid());
        assertArrayEquals(released(), Files.readAllBytes(new File(apkPath()).toPath()));
    }

    @Test
    public void anOptionalUpdateDoesNotStopTheGameAndABadDownloadIsNotInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUpdateUtil util = serverReleases(false);
        // An optional release returns false and starts no screen, so the game carries on.
        assertFalse(util.checkUpdateAndReturn());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // the release's package is replaced after the app read its hash
        servers.api.release(NEWEST, false, "5.42.1 is out");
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
        // The download goes by the info read earlier, so the new package no longer matches its
        // hash and onFail is expected.
        util.downloadApk();
        TestSupport.waitFor(() -> result.get() != null);

        assertEquals("failed", result.get());
        // The mismatched file does not count as valid, and no installer view intent may follow.
        assertFalse(util.isLocalFileValid());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue(next == null || !Intent.ACTION_VIEW.equals(next.getAction()));
    }

    /** The silent update (J7) as home's loading page checks it: on Wi-Fi the APK downloads in the background; 3 minutes after the start home offers it, and "立即安装" opens the installer. */
    @Test
    public void onWifiTheApkDownloadsSilentlyAndHomeOffersToInstallItLater() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An active Wi-Fi connection is the condition that lets the silent download start.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        UpdateInfo info = serverReleases(false).getUpdateInfo();
        TestSupport.Host home = Robolectric.buildActivity(TestSupport.Host.class).setup().get();

        SilenceUpdateUtil.checkToInstall(home, null);
        TestSupport.await("the silent download", 30000, () -> SilenceUpdateUtil.getValidDownloadApk(info) != null);
        // The first check only downloads; no offer appears yet, because the app has not been up
        // for 3 minutes.
        assertNull("nothing offered yet", TestSupport.findText(home.getWindow().getDecorView(), "立即安装"));

        // the app has been up 3 minutes (the offer waits that long after the start; app code reads the real clock)
        ReflectionHelpers.setStaticField(AppUtils.class, "appStartTime", System.currentTimeMillis() - Duration.ofMinutes(3).toMillis());
        // The second check runs with the start time moved back; the package is already on disk, so
        // the offer now shows.
        SilenceUpdateUtil.checkToInstall(home, null);
        TestSupport.await("the offer", 30000, () -> TestSupport.findText(home.getWindow().getDecorView(), "立即安装") != null);
        TestSupport.findText(home.getWindow().getDecorView(), "立即安装").performClick();
        // The installer is started from the home screen rather than the application, so the
        // screen's shadow is read.
        TestSupport.await("the installer", 30000, () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** Where the app keeps the downloaded APK (SkMainApp gives AppUpdateUtil DownloadPathServiceImpl). */
    private static String apkPath() {
        return new DownloadPathServiceImpl().getDownloadPath();
    }
}
