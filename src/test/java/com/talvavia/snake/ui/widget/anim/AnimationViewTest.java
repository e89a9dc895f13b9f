/*
 * Runs AnimationView in its Lottie mode inside a host activity and checks three things a caller
 * sees. Playing a bundled asset fires onStart and leaves a composition on the underlying
 * LottieAnimationView. A missing asset reaches onLoadFail. A second load on the same view does not
 * call back into the first load's listener. Loads finish asynchronously, so each test polls
 * TestSupport.await for up to 30 seconds before asserting.
 */
package com.talvavia.snake.ui.widget.anim;

import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.talvavia.snake.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The app's animation view as screens use it: a type, then playFromAssets with the animation's asset path. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AnimationViewTest extends TestSupport.FreshStart {

    @Test
    public void aLottieAssetLoadsAndPlays() {
        TestSupport.Host screen = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        // The type chooses which view getAnimView returns; the casts to LottieAnimationView below
        // depend on ANIM_TYPE_LOTTIE.
        AnimationView view = new AnimationView(screen, AnimType.ANIM_TYPE_LOTTIE);
        ((ViewGroup) screen.findViewById(android.R.id.content)).addView(view, 300, 300);
        List<String> events = new ArrayList<>();
        IAnimPlayCallback callback = new IAnimPlayCallback() {
            @Override
            public void onStart() {
                events.add("start");
            }

        };

        view.playFromAssets("lottie/clan_match.json", callback);
        TestSupport.await("the animation starts", 30000, () -> !events.isEmpty());
        assertEquals("start", events.get(0));
        LottieAnimationView lottie = (LottieAnimationView) view.getAnimView();
        // A non-null composition shows the JSON asset was parsed, not only that the start callback
        // fired.
        assertNotNull(lottie.getComposition());
    }

    @Test
    public void aMissingLottieAssetReportsTheLoadFailure() {
        TestSupport.Host screen = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        AnimationView view = new AnimationView(screen, AnimType.ANIM_TYPE_LOTTIE);
        ((ViewGroup) screen.findViewById(android.R.id.content)).addView(view, 300, 300);
        List<String> events = new ArrayList<>();

        // loadFromAssets loads without playing and reports the load's outcome through
        // IAnimLoadCallback.
        view.loadFromAssets("lottie/no_such_anim.json", new IAnimLoadCallback() {
            @Override
            public void onLoadFail() {
                events.add("fail");
            }
        });
        TestSupport.await("the load fails", 30000, () -> !events.isEmpty());
        // Exactly one event: the failure is reported once and nothing else reaches the listener.
        assertEquals(Collections.singletonList("fail"), events);
    }

    @Test
    public void aSecondLoadIsNotReportedToTheFirstCallback() {
        TestSupport.Host screen = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        AnimationView view = new AnimationView(screen, AnimType.ANIM_TYPE_LOTTIE);
        ((ViewGroup) screen.findViewById(android.R.id.content)).addView(view, 300, 300);
        List<String> events = new ArrayList<>();

        view.loadFromAssets("lottie/clan_match.json", new IAnimLoadCallback() {
            @Override
            public void onLoadSuccess() {
                events.add("first");
            }
        });
        TestSupport.await("the first animation loads", 30000, () -> !events.isEmpty());
        LottieAnimationView lottie = (LottieAnimationView) view.getAnimView();
        // Kept so the wait below can tell the second composition from the first.
        LottieComposition first = lottie.getComposition();
        view.loadFromAssets("lottie/clan_level_up.json", new IAnimLoadCallback() {
            @Override
            public void onLoadSuccess() {
                events.add("second");
            }
        });
        // The wait ends when the composition changes, not on the second callback, so a success
        // wrongly sent to the first listener has time to show up.
        TestSupport.await("the second animation loads", 30000, () -> lottie.getComposition() != null && lottie.getComposition() != first);
        // Had the second load's success also reached the first listener, "first" would appear
        // twice.
        assertEquals(1, Collections.frequency(events, "first"));
    }
}
