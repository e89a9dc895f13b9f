package com.talvavia.snake.module.consume.article.itemdetail.chest;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.app.activity.WebViewActivity;
import com.talvavia.snake.model.entity.article.good.articleInfo.ChestInfoModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.LimitItem;
import com.talvavia.snake.model.manager.article.backpack.MyChestManager;
import com.talvavia.snake.model.webview.WebViewInterface;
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
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChestDetailDialogTest extends TestSupport.WithServersFreshStart {

    private static ChestInfoModel.ChestRewardInfo reward(int type, int num) {
        ChestInfoModel.ChestRewardInfo r = new ChestInfoModel.ChestRewardInfo();
        r.type = type;
        r.num = num;
        return r;
    }

    /** A chest of the client's article config: one sure reward and two random ones. */
    private static void goldChest() {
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
    }

    @Test
    public void aChestPreviewAsksTheServerThenListsItsRewardsWithoutAnOpenButton() throws Exception {
        TestSupport.loginVisitor();
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        goldChest();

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

    @Test
    public void aPageOpensOwnedChestsThreeAtATimeAndTheBagKeepsWhatTheServerLeft() throws Exception {
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        WebViewActivity page = TestSupport.webPage();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = TestSupport.find(page.findViewById(R.id.activity_webview), WebView.class);
        WebViewInterface bridge = (WebViewInterface) shadowOf(web).getJavascriptInterface("Tcsdzz");
        View decor = page.getWindow().getDecorView();
        goldChest();
        // the backpack as the server sent it: five gold chests that never expire
        MyChestManager.getInstance().add2Mine(Collections.singletonList(new LimitItem(41001, 5, 0)));

        try (AutoCloseable ignored = TestSupport.answering(servers, "skin_api/get_chest_info", "{\"open_count\":3}")) {
            bridge.showChestDetailDialog("{\"chest_id\":41001,\"is_preview\":false}");
            TestSupport.waitFor(() -> TestSupport.find(decor, ChestDetailDialog.class) != null
                    && TestSupport.find(decor, ChestDetailDialog.class).getVisibility() == View.VISIBLE);
        }
        ChestDetailDialog dialog = TestSupport.find(decor, ChestDetailDialog.class);
        TextView num = dialog.findViewById(R.id.tv_chest_num);
        assertEquals("1/5", num.getText().toString());
        for (int i = 0; i < 6; i++) {
            dialog.findViewById(R.id.iv_num_set_plus).performClick();
        }
        assertEquals("at most the five owned", "5/5", num.getText().toString());
        dialog.findViewById(R.id.iv_num_set_minus).performClick();
        dialog.findViewById(R.id.iv_num_set_minus).performClick();

        Map<String, String> seen = new HashMap<>();
        try (AutoCloseable ignored = TestSupport.answering(servers, "skin_api/use_chest",
                "{\"chest\":[{\"id\":41001,\"number\":2,\"expire_time\":0}],\"rewards\":[{\"type\":1,\"num\":1500}]}", seen)) {
            dialog.findViewById(R.id.tv_chest_receive).performClick();
            TestSupport.waitFor(() -> TestSupport.find(decor, ChestDetailDialog.class) == null);
        }
        assertNull(TestSupport.find(decor, ChestDetailDialog.class));
        assertEquals("41001", seen.get("item_id"));
        assertEquals("3", seen.get("num"));
        assertEquals("-1", seen.get("reward_index"));
        assertEquals(2, MyChestManager.getInstance().getForeverChestCount(41001));
    }
}
