package com.talvavia.snake.module.rank;

import android.view.View;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.module.olgame.makeTeam.TeamLeftRankView;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The team screen's rank button opens the ranking page that Unity draws, and the page follows Unity's form 9. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UnityRankFragmentTest extends TestSupport.WithServersFreshStart {

    /** Unity reports the life of its rank form (form 9), as it does through the app's event bridge. */
    private static void formState(int state) throws Exception {
        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent",
                "{\"command_type\":872,\"form_id\":9,\"state\":" + state + "}");
        TestSupport.settle();
    }

    @Test
    public void theRankButtonAsksUnityForTheRankPageAndFollowsItsLife() throws Exception {
        TestSupport.loginVisitor();
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        View decor = host.getWindow().getDecorView();
        UnityPlayer.clearSentMessages();

        // the button as the team screen's layout makes it
        new TeamLeftRankView(host, null).performClick();
        TestSupport.settle();
        UnityRankFragment fragment = TestSupport.find(decor, UnityRankFragment.class);
        assertEquals(0f, fragment.getAlpha(), 0f);
        boolean asked = false;
        for (UnityPlayer.UnityMessage m : UnityPlayer.getSentMessages()) {
            asked |= m.message.contains("SubmitJumpByUrl") && m.message.contains("snake://rank");
        }
        assertTrue(asked);

        formState(1);
        assertEquals(1f, fragment.getAlpha(), 0f);
        formState(2);
        assertEquals(0f, fragment.getAlpha(), 0f);
        formState(3);
        assertNull(TestSupport.find(decor, UnityRankFragment.class));
    }
}
