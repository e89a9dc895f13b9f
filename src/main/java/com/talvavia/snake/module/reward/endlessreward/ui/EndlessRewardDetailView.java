/*
 * Shows a transparent detail popup for one endless reward: the static show builds it from a reward
 * config and the player's reward progress, and FragmentUtil displays it. The constructor binds the
 * widgets, hands both inputs to EndlessRewardDetailVM, then runs refreshView once; later reads of
 * reward, task and progress data all go through that ViewModel. refreshView fills the texts, picks
 * a live skin preview or a static image for the reward, and lets fitGetRewardBtnUI and
 * showGetRewardBtn size and label up to three claim buttons, whose clicks go back to the
 * ViewModel. Tip text and toasts come from the ViewModel through observers registered before
 * refreshView runs.
 */
package com.talvavia.snake.module.reward.endlessreward.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.app.config.activity.EndlessRewardConfig;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.ad.IAdAssembly;
import com.talvavia.snake.assembly.module.game.IGameAssembly;
import com.talvavia.snake.endlessreward.R;
import com.talvavia.snake.lib.util.collections.CollectionUtil;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.framework.TouchEffectUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.lib.widget.show.ArticleShowIconView;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.game.EndlessRewardInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.article.CurrencyManager;
import com.talvavia.snake.model.manager.article.store.article.ShopKillStyleManager;
import com.talvavia.snake.model.manager.article.store.article.ShopSkinManager;
import com.talvavia.snake.preview.gl.BaseTexturePreview;
import com.talvavia.snake.preview.gl.skin.SkinBuilder;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.rxjava.SimpleObserver;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.uiframework.fragment.AutoBindFragmentLayoutWrapper;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * 新手福利的商品详情界面
 */
public class EndlessRewardDetailView extends AutoBindFragmentLayoutWrapper {
    private static final String SVGA_GUIDE_HAND = "svga/team_battle/team_battle_guide_hand.svga";
    /**
     * Obtained in initViewModel and holding the reward config, the task progress and the
     * subscription disposables; refreshView and every click handler read it, so it must be set
     * before refreshView runs.
     */
    private EndlessRewardDetailVM mViewModel;

    private TextView tvTips;
    private ImageView ivRewardTitle;
    private TextView tvRewardName;
    private TextView tvRewardValue;
    private TextView tvDescription;
    //观看广告
    private ImageView ivGetReward;
    /**
     * Ad icon on the claim button, visible only when a video ad can be played and more ad views
     * are still required.
     */
    private ImageView ivWatchAd;
    private TextView tvGetReward;
    //苹果支付
    private TextView tvGetRewardByApple;
    //人民币支付
    private TextView tvGetRewardByRmb;

    /**
     * Covers the claim button when the reward cannot be claimed; it moves with ivGetReward in the
     * three-button layout.
     */
    private ImageView ivDisableMask;

    // Skin
    private FrameLayout flPreviewContainer;
    /**
     * Created lazily the first time a type 3 reward is shown and null otherwise, which finish
     * checks before pausing rendering.
     */
    private BaseTexturePreview skinPreview;
    private ArticleShowIconView showIconView;
    // Other
    private ImageView ivProp;
    private ImageView ivOwned;//已经拥有
    private ImageView ivPermanentSkin;//永久皮肤标签

    /**
     * The order matters: initView binds the widgets that the ViewModel observers and refreshView
     * write to, and initViewModel supplies the data that refreshView reads.
     */
    public EndlessRewardDetailView(@NonNull @NotNull Context context,
                                   EndlessRewardConfig.EndlessReward endlessReward,
                                   EndlessRewardInfo endlessRewardInfo) {
        super(context);
        initView();
        initViewModel(endlessReward, endlessRewardInfo);
        refreshView();
    }

