/*
 * Drives LittleGameManager against the test servers. The first test starts game LITTLE_GAME, which
 * opens CocosWebActivity at once with is_res_ready false. It then downloads the game's resources,
 * finds index.html under the intent's path, and starts the game again to see is_res_ready true.
 * Asking for game 8 then opens nothing. start() is the shared helper: it launches a game and
 * returns the intent the host started.
 */
package com.talvavia.snake.model.manager.littlegame;

import android.content.Intent;
import android.widget.TextView;

import com.talvavia.skcocos.CocosWebActivity;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.download.DownloadCallbackCompat;
import com.talvavia.snake.model.entity.littlegame.LittleGameConfig;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.stubserver.ApiStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A mini game from the server's list (plugin_api/get_little_game, the API stand-in's one game and the zip it
 * serves): its screen opens at once; its zip, once downloaded, checked by md5 and unpacked, makes the next start
 * find its resources ready.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LittleGameManagerTest extends TestSupport.WithServersFreshStart {
    @Test
    public void theGameStartsAndFindsItsUnpackedResourcesAfterTheDownload() throws Exception {
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        // This start comes before any download, so the activity is told its resources are missing.
        Intent first = start(host, ApiStubServer.LITTLE_GAME);
        assertEquals(CocosWebActivity.class.getName(), first.getComponent().getClassName());
        assertFalse(first.getBooleanExtra("is_res_ready", true));

        AtomicReference<String> download = new AtomicReference<>();
        // onProgress is left empty; only the outcome is recorded, as a string, so one reference
        // holds either result.
        LittleGameManager.downLoadRes(ApiStubServer.LITTLE_GAME, new DownloadCallbackCompat.DownloadCallback() {
            @Override
            public void onSuccess() {
                download.set("ok");
            }

            @Override
            public void onFailed() {
                download.set("failed");
            }

            @Override
            public void onProgress(float progress) {
            }
        });
        TestSupport.waitFor(() -> download.get() != null);
        assertEquals("ok", download.get());
        // The first intent's path extra already names the unpack directory, so the same place is
        // checked after the download.
        assertTrue("the page CocosWebActivity loads", new File(first.getStringExtra("path"), "web-mobile/index.html").isFile());
        assertTrue(start(host, ApiStubServer.LITTLE_GAME).getBooleanExtra("is_res_ready", false));

        // settle runs the queued work, so any activity started for game 8 would already be
        // recorded by the check below.
        LittleGameManager.getInstance().startLittleGameByGameId(host, 8);
        TestSupport.settle();
        // getNextStartedActivity consumes what it returns, and start() took each earlier intent,
        // so null here means game 8 started nothing.
        assertNull("no game 8 in the list", shadowOf(host).getNextStartedActivity());
    }

    /** A server list without games: the start asks for it once more, then tells the player, and opens nothing. */
    @Test
    public void aListWithoutGamesIsToldToThePlayer() throws Exception {
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        // An empty src_list is a successful answer that holds no games.
        try (AutoCloseable noGames = TestSupport.answering(servers, "plugin_api/get_little_game", "{\"src_list\":[]}")) {
            AtomicReference<Object> list = new AtomicReference<>();
            // Fetching the config first puts the empty list in the manager before the start below
            // reads it.
            LittleGameManager.getInstance().getLittleGameConfig(new BaseHandler.Callback<LittleGameConfig>() {
                @Override
                public void onSuccess(LittleGameConfig data, String message) {
                    list.set(data);
                }

                @Override
                public void onFail(String msg) {
                    list.set(msg);
                }
            });
            // The reference holds either the config or a failure message; the test only needs the
            // request to have finished.
            TestSupport.waitFor(() -> list.get() != null);
            LittleGameManager.getInstance().startLittleGameByGameId(host, ApiStubServer.LITTLE_GAME);
            // The toast uses its own layout, so its text is read from toast_tv; 30 seconds leaves
            // room for the extra list request made before the toast.
            TestSupport.await("the player told", 30000, () -> ShadowToast.getLatestToast() != null && "没有找到配置，请联系在线客服！".equals(((TextView) ShadowToast
                    .getLatestToast().getView().findViewById(com.talvavia.snake.lib.util.R.id.toast_tv)).getText().toString()));
        }
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /**
     * peek waits without consuming; get then takes the intent, so the next call sees only later
     * starts.
     */
    private static Intent start(TestSupport.Host host, int gameId) {
        LittleGameManager.getInstance().startLittleGameByGameId(host, gameId);
        TestSupport.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        return shadowOf(host).getNextStartedActivity();
    }
}
