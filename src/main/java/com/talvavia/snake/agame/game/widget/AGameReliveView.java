/*
 * Shows the revive offer after a death in game mode 8: a five-second countdown dial, the current
 * score, a paid revive button and an ad revive button. update binds the finish info and a
 * Callback, refreshes the buttons for the next revive number (revives used plus one) and logs a
 * view event. Clicks, purchase results and the end of the countdown are passed on to that
 * Callback. The ad and apple counters are shared by pricing, statistics and the button refresh, so
 * each success method logs before it increments, and reset zeroes them. Clicking a revive button
 * pauses the countdown, a failed revive resumes it, and a completed purchase restarts it.
 */
package com.talvavia.snake.agame.game.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.game.AGameView;
import com.talvavia.snake.agame.game.point.ACollisionInfo;
import com.talvavia.snake.agame.over.OffGameRevivalHelper;
import com.talvavia.snake.helper.clickaudio.AspectOnClick;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.util.framework.TouchEffectUtil;
import com.talvavia.snake.module.game.logic.OffGameRevivePackManager;
import com.talvavia.snake.module.game.ui.GameReviveButton;
import com.talvavia.snake.module.game.util.ReviveDialogView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AGameReliveView extends FrameLayout implements View.OnClickListener {
    private View cancelBt;
    private View freeADBt;
    private GameReviveButton agameReviveButton;
    private ImageView countDownImg;
    private TextView countDownTx;
    private TextView currentScoreTx;
    /**
     * Main-thread handler that posts the timeout callback outside the animator's update pass.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private OffGameRevivalHelper revivalHelper;


    public AGameReliveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    //次数
    public int adReviveCount = 0;
    /**
     * Counts revives paid with apples and revives paid with revival coins alike. Added to
     * adReviveCount, it gives the number of revives used; that number plus one is the revive that
     * gets priced next.
     */
    public int appleReviveCount = 0;

    private ValueAnimator countDownAnimator;
    private AGameView.FinishInfo finishInfo;
    /**
     * Milliseconds left. Every animation frame rewrites it, from 5000 down to 0.
     */
    private int countDown;
    private Callback callback;

    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.agame_relive_view, this);

        // An empty listener makes the overlay clickable, so touches are consumed and do not reach
        // views beneath it.
        setOnClickListener(v -> {
        });

        cancelBt = findViewById(R.id.agame_revive_cancel_bt);
        freeADBt = findViewById(R.id.agame_revive_free_lay);
        countDownImg = (ImageView) findViewById(R.id.agame_revive_countdown_img);
        countDownTx = (TextView) findViewById(R.id.agame_relive_countdown_num);
        currentScoreTx = (TextView) findViewById(R.id.agame_relive_score_current_num);
        agameReviveButton = (GameReviveButton) findViewById(R.id.agame_revive_button);

        revivalHelper = new OffGameRevivalHelper(this);

        TouchEffectUtil.addTouchEffect(freeADBt);

        cancelBt.setOnClickListener(this);
        freeADBt.setOnClickListener(this);

        // 5000 ms. The animator moves its value linearly from 0 to 1 over this time, and each
        // frame derives the remaining time, the dial angle and the shown digit from that value.
        countDown = 5 * 1000;
        countDownAnimator = ValueAnimator.ofFloat(0f, 1f);
        countDownAnimator.setDuration(countDown);
        countDownAnimator.setInterpolator(new LinearInterpolator());
        countDownAnimator.addUpdateListener(animation -> {
            float value = (Float) animation.getAnimatedValue();
            countDown = (int) (5000f - value * 5000f);
            // Worked example at value 0.5: 2500 ms remain, the dial sits at 144 + 160 = 304
            // degrees and the digit is 5 - 2 = 3. The digit shows 5 at the start and 0 only on the
            // last frame.
            float degree = 144 + 320 * value;
            countDownImg.setRotation(degree);
            int tx = 5 - (int) (5f * value);
            countDownTx.setText(tx + "");
            // Only the final frame reaches value 1, and cancel stops short of it, so onTimeOut
            // fires only when the full five seconds run out. It is posted rather than called
            // inside the update listener.
            if (value == 1 && callback != null) {
                handler.post(() -> callback.onTimeOut());
            }
        });
    }


    /**
     * Logs while the counts still describe this revive, then counts it, hides the view and shows
     * the one-life revive dialog, whose callback runs onFreeAd.
     */
    public void onADSuccess() {
        staticsOnRevive(4);
        adReviveCount++;
        setVisibility(GONE);
        //a命复活了
        ReviveDialogView.showALifeReviveView(getContext(), () -> {
            if (callback != null) {
                callback.onFreeAd();
            }
        });
    }

    /**
     * Logs type 2 before counting, so the price is looked up for this revive rather than the next
     * one.
     */
    public void onApplePaySuccess() {
        staticsOnRevive(2);
        appleReviveCount++;
        if (callback != null) {
            callback.onApple();
        }
    }

    public int getTotalRevive() {
        return adReviveCount + appleReviveCount;
    }

    /**
     * Lets the host handle back only while the view is hidden. While the view is shown, back acts
     * like the cancel button and is consumed.
     */
    public boolean onBackPressed() {
        if (this.getVisibility() != View.VISIBLE) {
            return false;
        }
        onClick(cancelBt);
        return true;
    }

    @Override
    public void onClick(View v) {
        try {
            // woven click-audio aspect
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            // The click-audio aspect runs before either button is handled.
            AspectOnClick.aspectOf().onClick(joinPoint);
            if (v == cancelBt) {
                // Cancelling, unlike pausing, drops the countdown, so it can no longer reach its
                // timeout.
                countDownAnimator.cancel();
                if (callback != null) {
                    callback.onCancel();
                }
            } else if (v == freeADBt) {
                // Paused, so the remaining time is kept while revivalHelper shows the video.
                pauseCountCount();
                revivalHelper.showVideo();
            }
        } catch (Throwable throwable) {
            // rethrow never returns. The throw keyword only satisfies the compiler, and the
            // original Throwable propagates unchanged, whether checked or not.
            throw rethrow(throwable);
        }
    }

    /**
     * Revival-coin revives share appleReviveCount with apple revives, so both count toward the
     * same total.
     */
    public void onRevivalCoinPaySuccess() {
        staticsOnRevive(8);
        appleReviveCount++;
        if (callback != null) {
            callback.onRevivalCoin();
        }
    }


    /**
     * Zeroes both counters so pricing and the revive number start over, and stops any running
     * countdown.
     */
    public void reset() {
        appleReviveCount = 0;
        adReviveCount = 0;
        cancelCountDown();
    }


    //重新计时，复活按钮购买引导后
    public void restartCountDown() {
        // Cancelling first makes the countdown begin again from 5, even when it was running or
        // paused.
        countDownAnimator.cancel();
        countDownAnimator.start();
    }


    public void startCountDown() {
        countDownAnimator.cancel();
        // Same restart as restartCountDown.
        countDownAnimator.start();
    }

    /**
     * Static description of onClick that is handed to the click aspect. initJoinPoints builds it
     * once.
     */
    private static JoinPoint.StaticPart onClickStaticPart;

    static {
        initJoinPoints();
    }

    /**
     * Host hooks. onTimeOut is posted on the main handler; the other hooks are called directly.
     */
    public interface Callback {
        void onApple();

        void onFreeAd();

        void onCancel();

        void onTimeOut();

        void onRevivalCoin();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("AGameReliveView.java", AGameReliveView.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.talvavia.snake.agame.game.widget.AGameReliveView", "android.view.View", "v", "", "void"), 272);
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Must run before any success method, because staticsOnRevive reads finishInfo. Each call
     * replaces the previous callback.
     */
    public void update(AGameView.FinishInfo finishInfo, Callback callback) {
        this.callback = callback;
        this.finishInfo = finishInfo;

        currentScoreTx.setText(finishInfo.score + "");

        //复活button刷新
        agameReviveButton.refresh(8, adReviveCount + appleReviveCount + 1);
        // Clicking the paid revive button pauses the countdown while the purchase flow runs.
        agameReviveButton.setClickCallback(() -> {
            pauseCountCount();
        });
        agameReviveButton.setRevivalCallback(new GameReviveButton.IReviveCallback() {
            @Override
            public void onReviveSuccess(int reviveType) {
                // Type 1 counts as an apple revive and type 2 as a revival-coin revive; any other
                // type is ignored.
                if (reviveType == 1) {  //苹果
                    onApplePaySuccess();
                } else if (reviveType == 2) {  //复活币
                    onRevivalCoinPaySuccess();
                }
            }

            @Override
            public void onReviveFail() {
                resumeCountDown();
            }

            @Override
            public void onReviveBuySuccess(int buyReviveType) {
                // A completed purchase gives the player a fresh five seconds.
                restartCountDown();
            }
        });

        //广告复活按钮
        boolean show = OffGameRevivePackManager.isReviveByAdSupport(8, adReviveCount + appleReviveCount + 1) && revivalHelper.isAdViewShow();
        if (show) {
            freeADBt.setVisibility(VISIBLE);
        } else {
            freeADBt.setVisibility(GONE);
        }

        //统计按钮类型
        int buttonType = 0;
        if (agameReviveButton.isAppleBtnShow()) {
            buttonType += 2;
        }
        if (agameReviveButton.isReviveBtnShow()) {
            buttonType += 8;
        }
        if (freeADBt.getVisibility() == VISIBLE) {
            buttonType += 4;
        }
        new AppStaticsUtil.EventBuilder(getContext()).eventId("ChallengeModeRescueView")
                .addParam("game_mode_id", String.valueOf(8))
                .addParam("is_guide_mode", Boolean.FALSE)
                .addParam("score", finishInfo.score)
                .addParam("kill_times", finishInfo.killCount)
                .addParam("game_duration", finishInfo.getAliveTimeForStatics())
                .addParam("rescue_times", appleReviveCount + adReviveCount)
                .addParam("rescue_cost_type", buttonType)
                .addParam("die_reason", ACollisionInfo.getReasonForStatics(finishInfo.mortalType))
                .sendToSensor();
    }

    /**
     * Logs a rescue event. Type 4 (ad) costs 1; types 8 and 2 look up the coin or apple price for
     * revive number used-plus-one; any other type logs a price of 0. Callers log before
     * incrementing, so the price is the one for the revive just taken.
     */
    public void staticsOnRevive(int type) {
        int price = 0;
        if (type == 4) {
            price = 1;
        } else if (type == 8) {
            price = OffGameRevivePackManager.getRequiredRevivalCoin(8, AGameReliveView.this.adReviveCount + AGameReliveView.this.appleReviveCount + 1);
        } else if (type == 2) {
            price = OffGameRevivePackManager.getRequiredApple(8, AGameReliveView.this.adReviveCount + AGameReliveView.this.appleReviveCount + 1);
        }
        new AppStaticsUtil.EventBuilder(getContext()).eventId("ChallengeModeRescue")
                .addParam("game_mode_id", String.valueOf(8))
                .addParam("score", finishInfo.score)
                .addParam("kill_times", finishInfo.killCount)
                .addParam("game_duration", finishInfo.getAliveTimeForStatics())
                .addParam("rescue_times", appleReviveCount + adReviveCount)
                .addParam("cost_amount", price)
                .addParam("rescue_cost_type", type)
                .addParam("die_reason", ACollisionInfo.getReasonForStatics(finishInfo.mortalType))
                .sendToSensor();
    }

    public void cancelCountDown() {
        countDownAnimator.cancel();
    }

    /**
     * Keeps the elapsed time, so resumeCountDown continues with the same seconds remaining.
     */
    public void pauseCountCount() {
        countDownAnimator.pause();
    }

    public void resumeCountDown() {
        countDownAnimator.resume();
    }

    public int getAppleReviveCount() {
        return appleReviveCount;
    }

    public int getAdReviveCount() {
        return adReviveCount;
    }
}
