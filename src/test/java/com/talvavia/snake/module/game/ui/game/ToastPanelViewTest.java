/*
 * Shows a message through the static ToastPanelView.toast on a panel attached to a bare Activity,
 * detaches and reattaches the panel, then advances the paused main looper past the message's 1.5 s
 * to check that it hides.
 */
package com.talvavia.snake.module.game.ui.game;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.talvavia.snake.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** The game's toast panel (ToastPanelView): a message hides after its 1.5 s. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ToastPanelViewTest {

    @Test
    public void aMessageShownAcrossADetachAndAttachStillHides() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        ToastPanelView panel = new ToastPanelView(activity);
        root.addView(panel);
        View message = panel.findViewById(R.id.toast_panel_tv);

        ToastPanelView.toast("已开启录屏");
        // The message shows at once, before any time passes.
        assertEquals(View.VISIBLE, message.getVisibility());
        root.removeView(panel); // its host taken off and put back before the message's time is up
        root.addView(panel);
        // 1600 ms is just past 1.5 s; under the paused looper nothing scheduled runs until this
        // call.
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, message.getVisibility());
    }
}
