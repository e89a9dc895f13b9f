package com.talvavia.snake.module.cardbag.cardguide;

import android.view.View;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.model.repo.DrawCardRepo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The card bag's guide overlay: a tap on it while no guide config has come hides it and ends the guide. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CardReflowGuideViewTest extends TestSupport.FreshStart {

    @Test
    public void aTapOnTheGuideWithoutItsConfigHidesItAndEndsTheGuide() {
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        DrawCardRepo.getInstance().setDrawCardGuideConfig(null); // a store config without the guide's, as SaveServerDataProcessor keeps it
        CardReflowGuideView guide = new CardReflowGuideView(host);
        AtomicBoolean ended = new AtomicBoolean();
        guide.showGuide(null, () -> ended.set(true));
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());
        assertTrue(ended.get());
    }
}
