/*
 * Checks that the quick-message button's message list still fills with rows after the button is
 * removed from its parent and added back. The button is built in code inside a FrameLayout that is
 * the activity's content, so removal and re-adding really detach and attach it. The paused looper
 * is then idled once so pending layout runs before the list's children are counted.
 */
package com.talvavia.snake.online.robcoin;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.UtilConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;

/** The rob-coin quick-message button (ORobcoinSignalBtView): its list of messages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ORobcoinSignalBtViewTest {

    @Test
    public void theMessagesShowAfterTheButtonIsDetachedAndAttachedAgain() {
        UtilConfig.initUtilConfig(RuntimeEnvironment.getApplication(), false); // as the app's start does
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // Null attributes, as for a view created in code rather than inflated.
        ORobcoinSignalBtView signal = new ORobcoinSignalBtView(activity, null);
        root.addView(signal);
        root.removeView(signal); // its host taken off and put back
        root.addView(signal);
        ShadowLooper.idleMainLooper(); // the list lays out its message rows
        RecyclerView list = signal.findViewById(R.id.ol_robcoin_signal_recycler);
        // Any child at all means the adapter handed rows to the list after the reattachment.
        assertTrue(list.getChildCount() > 0);
    }
}
