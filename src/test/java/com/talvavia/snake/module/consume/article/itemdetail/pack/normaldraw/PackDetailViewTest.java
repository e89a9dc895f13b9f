package com.talvavia.snake.module.consume.article.itemdetail.pack.normaldraw;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.model.entity.article.good.articleInfo.PackInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PackModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.login.LoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PackDetailViewTest extends TestSupport.WithServersFreshStart {

    private static PriceInfoModel price(int type, int num) {
        PriceInfoModel p = new PriceInfoModel();
        p.type = type;
        p.num = num;
        return p;
    }

    @Test
    public void theSecondPriceIsCheckedAndPaidInItsOwnCurrency() throws Exception {
        TestSupport.loginVisitor();
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        LoginHelper.setColorfulBeanNum(1000); // silver coins, as the server pushes them
        RewardInfo reward = new RewardInfo();
        reward.type = 1;
        reward.num = 100;
        PackInfoModel info = new PackInfoModel();
        info.setReward(Collections.singletonList(reward));
        PackModel pack = new PackModel();
        pack.setId(15001);
        pack.setInfo(info);
        pack.getGoodInfoModel().setName("coin pack");
        // 50 diamonds or 500 silver coins; the player has 100 diamonds
        pack.getGoodInfoModel().setPrice_info(Arrays.asList(price(2, 50), price(10, 500)));

        PackDetailView.show(host, pack, 0);
        TestSupport.settle();
        Map<String, String> seen = new HashMap<>();
        try (AutoCloseable ignored = TestSupport.answering(servers, "skin_api/buy_store_item",
                "{\"item_list\":[{\"type\":1,\"skin_id\":0,\"num\":100}]}", seen)) {
            host.findViewById(R.id.price_btn2).performClick();
            TestSupport.waitFor(() -> LoginHelper.getColorfulBeanNum() != 1000);
        }
        assertEquals("10", seen.get("currency_type"));
        assertEquals("15001", seen.get("item_id"));
        assertEquals(500, LoginHelper.getColorfulBeanNum());
        assertEquals(100, LoginHelper.getDiamond());
    }
}
