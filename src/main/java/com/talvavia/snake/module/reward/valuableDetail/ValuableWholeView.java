/*
 * Shows a full-screen dialog for one reward item and, in some cases, lets the player equip it at
 * once. A static show builds the view and calls setData, which runs showData. showData picks a
 * path by type code. Codes 3, 5 and 44 get an animated preview or a static image with stars and a
 * use button. Currency types and other repository items get an image and a name, and any missing
 * data triggers a deferred close. About 150 ms after the dialog appears the entrance animation
 * runs. In the lottery scene the dialog closes itself; otherwise the player taps to continue or
 * uses the item. The overridden close may first show a level-increase screen once.
 */
package com.talvavia.snake.module.reward.valuableDetail;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.other.sound.VoiceUtil;
import com.talvavia.snake.lib.animator.AnimatoCompleteCallback;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.AutoGifImageView;
import com.talvavia.snake.model.converter.type.TypeTokenManager;
import com.talvavia.snake.model.entity.article.Currency;
import com.talvavia.snake.model.entity.article.good.articleInfo.LookBaseModel;
import com.talvavia.snake.model.entity.article.good.articleInfo.TeamSuitInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.articleModel.TeamSuitModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.AppearanceArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.eventbus.RefreshArticleStatusEvent;
import com.talvavia.snake.model.manager.article.CurrencyManager;
import com.talvavia.snake.model.manager.article.backpack.MyKillStyleManager;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.model.manager.article.ogame.MyTeamSuitManager;
import com.talvavia.snake.model.manager.article.store.article.ShopKillStyleManager;
import com.talvavia.snake.model.manager.article.store.article.ShopSkinManager;
import com.talvavia.snake.model.repo.TeamSuitModelRepo;
import com.talvavia.snake.module.consume.article.itemdetail.SkinStarView;
import com.talvavia.snake.module.olgame.resource.teamSuit.OGameUseTeamSuitConfirmDialog;
import com.talvavia.snake.module.pay.buy.StorePayHelper;
import com.talvavia.snake.module.reward.rewardLottie.RewardLottieUtil;
import com.talvavia.snake.module.reward.valuableDetail.showIncrease.ShowIncreaseView;
import com.talvavia.snake.net.http.handler.base.CommonHandler;
import com.talvavia.snake.preview.gl.GlPreviewDowngraderHelper;
import com.talvavia.snake.preview.gl.PreviewView;
import com.talvavia.snake.preview.gl.killeffect.KillEffectBuilder;
import com.talvavia.snake.preview.gl.skin.SkinBuilder;
import com.talvavia.snake.preview.gl.teamsuit.TeamSuitBuilder;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.ui.dialog.DialogUtil;
import com.talvavia.snake.ui.dialog.base.DialogBuilder;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;
import com.talvavia.snake.ui.dialog.base.impl.CancelListener;
import com.talvavia.snake.ui.dialog.ui.impl.DoubleButtonDialogCallback;
import com.talvavia.snake.ui.widget.lottie.LottieBaseView;

import org.greenrobot.eventbus.EventBus;

/**
 * 整体类型奖励界面
 */
public class ValuableWholeView extends DialogContainerView {

    // 使用场景：抽奖，以及购买或者合成
    public static final int SCENE_LOTTERY = 1;
    /**
     * In scene 2 an appearance reward shows a use or in-use button. Any other combination shows
     * the next hint instead, and scene 1 also closes on its own after the entrance animation
     * finishes.
     */
    public static final int SCENE_BUY_OR_ASSEMBLE = 2;

    /**
     * Passed together with the font lottie view to RewardLottieUtil.playFontAnimation.
     */
    public ImageView generalRewardFontImg;

    // 字体光效
    private LottieBaseView generalRewardFont;
    /**
     * Played by RewardLottieUtil.playFontLightAnimation, which also receives the stepByStep flag.
     */
    private LottieBaseView generalRewardFontLight;

