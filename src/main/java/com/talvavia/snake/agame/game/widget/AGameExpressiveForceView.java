/*
 * Overlay view that animates score and coin icons flying from a given point to a random spot in a
 * target rectangle near the top-left. Each add call records a cubic Bézier path with random
 * control points and requests a redraw; onDraw advances every item one frame, draws it with rising
 * opacity, drops finished items and keeps invalidating while any remain, so speed follows the
 * redraw rate.
 */
package com.talvavia.snake.agame.game.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;

import java.util.ArrayList;
import java.util.Random;

/**
 * 表情动效层
 */

public class AGameExpressiveForceView extends View {

    private Random renderRandom = new Random();

    private Bitmap scoreFlotage;
    private Bitmap leguminaFlotage;

    /**
     * Items in flight, advanced and pruned by onDraw.
     */
    private ArrayList<FlotageInfo> flotageArray = new ArrayList<>();
    /**
     * Public target areas for endpoints; init replaces these empty rects with dp-sized ones.
     */
    public Rect scoreFlotageEndRect = new Rect();
    public Rect leguminaFlotageEndRect = new Rect();

    private RectF destRectF = new RectF();
    private Paint paint = new Paint();


    public enum FlotageType {
        SCORE, //分数飘动
        LEGUMINA, //豆子飘动
    }

    /**
     * Path control points are start, two handles and end; frame counts drawn steps out of
     * frame_count.
     */
    public class FlotageInfo {
        FlotageType flotageType;
        double r;
        double startX;
        double startY;
        double startDirectionX;
        double startDirectionY;
        double endDirectionX;
        double endDirectionY;
        double endX;
        double endY;
        int frame;
        int frame_count;

        /**
         * Squares the progress to ease it, then applies cubic Bézier weights with y = 1 - t; at
         * frame 40 of 80, progress 0.5 gives t 0.25 and weights 0.421875, 0.421875, 0.140625 and
         * 0.015625, so motion starts slowly and speeds up.
         */
        double calcCurrentX() {
            double t = (frame * 1.0 / frame_count);
            t *= t;
            double y = 1 - t;

            double result = startX * (y * y * y) + 3 * t * y * y * (startDirectionX) + 3 * t * t * y * (endDirectionX) + t * t * t * (endX);

            return result;
        }

        double calcCurrentY() {
            // Same squared progress as calcCurrentX, computed with Math.pow and passed through
            // float.
            double t = (float) Math.pow(frame * 1.0 / frame_count, 2.0);
            double y = 1 - t;

            double result = startY * (y * y * y) + 3 * t * y * y * (startDirectionY) + 3 * t * t * y * (endDirectionY) + t * t * t * (endY);

            return result;
        }

    }

    public AGameExpressiveForceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        scoreFlotage = BitmapFactory.decodeResource(getResources(), R.drawable.agame_expressive_force_score_flotage);
        // Score targets span 20 to 80 dp across and 20 to 50 dp down; coin targets below span 20
        // to 90 dp and 50 to 120 dp.
        scoreFlotageEndRect = new Rect(ScreenUtil.dip2px(20), ScreenUtil.dip2px(20), ScreenUtil.dip2px(80), ScreenUtil.dip2px(50));


