/*
 * Draws a debug overlay of range shapes around each living snake's head, placed relative to the
 * player's own snake, which sits at the view's center. Two stored debug flags are read once in
 * init; if both are off, the view is hidden, never draws and never builds its paints. Game code
 * hands over the snake array and body map with setOSnakeInfos, then calls notifyDraw so that
 * onDraw redraws the emoji/audio circles and the AI warning shapes. The static sDebugUiView points
 * at the most recently initialized instance until that view is detached.
 */
package com.talvavia.snake.online.main.ui.test;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.game.OBodyInfo;
import com.talvavia.snake.online.main.game.OSnakeInfo;
import com.talvavia.snake.online.main.gf.OGFFactory;
import com.talvavia.snake.online.main.util.OCoordUtil;
import com.talvavia.snake.storage.sp.DebugPreUtil;

import java.util.HashMap;
import java.util.List;

public class DebugUiView extends View {

    /**
     * Set in init and cleared in onDetachedFromWindow, so it is null whenever no attached overlay
     * exists; callers must check it before use.
     */
    public static DebugUiView sDebugUiView;



    /**
     * 是否打开 表情/语音 区域显示
     */
    private boolean openEmojiAudioArea;
    /**
     * 是否打开 AI 的 debug 信息
     */
    private boolean openAiDebugInfo;

    public DebugUiView(Context context) {
        super(context);
        init();
    }

    public DebugUiView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private Paint redPaint;
    private Paint greenPaint;
    private Paint yellowPaint;
    private Paint bluePaint;
    private Paint textPaint;
    /**
     * Reads the flags before anything else because needDraw depends on them; the paints are only
     * created when at least one flag is on.
     */
    private void init() {
        sDebugUiView = this;
        openEmojiAudioArea = DebugPreUtil.getBoolean("team_open_emoji_audio_area", false);
        openAiDebugInfo = DebugPreUtil.getBoolean("team_open_ai_debug_info", false);

        // With both flags off, the paints stay null, which is safe only because the view is GONE
        // and notifyDraw returns early.
        if (!needDraw()) {
            setWillNotDraw(true);
            setVisibility(GONE);
            return;
        }

        setWillNotDraw(false);
        redPaint = new Paint();
        redPaint.setColor(Color.RED);
        redPaint.setStrokeWidth(3);
        redPaint.setStyle(Paint.Style.STROKE);

        greenPaint = new Paint();
        greenPaint.setColor(Color.GREEN);
        greenPaint.setStrokeWidth(3);
        greenPaint.setStyle(Paint.Style.STROKE);

        yellowPaint = new Paint();
        yellowPaint.setColor(Color.parseColor("#80FFFF00"));
        yellowPaint.setStrokeWidth(3);
        yellowPaint.setStyle(Paint.Style.FILL);

        bluePaint = new Paint();
        bluePaint.setColor(Color.BLUE);
        bluePaint.setStrokeWidth(3);
        bluePaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(30);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the static reference so a detached view, and its Context, is not kept reachable.
        sDebugUiView = null;
    }

    private boolean needDraw() {
        return openEmojiAudioArea || openAiDebugInfo;
    }


    /**
     * Does nothing unless a flag is on; otherwise it queues a runnable that requests a redraw, so
     * the frame appears on a later pass of the UI thread rather than at once.
     */
    public void notifyDraw() {
        if (!needDraw()) {
            return;
        }
        this.post(new Runnable( ) {
            @Override
            public void run() {
                DebugUiView.this.postInvalidate();
            }
        }) ;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both overlays read the same mSnakeInfos, so they reflect whatever array was last passed
        // to setOSnakeInfos.
        if (openEmojiAudioArea) {
            drawSnakeInfos(canvas, mSnakeInfos);
        }

        if (openAiDebugInfo) {
            drawAiSnakeDebugInfo(canvas, mSnakeInfos);
        }
    }

    /**
     * 绘制蛇的信息
     */
    private void drawSnakeInfos(Canvas canvas, OSnakeInfo[] snakeInfos) {
        if (snakeInfos == null) {
            return;
        }
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        float centerX = w / 2f;
        float centerY = h / 2f;

        float selfX = 0;
        float selfY = 0;
        // 以自己为中心进行偏移
        boolean findSelf = false;
        // The loop does not break, so if several entries are marked as self, the last one gives
        // the center.
        for (OSnakeInfo info : snakeInfos) {
            if (info.isSnakeSelf) {
                findSelf = true;
                selfX = (float) info.headX;
                selfY = (float) info.headY;
            }
        }
        // Without a self snake there is no reference point, so nothing is drawn.
        if (!findSelf) {
            return;
        }

        for (OSnakeInfo info :
                snakeInfos) {
            if (info.isAlive) {
                // 判断一下传进来的是模型位置，还是蛇的，或者转换的坐标
                float x = centerX + OCoordUtil.glSize2ScreenSize((float) info.headX - selfX) * OGameConfig.factor;
                // Screen y grows downward while game y grows upward, hence the minus; for example,
                // a converted offset of 50 px places a snake 50 px above the center.
                float y = centerY - OCoordUtil.glSize2ScreenSize((float) info.headY - selfY) * OGameConfig.factor;
                // The radius is the shared play-audio distance converted to pixels and scaled like
                // the positions, so the circle matches the map scale.
                canvas.drawCircle(x, y, OCoordUtil.glSize2ScreenSize(OGFFactory.sPlayAudioDis) * OGameConfig.factor, redPaint);

            }
        }
    }
    /**
     * Maps each snake to its body, and is used only to read the head's render direction.
     */
    private HashMap<OSnakeInfo, OBodyInfo> infoMap;
    private OSnakeInfo[] mSnakeInfos;
    /**
     * Both references are stored as given, so the caller's later changes to the array or map
     * appear on the next draw.
     */
    public void setOSnakeInfos(OSnakeInfo[] elements, final HashMap<OSnakeInfo, OBodyInfo> infoMap) {
        mSnakeInfos = elements;
        this.infoMap = infoMap;
    }

