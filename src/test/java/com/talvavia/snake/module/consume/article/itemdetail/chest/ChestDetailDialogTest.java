package com.talvavia.snake.module.consume.article.itemdetail.chest;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.model.entity.article.good.articleInfo.ChestInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.ChestModel;
import com.talvavia.snake.model.repo.ChestModelRepo;
import com.talvavia.snake.module.consume.article.PreViewHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChestDetailDialogTest extends TestSupport.WithServersFreshStart {

    private static ChestInfoModel.ChestRewardInfo reward(int type, int num) {
        ChestInfoModel.ChestRewardInfo r = new ChestInfoModel.ChestRewardInfo();
        r.type = type;
        r.num = num;
        return r;
    }

    @Test
    public void aChestPreviewAsksTheServerThenListsItsRewardsWithoutAnOpenButton() throws Exception {
        TestSupport.loginVisitor();
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        // a chest of the client's article config: one sure reward and two random ones
        ChestInfoModel info = new ChestInfoModel();
        info.chest_type = 1;
        info.must_rewards = Collections.singletonList(reward(1, 500));
        info.rand_rewards = Arrays.asList(reward(2, 10), reward(2, 20));
        ChestModel chest = new ChestModel();
        chest.setId(41001);
        chest.setActive(1);
        chest.setInfo(info);
        chest.getGoodInfoModel().setName("gold chest");
        chest.getGoodInfoModel().setDesc("three rewards");
        ChestModelRepo.getInstance().saveUpdateSourceData(new ArrayList<>(Collections.singletonList(chest)));

        Map<String, String> seen = new HashMap<>();
        try (AutoCloseable ignored = TestSupport.answering(servers, "skin_api/get_chest_info", "{\"open_count\":3}", seen)) {
            PreViewHelper.showPreviewWithIdAndType(41001, 41, host);
            TestSupport.waitFor(() -> TestSupport.find(host.getWindow().getDecorView(), ChestDetailDialog.class) != null
                    && TestSupport.find(host.getWindow().getDecorView(), ChestDetailDialog.class).getVisibility() == View.VISIBLE);
        }
        ChestDetailDialog dialog = TestSupport.find(host.getWindow().getDecorView(), ChestDetailDialog.class);
        assertEquals("41001", seen.get("item_id"));
        assertEquals(View.VISIBLE, dialog.getVisibility());
        assertEquals(3, ((RecyclerView) dialog.findViewById(R.id.rv_chest_rewards)).getAdapter().getItemCount());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_chest_receive).getVisibility());
    }
}
