/*
 * Shows a dialog-fragment guide over the home screen that highlights the endless-mode entry, in
 * one of two modes chosen by isReflow. In normal mode it loads a welcome sound and records
 * statistics. A tap then uploads the guide flag and opens one of three endless entries, chosen by
 * user config flags. In reflow mode the text comes from the back config and a skip button fades in
 * after two seconds. A tap there clears backOpen locally and on the server, then jumps to the
 * endless tab. The static isShown, set in initData and cleared in close, makes showGuideView do
 * nothing while a guide is up.
 */
package com.talvavia.snake.module.guide;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.talvavia.bizprovider.NetAssemblyExt;
import com.talvavia.net.internal.HttpRqBody;
import okhttp3.RequestBody;
import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.GameGuidanceActivity;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.app.config.HomeUiConfigV3;
import com.talvavia.snake.app.config.UserConfig;
import com.talvavia.snake.app.config.back.BackConfig;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.helper.statictics.part.BaseStaticsHelper;
import com.talvavia.snake.helper.statictics.part.TeachGuideStaticsHelper;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.PressImageView;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.entity.user.LoginUserInfo;
import com.talvavia.snake.model.eventbus.back.RefreshBackCampIconEvent;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.model.manager.login.LoginRewardManager;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.game.guidance.GuideStatics;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.media.SoundPlayer;
import com.talvavia.snake.net.http.api.BackCampApi;
import com.talvavia.snake.net.http.api.UserHttpApi;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.rxjava.RxLifeDisposeExt;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.system.screen.IScreenProvider;
import com.talvavia.snake.system.screen.ScreenHelper;
import com.talvavia.snake.ui.widget.lottie.LottieBaseView;
import com.talvavia.snake.ui.widget.svga.SVGABaseView;
import com.talvavia.snake.ui.widget.svga.SVGAUtil;
import com.talvavia.snake.uiframework.fragment.AutoBindDialogFragmentBase;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.UnityScene;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class NewPlayerGuideView extends AutoBindDialogFragmentBase {

    /**
     * This is final and assigned before initView and initData, both of which branch on it.
     */
    private final boolean isReflow;

    Guideline leftVerticalGuideline;
    Guideline rightVerticalGuideline;

    FrameLayout guideEndlessLay;
    PressImageView guideEndlessIv;
    SVGABaseView guideEndlessSVGAView;
    LottieBaseView guidePointView;
    TextView tvGuideDesc;
    ImageView ivSkipBackGuide;
    /**
     * This stays null in reflow mode, so close checks it before releasing.
     */
    SoundPlayer soundPlayer;

    /**
     * This listener is attached to guideEndlessLay only after a one-second delay, so early taps
     * are ignored.
     */
    private final SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            if (isReflow) {
                //回流用户进入无尽模式
                ivSkipBackGuide.setClickable(false);
                reqUploadCloseBackOpen();
                JumpManager.doJumpByHost(getContext(), "InfiniteTab", 100001);
                postDelayed(() -> close(), 2500);
            } else {
                reqUpdateGuideFlag();
                //点击进入游戏
                BaseStaticsHelper.onNormalEvent(TeachGuideStaticsHelper.GuideWelcomeClick);
                //检查是否支持unity创世纪
                UserConfig userConfig = ConfigManager.getInstance().getmConfig().userConfig;
                // The checks run in order: genesis endless, then Unity endless, then the guidance
                // activity as the fallback. Each check guards against a null userConfig or
                // flagsConfig. Game type 3 is set as it stands before entering Unity.
                if (userConfig != null
                        && userConfig.flagsConfig != null
                        && userConfig.flagsConfig.enableSgEndless()) {
                    GameTypeUtil.setGameType(3);
                    UnityBindPublisher.enterUnityGame(UnityScene.GENESIS_ENDLESS);
                } else if (userConfig != null
                        && userConfig.flagsConfig != null
                        && userConfig.flagsConfig.enableUnityEndless()) {
                    GameTypeUtil.setGameType(3);
                    UnityBindPublisher.enterUnityGame(UnityScene.ENDLESS);
                } else {
                    GameGuidanceActivity.goGameGuidance(ContextUtil.scanActivity(getContext()));
                }
                // Closing after 500 ms leaves time for the launched screen to start.
                postDelayed(() -> close(), 500);
            }

        }
    };

    public NewPlayerGuideView(Context context) {
        this(context, false);
    }

    /**
     * initView reads the fields assigned in bindView, so they must already be bound when super
     * returns.
     */
    public NewPlayerGuideView(Context context, boolean isReflow) {
        super(context);
        this.isReflow = isReflow;
        setBackToDismiss(false);
        initView();
        initData();

        if (this.isReflow) {
            //展示内容
            BackConfig backConfig = ConfigManager.getInstance().getmConfig().backConfig;
            // The string resource is used when backConfig or its backOpen is null.
            tvGuideDesc.setText(
                    backConfig != null && backConfig.backOpen != null ? backConfig.backOpen.backPrompt : ResHelper.getString(R.string.guide_home_endless_back_tips));
            showSkipBackGuide();
        }
    }


    private void confirmEndlessLocation() {
        Context currentContext = getContext();
        // The entry artwork is loaded only when hosted in HomeActivity with its main fragment
        // present.
        if (currentContext instanceof HomeActivity && ((HomeActivity) currentContext).homeMainFragment != null) {
            showEndlessGuide();
        }
    }

    /**
     * The cutout height insets both sides. For example, an 80 px cutout moves the left guideline
     * to begin at 80 and the right one to end 80 px from the edge. Nothing changes when no cutout
     * provider is returned.
     */
    private void fillDisplayCutoutScreen() {
        IScreenProvider iScreenProvider = ScreenHelper.checkIsDisplayCutout();
        if (iScreenProvider != null) {
            int height = iScreenProvider.getDisplayCutoutHeightPx();
            leftVerticalGuideline.setGuidelineBegin(height);
            rightVerticalGuideline.setGuidelineEnd(height);
        }
    }

    private void initData() {
        // Reflow mode skips the sound and the statistics but still marks the guide shown and loads
        // the entry.
        if (this.isReflow) {
            isShown = true;
            confirmEndlessLocation();
            return;
        }
        //音效
        soundPlayer = new SoundPlayer();
        // Sound id 1 is replayed each time it completes, so once started it loops until close
        // releases the player.
        soundPlayer.registerListener(completePlayId -> {
            if (completePlayId == 1) {
                soundPlayer.play(1);
            }
        });
        soundPlayer.load(1, R.raw.guide_welcome);
        isShown = true;
        confirmEndlessLocation();
        BaseStaticsHelper.onNormalEvent(TeachGuideStaticsHelper.GuideWelcomeShow);
    }

    private void initView() {
        fillDisplayCutoutScreen();
        MainHandlerUtil.postDelay(() -> guideEndlessLay.setOnClickListener(clickListener), 1000);
        // Skip clears back-open and posts RefreshBackCampIconEvent so the home icon can update,
        // then closes immediately.
        ivSkipBackGuide.setOnClickListener(v1 -> {
            reqUploadCloseBackOpen();
            EventBus.getDefault().post(new RefreshBackCampIconEvent());
            close();
        });
    }

    /**
     * 上传引导界面展示(回流用户不上报)
     */
    private void reqUpdateGuideFlag() {
        if (this.isReflow) {
            return;
        }
        RequestBody body = HttpRqBody.create().build();
        // This request is fire-and-forget: its result is not observed.
        NetAssemblyExt.getApi(UserHttpApi.class).updateGuideFlag(body).subscribe();
    }

    /**
     * 点击跳转后上传关闭回流入口
     * 同时修改本地缓存数据
     */
    private void reqUploadCloseBackOpen() {
        // The local cache is updated before the server call, so it reflects the closure whatever
        // the response.
        LoginRewardManager.getInstance().isGuideShown = false;
        LoginUserInfo.BackInfo backInfo = LoginHelper.getBackInfo();
        backInfo.backOpen = false;
        LoginHelper.saveBackInfo(backInfo);
        //上报服务器
        RequestBody body = HttpRqBody.create().build();
        NetAssemblyExt.getApi(BackCampApi.class).uploadCloseBackOpen(body).subscribe();
    }

    private void showEndlessGuide() {
        // The catch covers config reads and starting the load. Errors inside the async callbacks
        // go to the observer instead.
        try {
            HomeUiConfigV3.IconConfig endlessConfig = ConfigManager.getInstance().getmConfig().homeUiConfigV3.endlessIcon;
            // This fallback swaps to the static image and loads the url only if it is non-empty.
            final Runnable loadUrlTask = () -> {
                guideEndlessIv.setVisibility(VISIBLE);
                guideEndlessSVGAView.setVisibility(GONE);
                if (!TextUtils.isEmpty(endlessConfig.url)) {
                    ImageLoaderUtil.loadNormalImage(endlessConfig.url, guideEndlessIv);
                }
            };

            // The animation is fetched on MiddleIOScheduler and delivered on the main thread. The
            // observer is bound to this dialog's lifecycle.
            if (!TextUtils.isEmpty(endlessConfig.animUrl) && endlessConfig.animType == 4) { //svga动画
                SVGAUtil.loadFromNet(endlessConfig.animUrl).subscribeOn(RxSchedulers.MiddleIOScheduler)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSingleObserver<SVGAVideoEntity>(RxLifeDisposeExt.bind(this)) {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // A failed animation download falls back to the static image.
                                loadUrlTask.run();
                            }

                            @Override
                            public void onSuccess(SVGAVideoEntity svgaVideoEntity) {
                                super.onSuccess(svgaVideoEntity);
                                guideEndlessIv.setVisibility(GONE);
                                guideEndlessSVGAView.setVisibility(VISIBLE);
                                guideEndlessSVGAView.setLoops(0);
                                guideEndlessSVGAView.setImageDrawable(new SVGADrawable(svgaVideoEntity));
                                guideEndlessSVGAView.startAnimation();
                            }
                        });
            } else {
                loadUrlTask.run();
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * This flag is static, so it is shared by every instance. It guards showGuideView and is reset
     * only in close.
     */
    private static boolean isShown;

    public static void showGuideView(Context context, boolean isReflow) {
        if (isShown) {
            return;
        }
        // Guide statistics start only for the normal, non-reflow guide.
        if (!isReflow) {
            GuideStatics.startGuide();
        }
        FragmentUtil.show(context, new NewPlayerGuideView(context, isReflow));
    }

    @Override
    protected void bindView() {
        super.bindView();
        leftVerticalGuideline = (Guideline) find(R.id.home_left_vertical_guideline);
        rightVerticalGuideline = (Guideline) find(R.id.home_right_vertical_guideline);
        guideEndlessLay = (FrameLayout) find(R.id.guide_endless_lay);
        guideEndlessIv = (PressImageView) find(R.id.guide_endless_iv);
        guideEndlessSVGAView = (SVGABaseView) find(R.id.guide_endless_svga);
        guidePointView = (LottieBaseView) find(R.id.guide_point_view);
        tvGuideDesc = (TextView) find(R.id.guide_desc_tv);
        ivSkipBackGuide = (ImageView) find(R.id.iv_skip_back_guide);
    }

    @Override
    public int inflateId() {
        return R.layout.new_player_guide_view;
    }

    @Override
    public void close() {
        // The flag is reset and resources released before super.close, so a new guide can be shown
        // once this one closes.
        isShown = false;
        if (soundPlayer != null) {
            soundPlayer.release();
        }
        if (guidePointView != null) {
            guidePointView.clearAnimation();
        }
        super.close();
    }


    @Override
    public boolean isTransparent() {
        return true;
    }

    private void showSkipBackGuide() {
        // After 2000 ms the skip button appears with a 300 ms fade from alpha 0 to 1, tied to this
        // dialog through runUI.
        RxSchedulers.runUI(this, () -> {
            //显示添加回流移除入口
            ivSkipBackGuide.setVisibility(VISIBLE);
            AlphaAnimation animation = new AlphaAnimation(0, 1);
            animation.setDuration(300);
            ivSkipBackGuide.startAnimation(animation);
        }, 2000, TimeUnit.MILLISECONDS);

    }
}
