/*
 * Shows the end-of-round results screen for the coin-grabbing mode: a caller hands a rank and
 * round details to update, which inflates the layout, fills the stat texts, picks a win or loss
 * stage view from the sign of winCoin and starts the animations. The animation runs in two halves:
 * the title scales in, then the stage view plays its own effects and calls back
 * onPlayStageEffectsComplete, which chains a slide of the stage, each stat row sliding in, the
 * pass experience row with its icon flight, and the fade-in of the button bar. Continue posts a
 * ShowNextEvent on the EventBus; Share builds a picture off the main thread and opens the share
 * panel. update must come before anything else, since the view setup, the texts and the animator
 * builders all read roundDetails and the views it looks up.
 */
package com.talvavia.snake.online.robcoin.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.statictics.part.ScreenStaticsUtil;
import com.talvavia.snake.lib.animator.AnimatoCompleteCallback;
import com.talvavia.snake.lib.plugin.QrCodeFactory;
import com.talvavia.snake.lib.plugin.ShareBitmapFactory;
import com.talvavia.snake.lib.plugin.ShareInfo;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.framework.TouchEffectUtil;
import com.talvavia.snake.lib.util.resource.BitmapUtil;
import com.talvavia.snake.model.entity.game.PassExpInfo;
import com.talvavia.snake.model.entity.game.robcoin.RobCoinRoundDetails;
import com.talvavia.snake.model.manager.activity.PassCheckManager;
import com.talvavia.snake.model.manager.game.RobCoinManager;
import com.talvavia.snake.module.game.ui.ShareView;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.olgame.over.ShowNextEvent;
import com.talvavia.snake.module.passcheck.icon.GameOverPassIcon;
import com.talvavia.snake.net.http.api.UploadApi;
import com.talvavia.snake.online.robcoin.ui.fallview.RobCoinFallSurfaceView;
import com.talvavia.snake.online.robcoin.ui.stageview.RobCoinLostStageView;
import com.talvavia.snake.online.robcoin.ui.stageview.RobCoinStageView;
import com.talvavia.snake.online.robcoin.ui.stageview.RobCoinWinStageView;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.system.image.ImageLoaderUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 吃币模式,对局结束界面
 */
public class RobCoinPerfermanceView extends RelativeLayout implements RobCoinStageView.OnStageEffectPlayListener {
    /**
     * WIN:本局收益非负
     * LOST:本局收益为负
     */
    public static final int TYPE_WIN = 1, TYPE_LOST = 4;

    /**
     * Stored by update together with roundDetails.
     */
    private int rankIndex;
    /**
     * Set in initView from the sign of roundDetails.winCoin; read again when the title animation
     * ends to decide whether coins fall.
     */
    private int perferType;
    /**
     * Must be non-null before inflatePerferData runs, because initView and initData dereference it
     * with no null check.
     */
    private RobCoinRoundDetails roundDetails;

    /**
     * Either the win or the lost subclass, created in initView and inserted first in
     * linlayContainer; its effect-complete callback starts the second half of the animation.
     */
    private RobCoinStageView robCoinStageView;

    // 最上部动画
    private ImageView ivTitle;
    // 父容器
    private LinearLayout linlayContainer;
    // 操作栏
    private LinearLayout linlayOperationBar;
    // 数据具体条目
    private LinearLayout linlayStatData;

    private Button btnContinue;
    private Button btnShare;
    // 累计复活次数
    private TextView tvTakeLife;
    // 总击杀数
    private TextView tvTotalKill;
    // 持币数量
    private TextView tvHoldCoin;
    // 最长时间
    private TextView tvLongestTime;
    // 通行证经验
    private FrameLayout tvPassExpLay;
    /**
     * Text inside tvPassExpLay; it is also the view the pass icon flies from.
     */
    private TextView tvPassExp;
    // 通行证
    private GameOverPassIcon passIcon;


    /**
     * Only created for a win, so it stays null after a loss and startFirstPartAnimator checks it
     * before starting.
     */
    private RobCoinFallSurfaceView coinFallView;

    /**
     * Only sets the background and consumes touches so they do not reach views underneath; all
     * content is built later by update.
     */
    public RobCoinPerfermanceView(Context context) {
        super(context);
        setBackgroundResource(R.drawable.bg_robcoin_common);
        setClickable(true);
    }

    /**
     * 操作栏动画
     */
    private Animator buildOperateBarAnimator() {
        // Fades the buttons from transparent to opaque over 600 ms; it is the last step of the
        // sequence, so the buttons appear only after every stat row.
        ObjectAnimator animator = ObjectAnimator.ofFloat(linlayOperationBar, "alpha", 0.0F, 1.0F);
        animator.setDuration(600);
        return animator;
    }

