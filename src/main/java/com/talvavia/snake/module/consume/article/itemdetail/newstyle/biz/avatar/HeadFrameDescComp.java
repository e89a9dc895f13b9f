/*
 * Supplies the title for the shared description component when it is bound to the head-frame view
 * model, read from string resources by resource id.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.avatar;

import com.talvavia.snake.R;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.avatar.vm.HeadFrameVM;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.comp.DescComp;
import com.talvavia.snake.resource.ResHelper;

public class HeadFrameDescComp extends DescComp<HeadFrameVM> {

    @Override
    protected String getTitle() {
        return ResHelper.getString(R.string.sk_head_frame_detail);
    }
}
