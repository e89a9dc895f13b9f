/*
 * Ties the ring detail components to RingVM by passing the view-model owner and the RingVM class
 * to AbsSubject, from which components get it through viewModel().
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.ring;

import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.ring.vm.RingVM;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.subject.AbsSubject;
import com.talvavia.snake.uiframework.mvi.viewmodel.ISKViewModelOwner;

public class RingSubject extends AbsSubject<RingVM> {

    public RingSubject(ISKViewModelOwner owner) {
        super(owner, RingVM.class);
    }
}
