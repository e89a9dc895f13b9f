/*
 * Shows the card bag prompt for getting currency by watching a video ad, and shakes it sideways
 * while an unwatched ad is ready. checkShowPop hides the view when video ads are unsupported or
 * the ad switch for this currency's location is off. Otherwise it posts work to the main handler
 * that sets the remaining-count badge, the shake, the countdown text and the click action. When
 * the countdown's alarm fires, the view posts a refresh event and runs checkShowPop again. The
 * shake uses one ValueAnimator field shared by startAnim, stopAnim and onDetachedFromWindow.
 * targetX holds the resting position that the shake moves around and returns to.
 */
package com.talvavia.snake.module.cardbag.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.app.config.cardbag.CardBagRedDotHelper;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.ad.IAdAssembly;
import com.talvavia.snake.assembly.module.pay.ICurrencyAssembly;
import com.talvavia.snake.drawcard.R;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.article.good.articleModel.CardBagModel;
import com.talvavia.snake.model.eventbus.cardbag.CurrencyAdEvent;
import com.talvavia.snake.model.manager.article.CurrencyManager;
import com.talvavia.snake.ui.widget.AlarmTextView;

import org.greenrobot.eventbus.EventBus;

/**
 * 卡包 - 获取广告视频的提示框
 * 广告可以观看的时候需要晃动一下
 */
public class CurrencyAdPopView extends FrameLayout {
    /**
     * Null means no shake is set up; startAnim then builds a new animator, and the end listener
     * sets it back to null.
     */
    private ValueAnimator valueAnimator;
    /**
     * Captured only when the animator is built, so a restart never takes a shifted translation as
     * its base.
     */
    private float targetX; //控件的初始位置
    public CurrencyAdPopView(@NonNull Context context) {
        super(context);
        initView();
    }

    public CurrencyAdPopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private AlarmTextView currencyAdTv;
    private TextView adRemainCountTv;
    private void initView() {
        inflate(getContext(), R.layout.currency_ad_pop_view, this);
        currencyAdTv = (AlarmTextView) findViewById(R.id.currency_ad_tv);
        adRemainCountTv = (TextView) findViewById(R.id.ad_remain_count_tv);

        // Turns the seconds left into text through IAdAssembly.secondToTwoUnit, with the "后免费"
        // suffix appended.
        currencyAdTv.setTimeFormatter((second) -> AssemblyServer.get(IAdAssembly.class).secondToTwoUnit(second) + "后免费");
        currencyAdTv.setStardardForServer(true);//设置以服务器时间优先
    }

    /**
     * Can run many times for the same view; each pass replaces the alarm and click listeners, so
     * only the latest currencyType and cardBagModel are used.
     */
    public void checkShowPop(int currencyType, CardBagModel cardBagModel) {
        IAdAssembly asm = AssemblyServer.get(IAdAssembly.class);
        boolean canShow = asm.isSupportVideoAd() && asm.isAdSwitchOpen(asm.getAdLocation(currencyType));
        if (!canShow) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }
        // Runs in a later main-thread pass, so visibility set above takes effect before the badge,
        // shake and countdown are filled in.
        MainHandlerUtil.post(() -> {
            Activity act = ContextUtil.scanActivity(getContext());
            boolean hasRedDot = asm.checkAdHasRedDot(currencyType, act); //当前未观看
            if (hasRedDot) {
                adRemainCountTv.setVisibility(VISIBLE);
                adRemainCountTv.setText(String.valueOf(asm.getRemainAdCount(currencyType)));
                // The shake starts only when there is an unwatched ad and it is ready for this
                // activity.
                if(asm.isAdReady(act, currencyType)){
                    startAnim();
                }
            } else {
                adRemainCountTv.setVisibility(GONE);
                stopAnim();
            }

            // While the cooldown is running, AlarmTextView counts down to the server-side end time
            // using the formatter set in initView.
            if (!asm.checkCDEnd(currencyType)) {
                long targetTime = asm.getCDEndTime(currencyType);
                currencyAdTv.setTargetTime(targetTime);
                currencyAdTv.start();
                // When the countdown ends, the tab dot is refreshed and checkShowPop runs again;
                // that pass takes the else branch and clears this listener.
                currencyAdTv.setOnAlarmHappenListener(() -> {
                    EventBus.getDefault().post(new CurrencyAdEvent(CurrencyAdEvent.CODE_REFRESH_TAB_DOT));
                    checkShowPop(currencyType, cardBagModel);
                });
            } else {
                currencyAdTv.setText("领取" + CurrencyManager.getCurrencyName(currencyType));
                currencyAdTv.stop();
                // Once the cooldown is over, the label reads "领取" plus the currency name, and a
                // video ad load is requested for this location with no callback.
                asm.checkLoadVideoAdWithReport(act, asm.getAdLocation(currencyType), null);
                currencyAdTv.setOnAlarmHappenListener(null);
            }

            // hasRedDot is the value from this pass, so a click clears the dot only if one was
            // showing when the listener was set.
            setOnClickListener((v -> {
                if (hasRedDot) {
                    CardBagRedDotHelper.getInstance().setCardAdDotRead(cardBagModel);
                    EventBus.getDefault().post(new CurrencyAdEvent(CurrencyAdEvent.CODE_REFRESH_TAB_DOT));
                }
                AssemblyServer.get(ICurrencyAssembly.class).showCurrencyStore(getContext(), currencyType); //直接进商店
            }));
        });
    }


    private void startAnim() {
        MainHandlerUtil.post(() -> {
            if (valueAnimator == null) {
                targetX =getTranslationX(); //控件的初始位置
                // Over 700 ms the animator moves from 0 to 10 and back to 0, and it repeats
                // forever, so the view shifts up to 10 px right of targetX and back.
                valueAnimator = ValueAnimator.ofFloat(0F, 10F, 0F);
                valueAnimator.setDuration(700);
                valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
                valueAnimator.setInterpolator(new DecelerateInterpolator());
                valueAnimator.addUpdateListener(animation -> {
                    float value = (float) animation.getAnimatedValue();
                    setTranslationX(targetX + value);
                });
                // With infinite repeat the animator ends only through cancel or end; afterwards it
                // drops its listeners and the field is cleared so the next start builds a new one.
                valueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        valueAnimator.removeAllUpdateListeners();
                        valueAnimator.removeAllListeners();
                        // 监听已移除，下次需要重新创建动画
                        valueAnimator = null;
                    }
                });
            }
            // Calling start on an existing animator restarts it from the beginning.
            valueAnimator.start();
        });
    }


    /**
     * Does nothing if no animator exists; otherwise cancel also triggers the end listener, which
     * clears the field.
     */
    private void stopAnim() {
        if (valueAnimator == null) {
            return;
        }
        valueAnimator.cancel();
        // Cancel leaves the view wherever the last frame put it, so the resting position is
        // restored by hand.
        setTranslationX(targetX);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnim();
        // Removes any listeners still attached so the animator keeps no reference back to this
        // detached view.
        if (valueAnimator != null) {
            valueAnimator.removeAllUpdateListeners();
            valueAnimator.removeAllListeners();
        }
    }
}
