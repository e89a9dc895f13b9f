/*
 * Drives a team-suit detail page from start to finish under Robolectric. A suit model is parsed
 * from JSON and saved into the local suit repository. The page is then reached through the app's
 * deep-link router, and its first price button is tapped. The test waits for the server's refusal
 * toast, then checks that neither the local ownership record nor the diamond balance moved. In
 * paused looper mode, posted work does not run until a wait helper lets it run, so each result is
 * read only after such a wait.
 */
package com.talvavia.snake.module.consume.article.itemdetail.teamsuit;

import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.model.entity.article.good.articleModel.TeamSuitModel;
import com.talvavia.snake.model.manager.article.ogame.MyTeamSuitManager;
import com.talvavia.snake.model.repo.TeamSuitModelRepo;
import com.talvavia.snake.module.login.LoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** A team suit's page opened from its store link: a buy the server refuses shows its message and leaves suit and balance as they were. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TeamSuitDetailViewTest extends TestSupport.WithServersFreshStart {

    @Test
    public void aSuitTheServerDoesNotSellStaysUnownedAndUncharged() {
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        TestSupport.afterPermission();
        TestSupport.fetchConfig();
        TestSupport.loginVisitor();
        // a suit priced 50 diamonds that the stand-in's catalogue does not hold
        TeamSuitModel suit = GsonExt.get().fromJson("{\"item_id\":4401,\"active\":1,\"info\":{\"show_worth\":10},\"store\":{\"name\":\"dragon suit\","
                + "\"get_method\":0,\"price_info\":[{\"type\":2,\"num\":50,\"discount\":100}]}}", TeamSuitModel.class);
        // Saved before the jump so the page has local data for id 4401 to render, while the server
        // side has no such item; that mismatch is what makes the buy fail.
        TeamSuitModelRepo.getInstance().saveUpdateSourceData(Collections.singletonList(suit));

        // The id in the link matches item_id 4401 in the JSON above; type=44 is passed as given.
        JumpManager.doJumpByUrl(host, "snake://itemDetail?id=4401&type=44");
        TestSupport.waitFor(() -> TestSupport.find(host.getWindow().getDecorView(), TeamSuitDetailView.class) != null);
        TeamSuitDetailView page = TestSupport.find(host.getWindow().getDecorView(), TeamSuitDetailView.class);
        // The title comes from store.name in the saved JSON, which shows the page bound the
        // locally saved model.
        assertEquals("dragon suit", ((TextView) page.findViewById(R.id.team_suit_preview_title)).getText().toString());

        page.findViewById(R.id.price_btn1).performClick();
        // Waits up to 30000 ms for a toast whose text view holds exactly the refusal text. The
        // null check comes first because no toast exists until the server has answered.
        TestSupport.await("the refusal shown", 30000, () -> ShadowToast.getLatestToast() != null && "商品不存在".equals(((TextView) ShadowToast
                .getLatestToast().getView().findViewById(com.talvavia.snake.lib.util.R.id.toast_tv)).getText().toString()));
        assertFalse(MyTeamSuitManager.getInstance().hasOwnForeverOrLimit(4401));
        // Staying at 100 means the 50-diamond price was never taken; a charge would have left 50.
        assertEquals(100, LoginHelper.getDiamond());
    }
}
