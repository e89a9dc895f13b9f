/*
 * Shows the reward-ad button for one currency type, with its icon, reward label, remaining-count
 * badge and a button that is either ready or cooling down. refreshView stores the type, fills the
 * icon, badge and reward text, then calls refreshBtState to pick the ready or cooldown state.
 * During cooldown the AlarmTextView counts down to the end time and, when it fires, runs
 * refreshView again with the same type and callback, so the button re-enables itself. A click in
 * the ready state plays a video through CurrencyAdManager, then posts a CurrencyAdEvent and runs
 * the onAdEnd callback held in refCall.
 */
package com.talvavia.snake.module.consume.currency;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.ShowAdConfig;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.eventbus.cardbag.CurrencyAdEvent;
import com.talvavia.snake.model.manager.ad.CurrencyAdManager;
import com.talvavia.snake.model.manager.article.CurrencyManager;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.AlarmTextView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;

public class CurrencyAdView extends FrameLayout {
    private ImageView currencyImg;
    private View currencyAdBt;
    private ImageView currencyAdIcon;
    private AlarmTextView currencyAdDescTv;
    private TextView currencyAdNum;
    /**
     * Written by refreshView and read later by both the click listener and the alarm listener, so
     * refreshView must run before either can fire.
     */
    private int currencyType;
    private TextView currencyAdRewardTv;
    /**
     * Holds the latest onAdEnd softly; it is replaced on every refreshBtState and nulled on
     * detach, which is why the video callback checks both the reference and its target before
     * running it.
     */
    private SoftReference<Runnable> refCall;

    public CurrencyAdView(@NonNull Context context) {
        super(context);
        initView();
    }

    public CurrencyAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // A clickable view consumes its touch events, so taps on the ad area stop at this view
        // instead of reaching views behind it.
        setClickable(true);
        inflate(getContext(), R.layout.currency_store_ad_view, this);

        currencyImg = findViewById(R.id.currency_img);

        currencyAdBt = findViewById(R.id.currency_ad_bt);
        currencyAdIcon = findViewById(R.id.currency_ad_icon);
        currencyAdDescTv = findViewById(R.id.currency_ad_desc_tv);
        currencyAdNum = findViewById(R.id.currency_ad_num);
        currencyAdRewardTv = findViewById(R.id.currency_ad_reward_tv);

        currencyAdDescTv.setStardardForServer(true);
        currencyAdDescTv.setTimeFormatter(new AlarmTextView.TimeFormatter() {
            @Override
            public CharSequence convert(long time) {
                // The countdown time is passed through CurrencyAdManager.secondToTwoUnit before
                // the fixed suffix is appended, so every tick of the countdown uses this text.
                return CurrencyAdManager.secondToTwoUnit(time) + "后免费";
            }
        });
    }

    private void refreshBtState(final Runnable onAdEnd) {
        final long cdEndTime = CurrencyAdManager.getCDEndTime(currencyType);
        // The comparison uses >=, so a server time equal to the end time already counts as ready;
        // for example, an end time of 1000 and a corrected time of 1000 give the ready branch.
        boolean isCDEnd = ServerTimeHelper.getCorrectTime() >= cdEndTime;
        if (isCDEnd) {
            currencyAdDescTv.setText("看广告领取");
            currencyAdIcon.setVisibility(VISIBLE);
            // Stopping the countdown and clearing its listener keeps a timer from an earlier
            // cooldown from calling refreshView again once the button is ready.
            currencyAdDescTv.stop();
            currencyAdDescTv.setOnAlarmHappenListener(null);
            CurrencyAdManager.checkLoadVideo(ContextUtil.scanActivity(getContext()), currencyType);
            // Ready state is enabled, not selected and fully opaque; the cooldown branch reverses
            // all three and dims the text to 0.4.
            currencyAdBt.setEnabled(true);
            currencyAdBt.setSelected(false);
            currencyAdDescTv.setAlpha(1f);
        } else {
            currencyAdIcon.setVisibility(GONE);
            currencyAdDescTv.setTargetTime(cdEndTime);
            currencyAdDescTv.start();
            // cd结束时刷新按钮
            currencyAdDescTv.setOnAlarmHappenListener(() -> refreshView(currencyType, onAdEnd));
            currencyAdBt.setEnabled(false);
            currencyAdBt.setSelected(true);
            currencyAdDescTv.setAlpha(0.4f);
        }

        refCall = new SoftReference<>(onAdEnd);
        currencyAdBt.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // isCDEnd is captured when this listener is built, so a click reflects the state
                // at the last refresh; the alarm listener renews both at the end of cooldown.
                if (!isCDEnd) {
                    ToastUtil.show("冷却中,请稍后");
                    return;
                }

                if (!CurrencyAdManager.hasRemainAdCount(currencyType)) {
                    ToastUtil.show("今日机会已用完!");
                    return;
                }

                // After the video, the event is posted first and the stored callback runs second,
                // and only if it is still held.
                CurrencyAdManager.watchVideo(getContext(), currencyType, () -> {
                    EventBus.getDefault().post(new CurrencyAdEvent(CurrencyAdEvent.CODE_WATCH_VIDEO));
                    if (refCall != null && refCall.get() != null) {
                        refCall.get().run();
                    }
                });
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detach, a video that finishes still posts the event but runs no callback, because
        // the reference is gone.
        refCall = null;
    }

    /**
     * Entry point, called by the store screen and by the cooldown alarm. The type and callback are
     * applied to the image, badge, reward text and button state, in that order.
     */
    public void refreshView(int currencyType, final Runnable onAdEnd) {
        this.currencyType = currencyType;
        ImageLoaderUtil.loadNormalImage(CurrencyManager.getInstance().getCurrencyUrlWithType(currencyType), currencyImg);

        // 广告按钮上的刷新部分
        boolean showRed = CurrencyAdManager.checkAdHasRedDot(currencyType, ContextUtil.scanActivity(getContext()));
        if (showRed) {
            // The badge shows the remaining ad count only when CurrencyAdManager reports a red dot
            // for this type.
            currencyAdNum.setVisibility(VISIBLE);
            currencyAdNum.setText(String.valueOf(CurrencyAdManager.getRemainAdCount(currencyType)));
        } else {
            currencyAdNum.setVisibility(GONE);
        }

        // 更改文本描述
        ShowAdConfig.AdRewardModel currentShowModel = CurrencyAdManager.getCurrentShowModel(currencyType);
        // With no current show model the method returns before refreshBtState, so the button keeps
        // its earlier state and listener; on a newly built view it has no click listener at all.
        if (currentShowModel == null) {
            return;
        }

        String currencyName = CurrencyManager.getCurrencyName(currentShowModel.type);
        // The currency name is joined into the format pattern; for example, num 5 gives the name
        // followed by "x5".
        currencyAdRewardTv.setText(String.format(currencyName + "x%d", currentShowModel.num));

        refreshBtState(onAdEnd);
    }
}
