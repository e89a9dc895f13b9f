/*
 * Base for the result-stage views. The constructor has the subclass inflate its layout through
 * init, then looks up the snake skin image and the live snake preview, which every subclass layout
 * must contain. Subclasses supply the income text and an effects animator. While that animator
 * runs, they call showDynamicSnake and finally notify the stage-effect listener. The owner must
 * pass in the performance view before getOffsetX is used.
 */
package com.talvavia.snake.online.robcoin.ui.stageview;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.model.manager.game.RobCoinManager;
import com.talvavia.snake.online.robcoin.ui.RobCoinPerfermanceView;
import com.talvavia.snake.preview.gl.robcoin.RobSnakePreview;
import com.talvavia.snake.preview.gl.robcoin.SnakeAddInfo;

/**
 * 抢金币画面控制基类
 */
public abstract class RobCoinStageView extends FrameLayout {
    private RobCoinPerfermanceView perferView;

    private ImageView ivSnakeSkin;
    private RobSnakePreview surfaceDynamicSnake;

    protected OnStageEffectPlayListener onStageEffectPlayListener;

    public RobCoinStageView(@NonNull Context context) {
        this(context, null);
    }

    public RobCoinStageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // init runs inside the super constructor, before subclass field initializers. A subclass
        // field assigned in init must therefore have no initializer of its own, or that
        // initializer would overwrite it.
        init();
        initSnakeView();
    }

    public abstract void init();

    private void initSnakeView() {
        // Both ids must exist in the layout inflated by init; otherwise these fields stay null and
        // showDynamicSnake throws.
        ivSnakeSkin = (ImageView) this.findViewById(R.id.iv_snake_skin);
        surfaceDynamicSnake = (RobSnakePreview) this.findViewById(R.id.surface_dynamic_snake);
    }

    public void setIncomeCoin(String incomeCoin) {
        this.updateIncomeCoin(incomeCoin);
    }

    public abstract void updateIncomeCoin(String incomeCoin);

    public abstract Animator buildStageEffectsAnimator();

    public void setOnStageEffectPlayListener(OnStageEffectPlayListener l) {
        onStageEffectPlayListener = l;
    }

    // 表演区域比屏幕宽时，需要把横坐标向左偏移多出宽度的一半
    protected int getOffsetX(int originX) {
        int result = originX;
        // Example: a 1200 px performance view on a 1080 px screen shifts by (1200 - 1080) / 2 =
        // 60, so originX 300 becomes 240. perferView must be set first or this throws.
        if (perferView.getWidth() > ScreenUtil.getScreenWidth()) {
            result = originX - (perferView.getWidth() - ScreenUtil.getScreenWidth()) / 2;
        }
        return result;
    }

    protected void showDynamicSnake() {
        float snakeY = ivSnakeSkin.getY();

        SnakeAddInfo snakeAddInfo = new SnakeAddInfo();
        // Each call adds one more snake to the preview. The head is centred horizontally and the
        // last point sits 5 dp above the bottom of the skin image. It has five segments of 11 dp
        // radius and uses RobCoinManager's selfSkinId.
        snakeAddInfo.head_x = this.getWidth() / 2;
        snakeAddInfo.last_point_y = (int) (snakeY + ivSnakeSkin.getHeight() - ScreenUtil.dip2px(5));
        snakeAddInfo.body_radius = ScreenUtil.dip2px(11);
        snakeAddInfo.body_count = 5;
        snakeAddInfo.skin_id = RobCoinManager.getInstance().selfSkinId;
        snakeAddInfo.showTail = true;
        surfaceDynamicSnake.addSnake(snakeAddInfo);

        surfaceDynamicSnake.startRender();
    }

    public void setPerferView(RobCoinPerfermanceView perferView) {
        this.perferView = perferView;
    }

    public interface OnStageEffectPlayListener {
        void onPlayStageEffectsComplete();
    }
}
