package com.talvavia.snake.module.home.event;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.model.manager.activity.BannerManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A cartoon banner link (H4, snake://cartonBanner): the banner of that id from the server's banner list opens with its pictures, and its close goes back to the caller. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MergeBannerViewTest extends TestSupport.WithServersFreshStart {

    @Test
    public void theBannerOfTheLinksIdShowsItsPicturesAndClosesBack() throws Exception {
        TestSupport.afterPermission();
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        TestSupport.loginVisitor();
        // a Unity web page loads the activity centre's data, the server's banners with it: cartoon banner 5 of two pictures
        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "UnityCallNative",
                "{\"uri\":\"LoadActivityCenterData\",\"type\":1,\"reqId\":7101}");
        // Once the list is non-empty, banner ids can be looked up.
        TestSupport.await("the banner list", 30000, () -> !BannerManager.getInstance().getStartBannerList().isEmpty());
        List<String> seen = new ArrayList<>();
        IJumpChain.IJumpCallback callback = new IJumpChain.IJumpCallback() {
            @Override
            public void onJumpFailed() {
                seen.add("failed");
            }

            @Override
            public void onJumpBack() {
                seen.add("back");
            }
        };
        JumpManager.doJumpByUrl(host, "snake://cartonBanner?banner_id=6", -1, callback);
        TestSupport.settle();
        assertEquals("no banner 6", List.of("failed"), seen);
        // No banner view is attached after the failed jump, so the lookup on the host returns
        // null.
        assertNull(host.findViewById(R.id.banner_rv));

        JumpManager.doJumpByUrl(host, "snake://cartonBanner?banner_id=5", -1, callback);
        TestSupport.settle();
        RecyclerView pictures = host.findViewById(R.id.banner_rv);
        // The adapter count is right after the settle, but the images load later, hence the await
        // that follows.
        assertEquals(2, pictures.getAdapter().getItemCount());
        // Both children must be laid out and each ImageView must have its drawable set.
        TestSupport.await("both pictures shown", 30000, () -> pictures.getChildCount() == 2
                && ((ImageView) pictures.getChildAt(0)).getDrawable() != null && ((ImageView) pictures.getChildAt(1)).getDrawable() != null);
        host.findViewById(R.id.banner_close_iv).performClick();
        TestSupport.settle();
        // The failed jump added only failed, and the close adds back after it.
        assertEquals(List.of("failed", "back"), seen);
        assertNull("closed", host.findViewById(R.id.banner_rv));
    }
}
