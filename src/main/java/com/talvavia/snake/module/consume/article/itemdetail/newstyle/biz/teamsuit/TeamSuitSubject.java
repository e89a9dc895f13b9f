/*
 * Creates the TeamSuitPreviewVM through the given owner for all team suit components and records
 * on it whether the page came from Unity; components later read this flag through isFromUnity.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.teamsuit;

import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.teamsuit.vm.TeamSuitPreviewVM;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.subject.AbsSubject;
import com.talvavia.snake.uiframework.mvi.viewmodel.ISKViewModelOwner;

public class TeamSuitSubject extends AbsSubject<TeamSuitPreviewVM> {
    public TeamSuitSubject(ISKViewModelOwner viewModelOwner,  boolean isFromUnity) {
        super(viewModelOwner, TeamSuitPreviewVM.class);
        viewModel().setFromUnity(isFromUnity);
    }
}
