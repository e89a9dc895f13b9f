/*
 * Recent-obtain section for rings; it reuses RecObtainComp with the ring view model and supplies
 * the localized tip shown when recent obtaining is disabled.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.ring;

import com.talvavia.snake.R;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.ring.vm.RingVM;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.comp.RecObtainComp;
import com.talvavia.snake.resource.ResHelper;

public class RingRecObtainComp extends RecObtainComp<RingVM> {
    @Override
    protected String getDisabledTip() {
        return ResHelper.getString(R.string.sk_ring_recent_obtain_disabled_tip);
    }
}
