/*
 * Builds the lobby screen shown before a round of the single-player mode hosted in AGameActivity.
 * It shows the best score as digit images, the prop 20005 shortcut with its price and count, a
 * gift-bag entry, a prop-upgrade hint and a live skin preview. The data comes from rank, prop,
 * config and login managers. It is refreshed in onShowed and by EventBus events, and the
 * subscription lasts only while the view is attached to a window. Start goes either straight to
 * gotoGameView or through ALifeHelmetAdView first. gotoGameView starts the host's game center,
 * then runs a chained exit animation: dialogue fade, background play, slide-outs and, last,
 * finish().
 */
package com.talvavia.snake.agame.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.LevelListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.JsonObject;
import com.talvavia.snake.R;
import com.talvavia.snake.agame.AGameActivity;
import com.talvavia.snake.agame.ALifeTutorialActivity;
import com.talvavia.snake.agame.game.AGameConfig;
import com.talvavia.snake.agame.game.AGameState;
import com.talvavia.snake.agame.game.widget.AGameOperateSkillView;
import com.talvavia.snake.app.config.LifeModeConfig;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.game.status.GameModeRef;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.helper.statictics.part.ScreenStaticsUtil;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.framework.TouchEffectUtil;
import com.talvavia.snake.lib.widget.AllMyCurrencyView;
import com.talvavia.snake.lib.widget.AutoGifImageView;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.entity.article.reward.LifePackInfo;
import com.talvavia.snake.model.entity.social.LifeWorldRankInfo;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.model.eventbus.HideHomeRewardPackTipEvent;
import com.talvavia.snake.model.eventbus.RefreshCoinEvent;
import com.talvavia.snake.model.eventbus.RefreshPropEvent;
import com.talvavia.snake.model.eventbus.UserChangeEvent;
import com.talvavia.snake.model.manager.article.RewardConfigManager;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.model.manager.social.rank.FriendRankManage;
import com.talvavia.snake.model.manager.social.rank.LifeWorldRankManager;
import com.talvavia.snake.model.repo.PropModelRepo;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.pay.buy.BuyPropDialogHelper;
import com.talvavia.snake.module.reward.chargepack.LifePackDialog;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.http.handler.score_api.UserScoreInfoHandler;
import com.talvavia.snake.online.eventbus.entity.InvitePushInfo;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.controller.GameConnect;
import com.talvavia.snake.online.main.effect.KillManager;
import com.talvavia.snake.online.main.ui.dialog.InviteDialogUtil;
import com.talvavia.snake.online.main.unity.UGameActivity;
import com.talvavia.snake.preview.gl.PreviewView;
import com.talvavia.snake.preview.gl.skin.SkinBuilder;
import com.talvavia.snake.system.screen.IScreenProvider;
import com.talvavia.snake.system.screen.ScreenHelper;
import com.talvavia.snake.ui.dialog.ui.DoubleButtonDialog;
import com.talvavia.snake.ui.dialog.ui.impl.DoubleButtonDialogCallback;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;
import com.talvavia.snake.unity.dispatcher.event.UnityUseSkinEvent;

import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every button is wired to this one listener, and onClick tells them apart by comparing the
 * clicked view's identity with the fields.
 */
public class ALifeMainView extends FragmentLayoutWrapper implements View.OnClickListener {
    /**
     * Runs the scene animation and calls back into sceneStep2Anim when it completes.
     */
    private ALifeMainBackgroundView backgroundView;
    /**
     * Redrawn after each server rank fetch; slid off to the left when a round starts.
     */
    private ALifeLeaderBoardView leaderBoardView;

    private View titleLay;
    private View backBt;
    private View gameLay;
    private View startGameBt;
    private View upgradePropBt;
    /**
     * Visible only while at least one configured prop can be raised one level with the current
     * gold; see refreshPropIndicator.
     */
    private View upgradePropIndicator;
    private View changeAppearBt;
    private View tutorialBt;
    /**
     * Shown or hidden by refreshLifeGiftBag, based on whether the life pack is valid.
     */
    private View giftBagLay;
    private AutoGifImageView giftBagView;
    /**
     * Its right margin grows on display-cutout screens; it slides out to the right when a round
     * starts.
     */
    private View shortcutLay;
    private ImageView shortcutIcon;
    private TextView shortcutBuyNum;
    private View shortcutBuyBt;
    private TextView shortHint;
    private TextView shortcutNum;
    /**
     * Renders continuously only while this layout is the top fragment, and is paused otherwise.
     */
    private PreviewView snakePreviewView;
    private TextView dialogueTv;


