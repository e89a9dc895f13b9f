/*
 * FrameLayout base for one gift animation at a time. play clears the previous state, stores the
 * data, and lets the subclass start its animation in runAnimation. The sound then starts only if
 * no failure was reported during that call and the data was not replaced. Subclasses report the
 * end through onStop and errors through onFailed, which pass the current data to the listener.
 * recycleAnim clears the data and the listener so the view can be reused.
 */
package com.talvavia.snake.module.gift.playGift.playerWidgets;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.module.gift.playGift.helper.GiftAudioHelper;
import com.talvavia.snake.module.gift.playGift.playImpl.GiftPlayTask;
import com.talvavia.snake.module.gift.playGift.playImpl.OnGiftPlayListener;
import com.talvavia.snake.module.gift.playGift.playerRepository.model.BasePlayData;

/**
 * 礼物的动画播放视图
 * <p>
 * 一个 View 代表一次动画播放
 * <p>
 * 对外暴露接口
 * {@link #play }
 * 执行一次播放
 * <p>
 * {@link #onStop }
 * 播放结束时回调监听
 *
 * @see GiftPlayTask
 */
public abstract class GiftPlayBaseView<Data extends BasePlayData> extends FrameLayout implements GiftPlayTask<Data> {
    // 屏幕宽度
    protected int screenWidth;
    // 屏幕高度
    protected int screenHeight;

    OnGiftPlayListener<GiftPlayBaseView, Data> onGiftPlayListener;



    public GiftPlayBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initScreenSize();
    }


    /**
     * 初始化屏幕相关数据
     */
    protected final void initScreenSize() {
        // When the real size has a zero dimension, the general screen width and height are used
        // instead.
        Point point = ScreenUtil.getRealScreenSize(getContext());
        if (point.x == 0 || point.y == 0) {
            screenWidth = ScreenUtil.getScreenWidth();
            screenHeight = ScreenUtil.getScreenHeight();
        } else {
            screenWidth = point.x;
            screenHeight = point.y;
        }
    }

    protected Data data;

    // Set when the current animation reports a failure.
    private boolean failed;

    private void playAudio() {
        if (data.isAudioValid()) {
            // The stream id is kept on the data so getAudioStreamId can return it later.
            data.streamId = GiftAudioHelper.getInstance().play(data.soundId);
        }
    }

    @Override
    public final void play(Data data) {
        // resetConfig sets data to null, so it must run before the new data is stored.
        resetConfig();
        this.data = data;
        failed = false;
        runAnimation();
        // runAnimation may call onFailed, or replace the data through play or recycleAnim, before
        // it returns. The sound plays only when neither has happened, which keeps the sound from
        // starting for a play that failed or was replaced.
        if (!failed && this.data == data) {
            playAudio();
        }
    }

    public void recycleAnim() {
        resetConfig();
        // Removing the listener means later onStop or onFailed calls notify no one.
        setOnGiftPlayListener(null);

    }

    protected void resetConfig() {
        initScreenSize();
        this.data = null;
    }

    protected abstract void runAnimation();

    public FrameLayout.LayoutParams getAnimLayoutParams() {
        return new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER);
    }

    public void setOnGiftPlayListener(OnGiftPlayListener onGiftPlayListener) {
        this.onGiftPlayListener = onGiftPlayListener;
    }

    protected void onStop() {
        if (onGiftPlayListener != null) {
            // data is null here if the view was reset before the animation ended.
            onGiftPlayListener.onStop(this, data);
        }
    }

    protected void onFailed() {
        failed = true;
        if (onGiftPlayListener != null) {
            onGiftPlayListener.onFailed(this, data);
        }
    }

    public int getAudioStreamId() {
        // Returns 0 when nothing is playing or no sound was started.
        return data == null ? 0 : data.streamId;
    }

    public Data getPlayData() {
        return data;
    }


}