    /**
     * 绘制Ai蛇的 debug 信息
     */
    private void drawAiSnakeDebugInfo(Canvas canvas, OSnakeInfo[] snakeInfos) {
        if (snakeInfos == null) {
            return;
        }
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        float centerX = w / 2f;
        float centerY = h / 2f;

        // Unlike drawSnakeInfos, this method keeps going when no self snake exists, and the
        // offsets then stay at zero.
        float selfX = 0;
        float selfY = 0;
        // 以自己为中心进行偏移
        for (OSnakeInfo info : snakeInfos) {
            if (info.isSnakeSelf) {
                selfX = (float) info.headX;
                selfY = (float) info.headY;
            }
        }

        for (OSnakeInfo info : snakeInfos) {
            if (!info.isPlayerAi()) {
                continue;
            }
            if (!info.isAlive) {
                continue;
            }
            // 判断一下传进来的是模型位置，还是蛇的，或者转换的坐标
            float x = centerX + OCoordUtil.glSize2ScreenSize((float) info.headX - selfX) * OGameConfig.factor;
            float y = centerY - OCoordUtil.glSize2ScreenSize((float) info.headY - selfY) * OGameConfig.factor;

            // 1. 躲墙绿色框 以头部为起点
            float wallWarnDis = OCoordUtil.glSize2ScreenSize((float) info.warnWallDis()) * OGameConfig.factor;
            // Square half-width equals the wall warning distance, centered on the head.
            canvas.drawRect(x - wallWarnDis, y - wallWarnDis, x + wallWarnDis, y + wallWarnDis, greenPaint);
            canvas.drawText("躲墙", x - wallWarnDis / 2, y - wallWarnDis, textPaint);

            // 2. 吃残骸蓝色圈 以头部为起点
            float foodWarnDis = OCoordUtil.glSize2ScreenSize((float) info.warnWreckDis()) * OGameConfig.factor;
            // The wreck, floater, prop and boss ranges share one blue stroke and are told apart
            // only by their text labels at the top of each circle.
            canvas.drawCircle(x, y, foodWarnDis, bluePaint);
            canvas.drawText("吃残骸", x, y - foodWarnDis, textPaint);

            float floatWarnDis = OCoordUtil.glSize2ScreenSize((float) info.warnFloaterDis()) * OGameConfig.factor;
            canvas.drawCircle(x, y, floatWarnDis, bluePaint);
            canvas.drawText("吃漂浮物", x, y - floatWarnDis, textPaint);

            float propWarnDis = OCoordUtil.glSize2ScreenSize((float) info.warnPropDis()) * OGameConfig.factor;
            canvas.drawCircle(x, y, propWarnDis, bluePaint);
            canvas.drawText("吃道具", x, y - propWarnDis, textPaint);

            float attackBossDis = OCoordUtil.glSize2ScreenSize((float) info.attackBossDis()) * OGameConfig.factor;
            canvas.drawCircle(x, y, attackBossDis, bluePaint);
            canvas.drawText("攻击boss", x, y - attackBossDis, textPaint);

            // 3. 转向点 绿色直线，在视野中为黄色
            try {

                OBodyInfo snakeBody = infoMap.get(info);

                // Negative value marks an unknown direction; the line and sector are drawn only
                // when a body with at least one render point supplies a dir of zero or more.
                double angle = -1.0;
                if (snakeBody != null) {

                    List<GLPoint> glPoints = snakeBody.getRenderPoints();
                    if (glPoints != null && glPoints.size() > 0) {
                        angle = glPoints.get(0).dir;
                    }
                }
                if (angle >= 0.0) {
                    float endX = x + (float) (Math.cos(angle) * 200.0);
                    // 200 px is a fixed on-screen length, not scaled by game distance; sin is
                    // subtracted for the same y flip as the head position.
                    float endY = y - (float) (Math.sin(angle) * 200.0);
                    canvas.drawLine(x, y, endX, endY, greenPaint);
                    canvas.drawText("目标方向", (x + endX) / 2, (y + endY) / 2, textPaint);
                    // 4 躲蛇 扇形区域
                    float snakeDisForCircle = OCoordUtil.glSize2ScreenSize((float) info.warnSnakeDis()) * OGameConfig.factor;
                    // The visual half-angle arrives in radians, but drawArc takes degrees.
                    float halfAngle = (float) Math.toDegrees(info.getHalfVisualAngle());

                    // drawArc measures clockwise from the positive x axis, so the counterclockwise
                    // game angle is mirrored; for example, angle π/2 (up) gives 270°, and a 30°
                    // half-angle gives start 240° and sweep 60°, a sector centered straight up.
                    float startAngle = (float) Math.toDegrees(2 * Math.PI - angle) - halfAngle;
                    float sweepAngle = 2 * halfAngle;
                    float left = x - snakeDisForCircle;
                    float top = y - snakeDisForCircle;
                    float right = x + snakeDisForCircle;
                    float bottom = y + snakeDisForCircle;
                    try {
                        canvas.drawArc(left, top, right, bottom, startAngle, sweepAngle, true, yellowPaint);
                    } catch (Exception e) {

                    }
                }
            } catch (Exception e) {
            }


        }

    }

}
