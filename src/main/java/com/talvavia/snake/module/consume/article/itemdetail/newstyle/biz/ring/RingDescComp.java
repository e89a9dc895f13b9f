/*
 * Description section of the ring detail page; it reuses DescComp with the ring view model and
 * supplies the localized ring-detail string as its title.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.ring;

import com.talvavia.snake.R;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.ring.vm.RingVM;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.comp.DescComp;
import com.talvavia.snake.resource.ResHelper;

public class RingDescComp extends DescComp<RingVM> {
    @Override
    protected String getTitle() {
        return ResHelper.getString(R.string.sk_ring_detail);
    }
}