    /**
     * 通行证经验动画
     */
    private Animator buildPassExpAnim() {
        // Reuses the stat-row slide-in for the pass container, then adds the icon flight once that
        // slide ends.
        Animator animator = buildStatItemAnimator(tvPassExpLay);
        animator.addListener(new AnimatoCompleteCallback() {
            public void onComplete(Animator animation) {
                // Listeners are dropped first so this completion block runs at most once for this
                // animator.
                animator.removeAllListeners();
                // The row is visible only when refreshPassExp found pass info with the mode
                // enabled; with curExp 0 nothing flies.
                if (RobCoinPerfermanceView.this.tvPassExpLay.getVisibility() == View.VISIBLE) {
                    if (roundDetails != null && roundDetails.passExpInfo != null && roundDetails.passExpInfo.curExp != 0) {
                        passIcon.playFlyAnim(findViewById(R.id.robcoin_perfermance_container), tvPassExp,
                                () -> {
                                    //有动画的通行证，在成功飞动后才播放数值加成动画
                                    if (passIcon.getVisibility() == View.VISIBLE && roundDetails != null && roundDetails.passExpInfo != null) {
                                        // The icon's value is raised only in the flight's end
                                        // callback, so the number changes after the icon lands,
                                        // and only if the icon is still visible.
                                        int addExp = roundDetails.passExpInfo.curExp;
                                        if (addExp != 0) {
                                            passIcon.refreshExp(addExp);
                                        }
                                    }
                                });
                    }
                }
            }
        });
        return animator;
    }