    private AllMyCurrencyView currencyView;
    private View historyLay;
    /**
     * Holds one ImageView per digit with the most significant digit leftmost; setHistoryNum reuses
     * these children and adds more when needed.
     */
    private LinearLayout historyBestLay;
    /**
     * Index i is the image for digit i, and init turns each index into the matching level of
     * historyNumDrawable.
     */
    private final int[] historyNumResIds = {
            R.drawable.agame_info_history_num_0,
            R.drawable.agame_info_history_num_1,
            R.drawable.agame_info_history_num_2,
            R.drawable.agame_info_history_num_3,
            R.drawable.agame_info_history_num_4,
            R.drawable.agame_info_history_num_5,
            R.drawable.agame_info_history_num_6,
            R.drawable.agame_info_history_num_7,
            R.drawable.agame_info_history_num_8,
            R.drawable.agame_info_history_num_9,
    };
    /**
     * Template level-list drawable. Each digit view gets its own copy from the constant state, so
     * setting the level on one digit leaves the others unchanged.
     */
    private LevelListDrawable historyNumDrawable;

    /**
     * First entry of the gold prop list, set by setShortcutProp. It stays null until that list is
     * non-empty, and the buy click checks for that.
     */
    private PropModel helmetConfig;

    /**
     * Created on the first invite and reused after that.
     */
    private InviteDialogUtil inviteDialogUtil;

    /**
     * Lets refreshLifeGiftBag send the "pack_excite" event at most once per view instance, however
     * often it is refreshed.
     */
    private boolean statisticsEventPackLife = false;

    public ALifeMainView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ALifeMainView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Does nothing unless ScreenHelper reports a display cutout. The cutout height is added to the
     * horizontal margins, and the original margin is halved. Example: cutout 80 px and leaderboard
     * left margin 40 px gives 80 + 40/2 = 100 px.
     */
    private void fillDisplayCutoutScreen() {
        IScreenProvider provider = ScreenHelper.checkIsDisplayCutout();
        if (provider == null) {
            return;
        }
        int width = provider.getDisplayCutoutHeightPx();
        ConstraintLayout.LayoutParams leaderboardParams = (ConstraintLayout.LayoutParams) leaderBoardView.getLayoutParams();
        leaderboardParams.leftMargin = width + (leaderboardParams.leftMargin / 2);
        leaderBoardView.setLayoutParams(leaderboardParams);

        // The shortcut panel gets the same treatment on its right margin as the leaderboard on its
        // left.
        ConstraintLayout.LayoutParams shortcutParams = (ConstraintLayout.LayoutParams) shortcutLay.getLayoutParams();
        shortcutParams.rightMargin = width + (shortcutParams.rightMargin / 2);
        shortcutLay.setLayoutParams(shortcutParams);

        titleLay.setPadding(width, 0, 0, 0);

        // Hole-style cutouts also get right padding of the safe inset width on the currency bar.
        if (provider.isHoleCutoutScreen()) {
            currencyView.setPadding(0, 0, provider.getSafeInsetWidth(), 0);
        }
    }

