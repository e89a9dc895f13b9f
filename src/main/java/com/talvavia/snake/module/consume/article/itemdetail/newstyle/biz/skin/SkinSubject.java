/*
 * Creates the skin preview view model for the given owner and stores the Unity-origin flag on it
 * at construction. SkinRecObtainComp later reads that flag back.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.skin;

import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.skin.vm.SkinPreviewVM;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.subject.AbsSubject;
import com.talvavia.snake.uiframework.mvi.viewmodel.ISKViewModelOwner;

public class SkinSubject extends AbsSubject<SkinPreviewVM> {

    public SkinSubject(ISKViewModelOwner activity, boolean isFromUnity) {
        super(activity, SkinPreviewVM.class);
        viewModel().setFromUnity(isFromUnity);
    }
}
