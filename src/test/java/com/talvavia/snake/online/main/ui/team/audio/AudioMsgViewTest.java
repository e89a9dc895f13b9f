package com.talvavia.snake.online.main.ui.team.audio;

import android.app.Activity;
import android.widget.FrameLayout;

import com.talvavia.snake.lib.util.UtilConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertFalse;

/** The team talk button (AudioMsgView): it shows the talk state AudioMsgManager reports. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AudioMsgViewTest {

    @Test
    public void aNewScreensButtonKeepsItsStatesWhenTheOldScreenGoes() {
        UtilConfig.initUtilConfig(RuntimeEnvironment.getApplication(), false); // as the app's start does
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        AudioMsgView oldButton = new AudioMsgView(activity);
        root.addView(oldButton);
        oldButton.init();
        AudioMsgView newButton = new AudioMsgView(activity);
        root.addView(newButton);
        newButton.init(); // the new screen's button is set up before the old screen is taken down
        root.removeView(oldButton);

        AudioMsgManager.getInstance().setAudioStatus(AudioMsgManager.AudioPrepare);
        ShadowLooper.idleMainLooper();
        assertFalse(newButton.isEnabled()); // a prepare state disables the button
    }
}
