package com.talvavia.snake.online.main.ui.team;

import android.view.View;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.game.glbase.GLThreadPlayer;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.storage.GamePrefUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The settings of a live team match (J4): the HUD's settings button opens the panel, whose music switch stops the
 * match's background music, keeps that choice, and starts the music again.
 */
@RunWith(RobolectricTestRunner.class)
// the network parts only (TestSupport.startNetParts); the whole app start runs once a process
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TeamSettingViewTest extends TestSupport.WithServers {
    @Rule
    public final TestSupport.MatchEvents match = new TestSupport.MatchEvents();
    private GLThreadPlayer gl;

    @After
    public void endGl() {
        if (gl != null) gl.close();
    }

    @Test
    public void theMusicSwitchStopsAndRestartsTheMatchsMusic() throws Exception {
        // the device plays the app's tracks (Robolectric's media player knows none by itself)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        OGameActivity screen = match.teamMatchRuns(servers);
        // the GL thread draws the match; its first frames show the match's HUD and start its music
        gl = new GLThreadPlayer(screen.gameView.getSnakeSurfaceView()).surface(1080, 1920);
        assertTrue("the match's music", gl.framesUntil(3000, screen.backgroundVoice::isPlaying));

        TeamSettingView settings = screen.findViewById(R.id.team_setting_view);
        assertTrue(settings.isShown());
        settings.findViewById(R.id.team_setting_iv).performClick();
        assertTrue(settings.findViewById(R.id.team_setting_container).isShown());
        ImageView music = settings.findViewById(R.id.bg_music_select_iv);
        assertTrue("the switch shows the music on", music.isSelected());

        // the panel's buttons take one tap per half second (as a user taps)
        View musicSwitch = settings.findViewById(R.id.bg_music_select_bt);
        TestSupport.await("the music off", 30000, () -> musicSwitch.performClick() && !music.isSelected());
        assertFalse(screen.backgroundVoice.isPlaying());
        assertFalse("the choice is kept", GamePrefUtil.getInstance().getBoolean("game_bg_voc", true));

        TestSupport.await("the music on again", 30000, () -> musicSwitch.performClick() && music.isSelected());
        assertTrue(screen.backgroundVoice.isPlaying());
        assertTrue(GamePrefUtil.getInstance().getBoolean("game_bg_voc", true));
    }
}
