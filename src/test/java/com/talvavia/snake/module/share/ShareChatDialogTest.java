/*
 * Opens Unity's share panel with command 1004 in a frame host, after an empty config and a visitor
 * login. The test checks that two channels are listed, binds and taps the broadcast item by hand,
 * and confirms. It then reads the SendChatShareMsg request sent to Unity and checks its fields.
 * Once Unity answers that request with code 200, both the share panel and the broadcast dialog are
 * gone.
 */
package com.talvavia.snake.module.share;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.module.share.broadcast.BroadcastShareDialog;
import com.talvavia.snake.uiframework.fragment.FragmentHelper;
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
 * Unity's share (command 1004): the native share panel offers the chat channels; a broadcast share goes
 * back to Unity's chat as "SendChatShareMsg", and Unity's success closes the panel (a failure would keep it open).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ShareChatDialogTest extends TestSupport.WithServersFreshStart {

    private static final String SERVICE = "com.talvavia.snake.unity.UnityNativeService";
    @Test
    public void aBroadcastShareGoesToUnitysChatAndClosesThePanel() throws Exception {
        // The config is empty "{}", and with it only the friend and broadcast channels are
        // expected below.
        TestSupport.loadConfig(servers, "{}");
        TestSupport.UnityFrameHost host = Robolectric.buildActivity(TestSupport.UnityFrameHost.class).setup().get();
        TestSupport.loginVisitor();
        UnityPlayer.callStatic(SERVICE, "onUnityEvent",
                "{\"command_type\":1004,\"super_text\":\"<b>1st</b>\",\"text\":\"1st\",\"sub_type\":7}");
        TestSupport.settle();

        RecyclerView types = host.findViewById(R.id.rv_share_type);
        assertEquals("friend and broadcast (no clan, no stars for the world channel)", 2, types.getAdapter().getItemCount());
        // Cleared after the panel opens, so lastSentToUnity returns this share's request rather
        // than one sent earlier.
        UnityPlayer.clearSentMessages();
        // the list is not laid out here: its second item is bound as the list binds it, and tapped
        RecyclerView.Adapter adapter = types.getAdapter();
        // Creates a holder of position 1's view type and runs the adapter's bind on it, as a
        // laid-out list would, so there is an item view to click.
        RecyclerView.ViewHolder broadcast = adapter.createViewHolder(types, adapter.getItemViewType(1));
        adapter.bindViewHolder(broadcast, 1);
        broadcast.itemView.performClick();
        TestSupport.settle();
        host.findViewById(R.id.btn_share_confirm).performClick();
        TestSupport.settle();

        JsonObject ask = TestSupport.lastSentToUnity("SendChatShareMsg");
        assertNotNull("Unity's chat is asked to send", ask);
        JsonObject share = TestSupport.reqData(ask);
        assertEquals(4, share.get("session_type").getAsInt()); // broadcast
        assertEquals(29, share.get("media_type").getAsInt()); // rich text
        assertEquals(7, share.get("sub_media_type").getAsInt());
        assertEquals("<b>1st</b>", share.get("super_text").getAsString());
        // The panel is still open while Unity has not answered.
        assertNotNull(FragmentHelper.getExistFragment(host, ShareChatDialog.class));

        // Answers that same request with code 200; the panel and the broadcast dialog close only
        // after this.
        TestSupport.unityAnswers(ask, "{\"code\":200,\"msg\":\"\"}");
        TestSupport.settle();
        assertNull(FragmentHelper.getExistFragment(host, ShareChatDialog.class));
        assertNull(FragmentHelper.getExistFragment(host, BroadcastShareDialog.class));
    }
}
