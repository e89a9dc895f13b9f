/*
 * Each test parses a head frame from JSON, saves it to the repo, and opens its type-12 item-detail
 * link. With dst=bag, the use button price_btn2 shows; clicking it makes AvatarManager report the
 * frame, after which the page reads "使用中" and hides the button. Without dst, a frame whose only
 * price is type 3 shows neither price button.
 */
package com.talvavia.snake.module.consume.article.itemdetail.headframe;

import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.model.entity.article.good.articleModel.HeadFrameModel;
import com.talvavia.snake.model.manager.article.AvatarManager;
import com.talvavia.snake.model.repo.HeadFrameModelRepo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

/** A head frame's page opened from the backpack link: its use button makes it the player's frame on the server and here. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HeadFrameDetailViewTest extends TestSupport.WithServersFreshStart {

    @Test
    public void aFrameUsedFromTheBackpackBecomesThePlayersFrame() {
        TestSupport.loginVisitor();
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        View decor = host.getWindow().getDecorView();
        // a head frame of the server's catalogue
        HeadFrameModel frame = GsonExt.get().fromJson("{\"item_id\":3001,\"active\":1,\"info\":{},\"store\":{\"name\":\"gold frame\","
                + "\"desc\":\"a frame\",\"get_method\":1,\"price_info\":[]}}", HeadFrameModel.class);
        // Seeds the repo so the link's id 3001 resolves to this frame.
        HeadFrameModelRepo.getInstance().saveUpdateSourceData(Collections.singletonList(frame));

        // dst=bag opens the page in backpack mode, where price_btn2 acts as the use button.
        JumpManager.doJumpByUrl(host, "snake://itemDetail?id=3001&type=12&dst=bag");
        TestSupport.waitFor(() -> TestSupport.find(decor, HeadFrameDetailView.class) != null);
        HeadFrameDetailView page = TestSupport.find(decor, HeadFrameDetailView.class);
        View use = page.findViewById(R.id.price_btn2);
        assertEquals(View.VISIBLE, use.getVisibility());

        use.performClick();
        // The frame id changes only after the server round trip, so the test polls for up to 30
        // seconds.
        TestSupport.await("the frame in use", 30000, () -> AvatarManager.getInstance().getUserFrameId() == 3001);
        assertEquals("使用中", ((TextView) page.findViewById(R.id.normal_item_preview_desc)).getText().toString());
        // Once the frame is in use, the button is hidden and the text says so.
        assertEquals(View.GONE, use.getVisibility());
    }

    @Test
    public void aFrameSoldOnlyForRobCoinsShowsNoBuyButtonInTheStore() {
        TestSupport.loginVisitor();
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        View decor = host.getWindow().getDecorView();
        // bought directly, but its one price is in rob coins (type 3), which the normal store leaves out
        HeadFrameModel frame = GsonExt.get().fromJson("{\"item_id\":3002,\"active\":1,\"info\":{},\"store\":{\"name\":\"coin frame\","
                + "\"desc\":\"a frame\",\"get_method\":0,\"price_info\":[{\"type\":3,\"num\":100}]}}", HeadFrameModel.class);
        HeadFrameModelRepo.getInstance().saveUpdateSourceData(Collections.singletonList(frame));

        // No dst parameter, so the page opens in store mode.
        JumpManager.doJumpByUrl(host, "snake://itemDetail?id=3002&type=12");
        TestSupport.waitFor(() -> TestSupport.find(decor, HeadFrameDetailView.class) != null);
        HeadFrameDetailView page = TestSupport.find(decor, HeadFrameDetailView.class);
        assertEquals(View.GONE, page.findViewById(R.id.price_btn1).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.price_btn2).getVisibility());
    }
}