    // 背景光效
    private LottieBaseView generalRewardLightBackground;
    /**
     * The stage background pair and generalRewardBackgroundView are all handed to
     * RewardLottieUtil.playRewardWholeStageBg in one call.
     */
    private LottieBaseView generalRewardBackgroundLottieView;
    private LottieBaseView generalRewardBackgroundLottieRepeatView;
    private View           generalRewardBackgroundView;
    /**
     * Tap-to-continue hint, made visible by showButton whenever the use buttons are not shown.
     */
    private TextView       generalRewardNextTv;

    // 奖励名字展示
    private TextView       generalRewardWholeNameTv;
    //  星星展示
    private SkinStarView   generalRewardStarView;
    //  普通图片展示
    private AutoGifImageView generalRewardWholeNormalImg;
    //  外观预览展示
    private PreviewView    generalRewardWholeImg;

    // 使用按钮
    private Button inUseButton;
    /**
     * Its label is set by showData: the appearance string by default, or the team appearance
     * string for type 44.
     */
    private Button useButton;

    /**
     * Codes 3, 5 and 44 take the appearance path, checked by isWholeAppearance. Other codes go
     * through currency conversion or the TypeTokenManager repository lookup.
     */
    private int    type;
    private int    itemId;
    /**
     * Appended to the displayed name only when RewardInfo.needRewardNum(type) is true. Both
     * shorter show overloads pass 0.
     */
    private int    num;
    private int    scene;
    /**
     * Starting value handed to ShowIncreaseView when close finds a positive level increase.
     */
    private int    showStart;
    /**
     * Set only for skins and kill styles. For team suits it stays 0, so the star view is hidden
     * because of the maxLevel <= 1 check.
     */
    private int    maxLevel = 0;
    /**
     * Chooses between inUseButton and useButton in showButton.
     */
    private boolean inUse    = false;
    /**
     * Forwarded to the font animations and to ShowIncreaseView.
     */
    private boolean stepByStep = false;
    /**
     * Passed to TypeTokenManager.getShow together with type and itemId when close computes the
     * level increase.
     */
    private String useTime = "";

    /**
     * When non-empty, it replaces the model's display name on appearance rewards.
     */
    private String   name          = "";
    /**
     * Assigned by showData on the appearance and repository paths and stays null for currency
     * rewards. The use handler's instanceof check therefore ignores clicks while it is null.
     */
    private ArticleBaseModel articleBaseModel;
    // 是否可以点击关闭当前页面
    private boolean canTouchToNext = false;

    // 是否已展示增长页面
    private boolean isShowIncrease = false;

    public ValuableWholeView(Context context) {
        this(context, null);
    }

