/*
 * Full-screen dialog overlay that animates the team-battle entry from locked to unlocked on the
 * home screen. Building it inflates the layout, stores a pref flag and chooses soft or hard style
 * from online config. It also insets guidelines for display cutouts and, only inside a
 * HomeActivity whose main fragment exists, runs the guide. The guide loads the entry icon
 * (bundled, remote SVGA or remote image), fades the entry out and back in while swapping to the
 * unlocked icon, then starts the hand and VAP animations and enables the entry click. Hard mode
 * posts a sticky unlock event when the animation ends; soft mode posts it 200 ms after close.
 */
package com.talvavia.snake.module.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.Guideline;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.app.config.HomeUiConfigV3;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.PressImageView;
import com.talvavia.snake.model.eventbus.teambattle.TeamBattleHomeUnlockEvent;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.rxjava.RxLifeDisposeExt;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.storage.PrefUtil;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.system.screen.IScreenProvider;
import com.talvavia.snake.system.screen.ScreenHelper;
import com.talvavia.snake.ui.widget.svga.SVGABaseView;
import com.talvavia.snake.ui.widget.svga.SVGAUtil;
import com.talvavia.snake.ui.widget.vap.VAPAnimView;
import com.talvavia.snake.uiframework.fragment.DialogFragmentBase;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;

public class TeamBattleGuideView extends DialogFragmentBase {
    /**
     * Asset paths loaded only once the fade sequence has finished.
     */
    private static final String SVGA_TEAM_BATTLE_GUIDE_HAND = "svga/team_battle/team_guide_hand.svga";

    private static final String VAP_TEAM_SOFT_GUIDE_ENTRANCE = "vap/team_soft_guide/team_entrance_guide.mp4";

    /**
     * Static: set true at the end of initView and false on close.
     */
    private static boolean isShown;
    private PressImageView guideTeamBattleIv;
    private SVGABaseView guideTeamBattleSVGAView;
    private FrameLayout guideTeamBattleLay;
    private View container;
    private SVGABaseView guideHand;
    private Guideline leftVerticalGuideline;
    private Guideline rightVerticalGuideline;
    private VAPAnimView softGuideTeamVapView;

    public TeamBattleGuideView(Context context) {
        super(context);
        // Turned off so the back key cannot dismiss the guide before the entry is tapped.
        setBackToDismiss(false);
        initView();
    }

    /**
     * Outside a HomeActivity, or before its homeMainFragment is set, no animation runs and the
     * entry never gets a click listener.
     */
    private void confirmTeamBattleLocation() {
        Context context = getContext();
        if (context instanceof HomeActivity &&
                ((HomeActivity) context).homeMainFragment != null) {
            showTeamBattleGuide();
        }
    }

    private void fillDisplayCutoutScreen() {
        IScreenProvider screenProvider = ScreenHelper.checkIsDisplayCutout();
        if (screenProvider != null) {
            // The same pixel height insets both sides; a cutout of 80 px starts the left guideline
            // 80 px from the start and ends the right one 80 px from the end.
            int cutoutHeightPx = screenProvider.getDisplayCutoutHeightPx();
            leftVerticalGuideline.setGuidelineBegin(cutoutHeightPx);
            rightVerticalGuideline.setGuidelineEnd(cutoutHeightPx);
        }
    }

    private void initView() {
        FrameLayout.inflate(getContext(), R.layout.team_battle_guide_view, this);
        container = findViewById(R.id.guide_container);
        softGuideTeamVapView = findViewById(R.id.team_soft_guide_vap);
        // Stored as soon as the view is built, before any animation, so it stays set even if the
        // guide never runs.
        PrefUtil.getInstance().setBoolean("has_shown_team_battle_force_guide_v1", true);
        if (isSoftTeamGuide()) {
            container.setBackgroundResource(R.color.color_transparent);
            // Soft mode drops clickability and focus as well as the dim background; hard mode dims
            // the screen behind the entry instead.
            setClickable(false);
            setFocusable(false);
            setFocusableInTouchMode(false);
        } else {
            container.setBackgroundResource(R.color.color_transparent80);
        }
        leftVerticalGuideline = findViewById(R.id.home_left_vertical_guideline);
        rightVerticalGuideline = findViewById(R.id.home_right_vertical_guideline);
        guideTeamBattleLay = findViewById(R.id.guide_team_lay);
        guideTeamBattleIv = findViewById(R.id.guide_team_iv);
        guideTeamBattleSVGAView = findViewById(R.id.guide_team_svga);
        guideHand = findViewById(R.id.guide_point_view);

        fillDisplayCutoutScreen();

        // Set after all views are bound and just before the guide may start.
        isShown = true;

        confirmTeamBattleLocation();
    }

