package com.talvavia.snake.module.reward.valuableDetail;

import android.app.Dialog;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.lib.widget.progress.ProgressBarWithTextLayout;
import com.talvavia.snake.model.entity.article.good.articleInfo.PropInfoModel;
import com.talvavia.snake.model.entity.article.good.articleInfo.TeamSuitInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.entity.article.good.articleModel.TeamSuitModel;
import com.talvavia.snake.model.repo.PropModelRepo;
import com.talvavia.snake.model.repo.TeamSuitModelRepo;
import com.talvavia.snake.module.login.LoginHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Unity's reward reveal (command 242) and show-card use (826): the reward, then the show value it adds. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ValuableWholeViewTest extends TestSupport.WithServersFreshStart {

    @Before
    public void home() {
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        // show levels as the server configures them: level 1 up to 100, level 2 up to 250, level 3 up to 400
        TestSupport.configWith(servers, "user_config", "{\"show_config\":{\"level_config\":["
                + "{\"level\":1,\"total_show\":100},{\"level\":2,\"total_show\":250},{\"level\":3,\"total_show\":400}]}}");
        Robolectric.buildActivity(TestSupport.UnityHost.class).setup();
        UnityPlayer.clearSentMessages();
    }

    private static String barText(Dialog showIncrease) {
        ProgressBarWithTextLayout bar = showIncrease.findViewById(R.id.general_reward_increase_pgb);
        return bar.getProgressbarWithTextTv().getText().toString();
    }

    @Test
    public void aRevealedTeamSuitShowsItsNameThenItsShowWorthAsAGain() throws Exception {
        TeamSuitModel suit = new TeamSuitModel();
        suit.setId(501);
        suit.setActive(1);
        TeamSuitInfoModel info = new TeamSuitInfoModel();
        info.setShow_worth(120);
        suit.setInfo(info);
        suit.getGoodInfoModel().setName("dragon suit");
        TeamSuitModelRepo.getInstance().saveUpdateSourceData(Collections.singletonList(suit));

        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent",
                "{\"command_type\":242,\"pid_key\":42,\"reward\":{\"type\":44,\"skin_id\":501,\"num\":1}}");
        TestSupport.settle();
        Dialog reveal = ShadowDialog.getLatestDialog();
        assertEquals("dragon suit", ((TextView) reveal.findViewById(R.id.general_reward_whole_name_tv)).getText().toString());

        reveal.findViewById(R.id.general_reward_background).performClick();
        TestSupport.settle();
        Dialog gain = ShadowDialog.getLatestDialog();
        assertTrue(gain != reveal);
        // 0 + 120 passes level 1 (100): 20 of level 2's 150
        TestSupport.await("the gain drawn", 10000, () -> "20/150".equals(barText(gain)));
    }

    @Test
    public void aShowCardUsedFromUnityAddsItsEffectTimesTheCount() throws Exception {
        PropModel card = new PropModel();
        card.setId(30001);
        card.setActive(1);
        PropInfoModel info = new PropInfoModel();
        info.setEffect(50);
        card.setInfo(info);
        PropModelRepo.getInstance().saveUpdateSourceData(Collections.singletonList(card));
        Map<String, String> sent = new HashMap<>();
        try (AutoCloseable ignored = TestSupport.answering(servers, "prop_api/apply_show_card", "{\"show\":150}", sent)) {
            UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "onUnityEvent",
                    "{\"command_type\":826,\"prop_id\":30001,\"use_num\":3}");
            TestSupport.await("the card used", 20000, () -> LoginHelper.getShow() == 150);
        }
        assertEquals("30001 x3", sent.get("item_id") + " x" + sent.get("num"));
        Dialog gain = ShadowDialog.getLatestDialog();
        assertEquals("show值经验卡使用成功，增加150点经验！", ((TextView) gain.findViewById(R.id.ext_text)).getText().toString());
        TestSupport.await("the gain drawn", 10000, () -> "50/150".equals(barText(gain)));
    }
}
