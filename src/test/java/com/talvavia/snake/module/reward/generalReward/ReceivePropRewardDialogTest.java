/*
 * Puts a usable prop in both the local catalogue and the server backpack, then shows the reward
 * popup for it. Tapping the popup away opens the prop dialog, and its use button consumes one prop
 * on the server and closes the dialog.
 */
package com.talvavia.snake.module.reward.generalReward;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.repo.PropModelRepo;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.uiframework.fragment.FragmentHelper;
import com.talvavia.stubserver.ApiStubServer;
import com.talvavia.stubserver.StubAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ReceivePropRewardDialogTest extends TestSupport.WithServersFreshStart {

    @Test
    public void aUsablePropRewardIsUsedFromTheDialogAfterThePopup() {
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        TestSupport.loginVisitor();
        // a prop of type 9 ("use now") in the catalogue, and two of it in the server's backpack
        PropModel prop = GsonExt.get().fromJson("{\"item_id\":20050,\"active\":1,\"info\":{\"prop_type\":9},"
                + "\"store\":{\"name\":\"exp card\",\"btn_text\":\"use now\"}}", PropModel.class);
        // The dialog reads the prop from this repository, so it must be saved before the popup is
        // shown.
        PropModelRepo.getInstance().saveUpdateSourceData(Collections.singletonList(prop));
        StubAccounts.Account me = servers.accounts.get(LoginHelper.getUid());
        // With two props on the server, a single use is seen as the count dropping to 1.
        me.addItem(ApiStubServer.TYPE_PROP, 20050, 2);

        GeneralRewardView popup = GeneralRewardView.show(host, Collections.singletonList(RewardInfo.create(RewardInfo.REWARD_PROP, 20050, 1)));
        // The background is tapped again on every poll until the prop dialog exists.
        TestSupport.await("the prop dialog after the popup is tapped away", 10000, () -> {
            popup.findViewById(R.id.general_reward_background).performClick();
            return FragmentHelper.getExistFragment(host, ReceivePropRewardDialog.class) != null;
        });
        // The "use now" text found in the window is the dialog's use button.
        TestSupport.findText(host.getWindow().getDecorView(), "use now").performClick();
        TestSupport.await("prop used", 20000, () -> me.itemCount(ApiStubServer.TYPE_PROP, 20050) == 1);
        TestSupport.await("dialog closed", 10000, () -> FragmentHelper.getExistFragment(host, ReceivePropRewardDialog.class) == null);
    }
}
