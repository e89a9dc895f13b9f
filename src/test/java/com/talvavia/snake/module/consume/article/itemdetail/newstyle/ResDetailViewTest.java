package com.talvavia.snake.module.consume.article.itemdetail.newstyle;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.helper.jump.internal.JumpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;


import static org.junit.Assert.assertEquals;

/** The store-item link previews a gift in the new style: the gift's components fill the screen, its recent owners come from the server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ResDetailViewTest extends TestSupport.WithServersFreshStart {
    @Test
    public void aGiftLinkShowsTheGiftsPreviewDescriptionAndRecentOwners() throws Exception {
        TestSupport.afterPermission();
        TestSupport.fetchConfig();
        TestSupport.loginVisitor();
        // the stand-in's rose (901); bob was sent one lately
        TestSupport.MatchClient fan = new TestSupport.MatchClient(servers, servers.accounts.login("visitor:fan", 1));
        assertEquals(200, fan.sendGift(servers.accounts.login("visitor:bob", 1).uid, 901, 1).getCode());
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();

        JumpManager.doJumpByUrl(host, "snake://storeItemView?id=901&type=9");
        // the owners list fills when the app has the server's answer, not when the server has the request
        TestSupport.await("the recent owners", 30000, () -> recentOwners(host) > 0);
        ResDetailView view = TestSupport.find(host.getWindow().getDecorView(), ResDetailView.class);
        assertEquals("玫瑰", ((TextView) view.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("+5", ((TextView) view.findViewById(R.id.charm_tv)).getText().toString());
        assertEquals("一朵红玫瑰", ((TextView) view.findViewById(R.id.desc_tv)).getText().toString());
        assertEquals(1, ((RecyclerView) view.findViewById(R.id.content)).getAdapter().getItemCount());
    }

    /** The rows of the shown preview's recent-owners list (0 before it is shown). */
    private static int recentOwners(TestSupport.Host host) {
        ResDetailView view = TestSupport.find(host.getWindow().getDecorView(), ResDetailView.class);
        RecyclerView list = view == null ? null : view.findViewById(R.id.content);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
