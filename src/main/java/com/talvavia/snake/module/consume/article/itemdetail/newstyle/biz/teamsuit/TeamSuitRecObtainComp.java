/*
 * Recent-obtain block for team suits: it reuses RecObtainComp, supplies the team suit disabled
 * tip, and copies the view model's from-Unity flag into the inherited field.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.teamsuit;

import android.view.View;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.teamsuit.vm.TeamSuitPreviewVM;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.comp.RecObtainComp;
import com.talvavia.snake.resource.ResHelper;

public class TeamSuitRecObtainComp extends RecObtainComp<TeamSuitPreviewVM> {
    @Override
    public void initView(@NonNull View view) {
        // Set before super.initView so the superclass view setup sees the flag.
        isFromUnity = subject.viewModel().isFromUnity();
        super.initView(view);
    }

    @Override
    protected String getDisabledTip() {
        return ResHelper.getString(R.string.sk_team_suit_recent_obtain_disabled_tip);
    }
}
