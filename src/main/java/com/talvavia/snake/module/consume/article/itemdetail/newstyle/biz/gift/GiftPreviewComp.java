/*
 * Shows the preview card for a gift item: its charm value, name, worth-level badge, how-to-obtain
 * tip, fullscreen and resend flags, and either an animation or a still image of the gift. initView
 * finds the child views once. initData then subscribes to the view model's current model and
 * starts loading it by good id, and each delivered model rebinds the card through refreshFlagView
 * and refreshGift. Each toggled view is set on both branches, so a later model fully replaces what
 * an earlier one showed.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.gift;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.model.repo.WorthLevelIconRepo;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.gift.vm.GiftVM;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.comp.BaseComponent;
import com.talvavia.snake.module.gift.playGift.playerRepository.model.PlaySourceData;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.anim.AnimationView;
import com.talvavia.snake.ui.widget.anim.IAnimPlayCallback;

public class GiftPreviewComp extends BaseComponent<GiftVM> {

    private TextView charmTv;
    private TextView nameTv;
    private View fullscreenView;
    private View sendView;
    private ImageView levelImg;
    private View levelContainer;
    private TextView tipTv;
    /**
     * Only one of giftAnimView and giftImg is visible at a time; refreshGift picks which one.
     */
    private AnimationView giftAnimView;
    private ImageView giftImg;

    @Override
    public void initData(int goodId) {

        // The callback uses the view fields, so initView must run before any model is delivered; a
        // null model leaves the card unchanged.
        subject.viewModel().observeCurrModel(giftModel -> {
            if (giftModel == null) {
                return;
            }

            // 魅力值
            charmTv.setText("+" + giftModel.getCharmValue(1));

            nameTv.setText(giftModel.getGoodInfoModel().getName());

            // 价值图标
            int worthLevel = giftModel.getGoodInfoModel().getWorth_level();
            // An empty or null icon URL hides the whole badge container rather than leaving an
            // empty image.
            String showUrl = WorthLevelIconRepo.getInstance().getIconByWorthLevel(worthLevel);
            if (TextUtils.isEmpty(showUrl)) {
                levelContainer.setVisibility(View.GONE);
            } else {
                levelContainer.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadNormalImage(showUrl, levelImg);
            }

            // 获取方式提示
            String getMethod = giftModel.getGoodInfoModel().getGet_method_desc();
            if (TextUtils.isEmpty(getMethod)) {
                tipTv.setVisibility(View.GONE);
            } else {
                tipTv.setVisibility(View.VISIBLE);
                tipTv.setText(getMethod);
            }

            // 相关标识
            refreshFlagView(giftModel);

            // 礼物播放
            refreshGift(giftModel);
        });
        subject.viewModel().initData(goodId);
    }

    /**
     * Lays out the two flag views: the fullscreen mark and the resend mark below it. The resend
     * mark gets a top margin only when the fullscreen mark is visible above it. For example, with
     * both enabled the margin is the _qb_px_11 dimension, and with resend alone it is 0.
     */
    private void refreshFlagView(GiftModel giftModel) {

        // 中间是否全屏
        boolean fullScreenEnable = giftModel.getInfo().fullscreenEnabled();
        fullscreenView.setVisibility(fullScreenEnable ? View.VISIBLE : View.GONE);

        // 下方是否可转赠
        boolean rewardEnable = giftModel.getInfo().rewardSendEnabled();
        if (rewardEnable) {
            sendView.setVisibility(View.VISIBLE);

            // The cast requires the parent layout to give sendView margin layout parameters;
            // setLayoutParams is called so that the changed margin is applied.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) sendView.getLayoutParams();
            lp.topMargin = fullScreenEnable ? ResHelper.getDimensionPixelSize(R.dimen._qb_px_11) : 0;
            sendView.setLayoutParams(lp);
        } else {
            sendView.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses how to show the gift. Lottie, SVGA and video sources play in giftAnimView from the
     * animation URL of the source's number-animation config; any other source loads the
     * thumbnail-or-image URL into giftImg.
     */
    private void refreshGift(GiftModel giftModel) {
        if (giftModel == null) {
            return;
        }

        PlaySourceData playSourceData = new PlaySourceData(giftModel, 0, false, 1);

        if (playSourceData.isLottie() || playSourceData.isSvga() || playSourceData.isVideo()) {
            // 播放动画
            giftImg.setVisibility(View.GONE);
            giftAnimView.setVisibility(View.VISIBLE);
            giftAnimView.updateAnimViewType(playSourceData.getAnimType());
            giftAnimView.playFromUrl(playSourceData.getGiftNumberAnimConfig().animationUrl, new IAnimPlayCallback() {
                @Override
                public void onFinished() {

                }

                @Override
                public void onStart() {

                }
            });
        } else {
            // 显示图片
            giftImg.setVisibility(View.VISIBLE);
            giftAnimView.setVisibility(View.GONE);
            ImageLoaderUtil.loadNormalImage(giftModel.getGoodInfoModel().getThumnailOrImgUrl(), giftImg);
        }
    }

    @Override
    public int layoutRes() {
        return R.layout.gift_preview_newstyle_layout;
    }

    @Override
    public void initView(@NonNull View view) {
        charmTv = view.findViewById(R.id.charm_tv);
        nameTv = view.findViewById(R.id.name_tv);
        fullscreenView = view.findViewById(R.id.fullscreen_view);
        sendView = view.findViewById(R.id.send_view);
        levelImg = view.findViewById(R.id.level_img);
        levelContainer = view.findViewById(R.id.level_container);
        tipTv = view.findViewById(R.id.activity_tip_tv);
        giftAnimView = view.findViewById(R.id.gift_anim);
        giftImg = view.findViewById(R.id.default_img);
    }
}
