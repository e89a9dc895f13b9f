/*
 * Builds the game-over panel that shows either a custom ad or, as a fallback, a config-driven
 * recommendation slot holding an image or a video, plus a restart button. initView first decides
 * between ad and recommendation in refreshUI, then makes both panels and the button transparent. A
 * delayed startAnimShow later fades in whichever panel is visible and sets mEnterAnimShown, so
 * that a fallback arriving after that point animates itself. The recommendation entry is picked by
 * a weighted random draw over config probabilities. The video slot pauses drawing while another
 * fragment is on top, and detaching unregisters that listener and may reload the ad.
 */
package com.talvavia.snake.module.game.ui.gameover.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.talvavia.ad.base.IAdShowCallback;
import com.talvavia.ad.widget.CustomContainerView;
import com.talvavia.snake.R;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.app.config.ShowAdConfig;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.framework.TouchEffectUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.advertisement.ADHelper;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.game.logic.OffGameOverUiHelper;
import com.talvavia.snake.module.game.ui.gameover.OffGameOverPresenter;
import com.talvavia.snake.module.game.ui.gameover.OffGameOverView;
import com.talvavia.snake.module.game.ui.gameover.act.FileDownloadHelper;
import com.talvavia.snake.module.game.ui.gameover.act.video.VideoPlayView;
import com.talvavia.snake.module.game.ui.gameover.customAD.CustomADUtil;
import com.talvavia.snake.rxjava.RxLifeDisposeExt;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.fragment.FragmentTopChangeListenerUtil;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.List;

public class OffGameOverCustomContainer extends BaseGameOverContainer {
    private ImageView restartBt;
    private FrameLayout mCustomAdContainer;     //customAD的容器
    private CustomContainerView mOffSingleCustomView;
    /**
     * Becomes true only in startAnimShow; the ad success callback and showAdRecommendLayout read
     * it to tell whether the delayed reveal has already run.
     */
    private boolean mEnterAnimShown;
    private ImageView mIvCloseCustomAd;
    private FrameLayout mAdRecommendContainer;    // 推荐页面的容器
    private ImageView mAdRecommendImg;         // 图片推荐位
    private FrameLayout mAdRecommendVideoLay;     // 视频推荐容器
    private VideoPlayView mAdRecommendVideo;     // 视频推荐位
    private ViewGroup mCustomAdOuterContainer; // 广告最外层容器 ，包含关闭按钮
    /**
     * Registered only when a video recommendation is shown, and unregistered and nulled on detach.
     */
    private FragmentTopChangeListenerUtil.FragmentTopChangeListener fragmentTopChangeListener;

    public OffGameOverCustomContainer(@NonNull Context context, OffGameOverPresenter presenter) {
        super(context, presenter);
        // Resumes video drawing when OffGameOverView becomes the top fragment and pauses it for
        // any other top fragment; it returns early while the video view is not bound.
        fragmentTopChangeListener = (FragmentLayoutBase oldTopFragment, FragmentLayoutBase newTopFragment) -> {
            if (mAdRecommendVideo == null) {
                return;
            }
            if (newTopFragment instanceof OffGameOverView) {
                mAdRecommendVideo.pauseDraw(false);
            } else {
                mAdRecommendVideo.pauseDraw(true);
            }
        };
    }

    /**
     * Restart goes straight to the presenter. On the "vivo" channel, closing the ad removes every
     * child of the outer container, the close button included; other channels only hide it.
     */
    SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            if (v == restartBt) {
                presenter.doRestartGame();
            } else if (v == mIvCloseCustomAd) {
                if ("vivo".equalsIgnoreCase(PacketUtil.getChannel())) {
                    mCustomAdOuterContainer.removeAllViews();
                } else {
                    mCustomAdOuterContainer.setVisibility(View.GONE);
                }

            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.off_game_over_custom_view;
    }

