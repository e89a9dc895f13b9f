/*
 * An overlay view that shows AI diagnostics when the "endless_debug_ai" preference is on. In that
 * case it registers itself as the global debug canvas, and the player's snake head is drawn at the
 * view's center. Game-side code calls the IDebugCanvas methods. Each method posts its work to the
 * view's message queue, so fields and lists change in call order on the UI thread. The GL engine
 * and the self snake must arrive before any point is stored or any AI label is drawn. onDraw draws
 * a circle, the AI count, a label and a warning circle for each living AI, then every stored dot
 * and line. When the switch is off, the view is GONE and every method returns at once. Detaching
 * hands the proxy back to its default.
 */
package com.talvavia.snake.module.game.ui.test;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.talvavia.ad.utils.ScreenUtil;
import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.glbase.PosController;
import com.talvavia.snake.game.caculate.MathUtils;
import com.talvavia.snake.game.glbase.GLRect;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.module.game.snake.GameConfig;
import com.talvavia.snake.module.game.snake.difficultAdjust.AiLevelConfig;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.PointInfo;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;
import com.talvavia.snake.storage.sp.DebugPreUtil;

import java.util.ArrayList;
import java.util.List;

public class DebugAIInfoView extends View implements IDebugCanvas {
    /**
     * Read once in init; when false the paints stay null, but onDraw and every public method
     * return before touching them.
     */
    private boolean ShowSwitch;
    /**
     * Copy of the last list given to setSnakeInfos, locked on itself because onDraw iterates it.
     */
    private final List<SnakeInfo> snakeInfos = new ArrayList<>();
    /**
     * Dots and lines already converted to view pixels; they accumulate until resetPoints clears
     * them, and are locked on the list itself.
     */
    private final List<CanvasPoint> canvasPoints = new ArrayList<>();

    /**
     * Type 1 is a dot at x,y; type 2 is a line from x,y to x1,y1.
     */
    private static class CanvasPoint {
        public float x, y, x1, y1;
        public int color;
        public int type = 1;

        public CanvasPoint(float x, float y, int color) {
            this.x = x;
            this.y = y;
            this.color = color;
        }

        public CanvasPoint(float x, float y, float x1, float y1, int color) {
            this.type = 2;
            this.x = x;
            this.y = y;
            this.x1 = x1;
            this.y1 = y1;
            this.color = color;
        }
    }


    /**
     * Radius in view pixels, converted from a GL size by setCircleRad; 0 until then.
     */
    private float circleRad = 0;
    private Paint circlePaint;
    private Paint defaultPaint;
    private Paint textPaint;
    private Paint warnPaint;
    private GLEngine glEngine;
    private SnakeInfo selfSnake;
    private int aiCount;

    public DebugAIInfoView(Context context) {
        super(context);
        init();
    }

