/*
 * DetailViewHelper.show and item-detail links decide which detail view to add to the host window.
 * Before each test, a card bag with id 7 is saved into its repo so that type 24 has a model to
 * name. The tests count SmallItemDetailView instances in the decor tree: one with the bag's name,
 * one for the endless prop with its title and description from the fetched catalogue, and none for
 * an unknown type, whose shown callback still runs.
 */
package com.talvavia.snake.module.consume.article;

import com.talvavia.snake.TestSupport;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.model.entity.article.good.articleInfo.CardBagInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.CardBagModel;
import com.talvavia.snake.model.repo.CardBagModelRepo;
import com.talvavia.stubserver.ApiStubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DetailViewHelperTest extends TestSupport.WithServersFreshStart {

    private TestSupport.Host host;

    @Before
    public void setUp() {
        // Log in before building the activity, so the host starts with a logged-in visitor.
        TestSupport.loginVisitor();
        host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        CardBagModel bag = new CardBagModel();
        bag.setId(7);
        bag.setActive(1);
        bag.setInfo(new CardBagInfoModel());
        bag.getGoodInfoModel().setName("lucky bag");
        // Seeds the repo so that id 7 resolves to an active bag named "lucky bag".
        CardBagModelRepo.getInstance().saveUpdateSourceData(new ArrayList<>(Collections.singletonList(bag)));
    }

    /**
     * Depth-first count: a node counts 1 if it is an instance of the type, plus the counts of all
     * its children. A decor tree holding one SmallItemDetailView anywhere gives 1; a tree holding
     * none gives 0.
     */
    private static int count(View view, Class<?> type) {
        int n = type.isInstance(view) ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += count(((ViewGroup) view).getChildAt(i), type);
            }
        }
        return n;
    }

    @Test
    public void anItemWithoutItsOwnScreenOpensTheSmallDetailWithItsName() {
        // Id 7 and type 24 match the card bag seeded in setUp.
        DetailViewHelper.show(7, 24, 0, host);
        TestSupport.settle();
        assertEquals(1, count(host.getWindow().getDecorView(), SmallItemDetailView.class));
        assertNotNull(TestSupport.findText(host.getWindow().getDecorView(), "lucky bag"));
    }

    @Test
    public void theEndlessPropsLinkOpensTheSmallDetailWithItsDescription() {
        // Without the catalogue, the endless prop would have no title or description to show.
        TestSupport.fetchConfig(); // the store catalogue
        JumpManager.doJumpByUrl(host, "snake://itemDetail?id=" + ApiStubServer.ENDLESS_PROP + "&type=28");
        // The view appears only after the jump's asynchronous steps, so the test waits for it
        // instead of settling once.
        TestSupport.waitFor(() -> TestSupport.find(host.getWindow().getDecorView(), SmallItemDetailView.class) != null);
        SmallItemDetailView view = TestSupport.find(host.getWindow().getDecorView(), SmallItemDetailView.class);
        assertEquals("无敌", ((TextView) view.findViewById(R.id.item_title)).getText().toString());
        assertEquals("5秒内无敌\n冷却10秒，无尽模式可用", ((TextView) view.findViewById(R.id.item_desc)).getText().toString());
    }

    @Test
    public void anItemOfNoKnownKindShowsNothingButStillSaysShown() {
        AtomicBoolean shown = new AtomicBoolean();
        // Type 99 matches no known kind. The shown callback still runs, while no detail view is
        // added.
        DetailViewHelper.show(1, 99, 0, host, () -> shown.set(true), null);
        TestSupport.settle();
        assertTrue(shown.get());
        assertEquals(0, count(host.getWindow().getDecorView(), SmallItemDetailView.class));
    }
}