    @Override
    protected void initView() {
        restartBt = (ImageView) findViewById(R.id.off_game_over_third_restart_bt);
        restartBt.setOnClickListener(clickListener);
        TouchEffectUtil.addTouchEffect(restartBt);

        mCustomAdOuterContainer = findViewById(R.id.custom_ad_container);
        mCustomAdContainer = findViewById(R.id.custom_ad_lay);
        mAdRecommendContainer = findViewById(R.id.game_end_recommend_lay);
        mAdRecommendImg = findViewById(R.id.game_end_recommend_img);
        mAdRecommendVideoLay = findViewById(R.id.game_end_recommend_video_lay);
        mAdRecommendVideo = findViewById(R.id.game_end_recommend_video);
        mIvCloseCustomAd = findViewById(R.id.iv_close_custom_ad);
        mIvCloseCustomAd.setOnClickListener(clickListener);
        // mOffSingleCustomView must exist before refreshUI, which checks and shows the ad through
        // it.
        mOffSingleCustomView = CustomADUtil.create(mCustomAdContainer);

        // refreshUI runs first, and the alpha resets after it keep both panels invisible whichever
        // one it chose. startAnimShow reveals only the panels; the restart button stays
        // transparent until startReStartBtAnim is called.
        refreshUI();
        mCustomAdOuterContainer.setAlpha(0);
        mAdRecommendContainer.setAlpha(0);
        restartBt.setAlpha(0f);
        MainHandlerUtil.postDelay(new Runnable() {
            @Override
            public void run() {
                startAnimShow();
            }
        }, 1000);
    }

    private void refreshUI() {
        Activity activity = ContextUtil.scanActivity(getContext());
        // The "newxiaomi" channel uses the WithoutLoad check, and every other channel uses
        // checkCustomAd; a false result goes straight to the recommendation slot.
        boolean isShowAd = StringUtil.equal(PacketUtil.getChannel(), "newxiaomi") ?
                ADHelper.checkCustomAdWithoutLoad(activity, mOffSingleCustomView) :
                ADHelper.checkCustomAd(activity, mOffSingleCustomView);

        if (isShowAd) {
            mAdRecommendContainer.setVisibility(View.GONE);
            mCustomAdOuterContainer.setVisibility(View.VISIBLE);
            ADHelper.showCustomAd(activity, mOffSingleCustomView, new IAdShowCallback() {
                @Override
                public void onSuccess(String codeIdStr) {
                    // Stays transparent until the delayed enter animation reveals it.
                    if (!mEnterAnimShown) {
                        mCustomAdOuterContainer.setAlpha(0);
                    }
                }

                @Override
                public void onFail(String errCode, String errMsg) {
                    // A failed ad hides its container and falls back to the recommendation slot,
                    // which fades itself in if the reveal has already happened.
                    mCustomAdOuterContainer.setVisibility(View.GONE);
                    showAdRecommendLayout();
                }
            });
        } else {
            showAdRecommendLayout();
        }
    }

    private void showAdRecommendLayout() {
        mAdRecommendContainer.setVisibility(View.VISIBLE);
        // Transparent until startAnimShow. The fallback can run after that animation has already
        // fired, and then it is faded in here.
        mAdRecommendContainer.setAlpha(0);
        if (mEnterAnimShown) {
            OffGameOverAnimHelper.enterAnim(mAdRecommendContainer, 0);
        }
        // The ad container is hidden again because the fallback can arrive from onFail after it
        // was made visible; refreshAdRecommendLayout may still set the recommendation container
        // back to GONE if no entry can be shown.
        mCustomAdOuterContainer.setVisibility(View.GONE);
        refreshAdRecommendLayout();
    }

    public void startReStartBtAnim() {
        OffGameOverAnimHelper.showWeekTaskEnterAnim(restartBt, 1000);
    }

