/*
 * Supplies the text the shared recent-obtain component shows for gifts when recent obtaining is
 * disabled, read from string resources; the rest is inherited from RecObtainComp.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.gift;

import com.talvavia.snake.R;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.gift.vm.GiftVM;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.comp.RecObtainComp;
import com.talvavia.snake.resource.ResHelper;

public class GiftRecObtainComp extends RecObtainComp<GiftVM> {

    @Override
    protected String getDisabledTip() {
        return ResHelper.getString(R.string.sk_gift_recent_obtain_disabled_tip);
    }
}