    /**
     * 过程图动画
     */
    private Animator buildStageLeftMoveAnimator() {
        // endX centres a block as wide as the stage plus 215 dp, placing the stage on its left
        // side; e.g. width 1080, stage 400, 215 dp = 645 px at 3x density gives (1080 - 400 - 645)
        // / 2 = 17.5.
        float endX = (getWidth() - robCoinStageView.getWidth() - ScreenUtil.dip2px(215) ) * 0.5f;
        float startX = robCoinStageView.getX();

        ObjectAnimator tranXAnimator = ObjectAnimator.ofFloat(robCoinStageView, "X", startX, endX);
        tranXAnimator.setDuration(600);
        tranXAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // When the slide ends, X is put back to startX in the same step as the stat panel
                // becomes visible, so the animated offset is not left on the stage.
                tranXAnimator.removeAllListeners();
                // 复原坐标
                robCoinStageView.setX(startX);
                // 显示结果数据
                linlayStatData.setVisibility(View.VISIBLE);
            }
        });
        return tranXAnimator;
    }

    /**
     * 显示条目动画
     */
    private Animator buildStatItemAnimator(View view) {
        // startX mirrors endX: the right edge of that centred block; with the same numbers (1080 +
        // 400 + 645) / 2 = 1062.5, so each row enters from the right, fades in, and stops at X 0
        // within 200 ms.
        float startX = (getWidth() + robCoinStageView.getWidth() + ScreenUtil.dip2px(215) ) * 0.5f;
        float endX = 0;
        PropertyValuesHolder alphaValuesHolder = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        PropertyValuesHolder xValuesHolder = PropertyValuesHolder.ofFloat("X", startX, endX);

        // The view is not bound as a target, so both values are applied by hand in the update
        // listener.
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setDuration(200);
        valueAnimator.setValues(alphaValuesHolder, xValuesHolder);
        valueAnimator.addUpdateListener(animation -> {
            view.setAlpha((Float) animation.getAnimatedValue("alpha"));
            view.setX((Float) animation.getAnimatedValue("X"));
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                // Clears both listener kinds once finished so the closures holding the view are
                // released.
                valueAnimator.removeAllUpdateListeners();
                valueAnimator.removeAllListeners();
            }
        });
        return valueAnimator;
    }

    /**
     * Scales the title from 0 to 1 over 400 ms; the overshoot interpolator carries it slightly
     * past full size before settling at 1.
     */
    private Animator buildTitleAnimator() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(400);
        valueAnimator.setInterpolator(new OvershootInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator animation) {
                float value = Float.parseFloat(animation.getAnimatedValue().toString());
                ivTitle.setScaleX(value);
                ivTitle.setScaleY(value);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                valueAnimator.removeAllUpdateListeners();
                valueAnimator.removeAllListeners();
            }
        });
        return valueAnimator;
    }

    /**
     * Converts milliseconds to minutes and seconds, rounding leftover seconds up; e.g. 125300
     * gives min 2, remainder 5300, ceil(5.3) = 6, so "2分6秒"; 0 gives "0分0秒".
     */
    private String getLongestTimeString(int longestTime) {
        int min = longestTime / 60000;
        int secondMill = longestTime % 60000;
        int sec = (int) Math.ceil(secondMill / 1000.0d);
        // Rounding up can reach 60; e.g. 119500 gives min 1, remainder 59500, ceil(59.5) = 60,
        // which carries to "2分0秒".
        if (sec == 60) {
            min++;
            sec = 0;
        }
        return min + "分" + sec + "秒";
    }

    /**
     * Order matters: initView looks up the views and creates robCoinStageView, initData writes
     * into those views, and only then can the animation start.
     */
    private void inflatePerferData() {
        initView();
        initData();
        startFirstPartAnimator();
    }

    private void initData() {
        tvTakeLife.setText("累计复活次数：" + roundDetails.lifeNum);
        tvTotalKill.setText("总击杀数：" + roundDetails.killNum);
        // Coin counts go through RobCoinTool's unit conversion, the same one used for the stage's
        // income text.
        tvHoldCoin.setText("最大持币数量：" + RobCoinTool.converHappyCoinUnit(roundDetails.maxCoin));
        tvLongestTime.setText("最长存活时间：" + getLongestTimeString(roundDetails.maxSurviveTime));

        // Runs after initPassExp, and can hide the pass row again when the round carries no pass
        // info.
        refreshPassExp();
    }

    private void initView() {
        // Attaches the inflated layout directly to this view, so the findViewById calls below
        // search it.
        LayoutInflater.from(getContext()).inflate(R.layout.robcoin_perfermance_layout, this, true);
        ivTitle = findViewById(R.id.view_title_animation);
        linlayOperationBar = findViewById(R.id.linlay_operation_bar);
        linlayContainer = findViewById(R.id.linlay_container);
        linlayStatData = findViewById(R.id.linlay_stat_data);
        btnContinue = findViewById(R.id.btn_continue);
        btnShare = findViewById(R.id.btn_share);
        tvTakeLife = findViewById(R.id.tv_take_life);
        tvTotalKill = findViewById(R.id.tv_total_kill);
        tvHoldCoin = findViewById(R.id.tv_hold_coin);
        tvLongestTime = findViewById(R.id.tv_longest_time);
        tvPassExpLay = findViewById(R.id.tv_pass_exp_lay);
        tvPassExp = findViewById(R.id.tv_pass_exp);
        passIcon = findViewById(R.id.game_over_pass_check_icon);
        // Visibility here depends only on the mode flag; refreshPassExp later also checks the
        // round's pass info.
        initPassExp();

        btnContinue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RobCoinPerfermanceView.this.close();
            }
        });
        btnShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RobCoinPerfermanceView.this.shareRobCoin();
            }
        });

        TouchEffectUtil.addTouchEffect(btnShare);

        // 成功/失败换皮肤
        perferType = roundDetails.winCoin >= 0 ? TYPE_WIN : TYPE_LOST;
        // A winCoin of 0 or more uses the win skin; e.g. winCoin 0 still shows falling coins,
        // while -1 shows the loss stage.
        if (perferType == TYPE_WIN) {
            //下落金币
            coinFallView = new RobCoinFallSurfaceView(getContext());
            // Added after the inflated layout, so the full-size falling coin layer is drawn above
            // it.
            addView(coinFallView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            //胜利过程图
            robCoinStageView = new RobCoinWinStageView(getContext());
        } else {
            //失败过程图
            robCoinStageView = new RobCoinLostStageView(getContext());
        }

        robCoinStageView.setPerferView(this);
        // LinearLayout params because the parent is linlayContainer, not this RelativeLayout.
        robCoinStageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        robCoinStageView.setIncomeCoin(RobCoinTool.converHappyCoinUnit(roundDetails.winCoin));
        // Registers this view so onPlayStageEffectsComplete runs when the stage effects finish.
        robCoinStageView.setOnStageEffectPlayListener(this);

        // Index 0 puts the stage ahead of the layout's own children in the container.
        linlayContainer.addView(robCoinStageView, 0);
    }

    private void initPassExp() {
        //是否开启了吃币模式的通行证经验的统计
        boolean openExp = PassCheckManager.getInstance().gameModeExpOpened(7);
        // The row and the icon always share one visibility in this method and in refreshPassExp.
        tvPassExpLay.setVisibility(openExp ? VISIBLE : GONE);
        passIcon.setVisibility(openExp ? VISIBLE : GONE);
    }

    private void refreshPassExp() {
        //是否开启了吃币模式的通行证经验的统计
        boolean openExp = PassCheckManager.getInstance().gameModeExpOpened(7);
        //是否给用户分配了通行证经验
        PassExpInfo info = roundDetails.passExpInfo;
        // No pass info or a disabled mode hides both the row and the icon, and no event is logged.
        if (info == null || !openExp) {
            tvPassExpLay.setVisibility(GONE);
            passIcon.setVisibility(GONE);
            return;
        }

        tvPassExpLay.setVisibility(VISIBLE);
        passIcon.setVisibility(VISIBLE);

        // The screen event is recorded only when the pass section is actually shown.
        ScreenStaticsUtil.onNormalEvent("snake://WTFinalPage", getClass().getCanonicalName());
        //计算经验值是否超上限了
        if (PassCheckManager.getInstance().isOverToDayMaxExpValue(info.todayExp)) {
            if (info.curExp == 0) {
                tvPassExp.setText(String.format(Locale.getDefault(), "通行证积分：+0（今日上限%d/%d）", info.todayExp, PassCheckManager.getInstance().getDayExpLimit()));
            } else {
                tvPassExp.setText("通行证积分：+" + info.curExp);
            }
        } else {
            tvPassExp.setText("通行证积分：+" + info.curExp);
        }

    }


    /**
     * 分享吃币模式
     */
    private void shareRobCoin() {
        RobCoinManager robCoinManager = RobCoinManager.getInstance();

        //二维码图
        QrCodeFactory.rqQrCode().flatMap(qrCodeBit -> {
            // The rank is 0 when the current user is the global top, otherwise Integer.MAX_VALUE;
            // the same value feeds the title URL and the share bitmap.
            int rank = robCoinManager.getGlobalTopUid().equals(LoginHelper.getUid()) ? 0 : Integer.MAX_VALUE;
            long myCoinNum = robCoinManager.getTotalHappyCoinVal();

            // If loading this title image fails, a 1x1 empty bitmap takes its place, so the share
            // picture is still built.
            String titleImgUrl = RobCoinTool.convertTitleBgUrl(rank, myCoinNum);

            //titleBg图
            return ImageLoaderUtil.loadBitmap(titleImgUrl)
                    .onErrorReturnItem(BitmapUtil.getEmptyBitmap(1,1))
                    //分享图
                    .map(titleBit -> ShareBitmapFactory.makeRobCoinShareBitmap(getContext(), rank
                            , myCoinNum, roundDetails.winCoin,titleBit, qrCodeBit));
        }).subscribeOn(RxSchedulers.MiddleIOScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // Runs on the main thread, since the chain switches observers there after
                        // the work on the IO scheduler.
                        super.onSuccess(bitmap);

                        // The share is picture-only, built from the composed bitmap.
                        ShareInfo shareInfo = new ShareInfo.Builder().setShareMode(ShareInfo.ShareMode.Picture)
                                .setBitmap(bitmap).build();
                        ShareView.share(getContext(), shareInfo, new ShareView.ShareCallback() {
                            @Override
                            public void sharePlatform(UploadApi.ShareChannel shareChannel) {
                                // Each channel the user picks is reported as a share event of type
                                // HAPPY_MODE.
                                UploadApi.uploadShareEvent(shareChannel, UploadApi.ShareType.HAPPY_MODE, null);
                            }
                        });
                    }
                });
    }

    /**
     * First half of the animation: the title scales in, then coin fall (win only) and the stage
     * effects start together.
     */
    private void startFirstPartAnimator() {
        Animator titleAnima = buildTitleAnimator();
        titleAnima.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                titleAnima.removeAllListeners();

                if (perferType == TYPE_WIN && coinFallView != null) {
                    coinFallView.start();
                }

                // The stage reports completion through the listener set in initView, which leads
                // to onPlayStageEffectsComplete.
                robCoinStageView.buildStageEffectsAnimator().start();
            }
        });
        titleAnima.start();
    }

    public void onPlayStageEffectsComplete() {
        // 动画播放序列
        AnimatorSet linearAnimatorSet = new AnimatorSet();
        // Each step starts only after the previous one ends, so the stat panel is visible before
        // its rows slide in and the buttons appear last.
        linearAnimatorSet.playSequentially(
                buildStageLeftMoveAnimator(),
                buildStatItemAnimator(tvTakeLife),
                buildStatItemAnimator(tvTotalKill),
                buildStatItemAnimator(tvHoldCoin),
                buildStatItemAnimator(tvLongestTime),
                buildPassExpAnim(),
                buildOperateBarAnimator()
        );
        linearAnimatorSet.start();
    }

    /**
     * Entry point for the screen: it stores the data and builds and animates everything, so it
     * expects a non-null roundDetails.
     */
    public void update(int rankIndex, RobCoinRoundDetails roundDetails) {
        this.rankIndex = rankIndex;
        this.roundDetails = roundDetails;
        inflatePerferData();
    }

    public void close() {
        // Does not remove this view itself; whatever listens for ShowNextEvent decides what comes
        // next.
        EventBus.getDefault().post(new ShowNextEvent());
    }
}