    /**
     * Only one panel is animated, and the ad container wins if both were visible. The extra
     * game-over UI is shown with the presenter's score info whichever panel appeared, or if
     * neither did.
     */
    private void startAnimShow() {
        mEnterAnimShown = true;
        if (mCustomAdOuterContainer.getVisibility() == View.VISIBLE) {
            OffGameOverAnimHelper.enterAnim(mCustomAdOuterContainer, 0);
        } else if (mAdRecommendContainer.getVisibility() == View.VISIBLE) {
            OffGameOverAnimHelper.enterAnim(mAdRecommendContainer, 0);
        }
        OffGameOverUiHelper.showGameOverExtra(getContext(), presenter.getGameScoreInfo());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The listener is nulled after unregistering, so a second detach does not unregister it
        // again.
        if (fragmentTopChangeListener != null) {
            FragmentTopChangeListenerUtil.unregister(fragmentTopChangeListener);
            fragmentTopChangeListener = null;
        }
        if (mAdRecommendVideo != null) {
            mAdRecommendVideo.removeAllSprite();
        }
        // 推荐位未显示且有自定义广告时，离开页面重新拉取广告
        if (mAdRecommendContainer.getVisibility() != View.VISIBLE && !ADHelper.hasNoCustomAd()) {
            mOffSingleCustomView.reLoadAd(ContextUtil.scanActivity(getContext()));
        }
    }

    //---------------推荐位相关操作----------------
    private void refreshAdRecommendLayout() {
        // The entry is picked by a weighted draw: each entry with a non-empty animUrl takes the
        // next slice of the range 0..100 by its probability, and entries with an empty animUrl
        // take no slice.
        List<ShowAdConfig.EndlessAdRecommend> endlessAdRecommendList = ConfigManager.getInstance().getmConfig().showAdConfig.endlessAdRecommendList;
        if (endlessAdRecommendList == null || endlessAdRecommendList.size() == 0) {
            mAdRecommendContainer.setVisibility(View.GONE);
            return;
        }

        boolean showAdRecommend = false;
        // Math.random() lies in [0,1), so the cast gives 1..100; when the probabilities add up to
        // less than 100, the draws above the total show nothing.
        int randomP = (int) (Math.random() * 100 + 1);    // 1~100
        int broadcastProbability1 = 0;    // 发生概率1
        int broadcastProbability2 = 0;    // 发生概率2，最终 randomP 区间为 （probability1,probability2）则播该类型播报
        for (int i = 0; i < endlessAdRecommendList.size(); i++) {
            ShowAdConfig.EndlessAdRecommend adRecommend = endlessAdRecommendList.get(i);
            if (TextUtils.isEmpty(adRecommend.animUrl)) {
                continue;
            }
            broadcastProbability1 = broadcastProbability2;
            broadcastProbability2 += adRecommend.probability;
            // Both bounds are inclusive. With probabilities 30 and 50, the slices are [0,30] and
            // [30,80]. A draw of 30 matches the first entry, and if that entry is not cached, the
            // second entry matches too. A draw of 40 whose entry fails leaves nothing shown,
            // because later slices start above it.
            if (randomP >= broadcastProbability1 && randomP <= broadcastProbability2) {
                if (showAdRecommend(adRecommend)) {
                    showAdRecommend = true;
                    break;    // 如果显示出来了，就退出随机广告
                }
            }
        }
        // When no entry is shown, the container is hidden so an empty slot does not take space.
        if (!showAdRecommend) {
            mAdRecommendContainer.setVisibility(View.GONE);
        }
    }

