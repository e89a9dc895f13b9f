/*
 * Drives the start screen into the home while the API server is down, so the home's config load
 * fails. The test then checks the error dialog's message and that the config is still unparsed. It
 * restarts the server on its old port and taps confirm, which must parse the config and remove the
 * dialog.
 */
package com.talvavia.snake.module.homev2;

import android.content.Intent;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.app.activity.StartActivity;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.startApp.LoadingErrorDialog;
import com.talvavia.snake.uiframework.fragment.FragmentHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Home's config load when the API server can't be reached: the loading error, and its retry once the server is back. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeLoadRetryTest extends TestSupport.WithServers {

    @Test
    public void homeShowsTheLoadErrorAndItsRetryLoadsTheConfig() throws Exception {
        StartActivity start = TestSupport.passStart();
        TestSupport.settle();
        // The intent the start screen launched, kept so the home can be built from it once the
        // server is stopped.
        Intent next = shadowOf(start).getNextStartedActivity();

        // The port is kept so the restart below listens where the app already sends its requests.
        int port = servers.api.getPort();
        servers.api.stop();
        // The home is built only after the stop, so its first config request fails.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        TestSupport.await("the loading error", 30000,
                () -> FragmentHelper.getExistFragment(home, LoadingErrorDialog.class) != null);
        // The default value is still there, so the failed load parsed nothing.
        assertEquals(0, ConfigManager.getInstance().getmConfig().olGameConfig.team_boss_skin_id);
        LoadingErrorDialog error = (LoadingErrorDialog) FragmentHelper.getExistFragment(home, LoadingErrorDialog.class);
        assertEquals("连接服务器失败，请切换网络后，再重试", ((TextView) error.findViewById(R.id.tv_error_tips)).getText().toString());

        // The restart comes before the tap, so the retry's request reaches a running server.
        servers.api.start(port);
        error.findViewById(R.id.tv_confirm).performClick();
        // the stand-in's config names team boss skin 35 (0 until a config is parsed)
        TestSupport.await("the config", 30000, () -> ConfigManager.getInstance().getmConfig().olGameConfig.team_boss_skin_id == 35);
        // The dialog is dismissed once the retried load succeeds.
        assertNull(FragmentHelper.getExistFragment(home, LoadingErrorDialog.class));
    }
}
