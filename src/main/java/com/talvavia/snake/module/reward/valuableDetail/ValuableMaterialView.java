/*
 * Shows a full-screen reward dialog for a valuable material and then plays the reveal of the whole
 * skin or kill style that the material counts toward, with its stars and collection progress. The
 * static show builds the view and fills it through showData. It then builds the dialog, plays a
 * sound, and about 150 ms later starts startDialogShowAnimation. That method shows the material
 * about 200 ms later and calls playWholeItemAnimation after another 1000 ms, which then closes the
 * dialog by itself. The fields rewardInfo, stepByStep, targetProgress and canTouchToNext carry
 * state from setup into these delayed runnables.
 */
package com.talvavia.snake.module.reward.valuableDetail;

import android.app.Dialog;
import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.other.sound.VoiceUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.AutoGifImageView;
import com.talvavia.snake.lib.widget.progress.ProgressBarWithTextLayout;
import com.talvavia.snake.model.entity.article.good.articleInfo.LookBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.CollectProgress;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.article.backpack.MyKillStyleManager;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.model.manager.article.store.article.ShopKillStyleManager;
import com.talvavia.snake.model.manager.article.store.article.ShopSkinManager;
import com.talvavia.snake.module.consume.article.itemdetail.SkinStarView;
import com.talvavia.snake.module.reward.base.RewardItemWholeView;
import com.talvavia.snake.module.reward.rewardLottie.GeneralAnimationUtil;
import com.talvavia.snake.module.reward.rewardLottie.RewardLottieUtil;
import com.talvavia.snake.ui.dialog.base.DialogBuilder;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;
import com.talvavia.snake.ui.dialog.base.impl.CancelListener;
import com.talvavia.snake.ui.widget.lottie.LottieBaseView;

/**
 * 宝物材料详情页面
 */
public class ValuableMaterialView extends DialogContainerView{

    /**
     * Set by the instance show before showData runs, and read only by showData.
     */
    private RewardInfo rewardInfo;
    private LottieBaseView generalRewardFont;
    public ImageView generalRewardFontImg;
    private LottieBaseView generalRewardFontLight;
    private LottieBaseView generalRewardContentBackground;
    private View generalRewardContentBackgroundImg;
    private LinearLayout generalRewardContentLayout;
    private LinearLayout generalRewardWholeLayout;
    private RelativeLayout generalRewardStarLayout;
    private LottieBaseView generalRewardIncreaseImg;
    private TextView generalRewardNextTv;
    private LottieBaseView generalRewardLightBackground;
    private LottieBaseView generalRewardMask;
    private FrameLayout generalRewardWholeImgLayout;
    private LinearLayout generalRewardWholeProgressLayout;
    private RewardItemWholeView generalRewardItemLayout;
    private TextView generalRewardWholeNameTv;
    private AutoGifImageView generalRewardWholeImg;
    private SkinStarView generalRewardStarLview;
    private TextView generalRewardMaterialNameTv;
    private ProgressBarWithTextLayout generalRewardIncreasePgb;
    /**
     * Gates the background click that closes the dialog; it turns true once the material item is
     * revealed or after state is restored.
     */
    private boolean canTouchToNext = false;
    /**
     * Passed unchanged to the title font and font-light animations in startDialogShowAnimation.
     */
    private boolean stepByStep = false;
    /**
     * Built from the resolved model in showData and applied to the progress bar during the
     * whole-item reveal; it stays null when showData exits early.
     */
    private CollectProgress targetProgress;


