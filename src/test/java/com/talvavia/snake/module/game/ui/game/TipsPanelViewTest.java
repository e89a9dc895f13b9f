/*
 * Puts TipsPanelView into a bare Activity under Robolectric's paused looper, posts length tips as
 * GameTipsEvent, and moves the main looper's clock by hand to check the tip's visibility. Nothing
 * scheduled runs until idleMainLooper is called.
 */
package com.talvavia.snake.module.game.ui.game;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.model.eventbus.gameend.GameTipsEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** The game's tips panel (TipsPanelView): the length tip rises for a second, then hides. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TipsPanelViewTest {

    @Test
    public void aLengthTipAfterTheViewIsDetachedAndAttachedAgainStillHides() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        TipsPanelView panel = new TipsPanelView(activity);
        root.addView(panel);
        View tip = panel.findViewById(R.id.score_tips_tv);
        GameTipsEvent.newEvent(GameTipsEvent.ScoreTips).setTipsNum(5).post();
        // The first tip's whole second passes here, so its hide has had time to run before the
        // panel is detached.
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);

        root.removeView(panel); // its host taken off and put back
        root.addView(panel);
        GameTipsEvent.newEvent(GameTipsEvent.ScoreTips).setTipsNum(8).post();
        // The tip shows as soon as the event is posted, before any clock moves.
        assertEquals(View.VISIBLE, tip.getVisibility());
        // 1200 ms passes the tip's second; if the reattached panel left the tip showing, the next
        // assertion fails.
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, tip.getVisibility());
    }
}
