/*
 * Checks the reward-reveal and show-gain dialogs that Unity events open, with servers up and a
 * fresh start for each test. In the first test a team suit is saved straight into its repo and
 * revealed by command 242. Tapping the reveal opens a separate gain dialog whose bar counts the
 * suit's show worth past level 1. In the second test three show cards are bought through the goods
 * API and used by command 826; the test checks the client, the server account, the message and the
 * bar. In the third test the instance is registered on EventBus and records the suit in use at
 * each refresh, so that any refresh before the use is confirmed would show up.
 */
package com.talvavia.snake.module.reward.valuableDetail;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.Launch;
import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.lib.widget.progress.ProgressBarWithTextLayout;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.eventbus.RefreshArticleStatusEvent;
import com.talvavia.snake.model.manager.article.ogame.MyTeamSuitManager;
import com.talvavia.snake.model.entity.article.good.articleInfo.TeamSuitInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.TeamSuitModel;
import com.talvavia.snake.model.repo.TeamSuitModelRepo;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.api.GoodsApi;
import com.talvavia.snake.net.http.handler.base.CommonHandler;
import com.talvavia.stubserver.ApiStubServer;
import com.unity3d.player.UnityPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Unity's reward reveal (command 242) and show-card use (826): the reward, then the show value it adds, which 下一个 closes. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ValuableWholeViewTest extends TestSupport.WithServersFreshStart {

    @Before
    public void home() {
        // Runs before each test, so the show levels that the bar texts depend on are loaded.
        TestSupport.afterPermission();
        // the stand-in's config and catalogue: show levels up to 100, 250 and 400, and its show card (50 show a card)
        TestSupport.fetchConfig();
    }

    /**
     * Returns the text drawn inside the progress bar, which the tests compare as "progress in
     * level/level span".
     */
    private static String barText(Dialog showIncrease) {
        ProgressBarWithTextLayout bar = showIncrease.findViewById(R.id.general_reward_increase_pgb);
        return bar.getProgressbarWithTextTv().getText().toString();
    }

    @Test
    public void aRevealedTeamSuitShowsItsNameThenItsShowWorthAsAGain() throws Exception {
        TestSupport.loginVisitor(); // a show of 0, which the card test's own account does not touch
        Robolectric.buildActivity(TestSupport.UnityHost.class).setup();
        // Empties the record of messages sent to Unity during activity setup.
        UnityPlayer.clearSentMessages();
        // The stand-in's catalogue holds no team suit: the app saves a catalogue's team suits beside its skins, and
        // that save (GameTeamSuitManager.initRemoteTeamSuit) reads the skins before they are in, which resets the
        // store's loaded flag (ConfigCheckHelper.checkRepoEmpty). So the suit goes into the repo as a catalogue's would.
        TeamSuitModel suit = new TeamSuitModel();
        suit.setId(501);
        suit.setActive(1);
        TeamSuitInfoModel info = new TeamSuitInfoModel();
        // The gain adds 120 show. With level 1 ending at 100, that lands 20 into level 2, whose
        // span is 250 − 100 = 150.
        info.setShow_worth(120);
        suit.setInfo(info);
        suit.getGoodInfoModel().setName("dragon suit");
        TeamSuitModelRepo.getInstance().saveUpdateSourceData(Collections.singletonList(suit));

        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent",
                "{\"command_type\":242,\"pid_key\":42,\"reward\":{\"type\":44,\"skin_id\":501,\"num\":1}}");
        TestSupport.settle();
        Dialog reveal = ShadowDialog.getLatestDialog();
        assertEquals("dragon suit", ((TextView) reveal.findViewById(R.id.general_reward_whole_name_tv)).getText().toString());

        // Tapping the reveal's background moves on to the gain dialog.
        reveal.findViewById(R.id.general_reward_background).performClick();
        TestSupport.settle();
        Dialog gain = ShadowDialog.getLatestDialog();
        // The check compares identity: the gain must be a new dialog, not the reveal reused.
        assertTrue(gain != reveal);
        // 0 + 120 passes level 1 (100): 20 of level 2's 150
        TestSupport.await("the gain drawn", 10000, () -> "20/150".equals(barText(gain)));
    }

    @Test
    public void aShowCardUsedFromUnityAddsItsEffectTimesTheCount() throws Exception {
        TestSupport.loginQQ("qq-show-card"); // an account of its own, whose show the cards raise
        Robolectric.buildActivity(TestSupport.UnityHost.class).setup();
        UnityPlayer.clearSentMessages();
        // three cards bought from the store with diamonds (10 each)
        AtomicReference<String> bought = new AtomicReference<>();
        // Buys 3 cards at 10 diamonds each. The callback stores either "ok" or the failure
        // message, so the wait ends either way and the assert shows the reason.
        GoodsApi.buyShopItem(ApiStubServer.SHOW_CARD, ApiStubServer.CURRENCY_DIAMOND, ApiStubServer.TYPE_PROP, 3, new CommonHandler.CommonCallback() {
            @Override
            public void onSuccess() {
                bought.set("ok");
            }

            @Override
            public void onFail(String msg) {
                bought.set(msg);
            }
        });
        TestSupport.await("the cards bought", 20000, () -> bought.get() != null);
        assertEquals("ok", bought.get());

        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent",
                "{\"command_type\":826,\"prop_id\":" + ApiStubServer.SHOW_CARD + ",\"use_num\":3}");
        // 3 cards × 50 show = 150, polled on the client's copy. The next two lines check that the
        // server's account agrees and that all three cards were used up.
        TestSupport.await("the card used", 20000, () -> LoginHelper.getShow() == 150);
        assertEquals(150, servers.accounts.get(LoginHelper.getUid()).show);
        assertEquals(0, servers.accounts.get(LoginHelper.getUid()).itemCount(ApiStubServer.TYPE_PROP, ApiStubServer.SHOW_CARD));
        Dialog gain = ShadowDialog.getLatestDialog();
        assertEquals("show值经验卡使用成功，增加150点经验！", ((TextView) gain.findViewById(R.id.ext_text)).getText().toString());
        // 150 passes level 1 at 100 and reaches 50 of level 2's 150-wide span (250 − 100).
        TestSupport.await("the gain drawn", 10000, () -> "50/150".equals(barText(gain)));
        // it shows 下一个 when its animations end; a tap there closes it
        View next = gain.findViewById(R.id.general_reward_next_tv);
        TestSupport.await("下一个", 10000, () -> next.getVisibility() == View.VISIBLE && next.isLaidOut());
        Launch.tap(next);
        // Closing is polled rather than checked right after the tap.
        TestSupport.await("the gain closed", 10000, () -> !gain.isShowing());
    }

    /**
     * Holds the suit id in use at each RefreshArticleStatusEvent. It is thread-safe because an
     * EventBus subscriber with the default thread mode runs on whichever thread posts the event.
     */
    private final List<Integer> suitInUseAtRefresh = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onRefresh(RefreshArticleStatusEvent event) {
        suitInUseAtRefresh.add(MyTeamSuitManager.getInstance().getRecordAppearanceArticleId());
    }

    @Test
    public void aBoughtTeamSuitsUseRefreshesOnlyOnceItIsConfirmedAndInUse() throws Exception {
        TestSupport.loginVisitor();
        TestSupport.UnityHost host = Robolectric.buildActivity(TestSupport.UnityHost.class).setup().get();
        TeamSuitModel suit = new TeamSuitModel();
        suit.setId(502);
        suit.setActive(1);
        suit.setInfo(new TeamSuitInfoModel());
        suit.getGoodInfoModel().setName("tiger suit");
        TeamSuitModelRepo.getInstance().saveUpdateSourceData(Collections.singletonList(suit));
        RewardInfo bought = new RewardInfo();
        bought.type = 44;
        bought.skinId = 502;
        bought.num = 1;
        // Records suit 502 as owned through the reward path, the way a purchase's reward would.
        MyTeamSuitManager.getInstance().addAppearanceArticleByRewardInfo(bought);

        // Opens the reveal directly for the owned suit 502 in the buy-or-assemble scene; the test
        // then waits for that scene's use button.
        Dialog reveal = ValuableWholeView.show(host, 44, 502, 0, false, null, ValuableWholeView.SCENE_BUY_OR_ASSEMBLE);
        View use = reveal.findViewById(R.id.item_use);
        TestSupport.await("the use button", 10000, () -> use.getVisibility() == View.VISIBLE);
        // Registers only once the reveal is up, so setup events are not recorded. It unregisters
        // in finally so that a failed assert does not leave the instance subscribed.
        EventBus.getDefault().register(this);
        try {
            use.performClick();
            TestSupport.settle();
            // its confirm is open: nothing is in use yet, so nothing refreshes
            assertEquals(Collections.emptyList(), suitInUseAtRefresh);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_use_team_suit_confirm).performClick();
            TestSupport.settle();
            // After the confirm there is exactly one refresh, and at that moment 502 is already
            // the suit in use.
            assertEquals(Collections.singletonList(502), suitInUseAtRefresh);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
