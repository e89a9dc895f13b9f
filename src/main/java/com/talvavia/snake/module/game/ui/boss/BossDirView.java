/*
 * Edge indicator showing which way the boss lies. It inflates a boss image and an arrow, and
 * setData rotates the arrow from an angle in degrees. setData then pins the whole view to one side
 * of a rectangle centred in root, capped at sRectW by sRectH. Along that side, the position is
 * where a ray from the centre at that angle meets the edge inset by the view's radius, clamped so
 * the view stays inside the rectangle.
 */
package com.talvavia.snake.module.game.ui.boss;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.game.caculate.MathUtils;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.utils.ViewUtils;

public class BossDirView extends FrameLayout {
    ImageView ivBoss;
    ImageView ivBossArrow;
    private int vWidth;
    private int radius;

    public BossDirView(@NonNull Context context) {
        this(context, null);
    }

    public BossDirView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_game_boss_dir, this);

        ivBossArrow = ViewUtils.find(this, R.id.iv_boss_arrow);
        ivBoss = ViewUtils.find(this, R.id.iv_boss);
        vWidth = ResHelper.getDimensionPixelSize(R.dimen.qb_px_70);
        radius = vWidth / 2;
    }

    private static final int sRectW = ResHelper.getDimensionPixelSize(R.dimen.qb_px_470);
    private static final int sRectH = ResHelper.getDimensionPixelSize(R.dimen.qb_px_264);

    /**
     * The rectangle never exceeds the root size; the fixed dimension is the cap.
     */
    public static int getRectW(int w) {
        return Math.min(w, sRectW);
    }

    public static int getRectH(int h) {
        return Math.min(h, sRectH);
    }

    public void hideView() {
        // Hides the view by moving it off-screen rather than by changing its visibility.
        setX(-1000);
        setY(-1000);
    }

    public void loadImage(int bossId, int arrowId) {
        ivBoss.setImageResource(bossId);
        ivBossArrow.setImageResource(arrowId);
    }

    public void setData(int deg, View root, int edge) {
        // Rotation is 360 - (deg + 90); for example, deg 0 gives 270.
        ivBossArrow.setRotation(360 - (deg + 90));

        int w = root.getWidth();
        int h = root.getHeight();

        int rectW = getRectW(w);
        int rectH = getRectH(h);

        // These margins centre the rectangle; for example, w 1000 and rectW 470 give lm 265 and rm
        // 735.
        int lm = (int) ((w - rectW) / 2f);
        int rm = (w - lm);
        int tm = (int) ((h - rectH) / 2f);
        int dm = (h - tm);

        double rad = Math.toRadians(deg);
        // edge selects which side of the visible rect the indicator is pinned to
        if (edge == 3) {
            // The half-height less the radius, divided by tan, is the horizontal distance from the
            // centre at that height. At deg 90 the tangent is huge, so x stays near w/2.
            float x = (float) (((float) rectH / 2 - radius) / Math.tan(rad)) + w / 2f;
            // The upper bound subtracts vWidth so the whole view stays inside the right margin.
            setX(MathUtils.forceInRange(x, lm, rm - vWidth));
            setY(tm);
        } else if (edge == 1) {
            float y = (float) (((float) rectW / 2 - radius) / Math.tan(rad - Math.PI / 2)) * -1 + h / 2f;
            setX(lm);
            setY(MathUtils.forceInRange(y, tm, dm - vWidth));
        } else if (edge == 4) {
            float x = (float) (((float) rectH / 2 - radius) / Math.tan(rad - Math.PI)) * -1 + w / 2f;
            setX(MathUtils.forceInRange(x, lm, rm - vWidth));
            setY(dm - radius * 2);
        } else {
            float y = (float) (((float) rectW / 2 - radius) / Math.tan(rad + Math.PI / 2)) + h / 2f;
            setX(rm - radius * 2);
            setY(MathUtils.forceInRange(y, tm, dm - vWidth));
        }
    }
}