    /**
     * Finds the hosting Activity from the context and asks the ad assembly to check or load a
     * video ad, reporting the reward id under the key reward_id with the fixed code 161. It is
     * called only when the watch-ad icon ends up visible.
     */
    private void checkLoadAdWithReport(int rewardId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("reward_id", rewardId);
        Activity activity = ContextUtil.scanActivity(getContext());
        AssemblyServer.get(IAdAssembly.class).checkLoadVideoAdWithReport(activity, 161, map);
    }

    /**
     * Configures the preview snake for the reward's skin: four body segments of 18dp radius and a
     * sub width of one third of the screen width, starting at index 0.
     */
    private SkinBuilder createSkinBuilder(RewardInfo rewardInfo) {
        SkinBuilder builder = new SkinBuilder();
        builder.setBodyCount(4);
        builder.setBodyRadius(ScreenUtil.dip2px(18));
        builder.setSubWidth(ScreenUtil.getScreenWidth() / 3);
        builder.setLastPointY(0.95f);
        builder.setSkinId(rewardInfo.skinId);
        builder.setCurrentIndex(0);
        return builder;
    }

    /**
     * 修改购买按钮的 UI，返回显示的按钮数量
     */
    private int fitGetRewardBtnUI() {
        // Two outcomes: when the reward cannot be claimed, one disabled button with greyed text
        // giving the reason is shown and 1 is returned; otherwise the number of supported claim
        // ways (0 to 3) is returned, which sets the button widths here and the label variant of
        // the supportApple button in refreshView.
        EndlessRewardInfo endlessRewardInfo = mViewModel.getEndlessRewardInfo();
        EndlessRewardInfo.TaskInfo taskInfo = mViewModel.getTaskInfo();
        EndlessRewardConfig.EndlessReward endlessReward = mViewModel.getEndlessReward();
        if (mViewModel.canNotGetReward()) {
            // 按钮不可用
            showGetRewardBtn(false, true, false, false);
            ivWatchAd.setVisibility(View.GONE);
            ivGetReward.setOnClickListener(null);
            tvGetReward.setTextColor(Color.parseColor("#99ffffff"));
            // A task state of 1 selects the already_get text; otherwise a length shortfall is
            // shown, e.g. unlock_length 100 with len 60 shows 40, and once the length is met the
            // config's unlock_tip is shown.
            if (taskInfo.state == 1) {
                tvGetReward.setText(getResources().getString(R.string.new_player_reward_detail_already_get));
            } else {
                int length_limit = endlessReward.unlock_length;
                long cur_length = endlessRewardInfo.len;
                if (length_limit > cur_length) {
                    tvGetReward.setText(ResHelper.getString(R.string.new_player_reward_detail_length_not_enough, length_limit - cur_length));
                } else {
                    tvGetReward.setText(endlessReward.unlock_tip);
                }
            }
            return 1;
        } else {
            boolean supportAd = endlessReward.supportAd();
            boolean supportApple = endlessReward.supportApple();
            boolean supportRmb = endlessReward.supportRmb();
            showGetRewardBtn(true, supportAd, supportApple, supportRmb);
            // Counts the enabled buttons, e.g. ad plus RMB support gives 2.
            int num = (supportAd ? 1 : 0) + (supportApple ? 1 : 0) + (supportRmb ? 1 : 0);
            tvGetReward.setTextColor(Color.parseColor("#ffffff"));
            // 广告按钮是否可见
            ivWatchAd.setVisibility(AssemblyServer.get(IAdAssembly.class).isSupportVideoAd() && supportAd && (endlessReward.watch_ad > taskInfo.ad) ? View.VISIBLE : View.GONE);
            if (ivWatchAd.getVisibility() == View.VISIBLE) {
                checkLoadAdWithReport(endlessReward.id);
                // With three buttons the num >= 3 string variants are used, matching the narrowest
                // width chosen in showGetRewardBtn.
                tvGetReward.setText(getResources().getString(num >= 3 ? R.string.new_player_reward_ad : R.string.new_player_reward_detail_watch_ad_get));
            } else {
                tvGetReward.setText(getResources().getString(num >= 3 ? R.string.new_player_reward_free : R.string.new_player_reward_detail_get));
            }
            return num;
        }
    }

