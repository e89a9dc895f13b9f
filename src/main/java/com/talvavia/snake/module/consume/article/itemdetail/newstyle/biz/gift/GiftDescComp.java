/*
 * Supplies the title for the shared description component when it is bound to the gift view model,
 * read from string resources by resource id.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.gift;

import com.talvavia.snake.R;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.gift.vm.GiftVM;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.comp.DescComp;
import com.talvavia.snake.resource.ResHelper;

public class GiftDescComp extends DescComp<GiftVM> {

    @Override
    protected String getTitle() {
        return ResHelper.getString(R.string.sk_gift_detail);
    }
}
