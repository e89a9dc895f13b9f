/*
 * An ArticleBagPackItem row is updated twice with the same chest. First the chest is wrapped in a
 * ChestLimitModel whose limit item has a count of 2 and expires a day ahead; then it is passed
 * bare. The number label shows the limit's count, x2, and then the bag's count, x0, since nothing
 * was put in the backpack.
 */
package com.talvavia.snake.module.consume.article.bagpack.contentview.item;

import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.model.entity.article.good.articleInfo.ChestInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.ChestModel;
import com.talvavia.snake.model.entity.article.good.articleModel.display.ChestLimitModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.LimitItem;
import com.talvavia.snake.net.ServerTimeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ArticleBagPackItemTest extends TestSupport.WithServersFreshStart {

    @Test
    public void aBackpackRowCountsALimitedChestByItsLimitAndAPermanentOneByTheBag() {
        TestSupport.loginVisitor();
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        ChestInfoModel info = new ChestInfoModel();
        info.chest_type = 1;
        ChestModel chest = new ChestModel();
        chest.setId(41002);
        chest.setInfo(info);
        chest.getGoodInfoModel().setName("silver chest");

        ArticleBagPackItem row = new ArticleBagPackItem(host);
        TextView number = row.findViewById(R.id.article_number_tv);
        // Server-corrected time in seconds plus 86400 puts the expiry one day ahead, so the limit
        // is still live.
        long inADay = ServerTimeHelper.getCorrectTime() / 1000 + 86400;
        // The limit item's id matches the chest's 41002, and its count of 2 is what the row shows.
        row.update(new ChestLimitModel(new LimitItem(41002, 2, inADay), chest));
        assertEquals(View.VISIBLE, number.getVisibility());
        assertEquals("x2", number.getText().toString());

        row.update(chest);
        // x0 because the visitor's backpack holds no copy of chest 41002.
        assertEquals("x0", number.getText().toString());
    }
}