    private void showTeamBattleGuide() {
        HomeUiConfigV3.IconConfig qualifyingIcon = ConfigManager.getInstance().getmConfig().homeUiConfigV3.qualifyingIcon;
        // The bundled locked icon is used when there is no icon config or both URLs are empty, and
        // always in soft mode, which ignores remote art.
        if (qualifyingIcon == null ||
                (TextUtils.isEmpty(qualifyingIcon.animUrl) && TextUtils.isEmpty(qualifyingIcon.url)) ||
                isSoftTeamGuide()) {
            guideTeamBattleIv.setVisibility(VISIBLE);
            guideTeamBattleSVGAView.setVisibility(GONE);
            guideTeamBattleIv.setBackgroundResource(R.drawable.ic_home_make_team_mode_lock);
        } else {
            // Shared fallback used both by the non-animated path and by the SVGA error callback.
            Runnable loadUrlTask = () -> {
                guideTeamBattleIv.setVisibility(VISIBLE);
                guideTeamBattleSVGAView.setVisibility(GONE);
                if (TextUtils.isEmpty(qualifyingIcon.url)) {
                    guideTeamBattleIv.setBackgroundResource(R.drawable.ic_home_make_team_mode_lock);
                } else {
                    ImageLoaderUtil.loadDrawable2Background(qualifyingIcon.url, guideTeamBattleIv);
                }
            };
            // SVGA is used only for animType 4 with a non-empty animUrl. Any SVGA load error falls
            // back to the static url, or to the bundled locked icon when that url is empty.
            if (!TextUtils.isEmpty(qualifyingIcon.animUrl) && qualifyingIcon.animType == 4) {
                // 走svga 动画

                SVGAUtil.loadFromNet(qualifyingIcon.animUrl)
                        .subscribeOn(RxSchedulers.MiddleIOScheduler)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSingleObserver<SVGAVideoEntity>(RxLifeDisposeExt.bind(this)) {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                loadUrlTask.run();
                            }

                            @Override
                            public void onSuccess(SVGAVideoEntity entity) {
                                super.onSuccess(entity);
                                guideTeamBattleIv.setVisibility(GONE);
                                guideTeamBattleSVGAView.setVisibility(VISIBLE);
                                guideTeamBattleSVGAView.setLoops(0);
                                guideTeamBattleSVGAView.setImageDrawable(new SVGADrawable(entity));
                                guideTeamBattleSVGAView.startAnimation();
                            }
                        });


            } else {
                loadUrlTask.run();
            }


        }

        // The fade starts at once, without waiting for the SVGA load: 800 ms delay plus 1000 ms
        // fade-out plus 500 ms fade-in means the hand appears about 2300 ms after start.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator step1 = ObjectAnimator.ofFloat(guideTeamBattleLay, "alpha", new float[]{1F, 0F});
        step1.setStartDelay(800);
        step1.setDuration(1000);
        // The icon is swapped while the entry is fully transparent, so the locked-to-unlocked
        // change is hidden between the two fades.
        step1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Soft mode, a missing config or an empty lockUrl all use the bundled unlocked
                // drawable; otherwise lockUrl is loaded as the background.
                if (qualifyingIcon == null ||
                        TextUtils.isEmpty(qualifyingIcon.lockUrl) ||
                        isSoftTeamGuide()) {
                    guideTeamBattleIv.setBackgroundResource(R.drawable.ic_home_make_team_mode_unlock);
                } else {
                    ImageLoaderUtil.loadDrawable2Background(qualifyingIcon.lockUrl,
                            guideTeamBattleIv);
                }
                // Removes the listener after its single run.
                step1.removeAllListeners();
            }
        });


        ObjectAnimator step2 = ObjectAnimator.ofFloat(guideTeamBattleLay, "alpha", new float[]{0F, 1F});
        step2.setDuration(500);
        animatorSet.playSequentially(step1, step2);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // 小手指引与入口 vap 动画
                guideHand.loadFromAsset(SVGA_TEAM_BATTLE_GUIDE_HAND);
                softGuideTeamVapView.setVisibility(VISIBLE);
                // Integer.MAX_VALUE loops keep the entrance effect playing for as long as the
                // overlay is up.
                softGuideTeamVapView.setLoop(Integer.MAX_VALUE);
                softGuideTeamVapView.startPlay(getContext().getAssets(), VAP_TEAM_SOFT_GUIDE_ENTRANCE);
                // The click is wired only after the full sequence, so the entry cannot be tapped
                // mid-fade.
                guideTeamBattleLay.setOnClickListener(clickListener);
                // Posted sticky, so subscribers that register later still receive it; soft mode
                // defers this post to close.
                if (!isSoftTeamGuide()) {
                    EventBus.getDefault().postSticky(new TeamBattleHomeUnlockEvent());
                }
                animatorSet.removeAllListeners();
            }
        });

        animatorSet.start();
    }

    /**
     * Moves the helper from the home stage to the make-team stage before jumping to the
     * "qualifying" host, then closes the overlay.
     */
    private final SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            TeamBattleGuideHelper.getInstance().setIsInHomeGuide(false);
            TeamBattleGuideHelper.getInstance().setIsInMakeTeamGuide(true);
            JumpManager.doJumpByHost(getContext(), "qualifying");
            close();
        }
    };

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    public void close() {
        isShown = false;
        // In soft mode the base close and the sticky unlock event are delayed 200 ms on the main
        // handler; hard mode closes at once because its event was already posted when the
        // animation ended.
        if (isSoftTeamGuide()) {
            MainHandlerUtil.postDelay(() -> {
                super.close();
                EventBus.getDefault().postSticky(new TeamBattleHomeUnlockEvent());
            }, 200);
        } else {
            super.close();
        }
    }

    /**
     * 线上配置 qualifying_guide 为 2 时使用软引导（透明背景，不拦截点击）
     */
    private boolean isSoftTeamGuide() {
        // Config is read on every call, so a config change during the guide can switch the
        // soft/hard choice between steps.
        return ConfigManager.getInstance().getmConfig().olGameConfig.qualifying_guide == 2;
    }
}
