/*
 * Builds a small view from a layout resource and shows it in a popup of 100 by 30 dp with a bubble
 * drawable as background, placed just above the anchor passed to show() and centered on it
 * horizontally.
 */
package com.talvavia.snake.module.olgame.makeTeam.newUI.widgets;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.ui.dialog.BasePopupWindow;

public class GradeInfoHintPopupView extends FrameLayout {

    public GradeInfoHintPopupView(@NonNull Context context) {
        super(context);
        initView();
    }

    public static void show(View parent) {
        Context context = parent.getContext();

        GradeInfoHintPopupView view = new GradeInfoHintPopupView(context);

        int w = ScreenUtil.dip2px(100);
        int h = ScreenUtil.dip2px(30);
        BasePopupWindow popupWindow = new BasePopupWindow(view, w, h);
        popupWindow.setWidth(w);
        popupWindow.setHeight(h);

        // showAsDropDown puts the popup's top-left corner at the anchor's bottom-left, so half the
        // width difference centers it (anchor 240 px, popup 300 px gives offsetX -30), and
        // subtracting both heights lifts the popup to sit right on top of the anchor.
        int offsetX = parent.getWidth() / 2 - w / 2;
        int offsetY = -parent.getHeight() - h;
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(parent.getResources().getDrawable(R.drawable.ic_team_battle_rank_hint_bubble));
        popupWindow.showAsDropDown(parent, offsetX, offsetY);
    }

    private void initView() {
        inflate(getContext(), R.layout.team_battle_grade_info_hint_view, this);
    }
}