    /**
     * Marks the game as entered and sends the analytics event. It then starts collision and
     * rendering on the host's game center, reports the state and loads the voice util if needed.
     * The exit animation begins 300 ms later. The cast requires the host activity to be an
     * AGameActivity.
     */
    private void gotoGameView() {
        GameModeRef.EnterGame();

        // The event reports the best length and kill count, the held count of prop 20005, the skin
        // in use and the kill-effect id.
        new AppStaticsUtil.EventBuilder(getContext())
                .eventId("ChallengeModeStartGame")

                .addParam("game_mode_id", String.valueOf(8))
                .addParam("top_score", OnlineBetaManager.getInstance().getMaxLength())
                .addParam("top_kill", OnlineBetaManager.getInstance().getMaxKill())
                .addParam("num_of_helmet", LoginHelper.getPropCount(20005))

                .addParam("skin_id", String.valueOf(MySkinManager.getInUserSkinId()))
                .addParam("wreck_id", String.valueOf(KillManager.getCurKillEffectId()))

                .sendToSensor();

        AGameActivity act = (AGameActivity) ContextUtil.scanActivity(getContext());
        act.gameCenter.startCollisionAndRender();
        GameConnect.ms_rq_reportSingleGameState(1, 8);
        act.loadVoiceUtilIfNeeded();
        postDelayed(this::sceneStep1Anim, 300);
    }

