/*
 * Drives a five-tab selector whose three colour tabs sit in a collapsible row under a skin header
 * view. The constructor wires the header to select the red tab and expand or collapse that row. It
 * also defers measuring until after layout, then derives the collapsed vertical scale and redraws.
 * refreshUI marks the header while a colour tab is selected and collapses the row for the other
 * two tabs.
 */
package com.talvavia.snake.module.olgame.chooseSkin;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.customexpandlistview.ViewExpandAnimation;
import com.talvavia.snake.lib.widget.tabhost.TabHostWithDivider;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

public class ChooseTabHost extends TabHostWithDivider {

    public static final int TabSkinRed = 0;
    public static final int TabSkinYellow = 1;
    public static final int TabSkinGreen = 2;
    public static final int TabKillStyle = 3;
    public static final int TabTeamSkin = 4;

    private View skinView;
    private View tabSkinLay;
    /**
     * Ratio of the collapsed to the full height of tabSkinLay; it stays 0 until the posted
     * measurement runs.
     */
    private float scaleY;

    public ChooseTabHost(View selfView) {
        super(selfView);

        addTab(R.id.tab_skin_red);
        addTab(R.id.tab_skin_yellow);
        addTab(R.id.tab_skin_green);
        addTab(R.id.tab_killstyle);
        addTab(R.id.tab_team_skin);

        skinView = findViewById(R.id.tab_skin);
        skinView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                setSelected(TabSkinRed);
                // Visibility is read before the animation starts, so the listeners know whether
                // this click collapses or expands the row.
                final boolean isVisible = tabSkinLay.getVisibility() == View.VISIBLE;
                Animation animation = new ViewExpandAnimation(tabSkinLay);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // A visible row is being collapsed, so the scale drops to the collapsed
                        // ratio as the animation begins.
                        if (isVisible) {
                            tabSkinLay.setScaleY(scaleY);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // A hidden row is being expanded, and full scale is restored only once the
                        // expansion ends.
                        if (!isVisible) {
                            tabSkinLay.setScaleY(1);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                tabSkinLay.startAnimation(animation);
            }
        });

        // Heights are zero before the first layout pass, so measuring is posted to run after it;
        // tabSkinLay is assigned only here, and the click handler uses it.
        selfView.post(() -> {
            tabSkinLay = findViewById(R.id.tab_skin_lay);
            int contentHeight = tabSkinLay.getHeight();
            int unSelectedRowHeight = findViewById(R.id.tab_team_skin).getHeight() + findViewById(R.id.tab_killstyle).getHeight();
            // This equals rowHeights / contentHeight, e.g. content 300 px and rows 60 + 60 give 1
            // - 180/300 = 0.4.
            scaleY = 1.0f - (float) ((contentHeight - unSelectedRowHeight) * 1.0 / contentHeight);
            refreshUI();
        });
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
        boolean isUnSelected = getSelected() != TabKillStyle && getSelected() != TabTeamSkin;
        skinView.setSelected(isUnSelected);
        if (!isUnSelected) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabSkinLay.getLayoutParams();
            int height = tabSkinLay.getHeight();
            // Hides the row, pulls its bottom margin up by its measured height and applies the
            // collapsed scale, the state the header's expand animation starts from.
            tabSkinLay.setVisibility(View.GONE);
            params.bottomMargin = -height;
            tabSkinLay.setScaleY(scaleY);
        }
    }

    @Override
    public int convertViewToIndex(View view) {
        switch (view.getId()) {
            case R.id.tab_skin_red:
                return TabSkinRed;
            case R.id.tab_skin_yellow:
                return TabSkinYellow;
            case R.id.tab_skin_green:
                return TabSkinGreen;
            case R.id.tab_killstyle:
                return TabKillStyle;
            case R.id.tab_team_skin:
                return TabTeamSkin;
        }
        // View ids that match no tab fall back to the red tab.
        return TabSkinRed;
    }
}
