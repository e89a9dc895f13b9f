package com.talvavia.snake.module.consume.article.itemdetail.pack.continuonsdraw;

import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.model.entity.article.good.articleInfo.PackInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PackModel;
import com.talvavia.snake.model.entity.article.good.server.PackMultiPriceInfoModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.login.LoginHelper;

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

/** The rob-coin store's lottery pack: the player picks three draws, pays their own price and the day's limit counts them. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ContinuousLotteryDrawDialogTest extends TestSupport.WithServersFreshStart {

    private static PackMultiPriceInfoModel draws(int count, int price) {
        PackMultiPriceInfoModel m = new PackMultiPriceInfoModel();
        m.count = count;
        m.price = price;
        return m;
    }

    @Test
    public void threeDrawsArePaidAtTheirOwnPriceAndCountTowardsTheDaysLimit() throws Exception {
        TestSupport.loginVisitor();
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        View decor = host.getWindow().getDecorView();
        // a lottery pack of the store config: one draw 30 diamonds, three 80; five a day at most
        RewardInfo reward = new RewardInfo();
        reward.type = 1;
        reward.num = 100;
        PackInfoModel info = new PackInfoModel();
        info.setSure_reward(Collections.singletonList(reward));
        info.setMay_reward(new ArrayList<>());
        info.setMulti_buy_price(Arrays.asList(draws(1, 30), draws(3, 80)));
        PackModel pack = new PackModel();
        pack.setId(15002);
        pack.setInfo(info);
        pack.getGoodInfoModel().setName("lottery");
        PriceInfoModel price = new PriceInfoModel();
        price.type = 2;
        price.num = 30;
        price.discount = 100;
        pack.getGoodInfoModel().setPrice_info(Collections.singletonList(price));
        pack.getGoodInfoModel().setBuy_limitation(2);
        pack.getGoodInfoModel().setBuy_limit(5);

        ContinuousLotteryDrawDialog.show(host, pack, 4);
        TestSupport.settle();
        TextView limit = decor.findViewById(R.id.continuous_draw_limit_desc);
        assertEquals("今日限购0/5", limit.getText().toString());
        TextView three = decor.findViewById(R.id.continuous_draw_choose2);
        assertEquals("3次", three.getText().toString());
        three.performClick();

        Map<String, String> seen = new HashMap<>();
        try (AutoCloseable ignored = TestSupport.answering(servers, "skin_api/buy_store_item",
                "{\"item_list\":[{\"type\":1,\"skin_id\":0,\"num\":300}]}", seen)) {
            decor.findViewById(R.id.price_btn1).performClick();
            TestSupport.waitFor(() -> LoginHelper.getDiamond() != 100);
        }
        assertEquals("15002", seen.get("item_id"));
        assertEquals("2", seen.get("currency_type"));
        assertEquals("3", seen.get("buy_count"));
        assertEquals(20, LoginHelper.getDiamond());
        assertEquals("今日限购3/5", limit.getText().toString());
    }
}