    public DebugAIInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        ShowSwitch = DebugPreUtil.getBoolean("endless_debug_ai", false);
        if (!ShowSwitch) {
            setVisibility(GONE);
            return;
        }
        // Registering here makes code that reads DebugAIInfoProxy reach this view from
        // construction on.
        DebugAIInfoProxy.setDebugCanvas(this);
        circlePaint = new Paint();
        circlePaint.setColor(Color.GREEN);
        circlePaint.setStrokeWidth(3.0f);
        circlePaint.setStyle(Paint.Style.STROKE);
        textPaint = new Paint();
        textPaint.setColor(Color.RED);
        textPaint.setTextSize(35);
        warnPaint = new Paint();
        warnPaint.setColor(Color.YELLOW);
        warnPaint.setStrokeWidth(3.0f);
        warnPaint.setStyle(Paint.Style.STROKE);
        defaultPaint = new Paint();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the proxy handing out a view that is no longer on screen.
        DebugAIInfoProxy.release();
    }

    /**
     * Written by onDraw and read by the posted tasks; before the first draw both are 0, so points
     * added then are placed relative to the top-left corner instead of the center.
     */
    float centerX, centerY;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!ShowSwitch) {
            return;
        }
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // The self snake's head maps to this center, and every other position is drawn relative to
        // it.
        centerX = measuredWidth / 2f;
        centerY = measuredHeight / 2f;
        canvas.drawCircle(centerX, centerY, circleRad, circlePaint);
        canvas.drawText("ai count = " + aiCount, centerX, 40.0f, textPaint);
        if (snakeInfos == null) {
            return;
        }
        if (glEngine == null) {
            return;
        }
        if (selfSnake == null) {
            return;
        }
        // Without an engine or a self snake, only the circle and the AI count are drawn.
        PosController posController = glEngine.getPosController();
        PointInfo headPoint = selfSnake.bodyInfo.getHeadPoint();
        float tmpX0 = posController.toViewX(headPoint.x);
        float tmpY0 = posController.toViewY(headPoint.y);
        synchronized (snakeInfos) {
            for (SnakeInfo snakeInfo : snakeInfos) {
                if (!snakeInfo.snakeStatus.isAlive()) {
                    continue;
                }
                AiLevelConfig aiLevelConfig = snakeInfo.getAiLevelConfig();
                PointInfo headPoint1 = snakeInfo.bodyInfo.getHeadPoint();
                float tmpX1 = posController.toViewX(headPoint1.x);
                float tmpY1 = posController.toViewY(headPoint1.y);
                // Offset from the self head in view pixels, scaled by GameConfig.factor; for
                // example, an AI head 100 px to the right with a factor of 0.5 is drawn at centerX
                // + 50.
                float offsetX = tmpX1 - tmpX0;
                float offsetY = tmpY1 - tmpY0;
                float toPointX = centerX + GameConfig.factor * offsetX;
                float toPointY = centerY + GameConfig.factor * offsetY;
                // Center-to-center head distance in GL units minus both body widths, roughly the
                // gap between the two bodies.
                double distance = MathUtils.distance(headPoint.x, headPoint.y, headPoint1.x, headPoint1.y) - selfSnake.bodyInfo.bodyGlWith - snakeInfo.bodyInfo.bodyGlWith;
                boolean isBonus = snakeInfo.bonusAiLevelConfig != null;
                // l_ comes from getAiLevelConfig(), and ol_, added only when a bonus config
                // exists, shows the aiLevelConfig field. br_ is the body-count ratio truncated to
                // two decimals: 2 against 3 gives 200/3 = 66, then 0.66. The self body count must
                // be nonzero for this integer division. dr_ is the gap in body widths: a gap of 25
                // with a width of 10 gives 250, then 2.5.
                String targetStr = "skinId_" + snakeInfo.snakeGObj.getSnakeComponent().getBodySkinId() + " l_" + aiLevelConfig.level + (isBonus ? "| ol_" + snakeInfo.aiLevelConfig.level : "") + " | b_" + snakeInfo.bodyInfo.getBodyCount() + " | br_" + (snakeInfo.bodyInfo.getBodyCount() * 100 / selfSnake.bodyInfo.getBodyCount()) * 0.01f + " | dr_" + (int) (distance * 100 / snakeInfo.bodyInfo.bodyGlWith) * 0.01f + " | af_" + snakeInfo.getAroundTime();
                // Bonus snakes get green text; the shared paint is set back to red right after, so
                // later labels and the AI count stay red.
                if (isBonus) {
                    textPaint.setColor(Color.GREEN);
                }
                // The label sits 30 dp above the AI's head.
                canvas.drawText(targetStr, toPointX, toPointY - ScreenUtil.dip2px(ContextUtil.scanActivity(getContext()), 30), textPaint);
                if (isBonus) {
                    textPaint.setColor(Color.RED);
                }
                // The warning circle radius is warnSnakeDis converted to view size, without the
                // GameConfig.factor scaling that positions use.
                canvas.drawCircle(toPointX, toPointY, posController.toViewSize(snakeInfo.warnSnakeDis()), warnPaint);
            }
        }
        synchronized (canvasPoints) {
            // All items share one paint, so stroke width and color are set again each time: 10 for
            // dots and 4 for lines.
            for (CanvasPoint point : canvasPoints) {
                if (point.type == 1) {
                    defaultPaint.setStrokeWidth(10.0f);
                    defaultPaint.setColor(point.color);
                    canvas.drawPoint(point.x, point.y, defaultPaint);
                } else {
                    defaultPaint.setStrokeWidth(4.0f);
                    defaultPaint.setColor(point.color);
                    canvas.drawLine(point.x, point.y, point.x1, point.y1, defaultPaint);
                }
            }
        }
    }

    @Override
    public void drawDir(final float from_x, final float from_y, final float to_x, final float to_y, final boolean isAttack) {
        if (!ShowSwitch) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (glEngine == null) {
                    return;
                }
                if (selfSnake == null) {
                    return;
                }
                PosController posController = glEngine.getPosController();
                PointInfo headPoint = selfSnake.bodyInfo.getHeadPoint();
                float tmpX0 = posController.toViewX(headPoint.x);
                float tmpY0 = posController.toViewY(headPoint.y);
                synchronized (canvasPoints) {
                    // Same mapping as the labels, center + factor * (view(p) - view(selfHead)),
                    // using the head position at the time the task runs, not at call time.
                    canvasPoints.add(new CanvasPoint(centerX + GameConfig.factor * (posController.toViewX(from_x) - tmpX0), centerY + GameConfig.factor * (posController.toViewY(from_y) - tmpY0), centerX + GameConfig.factor * (posController.toViewX(to_x) - tmpX0), centerY + GameConfig.factor * (posController.toViewY(to_y) - tmpY0), isAttack ? Color.RED : Color.BLUE));
                }
            }
        });
    }

    @Override
    public void drawPoint(final float x, final float y, final boolean isLeft) {
        if (!ShowSwitch) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (glEngine == null) {
                    return;
                }
                if (selfSnake == null) {
                    return;
                }
                PosController posController = glEngine.getPosController();
                PointInfo headPoint = selfSnake.bodyInfo.getHeadPoint();
                float tmpX0 = posController.toViewX(headPoint.x);
                float tmpY0 = posController.toViewY(headPoint.y);
                synchronized (canvasPoints) {
                    canvasPoints.add(new CanvasPoint(centerX + GameConfig.factor * (posController.toViewX(x) - tmpX0), centerY + GameConfig.factor * (posController.toViewY(y) - tmpY0), isLeft ? Color.RED : Color.BLUE));
                }
            }
        });
    }

    @Override
    public void drawRect(GLRect rect, final float rate) {
        if (!ShowSwitch) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (glEngine == null) {
                    return;
                }
                if (selfSnake == null) {
                    return;
                }
                PosController posController = glEngine.getPosController();
                PointInfo headPoint = selfSnake.bodyInfo.getHeadPoint();
                float tmpX0 = posController.toViewX(headPoint.x);
                float tmpY0 = posController.toViewY(headPoint.y);

                synchronized (canvasPoints) {
                    float toWidth = (float) (rect.getGLWidth() * 0.5 * rate);
                    float toHeight = (float) (rect.getGLHeight() * 0.5 * rate);

                    canvasPoints.add(new CanvasPoint(centerX + GameConfig.factor * (posController.toViewX((float) (rect.getCenterX() - toWidth)) - tmpX0), centerY + GameConfig.factor * (posController.toViewY((float) rect.getCenterY()) - tmpY0), Color.GREEN));
                    canvasPoints.add(new CanvasPoint(centerX + GameConfig.factor * (posController.toViewX((float) (rect.getCenterX() + toWidth)) - tmpX0), centerY + GameConfig.factor * (posController.toViewY((float) rect.getCenterY()) - tmpY0), Color.GREEN));
                    canvasPoints.add(new CanvasPoint(centerX + GameConfig.factor * (posController.toViewX(rect.getCenterX()) - tmpX0), centerY + GameConfig.factor * (posController.toViewY(rect.getCenterY() + toHeight) - tmpY0), Color.GREEN));
                    canvasPoints.add(new CanvasPoint(centerX + GameConfig.factor * (posController.toViewX(rect.getCenterX()) - tmpX0), centerY + GameConfig.factor * (posController.toViewY(rect.getCenterY() - toHeight) - tmpY0), Color.GREEN));
                }

            }
        });
    }

    @Override
    public void drawTargetPoint(final float x, final float y) {
        if (!ShowSwitch) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (glEngine == null) {
                    return;
                }
                if (selfSnake == null) {
                    return;
                }
                PosController posController = glEngine.getPosController();
                PointInfo headPoint = selfSnake.bodyInfo.getHeadPoint();
                float tmpX0 = posController.toViewX(headPoint.x);
                float tmpY0 = posController.toViewY(headPoint.y);
                synchronized (canvasPoints) {
                    canvasPoints.add(new CanvasPoint(centerX + GameConfig.factor * (posController.toViewX(x) - tmpX0), centerY + GameConfig.factor * (posController.toViewY(y) - tmpY0), Color.BLACK));
                }
            }
        });
    }

    @Override
    public void notifyDraw() {
        if (!ShowSwitch) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                postInvalidate();
            }
        });
    }

    @Override
    public void resetPoints() {
        if (!ShowSwitch) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (canvasPoints) {
                    canvasPoints.clear();
                }
            }
        });
    }

    @Override
    public void setAiCount(final int aiCount) {
        if (!ShowSwitch) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                DebugAIInfoView.this.aiCount = aiCount;
            }
        });
    }

    @Override
    public void setCircleRad(final float rad) {
        if (!ShowSwitch) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (glEngine == null) {
                    return;
                }
                PosController posController = glEngine.getPosController();
                circleRad = posController.toViewSize(rad);
            }
        });
    }

    @Override
    public void setGlEngine(final GLEngine glEngine) {
        if (!ShowSwitch) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                DebugAIInfoView.this.glEngine = glEngine;
            }
        });
    }

    @Override
    public void setSelfSnake(final SnakeInfo selfSnake) {
        if (!ShowSwitch) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                DebugAIInfoView.this.selfSnake = selfSnake;
            }
        });
    }

    @Override
    public void setSnakeInfos(final List<SnakeInfo> snakeInfos) {
        if (!ShowSwitch) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (DebugAIInfoView.this.snakeInfos) {
                    DebugAIInfoView.this.snakeInfos.clear();
                    DebugAIInfoView.this.snakeInfos.addAll(snakeInfos);
                }

            }
        });
    }
}
