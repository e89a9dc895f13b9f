/*
 * Supplies the text the shared recent-obtain component shows for head frames when recent obtaining
 * is disabled, read from string resources; all other behavior is inherited from RecObtainComp.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.avatar;

import com.talvavia.snake.R;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.avatar.vm.HeadFrameVM;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.comp.RecObtainComp;
import com.talvavia.snake.resource.ResHelper;

public class HeadFrameRecObtainComp extends RecObtainComp<HeadFrameVM> {

    @Override
    protected String getDisabledTip() {
        return ResHelper.getString(R.string.sk_head_frame_recent_obtain_disabled_tip);
    }
}