    private void initView() {
        ivRewardTitle = find(R.id.title_reward_iv);
        tvRewardName = find(R.id.reward_name_tv);
        tvRewardValue = find(R.id.reward_value_tv);
        tvDescription = find(R.id.content_des_tv);
        ivGetReward = find(R.id.get_reward_btn);
        ivWatchAd = find(R.id.watch_ad_iv);
        tvGetReward = find(R.id.get_reward_tv);
        tvGetRewardByApple = find(R.id.tv_get_reward_by_apple);
        tvGetRewardByRmb = find(R.id.tv_get_reward_by_rmb);
        ivDisableMask = find(R.id.iv_disabled_mask);
        flPreviewContainer = find(R.id.fl_skin_preview_container);
        showIconView = find(R.id.article_show_icon);
        ivProp = find(R.id.prop_preview_view);
        tvTips = find(R.id.special_tips);
        ivOwned = find(R.id.skin_already_have_iv);
        ivPermanentSkin = find(R.id.permanent_skin_icon);

        // The close button goes through finish, which also pauses the skin preview.
        click(R.id.close_btn, (view) -> finish());
        // 按压效果
        TouchEffectUtil.addTouchEffect(ivGetReward);
        TouchEffectUtil.addTouchEffect(tvGetRewardByApple);
        TouchEffectUtil.addTouchEffect(tvGetRewardByRmb);
    }

    private void initViewModel(EndlessRewardConfig.EndlessReward endlessReward,
                               EndlessRewardInfo endlessRewardInfo) {
        // The ViewModel is scoped to this view through SKViewModelProvider.of(this).
        SKViewModelProvider provider = SKViewModelProvider.of(this);
        mViewModel = provider.get(EndlessRewardDetailVM.class);
        mViewModel.setData(endlessReward, endlessRewardInfo);

        // Text passed to the ViewModel's setTips ends up in tvTips; toast messages go to
        // ToastUtil.show.
        mViewModel.observerTips(s -> tvTips.setText(s));
        mViewModel.observerShowToast(ToastUtil::show);
    }

    /**
     * Type 3 uses the live skin preview plus its icon and the permanent-skin tag; every other type
     * shows the static image in ivProp, where type 5 also shows its kill-style icon and other
     * types hide the icon but keep its space (INVISIBLE).
     */
    private void refreshRewardView(RewardInfo rewardInfo) {
        // 单独处理皮肤奖励
        if (rewardInfo.type == 3) {
            // Built only once and added to fill the container (-1 is MATCH_PARENT), then reused on
            // any later call.
            if (skinPreview == null) {
                skinPreview = (BaseTexturePreview) AssemblyServer.get(IGameAssembly.class).createTexturePreview(getContext());
                flPreviewContainer.addView(skinPreview, new FrameLayout.LayoutParams(-1, -1));
            }
            skinPreview.setVisibility(View.VISIBLE);
            showIconView.setVisibility(View.VISIBLE);
            ivPermanentSkin.setVisibility(View.VISIBLE);
            ivProp.setVisibility(View.GONE);
            skinPreview.setPreviewSnake(createSkinBuilder(rewardInfo));
            // Continuous rendering keeps running until finish pauses it.
            skinPreview.setContinuousRender();
            SkinModel skinModel = ShopSkinManager.getInstance().getConfigById(rewardInfo.skinId);
            showIconView.show(skinModel);
        } else {
            // 击杀特效奖励
            if (rewardInfo.type == 5) {
                KillStyleModel model = ShopKillStyleManager.getInstance().getConfigById(rewardInfo.skinId);
                showIconView.setVisibility(View.VISIBLE);
                showIconView.show(model);
            } else {
                showIconView.setVisibility(View.INVISIBLE);
            }
            ivPermanentSkin.setVisibility(View.GONE);
            ivProp.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadNormalImage(rewardInfo.imgUrl, ivProp);
        }
    }

