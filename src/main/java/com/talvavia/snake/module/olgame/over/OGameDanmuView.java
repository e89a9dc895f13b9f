/*
 * Plays a UserDianzanEvent as a danmaku line that crosses this FrameLayout and, while the view is
 * shown, also triggers a gift effect. showDanmu adds a DanmakuItem at a random top margin and
 * animates it across the screen over 10 seconds. When the animation ends, it removes the item. It
 * then looks up gift 30002 and posts a PlayGiftEvent that marks whether the current user sent the
 * like.
 */
package com.talvavia.snake.module.olgame.over;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.model.eventbus.UserDianzanEvent;
import com.talvavia.snake.model.eventbus.home.giftPlay.PlayGiftEvent;
import com.talvavia.snake.model.manager.article.giftManager.GiftConfigManager;
import com.talvavia.snake.module.chat.ui.widget.DanmakuItem;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.utils.RandomPositionUtils;

import org.greenrobot.eventbus.EventBus;

public class OGameDanmuView extends FrameLayout {
    public OGameDanmuView(@NonNull Context context) {
        super(context);
    }

    public OGameDanmuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void showDanmu(UserDianzanEvent event) {
        // Random top margin between 10 dp and 106 dp, converted to pixels, so lines spread
        // vertically.
        int randomMargin = RandomPositionUtils.randInt(ScreenUtil.dip2px(10), ScreenUtil.dip2px(106));

        DanmakuItem view = new DanmakuItem(getContext());
        view.setSender(event.sender);
        view.setReceiver(event.receiver);
        view.setMsg(event);
        view.setTrasparentLayer();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int screenWidth = ScreenUtil.getScreenWidth();
        params.topMargin = randomMargin;
        addView(view, params);

        // Moves from one screen width right of its position to one screen width left, linearly, so
        // the item enters from the right edge and leaves past the left at constant speed.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", screenWidth, -screenWidth);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(10000);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Drops this listener so the finished animator holds no reference back to it.
                animator.removeAllListeners();

                // Removal is posted to the main handler instead of done inside the animator
                // callback, and any exception is logged to CrashLog instead of thrown.
                MainHandlerUtil.post(() -> {
                    try {
                        removeView(view);
                    } catch (Exception e) {
                        CrashLog.logException(e);
                    }
                });
            }
        });
        animator.start();

        // The danmaku is added and animated even when this view is not shown; only the gift effect
        // is skipped.
        if(!isShown()) return;
        GiftModel giftModel = GiftConfigManager.getInstance().getDataById(30002);
        if (giftModel != null) {
            boolean selfGiver;
            // True when the logged-in nickname equals the event's sender string.
            selfGiver = LoginHelper.getNickname().equals(event.sender);
            EventBus.getDefault().post(new PlayGiftEvent(giftModel, 0, selfGiver, 1));
        }
    }
}
