/*
 * Tests CardBagPresenter's price rules on a hand-built bag, then the card-bag screen against the
 * test servers. cardBags runs before every test: it stores bag 7 in CardBagModelRepo and takes the
 * repo's instance back. Later changes to buy and discount counts therefore act on the object the
 * presenter reads. VIEW does nothing except supply the application context. The first two tests
 * stay off the network. The draw tests log in, fetch the catalogue and click the screen's buttons,
 * checking the diamond balance both in the app and on the server account. The last opens the bag's
 * detail and binds its first row.
 */
package com.talvavia.snake.module.cardbag;

import com.talvavia.snake.TestSupport;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.talvavia.snake.drawcard.R;
import com.talvavia.snake.lib.animator.AnimatoCompleteCallback;
import com.talvavia.snake.model.entity.article.good.articleInfo.CardBagInfoModel;
import com.talvavia.snake.model.entity.article.good.articleInfo.CardBagInfoModel.MultiBuyPriceBean;
import com.talvavia.snake.model.entity.article.good.articleModel.CardBagModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.repo.CardBagModelRepo;
import com.talvavia.snake.module.cardbag.cardbagdetail.CardBagDetailView;
import com.talvavia.snake.module.cardbag.widget.CardBagView;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.stubserver.ApiStubServer;
import com.talvavia.stubserver.StubAccounts;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CardBagPresenterTest extends TestSupport.WithServersFreshStart {

    /** The card-bag screen as the presenter sees it. */
    private static final CardBagContract.View VIEW = new CardBagContract.View() {
        @Override public void setCurrentIndex(int currentIndex) { }
        @Override public void refreshLeftBubble() { }
        @Override public void showCardFingerAnim() { }
        @Override public void hideCardFingerAnim() { }
        @Override public void playBuyItemAnimation(android.view.View sourceView, AnimatoCompleteCallback callback) { }
        @Override public void refreshSkinReward(boolean isBuy, RewardInfo skinReward) { }
        @Override public void refreshView() { }
        @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
    };

    /**
     * Builds one price tier: count cards for price, money type 2. The bag's two tiers are 1 card
     * for 10 and 10 cards for 90.
     */
    private static MultiBuyPriceBean price(int count, int price) {
        MultiBuyPriceBean bean = new MultiBuyPriceBean();
        bean.setCount(count);
        bean.setPrice(price);
        bean.setMoney_type(2);
        return bean;
    }

    /**
     * After cardBags this holds the repo's stored instance, not the one built there.
     */
    private CardBagModel bag;

    @Before
    public void cardBags() {
        CardBagInfoModel info = new CardBagInfoModel();
        info.setType(3);
        info.setDiscount_times(1);
        info.setMulti_buy_price(new ArrayList<>(Arrays.asList(
                Collections.singletonList(price(1, 10)), Collections.singletonList(price(10, 90)))));
        bag = new CardBagModel();
        bag.setId(7);
        bag.setActive(1);
        bag.setInfo(info);
        // A daily limit of 5 with 2 already bought leaves 3 for the day; one discount is
        // configured and one remains.
        bag.getGoodInfoModel().setBuy_limit(5);
        List<CardBagModel> list = new ArrayList<>(Collections.singletonList(bag));
        CardBagModelRepo.getInstance().saveUpdateSourceData(list);
        bag = CardBagModelRepo.getInstance().getDataById(7);
        bag.getBelongInfo().setBuy_times(2);
        bag.getBelongInfo().setDiscount_times(1);
    }

    @Test
    public void aDailyLimitedBagSellsWhatIsLeftOfTheDayAtTheSinglePrice() {
        CardBagPresenter presenter = new CardBagPresenter(VIEW);
        // the pager's positions wrap around the list of bags
        assertEquals(0, presenter.getPositionInData(Integer.MAX_VALUE / 2 + 1));

        // Button 1 is the 10-for-90 tier, but only 3 cards remain (5 minus 2). The presenter sells
        // 3 at the single price of 10 each, 30 in all, with no half price.
        MultiBuyPriceBean rest = presenter.getCanBuyPrice(1, 0);
        assertEquals(3, rest.getCount());
        assertEquals(30, rest.getPrice());
        assertFalse(rest.isHalfPrice());

        // At 9 bought, past the limit of 5, nothing remains: count and price both come out 0.
        bag.getBelongInfo().setBuy_times(9);
        assertEquals(0, presenter.getCanBuyPrice(1, 0).getCount());
        assertEquals(0, presenter.getCanBuyPrice(1, 0).getPrice());
    }

    @Test
    public void onlyTheFirstButtonIsHalfPriceWhileDiscountsRemain() {
        CardBagPresenter presenter = new CardBagPresenter(VIEW);
        // Button 0, 1 card for 10, is half price while discount_times is 1, and full price once it
        // drops to 0.
        assertTrue(presenter.getCanBuyPrice(0, 0).isHalfPrice());
        bag.getBelongInfo().setDiscount_times(0);
        assertFalse(presenter.getCanBuyPrice(0, 0).isHalfPrice());
        // no third button is configured
        assertNull(presenter.getCanBuyPrice(2, 0));
    }

    @Test
    public void aDrawPaidWithDiamondsAsksTheServerWhichChargesTheBalanceAndGivesTheCard() {
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        TestSupport.fetchConfig(); // the catalogue's card bag 7: a card for 10 diamonds, five a day
        // The rare reward list arriving shows the catalogue entry is fully loaded before the
        // screen is built.
        TestSupport.waitFor(() -> CardBagModelRepo.getInstance().getDataById(ApiStubServer.CARD_BAG).getInfo().getRare_reward_list() != null);
        StubAccounts.Account me = servers.accounts.get(LoginHelper.getUid());
        // Recorded so a coin card can be told apart from a skin below.
        int coins = me.snakeCoin;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CardBagView screen = new CardBagView(activity);
        activity.setContentView(screen);
        TestSupport.settle();
        View one = screen.findViewById(R.id.card_bag_button1);
        one.performClick();
        // The visitor starts at 100 diamonds; waiting for any change avoids guessing how long the
        // server round trip takes.
        TestSupport.waitFor(() -> LoginHelper.getDiamond() != 100);
        assertEquals(90, LoginHelper.getDiamond());
        assertEquals(90, me.diamond);
        assertTrue("a card: 20 snake coins, or skin 2 one time in ten", me.snakeCoin == coins + 20
                || me.itemCount(ApiStubServer.TYPE_SKIN, 2) == 1);

        // the day's draws are used up: nothing more is drawn or charged
        CardBagModelRepo.getInstance().getDataById(ApiStubServer.CARD_BAG).getBelongInfo().setBuy_times(5);
        // With buy_times at the limit of 5, the click charges nothing, so both balances stay at 90
        // once the looper settles.
        one.performClick();
        TestSupport.settle();
        assertEquals(90, LoginHelper.getDiamond());
        assertEquals(90, me.diamond);
    }

    @Test
    public void buyingAllOfTheDaysRestPaysACardsPriceForEach() {
        TestSupport.afterPermission();
        // A new login name each run makes a fresh account, so no earlier draws count against the
        // day's five.
        TestSupport.loginQQ("card-bag-" + System.nanoTime()); // a new player: none of the day's five cards drawn
        TestSupport.fetchConfig();
        TestSupport.waitFor(() -> CardBagModelRepo.getInstance().getDataById(ApiStubServer.CARD_BAG).getInfo().getRare_reward_list() != null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CardBagView screen = new CardBagView(activity);
        activity.setContentView(screen);
        TestSupport.settle();
        // 全部购买: the rest of the day, five cards, at 10 diamonds a card
        screen.findViewById(R.id.card_bag_button2).performClick();
        TestSupport.waitFor(() -> LoginHelper.getDiamond() != 100);
        // 100 minus five cards at 10 each gives 50, and the app and the server account must agree.
        assertEquals(50, LoginHelper.getDiamond());
        assertEquals(50, servers.accounts.get(LoginHelper.getUid()).diamond);
    }

    @Test
    public void theBagsDetailListsItsRareRewardsUnderTheirTitle() {
        RewardInfo coins = new RewardInfo();
        coins.type = RewardInfo.REWARD_COIN;
        coins.name = "coins";
        // Set on the repo's bag before the screen is built, since the detail list is made from it.
        bag.getInfo().setRare_reward_list(new ArrayList<>(Collections.singletonList(coins)));
        TestSupport.loginVisitor();
        // the detail opens over a screen that hosts the app's fragments
        TestSupport.Host activity = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        CardBagView screen = new CardBagView(activity);
        activity.setContentView(screen);
        TestSupport.settle();
        // Opens the detail. Its list fills later, so the wait below checks for an adapter rather
        // than asserting at once.
        screen.findViewById(R.id.iv_open_card_bag).performClick();
        View decor = activity.getWindow().getDecorView();
        TestSupport.await("the reward list", 20000, () -> {
            CardBagDetailView detail = TestSupport.find(decor, CardBagDetailView.class);
            return detail != null && TestSupport.find(detail, RecyclerView.class).getAdapter() != null;
        });
        // the list's first row, as the list makes it: the rare rewards' title
        RecyclerView list = TestSupport.find(TestSupport.find(decor, CardBagDetailView.class), RecyclerView.class);
        // Creates and binds row 0 directly through the adapter, with the view type it reports, so
        // the check does not depend on the list having laid out any rows.
        RecyclerView.ViewHolder title = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(title, 0);
        assertNotNull(TestSupport.findText(title.itemView, "稀有奖励"));
    }
}