    /**
     * Inflates the layout and binds listeners right away, so every field view exists before
     * setData is called.
     */
    public ValuableWholeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        FrameLayout.inflate(getContext(), R.layout.reward_valuable_whole_detail_view, this);
        // Taps on the background do nothing until canTouchToNext is set, which showButton does at
        // the start of the entrance animation.
        findViewById(R.id.general_reward_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canTouchToNext) {
                    close();
                }
            }
        });
        generalRewardFont = (LottieBaseView) findViewById(R.id.general_reward_font);
        generalRewardFontImg = (ImageView) findViewById(R.id.general_reward_font_img);

        generalRewardFontLight = (LottieBaseView) findViewById(R.id.general_reward_font_light);
        generalRewardBackgroundLottieView = (LottieBaseView) findViewById(R.id.general_reward_whole_background_lottie_view);
        generalRewardBackgroundLottieRepeatView = (LottieBaseView) findViewById(R.id.general_reward_whole_background_lottie_repeat_view);
        generalRewardBackgroundView = findViewById(R.id.general_reward_whole_background_view);
        generalRewardNextTv = (TextView) findViewById(R.id.general_reward_next_tv);
        generalRewardLightBackground = (LottieBaseView) findViewById(R.id.general_reward_light_background);
        generalRewardWholeNameTv = (TextView) findViewById(R.id.general_reward_whole_name_tv);
        generalRewardStarView = (SkinStarView) findViewById(R.id.general_reward_star_view);
        generalRewardWholeNormalImg = (AutoGifImageView) findViewById(R.id.general_reward_whole_normal_img);
        generalRewardWholeImg = (PreviewView) findViewById(R.id.general_reward_whole_img);

        inUseButton = (Button) findViewById(R.id.item_in_use);
        useButton = (Button) findViewById(R.id.item_use);
        useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instanceof test also rejects null, so a currency reward never reaches the
                // casts below.
                if (articleBaseModel instanceof AppearanceArticleBaseModel) {
                    AppearanceArticleBaseModel baseAppearance = (AppearanceArticleBaseModel) articleBaseModel;
                    // The confirmation path needs all three conditions: the info's isLimit, and
                    // the belong info's isLimit and isNotComingOut. If any one is false, the item
                    // is used directly through doRealUse.
                    if (((LookBaseModel) baseAppearance.getInfo()).isLimit() && baseAppearance.getBelongInfo().isLimit() && baseAppearance.getBelongInfo().isNotComingOut()) {
                        // Item type 44 is confirmed through the team suit dialog. Every other
                        // limited item gets a two-button dialog whose text comes from
                        // getLimitUseDesc.
                        if (baseAppearance.getItemType() == 44) {
                            OGameUseTeamSuitConfirmDialog.show(getContext(), new Runnable() {
                                @Override
                                public void run() {
                                    startUseLimitArticle(articleBaseModel);
                                }
                            });
                        } else {
                            // Cancelling only dismisses the prompt, and the reward dialog stays
                            // open.
                            DialogUtil.showDoubleButtonDialog(getContext(), null, getLimitUseDesc(), "确定", "取消", new DoubleButtonDialogCallback() {
                                @Override
                                public void onClickSure() {
                                    startUseLimitArticle(articleBaseModel);
                                }

                                @Override
                                public void onClickCancel() {

                                }
                            });
                        }
                    } else {
                        // In the non-limited path the refresh event is posted by doRealUse() after
                        // the use is recorded.
                        if (baseAppearance.getItemType() == 44) {
                            OGameUseTeamSuitConfirmDialog.show(getContext(), new Runnable() {
                                @Override
                                public void run() {
                                    doRealUse();
                                }
                            });
                        } else {
                            doRealUse();
                        }
                    }
                }
            }
        });
    }

    /**
     * Branches on the field type, not on the model's item type. Any type other than 3 or 44 is
     * recorded as a kill style. After recording, it posts the refresh event and calls close, which
     * may still show the increase screen first.
     */
    private void doRealUse() {
        // 标记用户使用的皮肤与击杀效果
        if (type == 3) {
            MySkinManager.setUserSkinId(itemId);
        } else if (type == 44) {
            MyTeamSuitManager.getInstance().setAppearanceArticleUsed(true, itemId);
        } else {
            // 击杀效果使用
            MyKillStyleManager.setKillStyleUsed(true, itemId);
        }
        EventBus.getDefault().post(new RefreshArticleStatusEvent(articleBaseModel.getItemType()));
        // 关闭当前页
        close();
    }

    /**
     * 限时物品 弹框选择确定后使用
     */
    private void startUseLimitArticle(ArticleBaseModel baseModel) {
        // Skins and kill styles go through StorePayHelper with callbacks. They post the refresh
        // event only on success and show the error text as a toast on failure. Team suits are
        // marked used locally and the event is posted at once. Other item types skip every case
        // and only close.
        switch (baseModel.getItemType()) {
            case 3:
                StorePayHelper.useLimitSkin((SkinModel) baseModel, 0, new CommonHandler.CommonCallback() {
                    @Override
                    public void onSuccess() {
                        EventBus.getDefault().post(new RefreshArticleStatusEvent(baseModel.getItemType()));
                    }

                    @Override
                    public void onFail(String error_msg) {
                        ToastUtil.show(error_msg);
                    }
                });
                break;
            case 5:
                StorePayHelper.useLimitKillStyle((KillStyleModel) baseModel, new CommonHandler.CommonCallback() {
                    @Override
                    public void onSuccess() {
                        EventBus.getDefault().post(new RefreshArticleStatusEvent(baseModel.getItemType()));
                    }

                    @Override
                    public void onFail(String error_msg) {
                        ToastUtil.show(error_msg);
                    }
                });
                break;
            case 44:
                MyTeamSuitManager.getInstance().setAppearanceArticleUsed(true, baseModel.getId());
                EventBus.getDefault().post(new RefreshArticleStatusEvent(baseModel.getItemType()));
                break;
        }
        // Runs right after the request is dispatched, so the dialog can close before the skin or
        // kill-style callback arrives.
        close();
    }

    /**
     * 关闭当前dialog
     */
    @Override
    public void close() {
        // getShow yields the level increase for this item. For example, a result of 2 opens
        // ShowIncreaseView starting at showStart with an increase of 2. A result of 0 or below
        // closes right away.
        int articleLevel = TypeTokenManager.getInstance().getShow(type, itemId, useTime);
        // 如果有增长数值，则先显示增长页面
        if (articleLevel > 0) {
            // After the increase screen is open, later calls from background taps or postToClose
            // return here, so the screen is never opened twice.
            if (isShowIncrease) {
                return;
            }
            // super.close() in the lambda calls the parent implementation, so finishing the
            // increase screen closes the dialog without coming back through this override.
            ShowIncreaseView.show(getContext(), showStart, articleLevel, () -> super.close(), stepByStep);
            isShowIncrease = true;
        } else {
            super.close();
        }
    }

    /**
     * Passes num 0 and an empty name and useTime, so the displayed name comes from the model.
     */
    public static Dialog show(Context context,
                              int type,
                              int itemId,
                              int showStart,
                              boolean stepByStep,
                              CancelListener listener, int scene) {
        return show(context, type, itemId, 0, "", "", showStart, stepByStep, listener, scene);
    }

    /**
     * Same as the full overload with num fixed at 0.
     */
    public static Dialog show(Context context,
                              int type,
                              int itemId,
                              String name,
                              String useTime,
                              int showStart,
                              boolean stepByStep,
                              CancelListener listener, int scene) {
        return show(context, type, itemId, 0, name, useTime, showStart, stepByStep, listener, scene);
    }

    /**
     * Runs setData before the dialog is shown, so content and button text are ready before the
     * entrance animation starts. The builder turns off closing by back key and by outside touch,
     * leaving background taps and the use button as the ways out.
     */
    public static Dialog show(Context context,
                              int type,
                              int itemId,
                              int num,
                              String name,
                              String useTime,
                              int showStart,
                              boolean stepByStep,
                              CancelListener listener, int scene) {
        ValuableWholeView view = new ValuableWholeView(context);
        view.setData(type, itemId, num, name, showStart, stepByStep, scene, useTime);
        Dialog dialog = DialogBuilder.newBuilder()
                .setContentView(view)
                .setAnimType(0)
                .setCanBackClose(false).setFullScreen(true)
                .setCanceledOnTouchOutside(false)
                .setCancelListener(listener)
                .setStyle(R.style.dialog_full_80_tran)
                .show();
        VoiceUtil.getConstanceVoice().play(127);

        // The 150 ms delay starts the entrance animation shortly after the dialog begins showing.
        MainHandlerUtil.postDelay(new Runnable() {
            @Override
            public void run() {
                view.playShowDialogAnimation();
            }
        }, 150);
        return dialog;
    }

    /**
     * Stores every argument first, because showData reads type, itemId, num and name as soon as it
     * runs.
     */
    public void setData(int type, int itemId, int num, String name, int showStart, boolean stepByStep, int scene, String useTime) {
        this.type = type;
        this.itemId = itemId;
        this.scene = scene;
        this.num = num;
        this.showStart = showStart;
        this.name = name;
        this.stepByStep = stepByStep;
        this.useTime = useTime;
        showData();
    }

    /**
     * 展示奖励内容
     */
    private void showData() {
        // Each appearance branch resolves the model from its own manager and falls back to the
        // model's display name. It renders a GL preview when the device allows it, or a static
        // image otherwise, and records whether the item is currently in use.
        if (isWholeAppearance()) {
            String nameStr = name;
            String text = ResHelper.getString(R.string.sk_appearance);
            ArticleBaseModel baseModel;
            if (type == 3) {
                baseModel = MySkinManager.getInstance().getDataById(itemId);
                if (baseModel == null) {
                    // Deferred rather than direct, so the close happens after setData returns and
                    // not in the middle of building the view.
                    postToClose();
                    return;
                }
                if (TextUtils.isEmpty(nameStr)) {
                    nameStr = baseModel.getDisplayName();
                }
                maxLevel = ShopSkinManager.getInstance().getMaxLevel(baseModel.getId());
                // showWholeContent repeats this same check later, so the view revealed there
                // matches the one filled here.
                if (GlPreviewDowngraderHelper.getInstance().canUseGlPreview()) {
                    showSkin(baseModel.getId());
                } else {
                    showNormalReward(baseModel.getGoodInfoModel().getImgurl(), nameStr);
                }
                inUse = MySkinManager.isSkinInUse(baseModel.getId());
            } else if (type == 44) {
                baseModel = TeamSuitModelRepo.getInstance().getDataById(itemId);
                if (baseModel == null) {
                    postToClose();
                    return;
                }
                if (TextUtils.isEmpty(nameStr)) {
                    nameStr = baseModel.getDisplayName();
                }
                if (GlPreviewDowngraderHelper.getInstance().canUseGlPreview()) {
                    showTeamSuit(baseModel.getId());
                } else {
                    showNormalReward(baseModel.getGoodInfoModel().getImgurl(), nameStr);
                }
                // A team suit counts as in use only when its id equals the one MyTeamSuitManager
                // has recorded.
                inUse = MyTeamSuitManager.getInstance().getRecordAppearanceArticleId() == baseModel.getId();
                text = ResHelper.getString(R.string.sk_team_appearance);
            } else {
                baseModel = MyKillStyleManager.getInstance().getDataById(itemId);
                if (baseModel == null) {
                    postToClose();
                    return;
                }
                if (TextUtils.isEmpty(nameStr)) {
                    nameStr = baseModel.getDisplayName();
                }
                maxLevel = ShopKillStyleManager.getInstance().getMaxLevel(baseModel.getId());
                if (GlPreviewDowngraderHelper.getInstance().canUseGlPreview()) {
                    showKillEffect(baseModel.getId());
                } else {
                    showNormalReward(baseModel.getGoodInfoModel().getImgurl(), nameStr);
                }
                inUse = MyKillStyleManager.isKillStyleInUse(baseModel.getId());
            }

            articleBaseModel = baseModel;

            useButton.setText(text);
            // Set after any showNormalReward call, so for appearance rewards this text replaces
            // whatever that method wrote, including a count suffix.
            generalRewardWholeNameTv.setText(nameStr);

            // For example, maxLevel 1 hides the stars, while maxLevel 3 and a level of 2 show two
            // of three stars.
            if (maxLevel <= 1) {
                generalRewardStarView.setVisibility(GONE);
            } else {
                generalRewardStarView.setStarCount(((LookBaseModel) baseModel.getInfo()).getLevel(), maxLevel);
            }
        } else if (RewardInfo.isCurrencyType(RewardInfo.convert2CurrencyType(type, itemId))) {
            Currency currency = CurrencyManager.getInstance().getCurrencyWithType(RewardInfo.convert2CurrencyType(type, itemId));
            showNormalReward(currency.getImgurl(), currency.getName());
        } else {
            // An unregistered type is logged as an exception. articleBaseModel is then still null,
            // and the null check below schedules a close.
            if (TypeTokenManager.getInstance().get(type) != null) {
                articleBaseModel = TypeTokenManager.getInstance().get(type).getRepo().getDataById(itemId);
            } else {
                CrashLog.logException(new IllegalArgumentException("恭喜获得未知类型奖励， type = " + type));
            }
            if (articleBaseModel == null) {
                postToClose();
                return;
            }
            showNormalReward(articleBaseModel.getGoodInfoModel().getImgurl(), articleBaseModel.getDisplayName());
        }
    }

    /**
     * 展示全面物品
     */
    private void showWholeContent() {
        // Reveals the view that showData filled, using the same type and GL capability checks.
        if (isWholeAppearance() && GlPreviewDowngraderHelper.getInstance().canUseGlPreview()) {
            generalRewardWholeImg.setVisibility(VISIBLE);
        } else {
            generalRewardWholeNormalImg.setVisibility(VISIBLE);
        }
    }

    /**
     * 展示普通奖励
     *
     * @param imgurl 展示图片
     * @param name   展示名字
     */
    private void showNormalReward(String imgurl, String name) {
        // Hides the stars every time. On the appearance path, showData may then set stars and
        // replace the name afterwards.
        generalRewardWholeNormalImg.showData(imgurl);
        generalRewardWholeNameTv.setText(name);
        // For example, a reward named Gold with num 5 shows as Goldx5 when its type needs a count.
        if (RewardInfo.needRewardNum(type)) {
            generalRewardWholeNameTv.append("x" + num);
        }
        generalRewardStarView.setVisibility(GONE);
    }

    /**
     * Builds a five-segment snake with 22 dp body radius and a sub-width of one third of the
     * screen width. Continuous rendering keeps the preview animating.
     */
    private void showSkin(int skinIndex) {
        SkinBuilder builder = new SkinBuilder();
        builder.setBodyCount(5);
        builder.setBodyRadius(ScreenUtil.dip2px(22));
        builder.setSubWidth(ScreenUtil.getScreenWidth() / 3);
        builder.setLastPointY(0.8f);
        builder.addSkinId(skinIndex);
        builder.setCurrentIndex(0);
        generalRewardWholeImg.setPreviewSnake(builder);
        generalRewardWholeImg.setContinuousRender();
    }

    /**
     * Renders the kill effect in a 100 by 100 dp area at index 0.
     */
    private void showKillEffect(int killEffectIndex) {
        KillEffectBuilder builder = new KillEffectBuilder();
        builder.setWidth(ScreenUtil.dip2px(100));
        builder.setHeight(ScreenUtil.dip2px(100));
        builder.setCurrentIndex(0);
        builder.addKillEffectId(killEffectIndex);
        generalRewardWholeImg.setPreviewKillEffect(builder);
        generalRewardWholeImg.setContinuousRender();
    }

    /**
     * Uses the same snake layout as showSkin. Suit colours are added in the order of gameInfoList,
     * and if the repository entry, its info or the list is missing, no colour is added.
     */
    private void showTeamSuit(int teamSuitId) {
        TeamSuitBuilder builder = new TeamSuitBuilder();
        builder.setBodyCount(5);
        builder.setBodyRadius(ScreenUtil.dip2px(22));
        builder.setSubWidth(ScreenUtil.getScreenWidth() / 3);
        builder.setLastPointY(0.8f);
        builder.setSuitId(teamSuitId);
        TeamSuitModel info = TeamSuitModelRepo.getInstance().getDataById(teamSuitId);
        if (info != null && info.getInfo() != null && info.getInfo().gameInfoList != null) {
            for (TeamSuitInfoModel.GameInfo gameInfo : info.getInfo().gameInfoList) {
                builder.addSuitColorId(gameInfo.colorId);
            }
        }
        builder.setCurrentIndex(0);
        generalRewardWholeImg.setPreviewTeamSuit(builder);
        generalRewardWholeImg.setContinuousRender();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // After a state restore, background taps may close the dialog without waiting for
        // showButton.
        canTouchToNext = true;
    }

    /**
     * 开始动画
     */
    public void startDialogShowAnimation(boolean stepByStep, final AnimatoCompleteCallback callback) {
        // 背景
        RewardLottieUtil.playBackgroundLight(generalRewardLightBackground);
        // 字体
        RewardLottieUtil.playFontAnimation(generalRewardFont, generalRewardFontImg, stepByStep);
        // 光效
        RewardLottieUtil.playFontLightAnimation(generalRewardFontLight, stepByStep);

        // The name text animates in at once. The main content appears at 250 ms and the completion
        // callback fires 1800 ms after that, at 2050 ms in all.
        ValuableMaterialAnimController.playWholeOtherAppearAnimation(generalRewardWholeNameTv);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showWholeContent();

                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onComplete(null);
                        }
                    }
                }, 1800);
            }
        }, 250);

        // The star view animates in even when showData set it to GONE.
        ValuableMaterialAnimController.playWholeOtherAppearAnimation(generalRewardStarView);

        // Called at the start of the animation, not at its end, so tap-to-close is possible while
        // the effects are still playing.
        showButton();
        RewardLottieUtil.playRewardWholeStageBg(generalRewardBackgroundLottieView, generalRewardBackgroundLottieRepeatView, generalRewardBackgroundView);
    }

    /**
     * Codes 3, 5 and 44 match the skin, kill-style and team-suit branches in showData.
     */
    private boolean isWholeAppearance() {
        return type == 3
                || type == 5
                || type == 44;
    }

    /**
     * A delay of 0 still pushes close out of the current call stack, for example out of showData
     * while the view is being built.
     */
    private void postToClose() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                close();
            }
        }, 0);
    }

    /**
     * Both branches enable tap-to-close. Only buy or assemble appearance rewards get a use or
     * in-use button instead of the next hint.
     */
    private void showButton() {
        if (scene == SCENE_BUY_OR_ASSEMBLE && isWholeAppearance()) {
            // 按钮展示
            canTouchToNext = true;
            if (inUse) {
                inUseButton.setVisibility(VISIBLE);
                ValuableMaterialAnimController.playWholeOtherAppearAnimation(inUseButton);
            } else {
                useButton.setVisibility(VISIBLE);
                ValuableMaterialAnimController.playWholeOtherAppearAnimation(useButton);
            }
        } else {
            canTouchToNext = true;
            generalRewardNextTv.setVisibility(VISIBLE);
            ValuableMaterialAnimController.playWholeOtherAppearAnimation(generalRewardNextTv);

        }
    }

    /**
     * Reads articleBaseModel without a null check, so it relies on being called from the use
     * handler, where the model is already known to be an appearance model.
     */
    public CharSequence getLimitUseDesc() {
        switch (articleBaseModel.getItemType()) {
            case 3:
                return "是否使用此皮肤？使用后将开始倒计时。";
            case 5:
                return "是否使用此击杀效果？使用后将开始倒计时。";
            case 44:
                return "";
            default:
                return "";
        }
    }

    /**
     * 显示展示动画
     */
    public void playShowDialogAnimation() {
        // In the lottery scene the dialog closes itself about 2050 ms after the animation starts.
        // That close still passes through the level-increase check.
        startDialogShowAnimation(stepByStep, new AnimatoCompleteCallback() {
            @Override
            public void onComplete(Animator animator) {
                if (scene == SCENE_LOTTERY) {
                    postToClose();
                }
            }
        });
    }
}
