/*
 * Transparent overlay that fills a rectangle, set by four guideline offsets, with a custom ad or,
 * in game mode 1, a configured recommendation image or video. Construction tries the custom ad
 * first and falls back to a recommendation when none is available or showing it fails, keeping
 * both containers at alpha 0. One second later, startAnimShow runs the enter animation on
 * whichever container is visible. Clicking a recommendation reports an event and jumps to its
 * link. While attached, the view listens on EventBus for HideUnityNativeAdEvent; on detach it
 * unregisters, releases the video and may reload the custom ad.
 */
package com.talvavia.snake.unity.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;

import com.talvavia.ad.base.IAdShowCallback;
import com.talvavia.ad.widget.CustomContainerView;
import com.talvavia.snake.R;
import com.talvavia.snake.app.config.ShowAdConfig;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.advertisement.ADHelper;
import com.talvavia.snake.module.game.ui.gameover.act.FileDownloadHelper;
import com.talvavia.snake.module.game.ui.gameover.act.video.VideoPlayView;
import com.talvavia.snake.module.game.ui.gameover.base.OffGameOverAnimHelper;
import com.talvavia.snake.module.game.ui.gameover.customAD.CustomADUtil;
import com.talvavia.snake.report.EventBuilder;
import com.talvavia.snake.rxjava.RxLifeDisposeExt;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.fragment.FragmentTopChangeListenerUtil;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UnityNativeAdView extends FragmentLayoutWrapper {
    private FrameLayout mCustomAdContainer;
    private FrameLayout mCustomAdOuterContainer;
    private FrameLayout mAdRecommendContainer;
    private ImageView mAdRecommendImg;
    private VideoPlayView mAdRecommendVideo;
    private FrameLayout mAdRecommendVideoLay;
    private CustomContainerView mOffSingleCustomView;
    private ImageView mIvCloseCustomAd;
    private Guideline mGlLeft;
    private Guideline mGlRight;
    private Guideline mGlTop;
    private Guideline mGlBottom;
    private View mRootView;

    /**
     * Only mode 1 allows the recommendation fallback; with any other value, both containers are
     * hidden when no custom ad shows.
     */
    private int mGameMode;
    private String mPageUrl;
    /**
     * Set when the one-second delayed enter animation runs, so a video that finishes preparing
     * later animates itself in.
     */
    private boolean mAnimShown;
    /**
     * Pauses the recommendation video's drawing whenever another fragment is on top and resumes it
     * when this view is on top. It is registered only when a video recommendation is chosen, and
     * it is unregistered and nulled on detach.
     */
    private FragmentTopChangeListenerUtil.FragmentTopChangeListener mFragmentTopChangeListener;

    public static void show(Context context, int tryGameMode, String pageUrl, int l, int t, int r, int b) {
        // pageUrl may be null; it is only used for the view and click reports.
        FragmentUtil.show(context, new UnityNativeAdView(context, tryGameMode, pageUrl, l, t, r, b));
    }

    public UnityNativeAdView(@NonNull Context context, int tryGameMode, String pageUrl, int l, int t, int r, int b) {
        super(context);
        // The listener must exist before initView runs, because the video path reached from
        // refreshUI registers it.
        mFragmentTopChangeListener = (topTag, fragmentLayoutBase) -> {
            if (mAdRecommendVideo == null){
                return;
            }
            if (fragmentLayoutBase instanceof UnityNativeAdView){
                mAdRecommendVideo.pauseDraw(false);
            }else {
                mAdRecommendVideo.pauseDraw(true);
            }
        };
        mGameMode = tryGameMode;
        mPageUrl = pageUrl;
        initView(l, t, r, b);
    }

    private void appViewStatics(String id) {
        String pageUrl = getPageUrl();
        // View events are reported only when a non-empty page URL was given.
        if (!TextUtils.isEmpty(pageUrl)) {
            AppStaticsUtil.onViewElement(id, "endlessRecommendationBanner", pageUrl);
        }
    }

    private void initView(int l, int t, int r, int b){
        inflate(getContext(), R.layout.view_unity_native_ad, this);
        setClipChildren(false);
        setFocusable(false);
        setClickable(false);
        setFocusableInTouchMode(false);
        mRootView = findViewById(R.id.root_native_ad_view);

        mGlLeft = findViewById(R.id.gl_left);
        mGlRight = findViewById(R.id.gl_right);
        mGlTop = findViewById(R.id.gl_top);
        mGlBottom = findViewById(R.id.gl_bottom);

        // l and r are both begin offsets, for the left and right guidelines. t and b are end
        // offsets, measured from the bottom edge, for the top and bottom guidelines.
        mGlLeft.setGuidelineBegin(l);
        mGlRight.setGuidelineBegin(r);
        mGlTop.setGuidelineEnd(t);
        mGlBottom.setGuidelineEnd(b);

        mCustomAdOuterContainer = findViewById(R.id.custom_ad_container);
        mCustomAdContainer = findViewById(R.id.custom_ad_lay);
        mAdRecommendContainer = findViewById(R.id.game_end_recommend_lay);
        mAdRecommendImg = findViewById(R.id.game_end_recommend_img);
        mAdRecommendVideoLay = findViewById(R.id.game_end_recommend_video_lay);
        mAdRecommendVideo = findViewById(R.id.game_end_recommend_video);
        mIvCloseCustomAd = findViewById(R.id.iv_close_custom_ad);
        mIvCloseCustomAd.setOnClickListener(v -> finish());

        mOffSingleCustomView = CustomADUtil.create(mCustomAdContainer);
        // Decides which container is visible. The alpha resets below leave both transparent, and
        // the delayed startAnimShow animates whichever one is visible at that moment.
        refreshUI();

        mCustomAdOuterContainer.setAlpha(0);
        mAdRecommendContainer.setAlpha(0);

        // If the choice is still pending after one second, for example a video still preparing,
        // startAnimShow finds nothing visible and the video's prepare callback animates the
        // container later through mAnimShown.
        MainHandlerUtil.postDelay(this::startAnimShow,1000);
    }

    private void jump(String gameRecId, String link) {
        // 点击
        EventBuilder builder = new EventBuilder("$AppClick");
        builder.addParam("element_id", gameRecId)
                .addParam("element_type", "endlessRecommendationBanner")
                .addParam("url", getPageUrl())
                .execute(4);
        JumpManager.doJumpByUrl(getContext(), link, 12);
    }


    private void refreshAdRecommendLayout(){
        // Weighted pick: a random integer from 1 to 100 is matched against cumulative ranges [min,
        // max]. For example, probabilities 30 and 50 give 0–30 and 30–80, so 25 picks the first
        // entry, 60 the second, and 90 none, which hides the container.
        List<ShowAdConfig.EndlessAdRecommend> list = ConfigManager.getInstance().getmConfig().showAdConfig.endlessAdRecommendList;
        if (list == null || list.size() == 0) {
            mAdRecommendContainer.setVisibility(GONE);
            return;
        }

        int randomNum = (int) (1 + Math.random() * 100);
        int min = 0;
        int max = 0;
        boolean isShow = false;
        for (int i = 0; i < list.size(); i++) {
            ShowAdConfig.EndlessAdRecommend recommend = list.get(i);
            max += recommend.probability;
            // min trails max by the previous entry's weight, so an entry with an empty animUrl
            // still uses up its share of the range before being skipped.
            if (i != 0) {
                min += list.get(i - 1).probability;
            }
            if (TextUtils.isEmpty(recommend.animUrl)) {
                continue;
            }
            // If an entry's range holds the number but the entry does not show (wrong type,
            // uncached, or an exception), the loop goes on. A following entry whose range starts
            // at the same boundary value can then still match.
            if (randomNum >= min && randomNum <= max)
                if (showAdRecommend(recommend)){
                    isShow = true;
                    break;
                }
        }

        if (!isShow){
            mAdRecommendContainer.setVisibility(GONE);
        }
    }

    private void refreshUI() {
        final Activity activity = ContextUtil.scanActivity(getContext());
        // When this check passes, the custom ad container is shown, and the recommendation is used
        // only if showCustomAd reports failure.
        if (ADHelper.checkCustomAdWithoutLoad(activity, mOffSingleCustomView)){
            //有广告
            mAdRecommendContainer.setVisibility(GONE);

            mCustomAdOuterContainer.setVisibility(VISIBLE);
            ADHelper.showCustomAd(activity, mOffSingleCustomView, new IAdShowCallback() {
                @Override
                public void onSuccess(String creativeId) {
                    // The close button appears only when the ad view allows it; INVISIBLE keeps
                    // its layout space.
                    mIvCloseCustomAd.setVisibility(mOffSingleCustomView.canShowClose()?VISIBLE : View.INVISIBLE);
                    mCustomAdOuterContainer.setAlpha(0F);
                }

                @Override
                public void onFail(String errorCode, String errorMsg) {
                    mCustomAdOuterContainer.setVisibility(GONE);
                    showAdRecommendLayout();
                }
            });
        } else {
            //没有广告
            showAdRecommendLayout();
        }
    }

    /**
     * Fallback used both when no custom ad is available and when showing one fails; outside game
     * mode 1, the view ends up showing neither container.
     */
    private void showAdRecommendLayout() {
        if (mGameMode != 1) {
            mCustomAdOuterContainer.setVisibility(GONE);
            mAdRecommendContainer.setVisibility(GONE);
            return;
        }

        mAdRecommendContainer.setVisibility(VISIBLE);
        // Visible but transparent, so startAnimShow can pick it. The video path hides it again
        // until the video is prepared, while the image path keeps it visible during loading.
        mAdRecommendContainer.setAlpha(0F);
        mCustomAdOuterContainer.setVisibility(GONE);
        refreshAdRecommendLayout();
    }

    private boolean showAdRecommend(ShowAdConfig.EndlessAdRecommend adRecommend){
        try {
            // animType 1 goes to the image path and 5 to the video path, matching the type passed
            // to getFileInCache. Any other type, or a file not in the cache, returns false so the
            // caller tries the next entry.
            if (adRecommend.animType == 1){
                if (FileDownloadHelper.imgIsInCache(adRecommend.animUrl)) {
                    mAdRecommendVideoLay.setVisibility(GONE);
                    showImgAdRecommend(adRecommend);
                    return true;
                }
            }else if (adRecommend.animType == 5){
                if (FileDownloadHelper.videoIsInCache(adRecommend.animUrl)) {
                    // The top-change listener only touches the video, and it is registered just in
                    // this branch.
                    FragmentTopChangeListenerUtil.register(mFragmentTopChangeListener);
                    mAdRecommendImg.setVisibility(GONE);
                    showVideoAdRecommend(adRecommend);
                    return true;
                }
            }
        }catch (Exception ignore){
            return false;
        }

        return false;
    }

    private void showImgAdRecommend(final ShowAdConfig.EndlessAdRecommend adRecommend) throws Exception {
        File imgFile = FileDownloadHelper.getFileInCache(1,adRecommend.animUrl);
        // Hides the container and returns normally, so showAdRecommend still returns true and the
        // caller picks no other entry.
        if (imgFile == null || !imgFile.exists() || imgFile.length() <= 0) {
            mAdRecommendContainer.setVisibility(GONE);
            return;
        }

        ImageLoaderUtil.loadByGlideFade(imgFile.getPath(),mAdRecommendImg)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SimpleSingleObserver<Boolean>(RxLifeDisposeExt.bind(this)){

                @Override
                public void onSuccess(@NonNull Boolean aBoolean) {
                    super.onSuccess(aBoolean);
                    // The view event is reported, and the click handler attached, only after the
                    // image has loaded.
                    appViewStatics(String.valueOf(adRecommend.itemId));

                    mAdRecommendContainer.setVisibility(VISIBLE);
                    mAdRecommendImg.setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onClicked(View v) {
                            jump(String.valueOf(adRecommend.itemId), adRecommend.link);
                        }
                    });
                }


            });
    }

    private void showVideoAdRecommend(final ShowAdConfig.EndlessAdRecommend adRecommend) throws Exception {
        File videoFile = FileDownloadHelper.getFileInCache(5,adRecommend.animUrl);
        if (videoFile == null || !videoFile.exists() || videoFile.length() <= 0) {
            mAdRecommendContainer.setVisibility(GONE);
            return;
        }
        // Hidden until the video is prepared. The callback then starts playback, shows the
        // container and, if the delayed animation already ran, animates it in itself.
        mAdRecommendContainer.setVisibility(GONE);
        mAdRecommendVideo.prepare(videoFile.getPath(), true, () -> {
            mAdRecommendVideo.start();
            mAdRecommendContainer.setVisibility(VISIBLE);
            if (mAnimShown) {
                OffGameOverAnimHelper.enterAnim(mAdRecommendContainer,0);
            }
            mAdRecommendVideo.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    jump(String.valueOf(adRecommend.itemId), adRecommend.link);
                }
            });
        });
    }

    private void startAnimShow(){
        mAnimShown = true;
        // The custom ad takes priority; at most one container is animated.
        if (mCustomAdOuterContainer.getVisibility() == View.VISIBLE){
            OffGameOverAnimHelper.enterAnim(mCustomAdOuterContainer,0);
        } else if(mAdRecommendContainer.getVisibility() == View.VISIBLE){
            OffGameOverAnimHelper.enterAnim(mAdRecommendContainer,0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Guarded because EventBus throws if the same subscriber registers twice, which would
        // otherwise happen on a second attach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public boolean isTransparent() {
        return true;
    }


    /**
     * Posted through EventBus to the attached view. close 1 finishes the view; otherwise hide 1
     * hides the root and any other value shows it.
     */
    public static class HideUnityNativeAdEvent {
        public int hide;
        public int close;
        public HideUnityNativeAdEvent(int hide, int close){
            this.hide = hide;//是否隐藏 0 显示 1隐藏
            this.close = close;//是否销毁 0 不销毁 1销毁
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseEvent(HideUnityNativeAdEvent event) {
        // close takes precedence: when it is 1, the hide value is ignored.
        if (event.close == 1) {
            finish();
        } else {
            mRootView.setVisibility(event.hide == 1 ? GONE : VISIBLE);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (mFragmentTopChangeListener != null){
            FragmentTopChangeListenerUtil.unregister(mFragmentTopChangeListener);
            // Nulled so that a later detach skips unregistering it again.
            mFragmentTopChangeListener = null;
        }

        if (mAdRecommendVideo != null) {
            mAdRecommendVideo.removeAllSprite();
        }
        // Reloads the custom ad view when the recommendation container is not visible and
        // ADHelper.hasNoCustomAd() returns false.
        if (mAdRecommendContainer.getVisibility() != VISIBLE && !ADHelper.hasNoCustomAd()){
            mOffSingleCustomView.reLoadAd(ContextUtil.scanActivity(getContext()));
        }
    }


    private String getPageUrl(){
        // A null URL becomes an empty string, so report parameters never carry null and
        // appViewStatics skips reporting.
        return mPageUrl == null ? "" :mPageUrl;
    }

    @Override
    public boolean ignoreUnityChange() {
        return true;
    }
}