        leguminaFlotage = BitmapFactory.decodeResource(getResources(), R.drawable.gold_coin_icon_16x16);
        leguminaFlotageEndRect = new Rect(ScreenUtil.dip2px(20), ScreenUtil.dip2px(50), ScreenUtil.dip2px(90), ScreenUtil.dip2px(120));
    }


    /**
     * 添加豆子飘动
     */
    public void addLeguminaFlotage(double startX, double startY) {
        double endX = renderRandom.nextDouble() * leguminaFlotageEndRect.width() + leguminaFlotageEndRect.left;
        double endY = renderRandom.nextDouble() * leguminaFlotageEndRect.height() + leguminaFlotageEndRect.top;

        FlotageInfo flotageInfo = new FlotageInfo();
        flotageInfo.flotageType = FlotageType.LEGUMINA;

        flotageInfo.startX = startX;
        flotageInfo.startY = startY;
        flotageInfo.endX = endX;
        flotageInfo.endY = endY;
        // The first handle sits 10 dp left to 40 dp right of the start and up to 70 dp above it,
        // so the icon first lifts; the second sits up to 40 dp right of and below the end, so it
        // arrives from the lower right.
        flotageInfo.startDirectionX = startX + (renderRandom.nextDouble() * ScreenUtil.dip2px(50) - ScreenUtil.dip2px(10));
        flotageInfo.startDirectionY = startY - renderRandom.nextDouble() * ScreenUtil.dip2px(70);
        flotageInfo.endDirectionX = endX + (renderRandom.nextDouble() * ScreenUtil.dip2px(40));
        flotageInfo.endDirectionY = endY + (renderRandom.nextDouble() * ScreenUtil.dip2px(40));

        // r is half the side of the square the bitmap is scaled into, 20 dp for coins and 14 dp
        // for scores.
        flotageInfo.r = ScreenUtil.dip2px(10);
        flotageInfo.frame = 0;
        // 80 frames, one per onDraw, so the flight lasts 80 redraws.
        flotageInfo.frame_count = 80;
        flotageArray.add(flotageInfo);
        invalidate();
    }


    /**
     * 添加分数飘动
     */
    public void addScoreFlotage(double startX, double startY) {
        double endX = renderRandom.nextDouble() * scoreFlotageEndRect.width() + scoreFlotageEndRect.left;
        double endY = renderRandom.nextDouble() * scoreFlotageEndRect.height() + scoreFlotageEndRect.top;

        FlotageInfo flotageInfo = new FlotageInfo();
        flotageInfo.flotageType = FlotageType.SCORE;

        flotageInfo.startX = startX;
        flotageInfo.startY = startY;
        flotageInfo.endX = endX;
        flotageInfo.endY = endY;
        flotageInfo.startDirectionX = startX + (renderRandom.nextDouble() * ScreenUtil.dip2px(50) - ScreenUtil.dip2px(10));
        flotageInfo.startDirectionY = startY - renderRandom.nextDouble() * ScreenUtil.dip2px(70);
        flotageInfo.endDirectionX = endX + (renderRandom.nextDouble() * ScreenUtil.dip2px(40));
        flotageInfo.endDirectionY = endY + (renderRandom.nextDouble() * ScreenUtil.dip2px(40));

        flotageInfo.r = ScreenUtil.dip2px(7);
        flotageInfo.frame = 0;
        flotageInfo.frame_count = 80;
        flotageArray.add(flotageInfo);
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < flotageArray.size(); i++) {
            FlotageInfo flotageInfo = flotageArray.get(i);
            // Frame advances before drawing, so frames 1 through 80 are drawn and the item is
            // removed at 81.
            flotageInfo.frame += 1;
            if (flotageInfo.frame < 0) {
                continue;
            }

            if (flotageInfo.frame > flotageInfo.frame_count) {
                // After removal the next item shifts into slot i, so i-- keeps the scan from
                // skipping it.
                flotageArray.remove(i);
                i--;
                continue;
            }

            double x = flotageInfo.calcCurrentX();
            double y = flotageInfo.calcCurrentY();
            destRectF.set((float) (x - flotageInfo.r), (float) (y - flotageInfo.r), (float) (x + flotageInfo.r), (float) (y + flotageInfo.r));

            double number = flotageInfo.frame * 1.0 / flotageInfo.frame_count;
            // Opacity is (3p)³ of full, clamped at 255: frame 8 gives p 0.1 and alpha 6, frame 26
            // gives 236, and from frame 27 it is fully opaque.
            paint.setAlpha(Math.min(255, (int) (Math.pow(number * 3, 3) * 255)));

            if (flotageInfo.flotageType == FlotageType.SCORE) {
                canvas.drawBitmap(scoreFlotage, null, destRectF, paint);

            } else if (flotageInfo.flotageType == FlotageType.LEGUMINA) {
                canvas.drawBitmap(leguminaFlotage, null, destRectF, paint);
            }

        }

        // Requests another frame only while items remain; the next add call restarts the loop
        // through its invalidate.
        if (!flotageArray.isEmpty()) {
            invalidate();
        }
    }
}