    /**
     * Inflates the layout, binds the views and wires the clicks. It then fills all the data once
     * and asks the server for the best score. The cutout adjustment runs last because it needs the
     * bound views and their inflated layout params.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.agame_life_main_view, this);
        // An empty listener makes the root clickable, so taps on empty areas are consumed here
        // instead of reaching layouts underneath.
        setOnClickListener(v -> {
        });
        backgroundView = findViewById(R.id.agame_life_bg);

        // Level range [i, i] maps to digit i's drawable. This must come before the first
        // setHistoryNum call below, which copies this drawable.
        historyNumDrawable = new LevelListDrawable();
        for (int i = 0; i < historyNumResIds.length; i++) {
            historyNumDrawable.addLevel(i, i, getContext().getResources().getDrawable(historyNumResIds[i]));
        }

        titleLay = findViewById(R.id.agame_life_title_lay);
        backBt = findViewById(R.id.agame_life_main_back_bt);
        leaderBoardView = findViewById(R.id.agame_life_main_leaderboard);

        gameLay = findViewById(R.id.agame_life_game_lay);
        startGameBt = findViewById(R.id.agame_life_main_start_game_bt);
        upgradePropBt = findViewById(R.id.agame_life_main_upgrade_prop_bt);
        changeAppearBt = findViewById(R.id.agame_life_main_change_appear_bt);
        upgradePropIndicator = findViewById(R.id.agame_life_main_upgrade_prop_bt_indicator);
        dialogueTv = findViewById(R.id.agame_life_main_dialogue);

        tutorialBt = findViewById(R.id.agame_life_main_tutorial_bt);

        giftBagLay = findViewById(R.id.agame_life_main_gift_bag_lay);
        giftBagView = findViewById(R.id.agame_life_main_gift_bag);

        shortcutLay = findViewById(R.id.agame_life_main_shortcut_lay);
        shortcutIcon = findViewById(R.id.agame_life_main_shortcut_icon);
        shortcutNum = findViewById(R.id.agame_life_main_shortcut_count);
        shortcutBuyNum = findViewById(R.id.agame_life_main_shortcut_buy_num);
        shortcutBuyBt = findViewById(R.id.agame_life_main_shortcut_buy);
        shortHint = findViewById(R.id.agame_life_main_shortcut_helmet_hint);
        snakePreviewView = findViewById(R.id.agame_life_main_shortcut_skin_preview);
        currencyView = findViewById(R.id.agame_life_main_currency);
        historyLay = findViewById(R.id.agame_life_main_history_lay);
        historyBestLay = findViewById(R.id.agame_life_main_history_num);

        backBt.setOnClickListener(this);
        startGameBt.setOnClickListener(this);
        upgradePropBt.setOnClickListener(this);
        changeAppearBt.setOnClickListener(this);
        shortcutBuyBt.setOnClickListener(this);
        tutorialBt.setOnClickListener(this);
        giftBagLay.setOnClickListener(this);


        // The hint text is built with the configured per-round limit
        // AGameConfig.helmet_limit_count.
        shortHint.setText("可免死1次\n每局限" + AGameConfig.helmet_limit_count + "次");
        setShortcutProp();
        refreshLifeGiftBag();

        currencyView.setGoldCoinStyle();
        // Starts from the rank manager's cached best. The server result below overwrites it when
        // it arrives.
        setHistoryNum(LifeWorldRankManager.getInstance().getCacheData().historyBest);
        refreshPropIndicator();

        ArrayList<String> dialogueList = ConfigManager.getInstance().getmConfig().lifeModeConfig.dialogueList;
        // Picks a random configured dialogue line. With an empty list, the layout's own text
        // stays.
        if (!dialogueList.isEmpty()) {
            dialogueTv.setText(dialogueList.get(new Random().nextInt(dialogueList.size())));
        }

        TouchEffectUtil.addTouchEffect(tutorialBt);
        TouchEffectUtil.addTouchEffect(shortcutBuyBt);

        // Asynchronous fetch. A null result or a failure leaves the cached number on screen.
        FriendRankManage.getInstance().getUserScoreInfo(LoginHelper.getUid(), new UserScoreInfoHandler.Callback() {
            @Override
            public void onSuccess(@Nullable UserScoreInfo infoData, JsonObject data) {
                if (infoData == null) {
                    return;
                }
                setHistoryNum(infoData.exciteStat.max_score);
            }

            @Override
            public void onFail(String msg) {

            }
        });

        // Runs after every view is bound, because it reads and rewrites their layout params.
        fillDisplayCutoutScreen();
    }

    /**
     * Returns at the first prop whose next level is affordable. Example: gold 500, a prop at level
     * 2 of max 5, level 3 costing 300, so 300 <= 500 and the indicator becomes visible. If no prop
     * qualifies, or the list is empty, the indicator is INVISIBLE.
     */
    private void refreshPropIndicator() {
        ArrayList<LifeModeConfig.Prop> propList = ConfigManager.getInstance().getmConfig().lifeModeConfig.propList;
        if (propList.isEmpty()) {
            upgradePropIndicator.setVisibility(INVISIBLE);
            return;
        }

        int goldCoin = LoginHelper.getGoldCoin();
        for (int i = 0; i < propList.size(); i++) {
            LifeModeConfig.Prop prop = propList.get(i);
            int curLevel = LoginHelper.getLifePropLevel(prop.prop_id);
            // Props already at max level are skipped, so the level-info lookup is only made for a
            // level that exists.
            if (prop.getMaxLevelInfo().level > curLevel) {
                if (prop.getLevelInfoByLevel(curLevel + 1).cost_goldcoin <= goldCoin) {
                    upgradePropIndicator.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
        upgradePropIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * Rebuilds the preview for the skin currently in use, as five body segments with a bottom end
     * point at 0.9. The radius is dip2px(123) / 5.5 / 2. Example: 369 px at density 3 gives 369 /
     * 5.5 ≈ 67.1, halved to 33 px.
     */
    private void refreshSnakePreview() {
        MySkinManager.getInstance().getDataById(MySkinManager.getInUserSkinId());
        SkinBuilder skinBuilder = new SkinBuilder();
        skinBuilder.addSkinId(MySkinManager.getInUserSkinId());
        skinBuilder.setBodyCount(5);
        skinBuilder.setBodyRadius((int) (ScreenUtil.dip2px(123) * 1f / 5.5f / 2));
        skinBuilder.setLastPointY(0.9f);
        snakePreviewView.setPreviewSnake(skinBuilder);
        snakePreviewView.setContinuousRender();
    }

    /**
     * Hides the title, the currency bar and the gift bag instantly. It runs 100 ms into the
     * slide-out, not at its start.
     */
    private void sceneHiddenAnim() {
        titleLay.setVisibility(INVISIBLE);
        currencyView.setVisibility(INVISIBLE);
        giftBagLay.setVisibility(INVISIBLE);
    }

    /**
     * First exit step: fades the dialogue over 200 ms while the background plays. The background's
     * completion callback starts step 2.
     */
    private void sceneStep1Anim() {
        ObjectAnimator.ofFloat(dialogueTv, "alpha", 1, 0).setDuration(200).start();
        backgroundView.play(this::sceneStep2Anim);
    }

    /**
     * Second exit step, five animators together. The leaderboard moves to x = -its width over 300
     * ms. The game layout drops to the parent height, the shortcut moves to the parent width and
     * the preview rises by its own height, each over 200 ms. History fades over 100 ms. The set
     * ends after the longest one, 300 ms.
     */
    private void sceneStep2Anim() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(leaderBoardView, "x", leaderBoardView.getX(), leaderBoardView.getWidth() * -1f).setDuration(300),
                ObjectAnimator.ofFloat(gameLay, "y", gameLay.getY(), getHeight()).setDuration(200),
                ObjectAnimator.ofFloat(shortcutLay, "x", shortcutLay.getX(), getWidth()).setDuration(200),
                ObjectAnimator.ofFloat(snakePreviewView, "y", snakePreviewView.getY(), snakePreviewView.getHeight() * -1f).setDuration(200),
                ObjectAnimator.ofFloat(historyLay, "alpha", 1, 0).setDuration(100)
        );
        animatorSet.start();
        // The listener is added right after start(). This still works because the end callback
        // fires only after 300 ms. On end it finishes this layout and drops the listener.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                finish();
                animatorSet.removeAllListeners();
            }
        });
        postDelayed(this::sceneHiddenAnim, 100);
    }

    /**
     * Writes the number right to left: each existing child takes value % 10, and then the value is
     * divided by 10. Children left over once the value reaches 0 become GONE, so 7 in three slots
     * shows [GONE, GONE, 7]. Negative input changes nothing.
     */
    private void setHistoryNum(int historyNum) {
        if (historyNum > 0) {
            for (int i = historyBestLay.getChildCount() - 1; i >= 0; i--) {
                ImageView numView = (ImageView) historyBestLay.getChildAt(i);
                // The test is on the remaining value, not on the digit, so inner zeros stay
                // visible. For 305, the middle slot sees 30 > 0 and shows 0.
                if (historyNum > 0) {
                    numView.getDrawable().setLevel(historyNum % 10);
                    numView.setVisibility(VISIBLE);
                } else {
                    numView.setVisibility(GONE);
                }
                historyNum /= 10;
            }

            // Digits beyond the existing children are prepended at index 0. Example: 305 with two
            // children fills [0, 5], then adds 3 in front, giving [3, 0, 5].
            while (historyNum > 0) {
                ImageView imageView = new ImageView(getContext());
                imageView.setImageDrawable(historyNumDrawable.getConstantState().newDrawable());
                imageView.getDrawable().setLevel(historyNum % 10);
                historyNum /= 10;

                // Each digit is 19×26 dp, and a -4 dp left margin overlaps it slightly with its
                // neighbour.
                LinearLayout.LayoutParams numParams = new LinearLayout.LayoutParams(ScreenUtil.dip2px(19), ScreenUtil.dip2px(26));
                numParams.gravity = Gravity.CENTER_VERTICAL;
                numParams.leftMargin = -ScreenUtil.dip2px(4);
                historyBestLay.addView(imageView, 0, numParams);
            }
        } else if (historyNum == 0) {
            int cnt = historyBestLay.getChildCount();
            for (int i = 0; i < cnt; i++) {
                historyBestLay.getChildAt(i).setVisibility(GONE);
            }

            if (cnt > 0) {
                ImageView numView = (ImageView) historyBestLay.getChildAt(0);
                numView.getDrawable().setLevel(0);
                numView.setVisibility(VISIBLE);
            } else {
                ImageView imageView = new ImageView(getContext());
                imageView.setImageDrawable(historyNumDrawable.getConstantState().newDrawable());
                imageView.getDrawable().setLevel(0);

                LinearLayout.LayoutParams numParams = new LinearLayout.LayoutParams(ScreenUtil.dip2px(19), ScreenUtil.dip2px(26));
                numParams.gravity = Gravity.CENTER_VERTICAL;
                numParams.leftMargin = -ScreenUtil.dip2px(4);
                historyBestLay.addView(imageView, 0, numParams);
            }
        }
    }

    private void showInviteDialog(InvitePushInfo pushInfo) {
        if (inviteDialogUtil == null) inviteDialogUtil = new InviteDialogUtil();
        inviteDialogUtil.showInviteDialog(pushInfo);
    }

    /**
     * Registered on attach and unregistered on detach, so events reach this view only while it is
     * in a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backBt) {
            ((AGameActivity) ContextUtil.scanActivity(getContext())).requestExit();
        } else if (v == startGameBt) {
            // show() returns true when it takes over. Its callback then starts the game and, if
            // the ad was used, sets the static useAdHelmet flag. When it returns false, the game
            // starts at once.
            boolean isShowHelmetAd = ALifeHelmetAdView.show(getContext(), useAd -> {
                gotoGameView();
                if (useAd) {
                    AGameOperateSkillView.useAdHelmet = true;
                }
            });
            if (isShowHelmetAd) {
                return;
            }
            gotoGameView();
        } else if (v == upgradePropBt) {
            FragmentUtil.show(getContext(), new ALifePropUpgradeView(getContext()));
        } else if (v == changeAppearBt) {
            AssemblyServer.get(ICommAssembly.class).doJump(getContext(), "snake://backpack", -1, null);
        } else if (v == shortcutBuyBt) {
            // helmetConfig is null if setShortcutProp never found a gold prop.
            if (helmetConfig == null) {
                ToastUtil.show("道具不存在");
                return;
            }
            // Buys prop 20005 at price type 6's discounted price, the same number setShortcutProp
            // puts in shortcutBuyNum.
            BuyPropDialogHelper.doBuyPropActionByType(getContext(), 20005, helmetConfig.getGoodInfoModel().getPriceInfoModelByType(6).getDiscountPrice(), 6, null);
        } else if (v == tutorialBt) {
            // Asks for confirmation first. Confirming opens the tutorial from the tutorial button
            // and makes the host reload its voice util later.
            DoubleButtonDialog.newBuilder(getContext())
                    .setContent("是否进入教学关卡？")
                    .setSureStr("是")
                    .setCancelStr("否")
                    .setCallback(new DoubleButtonDialogCallback() {
                        @Override
                        public void onClickSure() {
                            AGameActivity act = (AGameActivity) ContextUtil.scanActivity(getContext());
                            AGameActivity.goTutorial(act, ALifeTutorialActivity.FROM_TUTORIAL_BUTTON);
                            act.needReloadVoiceUtil = true;
                        }

                        @Override
                        public void onClickCancel() {

                        }
                    }).show();
        } else if (v == giftBagLay) {
            // Opens the pack dialog with type 3, the same type onHideRewardPackTip reacts to.
            LifePackDialog.show(getContext(), 3, null);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected String getScreenUrl() {
        return ScreenStaticsUtil.Screen_challengeTab;
    }

    /**
     * Back behaves like the back button. Returning true marks the press as handled.
     */
    @Override
    public boolean onBackPress() {
        ((AGameActivity) ContextUtil.scanActivity(getContext())).requestExit();
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideRewardPackTip(HideHomeRewardPackTipEvent event) {
        // Only type 3 events refresh the gift bag.
        if (event.type == 3) {
            refreshLifeGiftBag();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInvitePs(InvitePushInfo pushInfo) {
        // Invites are dropped during a running game or while an OGameActivity or UGameActivity
        // exists. Only team-beta users see the dialog.
        if (AGameState.isGameRunning) {
            return;
        }
        String uid = pushInfo.invite_uid;
        int group_id = pushInfo.group_id;
        if (!OGameActivity.isExist && !UGameActivity.isExist) {
            if (OnlineBetaManager.getInstance().isTeamBetaUser()) {
                showInviteDialog(pushInfo); // 这里显示一个组队邀请对话框
                Log.i("666", "------->HomeActivity InvitePushInfo invite_uid=" + uid + " group_id=" + group_id);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPropCountChanged(RefreshPropEvent event) {
        // An empty propId is treated as "all props changed"; otherwise only a change to 20005
        // triggers a refresh.
        if (TextUtils.isEmpty(event.propId) || "20005".equals(event.propId)) {
            setShortcutProp();
        }
    }

    @Override
    public void onShowed(IFragmentLayoutManager manager) {
        super.onShowed(manager);
        // Rank fetch with false. onUserChange passes true for the same call after a user switch.
        LifeWorldRankManager.getInstance().getServerRank(false, new BaseHandler.Callback<LifeWorldRankInfo>() {
            @Override
            public void onSuccess(LifeWorldRankInfo infoData, String msg) {
                leaderBoardView.refreshLeaderBoard();
            }

            @Override
            public void onFail(String msg) {

            }
        });
        // The cached score, or 0 when there is none, so the best never shows a stale value from
        // before.
        UserScoreInfo userScoreInfo = FriendRankManage.getInstance().getCacheUserScoreInfo(LoginHelper.getUid());
        if (userScoreInfo != null) {
            setHistoryNum(userScoreInfo.exciteStat.max_score);
        } else {
            setHistoryNum(0);
        }
        refreshSnakePreview();
        refreshPropIndicator();
        setShortcutProp();
        refreshLifeGiftBag();
    }

    @Override
    public void onTopFragmentChange(FragmentLayoutBase destroyLayout, FragmentLayoutBase newTopLayout) {
        super.onTopFragmentChange(destroyLayout, newTopLayout);
        // Rendering runs only while this layout is on top and pauses under other layouts, such as
        // the upgrade view.
        if (this == newTopLayout) {
            snakePreviewView.setContinuousRender();
        } else {
            snakePreviewView.pauseContinuousRender();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChange(UserChangeEvent event) {
        // After a user switch, the rank is fetched with true and the best is reset to 0 until the
        // new user's score arrives. The rest of the screen is refreshed as in onShowed.
        LifeWorldRankManager.getInstance().getServerRank(true, new BaseHandler.Callback<LifeWorldRankInfo>() {
            @Override
            public void onSuccess(LifeWorldRankInfo infoData, String msg) {
                leaderBoardView.refreshLeaderBoard();
            }

            @Override
            public void onFail(String msg) {

            }
        });
        setHistoryNum(0);

        FriendRankManage.getInstance().getUserScoreInfo(LoginHelper.getUid(), new UserScoreInfoHandler.Callback() {
            @Override
            public void onSuccess(@Nullable UserScoreInfo infoData, JsonObject data) {
                if (infoData == null) {
                    return;
                }
                setHistoryNum(infoData.exciteStat.max_score);
            }

            @Override
            public void onFail(String msg) {

            }
        });
        refreshSnakePreview();
        refreshPropIndicator();
        setShortcutProp();
        refreshLifeGiftBag();
    }

    /**
     * When the pack is valid, it shows the entry with the pack's tip image and sends the analytics
     * event once. Otherwise the entry is GONE.
     */
    public void refreshLifeGiftBag() {
        RewardConfigManager rewardConfigManager = RewardConfigManager.getInstance();
        if (rewardConfigManager.isLifePackValid()) {
            giftBagLay.setVisibility(VISIBLE);
            LifePackInfo lifePackInfo = rewardConfigManager.getLifePackInfo();
            giftBagView.showData(lifePackInfo.tips_imgurl);
            if (!statisticsEventPackLife) {
                AppStaticsUtil.onNormalEvent(getContext(), "pack_excite");
            }
            statisticsEventPackLife = true;
        } else {
            giftBagLay.setVisibility(GONE);
        }
    }

    /**
     * When the gold prop list is empty it returns early. The views and helmetConfig keep their
     * previous values in that case.
     */
    public void setShortcutProp() {
        ArrayList<PropModel> models = PropModelRepo.getInstance().getGoldProList();
        if (models.isEmpty()) {
            return;
        }
        helmetConfig = models.get(0);

        shortcutBuyNum.setText("" + helmetConfig.getGoodInfoModel().getPriceInfoModelByType(6).getDiscountPrice());

        // The count comes from login data, so RefreshPropEvent must fire for this to update
        // outside onShowed.
        int count = LoginHelper.getPropCount(20005);
        shortcutNum.setText("x " + count);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshedPropIndicator(RefreshCoinEvent event) {
        refreshPropIndicator();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnityUseSkinEvent(UnityUseSkinEvent event) {
        refreshSnakePreview();
    }
}