    // 展示某一类型的广告推荐
    private boolean showAdRecommend(ShowAdConfig.EndlessAdRecommend adRecommend) {
        // Returns true once the cache check passes and the show method is called, before the image
        // or video has finished loading. animType 1 is image and 5 is video; any other type, a
        // cache miss or a thrown exception returns false, so the draw loop continues.
        try {
            // 图片推荐位
            if (adRecommend.animType == 1) {
                if (FileDownloadHelper.imgIsInCache(adRecommend.animUrl)) {
                    mAdRecommendVideoLay.setVisibility(View.GONE);
                    showImgAdRecommend(adRecommend);
                    return true;
                }
            }
            // 视频推荐位
            else if (adRecommend.animType == 5) {
                if (FileDownloadHelper.videoIsInCache(adRecommend.animUrl)) {
                    // The pause listener is registered before playback is prepared, so a fragment
                    // change during preparation already pauses drawing.
                    FragmentTopChangeListenerUtil.register(fragmentTopChangeListener);
                    mAdRecommendImg.setVisibility(View.GONE);
                    showVideoAdRecommend(adRecommend);
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    // 显示图片 广告推荐位
    private void showImgAdRecommend(ShowAdConfig.EndlessAdRecommend adRecommend) throws Exception {
        // Cache type 1 matches animType 1. A missing or empty file hides the container even though
        // showAdRecommend has already reported success.
        File file = FileDownloadHelper.getFileInCache(1, adRecommend.animUrl);
        if (file == null || !file.exists() || file.length() <= 0) {
            mAdRecommendContainer.setVisibility(View.GONE);
            return;
        }
        // The container is shown, the view statistic recorded and the click bound only after the
        // image load succeeds on the main thread; RxLifeDisposeExt.bind(this) ties the
        // subscription to this view.
        ImageLoaderUtil.loadByGlideFade(file.getPath(), mAdRecommendImg)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<Boolean>(RxLifeDisposeExt.bind(this)) {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        super.onSuccess(aBoolean);
                        appViewStatics(String.valueOf(adRecommend.itemId));
                        mAdRecommendContainer.setVisibility(View.VISIBLE);
                        mAdRecommendImg.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onClicked(View v) {
                                jump(String.valueOf(adRecommend.itemId), adRecommend.link);
                            }
                        });
                    }
                });
    }

    // 显示视频 广告推荐位
    private void showVideoAdRecommend(ShowAdConfig.EndlessAdRecommend adRecommend) throws Exception {
        File file = FileDownloadHelper.getFileInCache(5, adRecommend.animUrl);
        if (file != null && file.exists() && file.length() > 0) {
            // The container stays hidden while the video prepares; the prepare callback starts
            // playback, shows the container and binds the click.
            mAdRecommendContainer.setVisibility(View.GONE);

            mAdRecommendVideo.prepare(file.getPath(), true, () -> {
                mAdRecommendVideo.start();
                mAdRecommendContainer.setVisibility(View.VISIBLE);
                mAdRecommendVideo.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onClicked(View v) {
                        jump(String.valueOf(adRecommend.itemId), adRecommend.link);
                    }
                });
            });
        } else {
            mAdRecommendContainer.setVisibility(View.GONE);
        }
    }

    private void appViewStatics(String itemId) {
        // No view event is sent when getPageUrl returns an empty string, that is, when there is no
        // end param or the game type is neither endless nor time-limit.
        String pageUrl = getPageUrl();
        if (!TextUtils.isEmpty(pageUrl)) {
            AppStaticsUtil.onViewElement(itemId, "endlessRecommendationBanner", pageUrl);
        }
    }


    private void jump(String id, String url) {
        String pageUrl = getPageUrl();
        // Only the click statistic depends on the page URL; the jump to the recommendation link
        // happens in every case, with 12 as the last argument.
        if (!TextUtils.isEmpty(pageUrl)) {
            new AppStaticsUtil
                    .EventBuilder(SkApplication.getInstance())
                    .eventId("$AppClick")
                    .addParam("element_id", id)
                    .addParam("element_type", "endlessRecommendationBanner")
                    .addParam("url", pageUrl)
                    .sendToSensor();
        }
        JumpManager.doJumpByUrl(getContext(), url, 12);
    }

    private String getPageUrl() {
        String url = "";
        if (presenter.getEndParam() != null) {
            if (presenter.getEndParam().gameType == GameTypeUtil.GAME_TYPE_ENDLESS) {
                url = "snake://endlessGameEndPage";
            } else if (presenter.getEndParam().gameType == GameTypeUtil.GAME_TYPE_TIME_LIMIT) {
                url = "snake://limitGameEndPage";
            }
        }
        return url;
    }
}