    private void refreshView() {
        // Runs once from the constructor, after the ViewModel holds its data and the tips observer
        // is registered.
        EndlessRewardInfo.TaskInfo taskInfo = mViewModel.getTaskInfo();
        EndlessRewardConfig.EndlessReward endlessReward = mViewModel.getEndlessReward();
        RewardInfo rewardInfo = endlessReward.rewardInfo;

        tvRewardName.setText(rewardInfo.name);
        // The value label is the localized prefix with the price appended directly.
        tvRewardValue.setText(ResHelper.getString(R.string.new_player_reward_detail_value) + endlessReward.price);
        tvDescription.setText(endlessReward.desc);
        // 奖励相关
        refreshRewardView(rewardInfo);
        // 按钮部分
        int num = fitGetRewardBtnUI();

        if (mViewModel.canNotGetReward()) {
            ivRewardTitle.setImageResource(R.drawable.new_player_reward_jlxq);
            // In the locked state the owned badge shows only for task state 1.
            ivOwned.setVisibility(taskInfo.state == 1 ? View.VISIBLE : View.GONE);
        } else {
            ivRewardTitle.setImageResource(R.drawable.new_player_reward_gxhd);
            // 获取文案
            if (mViewModel.hasOwned()) {
                // An owned reward with conversion details shows the first conversion's description
                // as tips, ignoring any others; a null or empty convertDetail sets no tips.
                if (!CollectionUtil.isEmpty(rewardInfo.convertDetail)) {
                    String desc = ResHelper.getString(R.string.new_player_reward_convert_desc, RewardInfo.getConvertDesc(rewardInfo.convertDetail.get(0)));
                    int need = endlessReward.watch_ad;
                    // The ad-progress hint is added only when more than one ad is required and not
                    // all have been watched; e.g. watch_ad 3 with ad 1 passes 1, 3 and 2 to the
                    // format string, while watch_ad 1 never shows it.
                    if ((need > taskInfo.ad) && (need > 1)) {
                        desc += "，" + ResHelper.getString(R.string.new_player_reward_watch_ad_tips, taskInfo.ad, endlessReward.watch_ad, endlessReward.watch_ad - 1);
                    }
                    mViewModel.setTips(desc);
                }
                ivOwned.setVisibility(View.VISIBLE);
            } else {
                int need = endlessReward.watch_ad;
                if ((need > taskInfo.ad) && (need > 1)) {
                    mViewModel.setTips(ResHelper.getString(R.string.new_player_reward_watch_ad_tips, taskInfo.ad, endlessReward.watch_ad, endlessReward.watch_ad - 1));
                }
                ivOwned.setVisibility(View.GONE);
            }
            // 苹果支付按钮
            if (endlessReward.supportApple()) {
                // The diamond amount is formatted into the label, then "{img}" is swapped for a
                // square currency icon of qb_px_16; the text is set when the observable emits, and
                // the subscription is held by the ViewModel's disposables.
                String str = ResHelper.getString(num >= 3 ? R.string.new_meet_up_get_reward_by_apple_2 : R.string.new_meet_up_get_reward_by_apple, endlessReward.diamond);
                int size = ResHelper.getDimensionPixelSize(R.dimen.qb_px_16);
                CurrencyManager.replaceToIcon(getContext(), str, 2, "{img}", size, size)
                        .subscribe(new SimpleObserver<CharSequence>(mViewModel.getDisposables()) {
                            @Override
                            public void onNext(CharSequence s) {
                                super.onNext(s);
                                tvGetRewardByApple.setText(s);
                            }
                        });
            }
            // 人民币按钮
            if (endlessReward.supportRmb()) {
                tvGetRewardByRmb.setText(ResHelper.getString(R.string.new_meet_up_get_reward_by_rmb,
                        endlessReward.rmb_price));
            }
            // 设置点击
            ivGetReward.setOnClickListener(v -> mViewModel.doClickGetRewardByAd(getContext(), this::finish));
            tvGetRewardByApple.setOnClickListener(v -> mViewModel.doClickGetRewardByApple(getContext(), this::finish));
            tvGetRewardByRmb.setOnClickListener(v -> mViewModel.doClickGetRewardByRmb(getContext(), this::finish));
        }
    }

