/*
 * Shows a transparent full-screen detail page for one new-player meetup reward, with the buttons
 * for claiming it. The constructor inflates the layout, binds the views, and hands the reward item
 * and meetup info to a NewMeetupDetailViewModel. refreshView then draws the first reward of the
 * item: a live snake preview for type 3, or an icon and image for other types. fitGetRewardBtnUI
 * decides which claim buttons appear and returns their count, and refreshView uses that count to
 * pick the wording of the Apple-payment label. Every claim click goes through the view model,
 * which finishes the page on completion, and finish pauses the skin preview's rendering.
 */
package com.talvavia.snake.module.reward.newplayerreward;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.app.config.activity.NewMeetupConfig;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.ad.IAdAssembly;
import com.talvavia.snake.assembly.module.game.IGameAssembly;
import com.talvavia.snake.endlessreward.R;
import com.talvavia.snake.lib.util.collections.CollectionUtil;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.lib.widget.show.ArticleShowIconView;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.game.NewMeetupInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.article.CurrencyManager;
import com.talvavia.snake.model.manager.article.store.article.ShopKillStyleManager;
import com.talvavia.snake.model.manager.article.store.article.ShopSkinManager;
import com.talvavia.snake.preview.gl.BaseTexturePreview;
import com.talvavia.snake.preview.gl.skin.SkinBuilder;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.rxjava.SimpleObserver;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.svga.SVGABaseView;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class NewPlayerRewardDetailView extends FragmentLayoutWrapper {
    /**
     * Asset path of the pointing-hand animation, played only when the page is opened from the
     * guide flow.
     */
    private static final String SVGA_GUIDE_HAND = "svga/team_battle/team_battle_guide_hand.svga";
    private NewMeetupDetailViewModel mViewModel;
    private FrameLayout flPreviewContainer;
    /**
     * Created lazily by refreshRewardView, and only for skin rewards (type 3); it stays null
     * otherwise, which finish checks before pausing it.
     */
    private BaseTexturePreview skinPreview;
    private ImageView rewardTitleIv;
    private ArticleShowIconView showIconView;
    private ImageView propIv;
    private ImageView getRewardIv;
    private ImageView ivDisableMask;
    private TextView tvGetRewardByApple;
    private TextView tvGetRewardByRmb;
    private ImageView watchAdIv;
    private ImageView alreadyOwnIv;
    private ImageView permanentSkinIcon;

    private TextView rewardNameTv;
    private TextView rewardValueTv;
    private TextView descriptionTv;
    private TextView getRewardTv;
    private TextView tipsTv;
    private View closeBtn;
    private SVGABaseView svgaGuideHand;

    /**
     * The order matters: views must be bound before the tip observer can write to tipsTv, and the
     * view model must hold its data before refreshView reads it back.
     */
    public NewPlayerRewardDetailView(@NonNull @NotNull Context context, boolean isGuideReward, NewMeetupConfig.SingleRewardItem singleRewardItem, NewMeetupInfo meetupInfo) {
        super(context);
        inflate(context, R.layout.new_player_reward_detail_view, this);
        initView();
        initViewModel(singleRewardItem, meetupInfo);
        refreshView(isGuideReward);
    }

    private void initView() {
        rewardTitleIv = findViewById(R.id.title_reward_iv);
        rewardNameTv = findViewById(R.id.reward_name_tv);
        rewardValueTv = findViewById(R.id.reward_value_tv);
        descriptionTv = findViewById(R.id.content_des_tv);
        getRewardIv = findViewById(R.id.get_reward_btn);
        watchAdIv = findViewById(R.id.watch_ad_iv);
        getRewardTv = findViewById(R.id.get_reward_tv);
        tvGetRewardByApple = findViewById(R.id.tv_get_reward_by_apple);
        tvGetRewardByRmb = findViewById(R.id.tv_get_reward_by_rmb);
        ivDisableMask = findViewById(R.id.iv_disabled_mask);
        flPreviewContainer = findViewById(R.id.fl_skin_preview_container);
        showIconView = findViewById(R.id.article_show_icon);
        propIv = findViewById(R.id.prop_preview_view);
        tipsTv = findViewById(R.id.special_tips);
        closeBtn = findViewById(R.id.close_btn);
        alreadyOwnIv = findViewById(R.id.skin_already_have_iv);
        permanentSkinIcon = findViewById(R.id.permanent_skin_icon);
        svgaGuideHand = findViewById(R.id.svga_get_reward_finger_view);

        // The close button only dismisses the page; it claims nothing.
        closeBtn.setOnClickListener(v -> finish());
    }

    private void initViewModel(NewMeetupConfig.SingleRewardItem singleRewardItem, NewMeetupInfo meetupInfo) {
        mViewModel = SKViewModelProvider.of(this).get(NewMeetupDetailViewModel.class);
        // From here on, the rest of the class reads the reward item and meetup info back from the
        // view model, not from the constructor arguments.
        mViewModel.setData(meetupInfo, singleRewardItem);

        // Tips set later through mViewModel.setTips in refreshView reach tipsTv through this
        // observer, so it has to be registered before refreshView runs.
        mViewModel.observerTips(s -> tipsTv.setText(s));
        mViewModel.observerShowToast(ToastUtil::show);
    }

    private void refreshView(boolean isGuideReward) {
        NewMeetupInfo.NewMeetupTaskInfo meetupTaskInfo = mViewModel.getMeetupTaskInfo();
        NewMeetupConfig.SingleRewardItem singleRewardItem = mViewModel.getSingleRewardItem();

        List<RewardInfo> rewardList = singleRewardItem.reward_list;
        // Only the first entry is displayed; an empty reward_list throws here.
        RewardInfo rewardInfo = rewardList.get(0);

        rewardNameTv.setText(rewardInfo.name);
        // The label string is followed directly by the item's price, with no separator added.
        rewardValueTv.setText(ResHelper.getString(R.string.new_player_reward_detail_value) + singleRewardItem.price);
        descriptionTv.setText(singleRewardItem.desc);

        refreshRewardView(rewardInfo);

        if (isGuideReward) {
            svgaGuideHand.setVisibility(VISIBLE);
            svgaGuideHand.loadFromAsset(SVGA_GUIDE_HAND);
        }else {
            svgaGuideHand.setVisibility(GONE);
        }

        // This must run before the branches below. It sets button visibility and removes the ad
        // click listener in the locked state, and the count it returns selects the Apple label
        // variant.
        int getRewardBtnCount = fitGetRewardBtnUI();

        // The reward is locked or already claimed. The owned badge appears only when state is 1,
        // and this branch attaches no click listeners.
        if (mViewModel.canNotGetReward()) {
            rewardTitleIv.setImageResource(R.drawable.new_player_reward_jlxq);
            alreadyOwnIv.setVisibility(meetupTaskInfo.state == 1 ? VISIBLE : GONE);
        } else {
            rewardTitleIv.setImageResource(R.drawable.new_player_reward_gxhd);
            // An owned reward can still be claimed here; the tip describes the conversion of the
            // first convertDetail entry.
            if (mViewModel.hasOwned()) {
                if (!CollectionUtil.isEmpty(rewardInfo.convertDetail)) {
                    mViewModel.setTips(ResHelper.getString(R.string.new_player_reward_convert_desc,
                            RewardInfo.getConvertDesc(rewardInfo.convertDetail.get(0))));
                }
                alreadyOwnIv.setVisibility(VISIBLE);
            } else {
                alreadyOwnIv.setVisibility(GONE);
                if (singleRewardItem.supportApple()) {
                    // When three or more buttons share the row, the _2 string variant is used;
                    // both variants take diamond as their argument.
                    String applePrice = ResHelper.getString(getRewardBtnCount >= 3 ? R.string.new_meet_up_get_reward_by_apple_2
                            : R.string.new_meet_up_get_reward_by_apple, singleRewardItem.diamond);
                    int px16 = ResHelper.getDimensionPixelSize(R.dimen.qb_px_16);
                    // The "{img}" placeholder in the price text is replaced by an icon sized
                    // qb_px_16 square. The result arrives asynchronously, and the observer is
                    // registered with the view model's disposables.
                    CurrencyManager.replaceToIcon(getContext(), applePrice, 2,
                            "{img}", px16, px16).subscribe(new SimpleObserver<CharSequence>(mViewModel.getDisposables()) {
                        @Override
                        public void onNext(CharSequence chars) {
                            super.onNext(chars);
                            tvGetRewardByApple.setText(chars);
                        }
                    });
                }
                if (singleRewardItem.supportRmb()) {
                    tvGetRewardByRmb.setText(ResHelper.getString(R.string.new_meet_up_get_reward_by_rmb, singleRewardItem.rmb_price));
                }
                int watchAdCount = singleRewardItem.watch_ad;
                int needWatchAdCount = meetupTaskInfo.ad;
                // The tip appears only when watch_ad exceeds meetupTaskInfo.ad and is more than 1.
                // For example, watch_ad 3 and ad 1 give the arguments 1, 3 and 2.
                if (watchAdCount > needWatchAdCount && watchAdCount > 1) {
                    mViewModel.setTips(ResHelper.getString(R.string.new_player_reward_watch_ad_tips, needWatchAdCount, watchAdCount, watchAdCount - 1));
                }
            }
            // Listeners are attached to all three buttons, even hidden ones; the visibility set in
            // fitGetRewardBtnUI decides which can be tapped. Each path finishes this page through
            // the callback passed to the view model.
            getRewardIv.setOnClickListener(v -> mViewModel.doClickGetRewardByAd(getContext(), () -> {
                finish();
            }));
            tvGetRewardByApple.setOnClickListener(v -> mViewModel.doClickGetRewardByApple(getContext(), () -> {
                finish();
            }));
            tvGetRewardByRmb.setOnClickListener(v -> mViewModel.doClickGetRewardByRmb(getContext(), () -> {
                finish();
            }));
        }

    }

    private void refreshRewardView(RewardInfo rewardInfo) {
        // Type 3 shows the skin as an animated snake together with its icon and the permanent-skin
        // badge.
        if (rewardInfo.type == 3) {
            if (skinPreview == null) {
                skinPreview = (BaseTexturePreview) AssemblyServer.get(IGameAssembly.class).createTexturePreview(getContext());
                // -1 is MATCH_PARENT. The preview is added to the container only once and reused
                // afterwards.
                flPreviewContainer.addView(skinPreview, new FrameLayout.LayoutParams(-1, -1));
            }
            skinPreview.setVisibility(VISIBLE);
            showIconView.setVisibility(VISIBLE);
            permanentSkinIcon.setVisibility(VISIBLE);
            propIv.setVisibility(GONE);

            skinPreview.setPreviewSnake(createSkinBuilder(rewardInfo));
            // Rendering keeps going until finish pauses it.
            skinPreview.setContinuousRender();

            SkinModel skinModel = ShopSkinManager.getInstance().getConfigById(rewardInfo.skinId);
            showIconView.show(skinModel);
        } else {
            // Type 5 looks up a kill style through the same skinId field. Other types hide the
            // icon with INVISIBLE, so its layout space is kept.
            if (rewardInfo.type == 5) {
                KillStyleModel killStyleModel = ShopKillStyleManager.getInstance().getConfigById(rewardInfo.skinId);
                showIconView.setVisibility(VISIBLE);
                showIconView.show(killStyleModel);
            } else {
                showIconView.setVisibility(INVISIBLE);
            }
            permanentSkinIcon.setVisibility(GONE);
            propIv.setVisibility(VISIBLE);
            // Every non-skin reward, kill styles included, shows the static image loaded from
            // imgUrl.
            ImageLoaderUtil.loadNormalImage(rewardInfo.imgUrl, propIv);
        }
    }

    /**
     * Builds a fixed four-segment preview snake. For example, on a 1080 px wide screen the sub
     * width is 1080 / 3 = 360, and the body radius is 18 dp converted to pixels.
     */
    private SkinBuilder createSkinBuilder(RewardInfo rewardInfo) {
        SkinBuilder skinBuilder = new SkinBuilder();
        int bodyCount = 4;
        skinBuilder.setBodyCount(bodyCount);
        skinBuilder.setBodyRadius(ScreenUtil.dip2px(18));
        skinBuilder.setSubWidth(ScreenUtil.getScreenWidth() / 3);
        skinBuilder.setLastPointY(0.95f);
        skinBuilder.setSkinId(rewardInfo.skinId);
        skinBuilder.setCurrentIndex(0);
        return skinBuilder;
    }

    /**
     * Sets the claim-row layout, label text and colour for the current reward state, and returns
     * the button count that refreshView uses for label wording. The locked state always returns 1.
     */
    private int fitGetRewardBtnUI() {
        boolean hasOwned = mViewModel.hasOwned();
        NewMeetupInfo meetupInfo = mViewModel.getMeetupInfo();
        NewMeetupInfo.NewMeetupTaskInfo meetupTaskInfo = mViewModel.getMeetupTaskInfo();
        NewMeetupConfig.SingleRewardItem singleRewardItem = mViewModel.getSingleRewardItem();

        if (mViewModel.canNotGetReward()) {
            // Disabled layout: a single wide ad button under the disable mask, with no listener
            // and a greyed label.
            showGetRewardBtn(false, true, false, false);
            watchAdIv.setVisibility(GONE);
            getRewardIv.setOnClickListener(null);
            // The 0x99 alpha dims the white label to show it cannot be tapped.
            getRewardTv.setTextColor(Color.parseColor("#99ffffff"));
            if (meetupTaskInfo.state == 1) {
                getRewardTv.setText(getResources().getString(R.string.new_player_reward_detail_already_get));
            } else if (singleRewardItem.unlock_days > meetupInfo.days) {
                // For example, unlock_days 3 and days 1 leave 2 days, which gives the locked text
                // with NewPlayerRewardUtil's day description. A gap of exactly 1 gives the
                // tomorrow text.
                int tomorrowLeft = singleRewardItem.unlock_days - meetupInfo.days;
                getRewardTv.setText(tomorrowLeft == 1 ? ResHelper.getString(R.string.new_player_reward_detail_locked_tomorrow)
                        : ResHelper.getString(R.string.new_player_reward_detail_locked, NewPlayerRewardUtil.getDayCnDesc(tomorrowLeft)));
            } else {
                // The day requirement is met, so the remaining lock is length: unlock_length minus
                // len, shown as a number.
                long lengthLeft = singleRewardItem.unlock_length - meetupInfo.len;
                getRewardTv.setText(ResHelper.getString(R.string.new_player_reward_detail_length_not_enough, lengthLeft));
            }
            return 1;
        }
        // Counts the free/ad button as always present, plus one for each paid option. Owned
        // rewards never offer paid options.
        int btnCount = 1;

        boolean showApple = !hasOwned && singleRewardItem.supportApple();
        boolean showRmb = !hasOwned && singleRewardItem.supportRmb();

        if (showApple) {
            btnCount++;
        }
        if (showRmb) {
            btnCount++;
        }

        // The ad button shows when the reward is owned, when ads are supported, or when no paid
        // option exists, so at least one button is always visible.
        boolean showByAdBtn = (hasOwned || singleRewardItem.supportAd() || (!showApple && !showRmb));

        showGetRewardBtn(true, showByAdBtn, showApple, showRmb);
        getRewardTv.setTextColor(Color.parseColor("#ffffff"));
        // Watching requires video-ad support, a reward not yet owned, and an ad count below
        // watch_ad.
        boolean canWatchAd = AssemblyServer.get(IAdAssembly.class).isSupportVideoAd() && !hasOwned && singleRewardItem.watch_ad > meetupTaskInfo.ad;
        watchAdIv.setVisibility(canWatchAd ? VISIBLE : GONE);
        if (watchAdIv.getVisibility() == VISIBLE) {
            // Asks the ad module to load a video ad tagged with this reward id before the user
            // taps.
            checkLoadAdWithReport(singleRewardItem.id);
            getRewardTv.setText(getResources().getString(btnCount >= 3 ? R.string.new_player_reward_ad : R.string.new_player_reward_detail_watch_ad_get));
        } else {
            getRewardTv.setText(getResources().getString(btnCount >= 3 ? R.string.new_player_reward_free : R.string.new_player_reward_detail_get));
        }
        return btnCount;
    }

    /**
     * 按要显示的领取按钮数量调整按钮宽度、偏移和可见性
     */
    private void showGetRewardBtn(boolean showBtn, boolean showByAd, boolean showApple, boolean showRmb) {
        // Counts the buttons that will be visible; the disabled state counts as one.
        int btnCount = 1;
        if (showBtn) {
            btnCount = 0;
            btnCount += showByAd ? 1 : 0;
            btnCount += showApple ? 1 : 0;
            btnCount += showRmb ? 1 : 0;
        }

        int w = 0;
        int tranX = 0;
        // One active or two buttons are qb_px_112 wide, and a single disabled button is qb_px_152.
        // With three buttons each is qb_px_82, the ad button and mask shift right by qb_px_5, and
        // the rmb button shifts left by the same amount. A count of 0 leaves the width at 0.
        switch (btnCount) {
            case 1:
                w = ResHelper.getDimensionPixelSize(showBtn ? R.dimen.qb_px_112 : R.dimen.qb_px_152);
                break;
            case 2:
                w = ResHelper.getDimensionPixelSize(R.dimen.qb_px_112);
                break;
            case 3:
                w = ResHelper.getDimensionPixelSize(R.dimen.qb_px_82);
                tranX = ResHelper.getDimensionPixelSize(R.dimen.qb_px_5);
                break;
            default:
                break;
        }
        // The width is applied to all three buttons, hidden or not. Translations are reset to 0
        // unless there are three buttons.
        setViewWidth(getRewardIv, w);
        setViewWidth(tvGetRewardByApple, w);
        setViewWidth(tvGetRewardByRmb, w);
        getRewardIv.setTranslationX(tranX);
        ivDisableMask.setTranslationX(tranX);
        tvGetRewardByRmb.setTranslationX(-tranX);

        if (showBtn) {
            if (showByAd) {
                getRewardIv.setVisibility(VISIBLE);
                getRewardTv.setVisibility(VISIBLE);
                ivDisableMask.setVisibility(GONE);
            } else {
                getRewardIv.setVisibility(GONE);
                getRewardTv.setVisibility(GONE);
                ivDisableMask.setVisibility(GONE);
            }
            tvGetRewardByApple.setVisibility(showApple ? VISIBLE : GONE);
            tvGetRewardByRmb.setVisibility(showRmb ? VISIBLE : GONE);
        } else {
            // Locked state: the ad button stays visible with the mask over it, and both paid
            // buttons are hidden.
            getRewardIv.setVisibility(VISIBLE);
            ivDisableMask.setVisibility(VISIBLE);
            tvGetRewardByApple.setVisibility(GONE);
            tvGetRewardByRmb.setVisibility(GONE);
        }
    }

    private void checkLoadAdWithReport(int rewardId) {
        HashMap<String, Object> params = new HashMap<>();
        // The reward id is the only report parameter.
        params.put("reward_id", rewardId);

        // The ad module needs the hosting Activity, which is found by walking the view's context.
        Activity activity = ContextUtil.scanActivity(getContext());
        AssemblyServer.get(IAdAssembly.class).checkLoadVideoAdWithReport(activity, 101, params);
    }


    private void setViewWidth(View view, int w) {
        // Assumes the view already has layout params, which holds for views inflated into this
        // layout. Setting them again requests a new layout.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = w;
        view.setLayoutParams(params);
    }

    @Override
    public boolean isTransparent() {
        // Reported as transparent, so the screen underneath stays visible behind the overlay.
        return true;
    }

    @Override
    public void finish() {
        // Stops the continuous GL rendering before the page is removed. The preview is null when
        // the reward was not a skin.
        if (skinPreview != null) {
            skinPreview.pauseContinuousRender();
        }
        super.finish();
    }

    public static void show(Context context, boolean isGuideReward, NewMeetupConfig.SingleRewardItem singleRewardItem, NewMeetupInfo meetupInfo) {
        // Missing data makes this a silent no-op, and nothing is shown.
        if (singleRewardItem == null || meetupInfo == null) {
            return;
        }
        FragmentUtil.show(context, new NewPlayerRewardDetailView(context, isGuideReward, singleRewardItem, meetupInfo));
    }
}
