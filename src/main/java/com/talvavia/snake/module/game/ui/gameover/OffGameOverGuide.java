/*
 * A transparent, full-screen guide overlay shown over the off-game result screen, in either a team
 * battle variant or a newbie check-in variant. The constructor inflates the mask layout and writes
 * that variant's progress flags. It then plays a translucent mask animation. Only when the mask
 * finishes does it load the hand animation and enable the back view, whose click runs the caller's
 * exitTask. A static isShown flag, set while an instance is attached to a window, makes show
 * return without adding a second overlay.
 */
package com.talvavia.snake.module.game.ui.gameover;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.module.guide.TeamBattleGuideHelper;
import com.talvavia.snake.module.newbie.NewbieCheckinManager;
import com.talvavia.snake.storage.PrefUtil;
import com.talvavia.snake.system.screen.IScreenProvider;
import com.talvavia.snake.system.screen.ScreenHelper;
import com.talvavia.snake.ui.widget.svga.SVGABaseView;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

public class OffGameOverGuide extends FragmentLayoutWrapper {
    private ImageView gameOverViewBack;
    /**
     * true selects the team battle guide, and false selects the newbie check-in guide. This choice
     * drives both the flags written and which hand animation is played.
     */
    private boolean isTeamGuideOrNewbieGuide;
    private Runnable exitTask;

    private static final String SVGA_TEAM_BATTLE_GUIDE_TRANSLUCENT_MASK = "svga/team_battle/team_battle_guide_rect_translucent_mask.svga";
    private static final String SVGA_TEAM_BATTLE_GUIDE_HAND = "svga/team_battle/team_battle_guide_hand.svga";
    private static final String SVGA_NEWBIE_GUIDE_HAND = "svga/team_battle/team_guide_hand.svga";

    private SVGABaseView svgaTranslucentMask;
    private SVGABaseView svgaGuideHand;

    /**
     * Shared by every instance; it is true only between onAttachedToWindow and
     * onDetachedFromWindow.
     */
    private static boolean isShown;


    public OffGameOverGuide(@NonNull Context context, boolean isTeamGuideOrNewbieGuide, Runnable exitTask) {
        super(context);
        this.exitTask = exitTask;
        this.isTeamGuideOrNewbieGuide = isTeamGuideOrNewbieGuide;
        initView();
    }


    /**
     * On screens with a display cutout, the back view's width becomes the cutout size plus the
     * qb_px_87 dimension. Without a cutout, the layout width is left as inflated.
     */
    private void fillDisplayCutoutScreen() {
        IScreenProvider screenProvider = ScreenHelper.checkIsDisplayCutout();
        if (screenProvider != null) {
            int cutoutWidth = screenProvider.getDisplayCutoutHeightPx();
            ConstraintLayout.LayoutParams backIconLp = (ConstraintLayout.LayoutParams) gameOverViewBack.getLayoutParams();
            backIconLp.width = cutoutWidth + getResources().getDimensionPixelSize(R.dimen.qb_px_87);
            gameOverViewBack.setLayoutParams(backIconLp);
        }
    }


    private void initView() {
        inflate(getContext(), R.layout.game_over_view_team_guide_mask, this);
        svgaTranslucentMask = findViewById(R.id.svga_translucent_mask);
        gameOverViewBack = findViewById(R.id.game_over_view_back);
        svgaGuideHand = findViewById(R.id.svga_guide_hand);
        // Runs after gameOverViewBack is looked up, because it edits that view's layout params.
        fillDisplayCutoutScreen();

        svgaTranslucentMask.setVisibility(View.VISIBLE);

        gameOverViewBack.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // A null exitTask makes the click do nothing, so the overlay offers no exit of its
                // own.
                if (exitTask != null) {
                    exitTask.run();
                }
            }
        });

        // These flags are written as soon as the overlay is constructed, before any animation
        // plays.
        if (isTeamGuideOrNewbieGuide) {
            TeamBattleGuideHelper.getInstance().setIsNeedTeamBattleGuide(true);

            // 完成引导标记
            PrefUtil.getInstance().setBoolean("has_shown_team_battle_force_guide_v1", true);
        } else {
            // The newbie path records an analytics event and marks the player as in the newbie
            // guide, with the forced guide already shown.
            AppStaticsUtil.sendToSensor(getContext(), "NewbieCheckinForceGuide");
            NewbieCheckinManager.getInstance().setIsInNewbieGuide(true);
            NewbieCheckinManager.getInstance().setNewbieForceGuideShown(true);
        }

        // The back view stays disabled until the mask animation finishes, so the player cannot
        // leave before the hand guide appears.
        gameOverViewBack.setEnabled(false);
        // 先播放半透遮罩提示信息
        svgaTranslucentMask.loadFromAsset(SVGA_TEAM_BATTLE_GUIDE_TRANSLUCENT_MASK);

        // The hand animation is chained from the mask's onFinished, so the two animations play one
        // after the other rather than together.
        svgaTranslucentMask.setCallback(new SVGABaseView.Callback() {
            @Override
            public void onFinished() {
                // 然后再播放手势动画
                svgaGuideHand.setVisibility(VISIBLE);

                if (isTeamGuideOrNewbieGuide) {
                    svgaGuideHand.loadFromAsset(SVGA_TEAM_BATTLE_GUIDE_HAND);
                } else {
                    svgaGuideHand.loadFromAsset(SVGA_NEWBIE_GUIDE_HAND);
                }
                gameOverViewBack.setEnabled(true);
            }
        });
    }

    /**
     * Shorthand for the team battle variant.
     */
    public static void show(Context context, Runnable exitTask) {
        show(context, true, exitTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isShown = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isShown = false;
    }

    public static void show(Context context, boolean isTeamGuideOrNewbieGuide, Runnable exitTask) {
        // Returns silently while an overlay is attached. The flag is only set on attach, so it
        // does not cover an instance that has been created but not yet attached.
        if (isShown) return;
        FragmentUtil.show(context, new OffGameOverGuide(context, isTeamGuideOrNewbieGuide, exitTask));
    }

    @Override
    public boolean onBackPress() {
        // Returns true for every back press; the back view click is the exit path this class wires
        // up.
        return true;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }
}