    /**
     * Changes the view's existing layout params, so getLayoutParams must not return null here;
     * assigning them back applies the new width.
     */
    private void setViewWidth(View view, int width) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }

    /**
     * 显示商品详情弹窗
     *
     * @param context           Context
     * @param endlessReward     奖励详情
     * @param endlessRewardInfo 奖励相关信息
     */
    public static void show(Context context, EndlessRewardConfig.EndlessReward endlessReward, EndlessRewardInfo endlessRewardInfo) {
        // A null config or progress shows nothing.
        if (endlessReward == null || endlessRewardInfo == null) return;
        EndlessRewardDetailView dialog = new EndlessRewardDetailView(context, endlessReward, endlessRewardInfo);
        FragmentUtil.show(context, dialog);
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    public int inflateId() {
        return R.layout.new_player_reward_detail_view;
    }

    @Override
    public void finish() {
        // Stops the GL preview's continuous rendering before closing; skipped when no skin preview
        // was ever created.
        if (skinPreview != null) {
            skinPreview.pauseContinuousRender();
        }
        super.finish();
    }

    private void showGetRewardBtn(boolean canGet, boolean w_ad, boolean w_pay, boolean w_rmb) {
        // num stays 1 in the locked state, where only the disabled ad button is shown.
        int num = 1;

        if (canGet) {
            num = (w_ad ? 1 : 0) + (w_pay ? 1 : 0) + (w_rmb ? 1 : 0);
        }
        int width = 0;
        int offset = 0;
        // Widths: locked single button qb_px_152, one or two enabled buttons qb_px_112, three
        // qb_px_82 with a qb_px_5 offset; zero enabled buttons reach default, leaving width and
        // offset at 0.
        switch (num) {
            case 1: {
                width = ResHelper.getDimensionPixelSize(canGet ? R.dimen.qb_px_112 : R.dimen.qb_px_152);
                break;
            }
            case 2: {
                width = ResHelper.getDimensionPixelSize(R.dimen.qb_px_112);
                break;
            }
            case 3: {
                width = ResHelper.getDimensionPixelSize(R.dimen.qb_px_82);
                offset = ResHelper.getDimensionPixelSize(R.dimen.qb_px_5);
                break;
            }
            default:
                break;
        }
        setViewWidth(ivGetReward, width);
        setViewWidth(tvGetRewardByApple, width);
        setViewWidth(tvGetRewardByRmb, width);

        // 三个按钮时两侧按钮向中间偏移
        ivGetReward.setTranslationX(offset);
        ivDisableMask.setTranslationX(offset);
        tvGetRewardByRmb.setTranslationX(-offset);

        // When claimable, the ad button and its text follow w_ad and the mask is always hidden;
        // when locked, the ad button shows under the mask and both pay buttons are hidden, while
        // tvGetReward is left as it was to carry the reason text.
        if (canGet) {
            if (w_ad) {
                ivGetReward.setVisibility(View.VISIBLE);
                tvGetReward.setVisibility(View.VISIBLE);
                ivDisableMask.setVisibility(View.GONE);
            } else {
                ivGetReward.setVisibility(View.GONE);
                tvGetReward.setVisibility(View.GONE);
                ivDisableMask.setVisibility(View.GONE);
            }
            tvGetRewardByApple.setVisibility(w_pay ? View.VISIBLE : View.GONE);
            tvGetRewardByRmb.setVisibility(w_rmb ? View.VISIBLE : View.GONE);
        } else {
            ivGetReward.setVisibility(View.VISIBLE);
            ivDisableMask.setVisibility(View.VISIBLE);
            tvGetRewardByApple.setVisibility(View.GONE);
            tvGetRewardByRmb.setVisibility(View.GONE);
        }
    }
}
