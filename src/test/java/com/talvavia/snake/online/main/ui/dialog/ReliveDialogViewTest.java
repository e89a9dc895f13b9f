package com.talvavia.snake.online.main.ui.dialog;

import android.app.Dialog;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.game.glbase.GLThreadPlayer;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.game.OSnakeInfo;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Death in a live team match (J4): the match screen's death dialog offers to revive; "revive" sends the relay the
 * revive command, and the relay's next frame, which carries it, brings our snake back.
 */
@RunWith(RobolectricTestRunner.class)
// the network parts only (TestSupport.startNetParts); the whole app start runs once a process
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ReliveDialogViewTest extends TestSupport.WithServers {
    @Rule
    public final TestSupport.MatchEvents match = new TestSupport.MatchEvents();
    private GLThreadPlayer gl;

    @After
    public void endGl() {
        if (gl != null) gl.close();
    }

    /** A team match runs (TestSupport.MatchEvents.teamMatchRuns), its turns drawn by a GL thread. */
    private OGameActivity teamMatchRuns() throws Exception {
        OGameActivity screen = match.teamMatchRuns(servers);
        gl = new GLThreadPlayer(screen.gameView.getSnakeSurfaceView()).surface(1080, 1920);
        return screen;
    }

    /** The GL thread draws the relay's turns until the condition holds (at most 90 s). */
    private void drawUntil(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 90000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            gl.frames(1);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    @Test
    public void reviveAfterDeathBringsOurSnakeBackByTheRelaysFrame() throws Exception {
        OGameActivity screen = teamMatchRuns();
        OSnakeInfo self = screen.gameLogic.snakeSelf;

        // going straight on, our snake meets the map's border (or another snake) and dies
        drawUntil("the death dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && TestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ReliveDialogView.class) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(self.isAlive);
        assertEquals(2, GameStatus.user_state);
        ReliveDialogView death = TestSupport.find(dialog.getWindow().getDecorView(), ReliveDialogView.class);

        death.reliveTv.performClick();
        drawUntil("our snake revived", () -> self.isAlive);
        assertEquals(1, self.reliveCount);
        TestSupport.await("the dialog closes", 30000, () -> !dialog.isShowing());
        assertEquals("rs_command (type 8) marks the player back in the match", 1, GameStatus.user_state);
    }
}
