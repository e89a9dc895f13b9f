/*
 * One tab of a tab bar, holding an icon, a title, a custom image, a plain red dot and a red dot
 * with a number. The constructor inflates the layout and looks up the children before calling
 * setData, and every other method relies on those fields. Showing either red dot hides the other,
 * but hiding one never brings the other back. Selection swaps the group background and the title
 * shadow colour. Alignment toggles the blank views on either side, and the other setters adjust
 * the sizes and margins of children.
 */
package com.talvavia.snake.lib.widget.tab;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;

import com.talvavia.bizcomm.R;
import com.talvavia.snake.module.game.ui.gameover.base.RedDotWithNum;

public class GeneralTabView extends FrameLayout {

    private ImageView icon;
    private ImageView redDot;
    private ImageView customIv;
    private TextView name;
    private ViewGroup viewGroup;
    private RedDotWithNum redDotWithNum;

    private View tabRoot;
    private Guideline leftGuideLine;
    private View leftBlanView;
    private View rightBlankView;

    public GeneralTabView(@NonNull Context context, GeneralTabData generalTabData) {
        super(context);
        initView();
        setData(generalTabData);
    }

    private void initView() {
        FrameLayout.inflate(getContext(), R.layout.general_tab, this);
        // Lets children draw outside this view's bounds.
        setClipChildren(false);
        icon = (ImageView) findViewById(R.id.icon);
        redDot = (ImageView) findViewById(R.id.red_dot);
        name = (TextView) findViewById(R.id.text);
        viewGroup = findViewById(R.id.group_root_layout);
        redDotWithNum = (RedDotWithNum) findViewById(R.id.red_dot_with_num);
        customIv = (ImageView) findViewById(R.id.custom_title_iv);

        leftGuideLine = (Guideline) findViewById(R.id.left_align_guideline);
        leftBlanView = findViewById(R.id.left_blank_view);
        rightBlankView = findViewById(R.id.right_blank_view);
        tabRoot = findViewById(R.id.tab_root);
    }

    public void refreshRedDotStatus(boolean flag) {
        redDot.setVisibility(flag ? VISIBLE : GONE);
        // The numbered dot is hidden only when the plain dot is shown; passing false does not
        // restore it.
        if (redDot.getVisibility() == VISIBLE) {
            redDotWithNum.setVisibility(GONE);
        }
    }

    public void refreshRedDotWithNumStatus(int count, boolean flag) {
        // The count text is updated even when flag is false, e.g. count 3 sets "3" while staying
        // hidden.
        redDotWithNum.setNum(String.valueOf(count));
        redDotWithNum.setVisibility(flag ? VISIBLE : GONE);
        if (redDotWithNum.getVisibility() == VISIBLE) {
            redDot.setVisibility(GONE);
        }
    }

    public void refreshSelectedStatus(boolean flag) {
        if (flag) {
            // Selected and unselected states differ only in background and shadow colour; the
            // shadow radius and offset stay at 1.
            viewGroup.setBackgroundResource(R.drawable.eat_club_tab_selected);
            name.setShadowLayer(1f, 1f, 1f, Color.parseColor("#965B06"));
        } else {
            name.setShadowLayer(1f, 1f, 1f, Color.parseColor("#5365B4"));
            viewGroup.setBackground(null);
        }
    }

    /**
     * 自定义布局中的 自定义imageView 的属性，外部传入
     */
    public void setCustomIvLayoutParams(int width, int height, int marginTop) {
        if (customIv == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = customIv.getLayoutParams();
        // If the params are not margin params, nothing changes, including width and height.
        if (layoutParams instanceof MarginLayoutParams) {
            ((MarginLayoutParams) layoutParams).topMargin = marginTop;
            layoutParams.width = width;
            layoutParams.height = height;
            customIv.setLayoutParams(layoutParams);
        }
    }

    public void setCustomIvVisible(boolean visible) {
        if (customIv != null) {
            customIv.setVisibility(visible ? VISIBLE : GONE);
        }
    }


    /**
     * Changes only icon and title, leaving red dots and the custom image as they are.
     */
    public void setData(String name, @DrawableRes int id) {
        icon.setImageResource(id);
        this.name.setText(name);
    }

    public void setRedDotWithNumMarginRight(int redDotWithNumMargin) {
        if (redDotWithNum == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = redDotWithNum.getLayoutParams();
        if (layoutParams instanceof MarginLayoutParams) {
            ((MarginLayoutParams) layoutParams).rightMargin = redDotWithNumMargin;
            redDotWithNum.setLayoutParams(layoutParams);
        }
    }

    public void setTabHeight(int height) {
        ViewGroup.LayoutParams tabRootLayoutParams = tabRoot.getLayoutParams();
        // No setLayoutParams follows, so the height applies when a layout pass next reads these
        // params, as when RightTabHost adds the tab afterwards.
        tabRootLayoutParams.height = height;
    }

    /**
     * Left and right alignment are opposite settings of the two blank views; the layout decides
     * how the content moves.
     */
    public void setTabLeftAlign() {
        leftBlanView.setVisibility(GONE);
        rightBlankView.setVisibility(VISIBLE);
    }

    public void setTabRightAlign() {
        leftBlanView.setVisibility(VISIBLE);
        rightBlankView.setVisibility(GONE);
    }


    public void setData(GeneralTabData generalTabData) {
        icon.setImageResource(generalTabData.id);
        customIv.setImageResource(generalTabData.customImg);
        name.setText(generalTabData.name);
        // Same one-way rule as refreshRedDotStatus: showing the plain dot hides the numbered one.
        redDot.setVisibility(generalTabData.showRedDot ? VISIBLE : GONE);
        if (redDot.getVisibility() == VISIBLE) {
            redDotWithNum.setVisibility(GONE);
        }
    }

    public ImageView getRedDot() {
        return redDot;
    }

    public int getTitleWidth() {
        // Measured widths are 0 until the view is measured, so this is only meaningful after a
        // measure pass, e.g. icon 40 + title 60 + the qb_px_9 size in pixels.
        return icon.getMeasuredWidth() + name.getMeasuredWidth() + getResources().getDimensionPixelSize(R.dimen.qb_px_9);
    }

    public void setLeftAlignGuideLineBegin(int guideLineBegin) {
        leftGuideLine.setGuidelineBegin(guideLineBegin);
    }
}
