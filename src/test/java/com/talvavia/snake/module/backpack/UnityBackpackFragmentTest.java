/*
 * Follows the backpack link into Unity and back. The jump sends Unity a message while the fragment
 * waits invisible. Unity's form-state events then show it, hide it and finally remove it.
 * formState feeds those events through UnityNativeService's onUnityEvent, the entry Unity calls.
 */
package com.talvavia.snake.module.backpack;

import android.view.View;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UnityBackpackFragmentTest extends TestSupport.WithServersFreshStart {

    /** Unity reports the life of its backpack form (form 5), as it does through the app's event bridge. */
    private static void formState(int state) throws Exception {
        // Command 872 for form 5. As the assertions read it, state 1 shows the form, 2 hides it
        // and 3 closes it. settle runs the UI work the event posts.
        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent",
                "{\"command_type\":872,\"form_id\":5,\"state\":" + state + "}");
        TestSupport.settle();
    }

    @Test
    public void theBackpackLinkAsksUnityForItsFormAndFollowsItsLife() throws Exception {
        TestSupport.loginVisitor();
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        View decor = host.getWindow().getDecorView();
        // Cleared so the scan below sees only messages this jump sent.
        UnityPlayer.clearSentMessages();

        JumpManager.doJumpByUrl(host, "snake://backpack?tab=2");
        TestSupport.settle();
        UnityBackpackFragment fragment = TestSupport.find(decor, UnityBackpackFragment.class);
        // The fragment is added at alpha 0 and waits for Unity to report its form open.
        assertEquals(0f, fragment.getAlpha(), 0f);
        boolean asked = false;
        for (UnityPlayer.UnityMessage m : UnityPlayer.getSentMessages()) {
            asked |= m.message.contains("SubmitJumpByUrl") && m.message.contains("backpack");
        }
        assertTrue(asked);

        formState(1);
        assertEquals(1f, fragment.getAlpha(), 0f);
        formState(2);
        assertEquals(0f, fragment.getAlpha(), 0f);
        formState(3);
        assertNull(TestSupport.find(decor, UnityBackpackFragment.class));
    }
}
