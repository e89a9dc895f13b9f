/*
 * Pairs the given view-model owner with the GiftVM class by passing both to the AbsSubject
 * constructor, and adds nothing else.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.gift;

import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.gift.vm.GiftVM;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.subject.AbsSubject;
import com.talvavia.snake.uiframework.mvi.viewmodel.ISKViewModelOwner;

public class GiftSubject extends AbsSubject<GiftVM> {

    public GiftSubject(ISKViewModelOwner owner) {
        super(owner, GiftVM.class);
    }
}