    /**
     * Must run before any other method, because every view field is bound here from the inflated
     * layout and the later steps dereference them without null checks.
     */
    private void initView() {
        inflate(getContext(), R.layout.reward_valuable_material_detail_view, this);

        findViewById(R.id.general_reward_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canTouchToNext) {
                    close();
                }
            }
        });

        generalRewardContentBackground = (LottieBaseView) findViewById(R.id.general_reward_content_background);
        generalRewardContentBackgroundImg = findViewById(R.id.general_reward_content_background_img);

        generalRewardFont = (LottieBaseView) findViewById(R.id.general_reward_font);
        generalRewardFontImg = (ImageView) findViewById(R.id.general_reward_font_img);
        generalRewardFontLight = (LottieBaseView) findViewById(R.id.general_reward_font_light);

        generalRewardContentLayout = (LinearLayout) findViewById(R.id.general_reward_content_layout);

        generalRewardWholeLayout = (LinearLayout) findViewById(R.id.general_reward_whole_layout);
        generalRewardStarLayout = (RelativeLayout) findViewById(R.id.general_reward_star_layout);
        generalRewardIncreaseImg = (LottieBaseView) findViewById(R.id.general_reward_increase_img);
        generalRewardNextTv = (TextView) findViewById(R.id.general_reward_next_tv);
        generalRewardLightBackground = (LottieBaseView) findViewById(R.id.general_reward_light_background);
        generalRewardMask = (LottieBaseView) findViewById(R.id.general_reward_mask);
        generalRewardWholeImgLayout = (FrameLayout) findViewById(R.id.general_reward_whole_img_layout);
        generalRewardWholeProgressLayout = (LinearLayout) findViewById(R.id.general_reward_whole_progress_layout);
        generalRewardItemLayout = (RewardItemWholeView) findViewById(R.id.general_reward_item_layout);
        generalRewardWholeNameTv = (TextView) findViewById(R.id.general_reward_whole_name_tv);
        generalRewardWholeImg = (AutoGifImageView) findViewById(R.id.general_reward_whole_img);
        generalRewardStarLview = (SkinStarView) findViewById(R.id.general_reward_star_lview);
        generalRewardMaterialNameTv = (TextView) findViewById(R.id.general_reward_material_name_tv);
        generalRewardIncreasePgb = (ProgressBarWithTextLayout) findViewById(R.id.general_reward_increase_pgb);
        generalRewardIncreasePgb.setProgressBackgroundWithType(1);
    }

    public ValuableMaterialView(Context context) {
        super(context);
        initView();
    }

    /**
     * Fades out the title, the content background and the light layer, and moves the material
     * item. After 200 ms it reveals the whole-item layout, arrow loop, name, progress, image and
     * next hint. About 1650 ms after that reveal it closes the dialog without waiting for a tap.
     */
    private void playWholeItemAnimation() {
        ValuableMaterialAnimController.playMaterialDisappearAnimation(generalRewardFont);

        generalRewardFontImg.setVisibility(GONE);
        ValuableMaterialAnimController.playMaterialDisappearAnimation(generalRewardFontLight);

        ValuableMaterialAnimController.playMaterialDisappearAnimation(generalRewardContentBackground);
        generalRewardContentBackgroundImg.setVisibility(GONE);


        ValuableMaterialAnimController.playMaterialDisappearAnimation(generalRewardLightBackground);

        ValuableMaterialAnimController.playMaterialMoveAnimation(generalRewardItemLayout);

        postDelayed(() -> {
            generalRewardWholeLayout.setVisibility(VISIBLE);
            GeneralAnimationUtil.playRewardRepeat(generalRewardIncreaseImg, "lottie/general_reward/material_increase_arrow/data.json", "lottie/general_reward/material_increase_arrow/images");
            VoiceUtil.getConstanceVoice().play(128);

            ValuableMaterialAnimController.playWholeNameAppearAnimation(generalRewardMaterialNameTv);

            ValuableMaterialAnimController.playWholeOtherAppearAnimation(generalRewardWholeProgressLayout);

            // Guards the case where showData returned early, so no progress was computed; the
            // progress array is read at indexes 0 and 1, so it needs at least two entries.
            if (targetProgress != null) {
                generalRewardIncreasePgb.setProgress(targetProgress.getProgressText(), targetProgress.getProgressNumber()[0], targetProgress.getProgressNumber()[1]);
            }

            ValuableMaterialAnimController.playWholeImageAppearAnimation(generalRewardWholeImgLayout);

            generalRewardNextTv.setVisibility(VISIBLE);
            ValuableMaterialAnimController.playWholeOtherAppearAnimation(generalRewardNextTv);

            // The two delays add up to 150 + 1500 = 1650 ms; from the static show that puts the
            // close near 150 + 200 + 1000 + 200 + 1650 = 3200 ms.
            postDelayed(() -> postDelayed(() -> {
                close();
            }, 1500),150);
        }, 200);
    }

    /**
     * Only stores the arguments and fills the views; no animation starts here.
     */
    private void show(RewardInfo rewardInfo, boolean stepByStep) {
        this.rewardInfo = rewardInfo;
        this.stepByStep = stepByStep;
        showData();
    }

    /**
     * Resolves the owned item that the material belongs to from its chip id and count, then fills
     * the name, image, stars, label and target progress from that item.
     */
    private void showData() {
        generalRewardItemLayout.setData(rewardInfo);
        ArticleBaseModel model;
        int maxNum = 0;
        // type 4: skin, type 6: kill style
        if (rewardInfo.type == 4) {
            model = MySkinManager.getInstance().getUniqueModelByChipIdWithNumber(rewardInfo.skinId, rewardInfo.num);
            // No matching owned item means there is nothing to reveal, so the dialog is scheduled
            // to close instead of showing empty data.
            if (model == null) {
                postToClose();
                return;
            } else {
                maxNum = ShopSkinManager.getInstance().getMaxLevel(model.getId());
            }
        } else if (rewardInfo.type == 6) {
            model = MyKillStyleManager.getInstance().getUniqueModelByChipIdWithNumber(rewardInfo.skinId, rewardInfo.num);
            if(model == null) {
                postToClose();
                return;
            } else {
                maxNum = ShopKillStyleManager.getInstance().getMaxLevel(model.getId());
            }
        } else {
            // Any other type leaves the whole-item views unfilled and targetProgress null, without
            // closing; the animations still run later.
            return;
        }

        generalRewardWholeNameTv.setText(model.getDisplayName());
        generalRewardWholeImg.showData(model.getGoodInfoModel().getImgurl());

        // Stars are hidden when the item has at most one level. For example, a max level of 5
        // shows the current level against 5, while a max level of 1 or 0 hides the star row.
        if (maxNum <= 1) {
            generalRewardStarLview.setVisibility(GONE);
        } else {
            generalRewardStarLview.setStarCount(((LookBaseModel)model.getInfo()).getLevel(), maxNum);
        }

        // The label is the reward name followed by a fixed Chinese suffix about the collection
        // progress rising.
        generalRewardMaterialNameTv.setText(rewardInfo.name + "收集进度提升");
        generalRewardIncreasePgb.needAnimation(true);
        // Enables the bar's animation before the progress is set in the delayed reveal, so the bar
        // animates when that value arrives.
        targetProgress = CollectProgress.create(model);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        canTouchToNext = true;
    }

    public void startDialogShowAnimation() {
        generalRewardMask.setSpeed(0.6f);
        RewardLottieUtil.playDialogBangMask(generalRewardMask, generalRewardLightBackground);
        RewardLottieUtil.playFontAnimation(generalRewardFont, generalRewardFontImg, stepByStep);
        RewardLottieUtil.playFontLightAnimation(generalRewardFontLight, stepByStep);
        RewardLottieUtil.playRewardContentBg(generalRewardContentBackground, generalRewardContentBackgroundImg);

        // The material item appears and tapping is allowed only 200 ms after the intro animations
        // start; the whole-item reveal follows 1000 ms later.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                generalRewardItemLayout.setVisibility(VISIBLE);
                GeneralAnimationUtil.playAlphaShowAnimimator(generalRewardItemLayout, 250);
                canTouchToNext = true;
                postDelayed(() -> playWholeItemAnimation(), 1000);
            }
        }, 200);
    }

    /**
     * Returns null and shows nothing for a null reward. Otherwise the dialog can't be closed with
     * back or an outside touch, so it ends through the view's own close calls or the background
     * tap.
     */
    public static Dialog show(Context context, RewardInfo ri, boolean stepByStep, CancelListener listener) {
        if(ri == null) {
            return null;
        }
        ValuableMaterialView valuableMaterialView= new ValuableMaterialView(context);
        // Runs before the dialog exists, which is why an early exit in showData posts its close
        // instead of calling it directly.
        valuableMaterialView.show(ri, stepByStep);
        Dialog dialog = DialogBuilder.newBuilder()
                .setContentView(valuableMaterialView)
                .setAnimType(0)
                .setCanBackClose(false)
                .setFullScreen(true)
                .setCanceledOnTouchOutside(false)
                .setStyle(R.style.dialog_full_80_tran)
                .setCancelListener(listener)
                .show();
        VoiceUtil.getConstanceVoice().play(126);

        // Posted through the main handler so the intro animation starts after the dialog has been
        // shown.
        MainHandlerUtil.postDelay(()->{valuableMaterialView.startDialogShowAnimation();}, 150);
        return dialog;
    }

    /**
     * Even a zero delay puts close() on the view's message queue, so it runs after the current
     * call chain, including dialog creation in the static show, has finished.
     */
    private void postToClose() {
        postDelayed(() -> {
            close();
        }, 0);
    }
}
