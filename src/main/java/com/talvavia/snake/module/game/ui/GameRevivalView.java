/*
 * Shows the revive dialog after the player dies in a single-player game, offering a free revive, a
 * video revive, or a paid revive through GameReviveButton, with a countdown that cancels the
 * revive when it runs out. show() builds the view, stores reviveUserData and then calls
 * refreshView, which picks the visible options from static state in OffGameOverUiHelper
 * (useFreeChance, reviveCount), sends an analytics event describing the offer, wires the button
 * callbacks and asks the server for popup data. A free or paid revive calls doReviveSelf on the
 * host activity if it is an IGameProvider. Cancel and video success report through the
 * CloseListener instead, and every path ends in close().
 */
package com.talvavia.snake.module.game.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.bizprovider.NetAssemblyExt;
import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.R;
import com.talvavia.snake.app.config.UserConfig;
import com.talvavia.snake.app.config.back.BackConfig;
import com.talvavia.snake.app.config.game.NewUserConfig;
import com.talvavia.snake.endless.IGameProvider;
import com.talvavia.snake.endless.entity.GameEndData;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.helper.statictics.part.PerfStaticsUtil;
import com.talvavia.snake.lib.json.GsonInstance;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.TouchEffectUtil;
import com.talvavia.snake.lib.widget.ProgressCircleView;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.entity.game.RelivePopupResult;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.game.logic.OffGameOverUiHelper;
import com.talvavia.snake.module.game.logic.OffGameRevivalHelper;
import com.talvavia.snake.module.game.logic.OffGameRevivePackManager;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.logicProcessor.GameLogicProcessProxy;
import com.talvavia.snake.module.gameSingle.theme.EndlessThemes;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.oknet.api.SKServerApi;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.rxjava.RxLifeDisposeExt;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil;
import com.talvavia.snake.uiframework.fragment.DialogFragmentBase;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class GameRevivalView extends DialogFragmentBase {

    private TextView reviveTv;
    private TextView nextTv;
    private ImageView freeReviveBt;
    private ImageView videoRevivalBt;
    private GameReviveButton gameReviveBtn;
    private LinearLayout reviveCardLay;
    private TextView reviveCardTv;
    private ImageView ivRevivalLabel;
    private TextView cuisinesTv;

    /**
     * Back-guide tip row; it is made visible only when the game end data carries
     * hasBackGuideRevivalChance.
     */
    private FrameLayout layBackGuideRevivalTips;
    private TextView tvBackGuideRevivalTips;

    private ProgressCircleView countDownProgress;

    /**
     * Cleared after its first callback, so onCancel or onWatchedSuccess reaches a given listener
     * at most once.
     */
    private CloseListener closeListener;

    private ProgressDialogUtil progressDialogUtil;
    /**
     * Set by refreshView and read later by the click handlers, check2ShowADBt and staticsOnRevive
     * to price and record the revive.
     */
    private int gameType;
    private OffGameRevivalHelper revivalHelper;
    private EndlessRelivePopupView relivePopupView;
    /**
     * Assigned by show() before refreshView runs; refreshView, refreshProgress and staticsOnRevive
     * all dereference it.
     */
    private OffGameOverUiHelper.ReviveUserData reviveUserData;

    public GameRevivalView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.game_revival_view, this);

        countDownProgress = findViewById(R.id.count_down_progress);
        videoRevivalBt = findViewById(R.id.video_revival_bt);
        gameReviveBtn = findViewById(R.id.game_revive_btn);
        reviveTv = findViewById(R.id.revive_title_tv);
        nextTv = findViewById(R.id.game_revive_continue_btn);
        reviveCardLay = findViewById(R.id.revive_card_count_lay);
        reviveCardTv = findViewById(R.id.revive_card_count_tv);
        freeReviveBt = findViewById(R.id.free_relive_bt);
        ivRevivalLabel = findViewById(R.id.iv_revival_label);
        cuisinesTv = findViewById(R.id.endless_cuisines_tip);
        layBackGuideRevivalTips = findViewById(R.id.lay_back_guide_revival_tips);
        tvBackGuideRevivalTips = findViewById(R.id.tv_back_guide_revival_tips);
        relivePopupView = findViewById(R.id.view_relive_popup);

        // The helper receives this view, which lets it drive the video revive started from the ad
        // button.
        revivalHelper = new OffGameRevivalHelper(this);

        TouchEffectUtil.addTouchEffect(videoRevivalBt);
        TouchEffectUtil.addTouchEffect(freeReviveBt);

        nextTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                cancelRevival();
            }
        });
        // Posted so the countdown starts once the view is attached, with 5 as its length; when it
        // finishes it calls cancelRevival, the same path as tapping the skip text.
        post(() -> countDownProgress.startProgress(5, this::cancelRevival));

        videoRevivalBt.setOnClickListener(clickListener); // 激励广告
        freeReviveBt.setOnClickListener(clickListener);
    }

    /**
     * Set only by cancelRevival; once true, taps on the free and video buttons are ignored, so a
     * late tap cannot revive after a timeout or skip.
     */
    private boolean isClosed = false;

    SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            if(isClosed) return;
            if (videoRevivalBt == v) {
                // The countdown is paused so it cannot cancel the revive while the video plays;
                // resumeTimer restarts it.
                countDownProgress.pause();
                revivalHelper.showVideo(gameType);
            } else if (freeReviveBt == v) {
                // Logged while the free button is still visible and the paid panel is hidden, so
                // staticsOnRevive falls through to the free branch and records cost 1 with type 1.
                staticsOnRevive(false);
                // Static flag; later refreshView calls skip the new-player free option, and only a
                // back-guide chance can show the free button again.
                OffGameOverUiHelper.useFreeChance = true;
                // Type 5 marks a free revive; GameReviveButton records 1 for apples and 2 for
                // revival coins.
                OffGameRevivalHelper.recordRevivalType(gameType, 5);
                Activity activity = ContextUtil.scanActivity(getContext());
                if (activity instanceof IGameProvider) {
                    ((IGameProvider) activity).doReviveSelf();
                }
                close();
            }
        }
    };

    /**
     * 取消复活
     */
    public void cancelRevival() {
        // Set before notifying, so clicks that arrive during or after cancellation are dropped.
        isClosed = true;
        if (closeListener != null) {
            closeListener.onCancel();
            // Dropping the listener keeps a timer expiry that follows a skip tap from sending
            // onCancel twice.
            closeListener = null;
        }
        close();
    }

    public void hiddenProgressDialog() {
        if (this.progressDialogUtil != null) {
            this.progressDialogUtil.hideLoading();
        }
    }

    /**
     * Sends the current length to the server and hands the result to relivePopupView, or hides
     * that popup on error; the subscription is bound to this view through RxLifeDisposeExt.
     */
    private void refreshProgress() {
        NetAssemblyExt.getApi(SKServerApi.class)
                .reqRelivePopup(HttpRqBody.create()
                        .put("length", reviveUserData.getLength())
                        .build())
                .map(HttpResult::getData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<RelivePopupResult>(RxLifeDisposeExt.bind(this)) {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        relivePopupView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(RelivePopupResult o) {
                        super.onSuccess(o);
                        relivePopupView.refreshView(o);
                    }
                });
    }

    /**
     * Needs reviveUserData to be set first. Chooses between the free option and paid or ad
     * options, logs the offer, installs the revive callbacks and then loads the popup data.
     */
    public void refreshView(int gameType, String killPlayerName, boolean showCuisines) {
        this.gameType = gameType;
        // In death-camera mode the title names the killer when a name is known, and the dialog
        // fades in; otherwise the title keeps its layout text.
        if (GameLogicProcessProxy.useDeathCamera) {
            String killPlayerNameT = "";
            if (!TextUtils.isEmpty(killPlayerName)) {
                killPlayerNameT = "你已被玩家 " + killPlayerName + " 击败，是否复活？";
            } else {
                killPlayerNameT = "是否复活？";
            }

            reviveTv.setText(killPlayerNameT);
            // Animates the view's alpha property from 0 to 1 over 500 ms.
            ObjectAnimator.ofFloat(this, "Alpha", 0, 1).setDuration(500).start();
            nextTv.setText("点击放弃复活");
        } else {
            nextTv.setText("点击跳过");
        }

        cuisinesTv.setVisibility(showCuisines ? View.VISIBLE : View.GONE);

        // 已玩局数
        int playedCount = UserPrefUtil.getInstance().getInt("EndlessLimitModePlayedCount", 0);
        NewUserConfig newUserConfig = UserConfig.getNewUserConfig();
        // 前N局，或者回流引导展示免费复活
        if ((!OffGameOverUiHelper.useFreeChance && newUserConfig.free_revive_game_count > playedCount) || reviveUserData.getGameEndParam().hasBackGuideRevivalChance) {
            // While free revive is offered, all paid and video options are hidden.
            gameReviveBtn.setVisibility(View.GONE);
            reviveCardLay.setVisibility(View.GONE);
            videoRevivalBt.setVisibility(View.GONE);
            // 需要分为winback和非winback
            if (reviveUserData.getGameEndParam().hasBackGuideRevivalChance) {
                layBackGuideRevivalTips.setVisibility(View.VISIBLE);
                ivRevivalLabel.setImageResource(R.drawable.ic_back_guide_gift);
                BackConfig backConfig = ConfigManager.getInstance().getmConfig().backConfig;
                // Falls back to the string resource when there is no back config or no backOpen
                // section.
                tvBackGuideRevivalTips.setText((backConfig == null || backConfig.backOpen == null) ? ResHelper.getString(R.string.guide_home_endless_back_revival_tips) : backConfig.backOpen.relivePrompt);
            } else {
                layBackGuideRevivalTips.setVisibility(View.GONE);
                ivRevivalLabel.setImageResource(R.drawable.ic_new_player_gift);
            }
            setFreeReviveIvVisible(View.VISIBLE);
        } else {
            setFreeReviveIvVisible(View.GONE);
            gameReviveBtn.setVisibility(View.VISIBLE);

            // Both checks use reviveCount + 1, the number of the revive about to be bought, so a
            // player who has not revived yet is priced for revive 1.
            check2ShowADBt();
            gameReviveBtn.refresh(gameType, OffGameOverUiHelper.reviveCount + 1);

            // The card count is shown only when the panel chose revival coins; a negative balance
            // displays as 0.
            if (gameReviveBtn.isReviveBtnShow()) {
                reviveCardLay.setVisibility(View.VISIBLE);
                reviveCardTv.setText("复活卡数量：" + Math.max(0, LoginHelper.getRevivalCoin()));
            } else {
                reviveCardLay.setVisibility(View.GONE);
            }
        }

        // sensor
        int rescueCostType = (gameReviveBtn.isAppleBtnShow() ? 2 : 0)
                + (gameReviveBtn.isReviveBtnShow() ? 8 : 0)
                + (videoRevivalBt.getVisibility() == View.VISIBLE ? 4 : 0)
                + (freeReviveBt.getVisibility() == View.VISIBLE ? 1 : 0);
        // The rescueCostType computed above sums flags for the offered options: apple 2, coin 8,
        // video 4, free 1. For example, a coin button plus a video button gives 12.
        GameEndData gameEndParam = reviveUserData.getGameEndParam();
        AppStaticsUtil.EventBuilder builder = new AppStaticsUtil.EventBuilder(getContext())
                .eventId("StandAloneModeRescueView")
                .addParam("game_mode_id", String.valueOf(gameType))
                .addParam("start_length", reviveUserData.getStartLength())
                .addParam("theme_id", EndlessThemes.mCurrentTheme.theme_id)
                .addParam("score", reviveUserData.getLength())
                .addParam("kill_times", reviveUserData.getKillCount())
                .addParam("game_duration", reviveUserData.getSurvivialTime())
                .addParam("rescue_times", reviveUserData.getReviveCount())
                .addParam("rescue_cost_type", rescueCostType)
                .addParam("die_reason", String.valueOf(gameEndParam.deadReason))
                .addParam("die_area", gameEndParam.dieArea)
                .addParam("mushroom_id", String.valueOf(gameEndParam.mushroomId))
                .addParam("mushroom_num", String.valueOf(gameEndParam.mushroomNum));
        // Collected floating info is serialized to JSON only when present.
        if (gameEndParam.floatingCollectInfo != null) {
            builder.addParam("floating_collect_info", GsonInstance.getInstance().toJson(gameEndParam.floatingCollectInfo));
        }
        builder.sendToSensor();

        // A paid tap pauses the countdown. A failed revive resumes it, and a successful purchase
        // resets it.
        gameReviveBtn.setClickCallback(new GameReviveButton.IReviveClickback() {
            @Override
            public void onButtonClick() {
                countDownProgress.pause();
            }
        });

        gameReviveBtn.setRevivalCallback(new GameReviveButton.IReviveCallback() {
            @Override
            public void onReviveSuccess(int type) {
                staticsOnRevive(false);
                PerfStaticsUtil.onNormalEvent("endless_revive_success", "revive_type", type + "");
                // Static counter; the next refreshView prices the following revive at reviveCount
                // + 1.
                OffGameOverUiHelper.reviveCount++; // 复活成功，复活次数+1
                Activity activity = ContextUtil.scanActivity(getContext());
                if (activity instanceof IGameProvider) {
                    ((IGameProvider) activity).doReviveSelf();
                }
                close();
            }

            @Override
            public void onReviveBuySuccess(int type) {
                // After buying revive items the countdown restarts from the beginning, giving the
                // player time to use them.
                countDownProgress.reset();
            }

            @Override
            public void onReviveFail() {
                resumeTimer();
            }
        });
        // Runs last, after the UI and callbacks are set up.
        refreshProgress();
    }

    /**
     * Reuses one ProgressDialogUtil across calls; hiddenProgressDialog hides the same instance.
     */
    public void showProgressDialog() {
        if (this.progressDialogUtil == null) {
            this.progressDialogUtil = new ProgressDialogUtil();
        }
        this.progressDialogUtil.showLoading(getContext(), null, true);
    }

    /**
     * Sets reviveUserData before refreshView because refreshView reads it.
     */
    public static void show(Context context, OffGameOverUiHelper.ReviveUserData reviveUserData, CloseListener listener) {
        final GameRevivalView revivalView = new GameRevivalView(context);
        revivalView.reviveUserData = reviveUserData;
        revivalView.refreshView(reviveUserData.getGameType(), reviveUserData.getGameEndParam().killName,
                reviveUserData.getGameEndParam().floatingCollectInfo != null);
        revivalView.registerCloseListener(listener);
        // The back key does not dismiss, so the dialog ends only through a choice or the
        // countdown.
        revivalView.setBackToDismiss(false);
        FragmentUtil.show(context, revivalView);
    }

    /**
     * 复活埋点
     */
    public void staticsOnRevive(boolean isVideoRevive) {
        // Checked in priority order video, apple, coin, then free. Apple and coin costs come from
        // the pack manager for revive reviveCount + 1, and if nothing matches, cost and type stay
        // 0.
        int costAmount = 0;
        int rescueCostType = 0;
        if (isVideoRevive) {
            costAmount = 1;
            rescueCostType = 4;
        } else if (gameReviveBtn.isAppleBtnShow()) {
            costAmount = OffGameRevivePackManager.getRequiredApple(gameType, OffGameOverUiHelper.reviveCount + 1);
            rescueCostType = 2;
        } else if (gameReviveBtn.isReviveBtnShow()) {
            costAmount = OffGameRevivePackManager.getRequiredRevivalCoin(gameType, OffGameOverUiHelper.reviveCount + 1);
            rescueCostType = 8;
        } else if (freeReviveBt.getVisibility() == View.VISIBLE) {
            costAmount = 1;
            rescueCostType = 1;
        }

        GameEndData gameEndParam = reviveUserData.getGameEndParam();
        AppStaticsUtil.EventBuilder builder = new AppStaticsUtil.EventBuilder(getContext())
                .eventId("StandAloneModeRescue")
                .addParam("game_mode_id", String.valueOf(gameType))
                .addParam("cost_amount", costAmount)
                .addParam("rescue_cost_type", rescueCostType)
                .addParam("theme_id", EndlessThemes.mCurrentTheme.theme_id)
                .addParam("rescue_times", reviveUserData.getReviveCount())
                .addParam("score", reviveUserData.getLength())
                .addParam("kill_times", reviveUserData.getKillCount())
                .addParam("game_duration", reviveUserData.getSurvivialTime())
                .addParam("die_reason", String.valueOf(gameEndParam.deadReason))
                .addParam("die_area", gameEndParam.dieArea)
                .addParam("mushroom_id", String.valueOf(gameEndParam.mushroomId))
                .addParam("mushroom_num", String.valueOf(gameEndParam.mushroomNum));
        if (gameEndParam.floatingCollectInfo != null) {
            builder.addParam("floating_collect_info", GsonInstance.getInstance().toJson(gameEndParam.floatingCollectInfo));
        }
        builder.sendToSensor();
    }

    public interface CloseListener {
        void onCancel();

        void onWatchedSuccess();
    }

    /**
     * Logs revive type 3, then informs the listener once and closes.
     */
    public void videoWatchSuccess() {
        PerfStaticsUtil.onNormalEvent("endless_revive_success", "revive_type", "3");
        staticsOnRevive(true);
        if (closeListener != null) {
            closeListener.onWatchedSuccess();
            closeListener = null;
        }
        close();
    }

    public void check2ShowADBt() {
        // The ad button appears only when the pack manager allows an ad revive for the upcoming
        // count and the helper reports that an ad is available.
        if(OffGameRevivePackManager.isReviveByAdSupport(gameType, OffGameOverUiHelper.reviveCount + 1) && revivalHelper.isAdViewShow()) {
            videoRevivalBt.setVisibility(VISIBLE);
        } else {
            videoRevivalBt.setVisibility(GONE);
        }
    }

    public void registerCloseListener(CloseListener closeListener){
        this.closeListener = closeListener;
    }

    /**
     * The free button and its gift label are always shown or hidden together.
     */
    private void setFreeReviveIvVisible(int visible) {
        freeReviveBt.setVisibility(visible);
        ivRevivalLabel.setVisibility(visible);
    }

    public void resumeTimer() {
        countDownProgress.resume();
    }
}
