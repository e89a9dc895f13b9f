/*
 * ChatFragment.start is called on a Unity-frame host. The test checks the jump link sent to Unity
 * and the UnityChatFragment layer that gets added. It then feeds command 848 states through the
 * Unity bridge: state 1 makes the layer fully opaque, and state 3 removes it.
 */
package com.talvavia.snake.module.chat.ui;

import com.google.gson.JsonObject;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.uiframework.fragment.FragmentHelper;
import com.talvavia.snake.unity.widget.BaseUnityActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The chat window: native code opens it through the snake://chat link, which hands the page to
 * Unity's chat form; the native layer over it follows the form's state as Unity reports it (848).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChatFragmentTest extends TestSupport.WithServersFreshStart {

    /**
     * Sends one JSON event to the native bridge, then drains pending main-thread work so the layer
     * has reacted before the next assertion.
     */
    private static void unity(String event) throws Exception {
        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent", event);
        TestSupport.settle();
    }

    @Test
    public void theFriendChatOpensInUnityAndShowsWhenUnityOpensItsForm() throws Exception {
        BaseUnityActivity host = Robolectric.buildActivity(TestSupport.UnityFrameHost.class).setup().get();
        TestSupport.loginVisitor();
        // Clears the record of earlier sends, so lastSentToUnity finds only this test's jump
        // request.
        UnityPlayer.clearSentMessages();

        // The arguments 2 and 3 here lead to the tab=friend link asserted below.
        ChatFragment.start(host, 2, 3);
        TestSupport.settle();

        JsonObject ask = TestSupport.lastSentToUnity("SubmitJumpByUrl");
        assertNotNull("Unity is asked for the friend chat", ask);
        assertEquals("snake://chat?tab=friend&is_from_native=true", TestSupport.reqData(ask).get("url").getAsString());
        UnityChatFragment layer = (UnityChatFragment) FragmentHelper.getExistFragment(host, UnityChatFragment.class);
        assertNotNull(layer);
        // Alpha 0 means the layer is already attached but invisible until Unity's form reports it
        // is open.
        assertEquals("hidden until Unity's form is open", 0f, layer.getAlpha(), 0f);

        unity("{\"command_type\":848,\"state\":1}");
        assertEquals(1f, layer.getAlpha(), 0f);
        unity("{\"command_type\":848,\"state\":3}");
        assertNull(FragmentHelper.getExistFragment(host, UnityChatFragment.class));
    }
}
