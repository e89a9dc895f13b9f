/*
 * Pairs the given view-model owner with the HeadFrameVM class by passing both to the AbsSubject
 * constructor, and adds nothing else.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.avatar;

import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.avatar.vm.HeadFrameVM;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.subject.AbsSubject;
import com.talvavia.snake.uiframework.mvi.viewmodel.ISKViewModelOwner;

public class HeadFrameSubject extends AbsSubject<HeadFrameVM> {

    public HeadFrameSubject(ISKViewModelOwner owner) {
        super(owner, HeadFrameVM.class);
    }
}
