package com.talvavia.snake.model.manager.activity;

import com.google.gson.Gson;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.model.repo.SkinMaterialModelRepo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Saving a reward as the app does after a server grant: a reward the server converted is saved as its conversion items. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PromotionManagerTest extends TestSupport.WithServersFreshStart {

    @Test
    public void aConvertedTimeLimitedSkinIsSavedAsItsConversionItems() {
        TestSupport.afterPermission();
        TestSupport.fetchConfig();
        TestSupport.loginVisitor();
        TestSupport.waitFor(() -> MySkinManager.getInstance().hasOwn(1));

        // a week of skin 2 of the stand-in's catalogue, converted by the server into 10 of chip 40
        RewardInfo skin = new Gson().fromJson("{\"type\":3,\"skin_id\":2,\"num\":1,\"use_info\":\"604800\","
                + "\"convert\":[{\"type\":4,\"skin_id\":40,\"num\":10}]}", RewardInfo.class);
        PromotionManager.getInstance().savePromotionRewardWithConvert(skin);
        TestSupport.settle();
        assertEquals(10, SkinMaterialModelRepo.getInstance().getDataById(40).getBelongInfo().getCount());
        assertFalse(MySkinManager.getInstance().hasOwnForeverOrLimit(2));
    }
}
