/*
 * Draws one teammate marker, a name and a rotated arrow. It is placed on a given edge of the
 * parent, where a line from the parent's centre at info.degree meets that edge, with the marker
 * kept fully inside. The marker is square with side vWidth (the qb_px_70 dimension) and radius is
 * half of it. hideView moves it off-screen rather than changing its visibility.
 */
package com.talvavia.snake.online.main.ui.team.pos;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.game.caculate.MathUtils;
import com.talvavia.snake.online.eventbus.entity.team.TeamPosInfo;

public class TeamDirView extends FrameLayout {

    private View teamArrowIv;
    private TextView teamNickTv;
    private int vWidth;
    private int radius;

    public TeamDirView(@NonNull Context context) {
        super(context);
        initView();
    }

    public TeamDirView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {

        inflate(getContext(), R.layout.team_dir_view, this);
        teamArrowIv = findViewById(R.id.team_arrow_iv);
        teamNickTv = findViewById(R.id.team_nick_tv);
        vWidth = getResources().getDimensionPixelSize(R.dimen.qb_px_70);
        radius = vWidth / 2;
    }

    /**
     * Off-screen coordinates hide the marker while it stays VISIBLE; the next setData moves it
     * back.
     */
    public void hideView() {
        setX(-1000f);
        setY(-1000f);
    }

    /**
     * Degrees count counter-clockwise from the right, as getRectBorder assumes: 0 is right and 90
     * is up.
     */
    public void setData(TeamPosInfo info, View parentView, int border) {
        teamNickTv.setText(info.name);

        int degree = info.degree;

        // View rotation is clockwise, hence the sign flip: degree 90 gives 360 (no net turn) and
        // degree 0 gives 450, a quarter turn clockwise.
        teamArrowIv.setRotation(360 - (degree - 90));
        //得到父元素的宽高
        int parentWidth = parentView.getWidth();
        int parentHeight = parentView.getHeight();


        double radian = Math.toRadians(degree);

        float x, y;
        if (border == TeamPosPanel.Top) {
            // Example with a 1000x500 parent, radius 35 and degree 60: (250 − 35) / tan 60° ≈
            // 124.1, so x ≈ 624.1, which is inside the 0..930 clamp.
            x = parentWidth / 2f + (float) ((parentHeight / 2f - radius) / Math.tan(radian));
            x = (float) MathUtils.forceInRange(x, 0, parentWidth - vWidth);

            setX(x);
            setY(0);
        } else if (border == TeamPosPanel.Left) {
            // Each branch shifts the angle so the tangent measures the offset along its own edge;
            // here degree 180 gives tan(π/2), a huge divisor, so y lands near parentHeight / 2.
            y = parentHeight / 2f - (float) ((parentWidth / 2f - radius) / Math.tan(radian - Math.PI / 2));
            y = (float) MathUtils.forceInRange(y, 0, parentHeight - vWidth);

            setX(0);
            setY(y);
        } else if (border == TeamPosPanel.Bottom) {
            x = parentWidth / 2f - (float) ((parentHeight / 2f - radius) / Math.tan(radian - Math.PI));
            x = (float) MathUtils.forceInRange(x, 0, parentWidth - vWidth);

            setX(x);
            // radius * 2 equals vWidth, so the marker sits flush against the bottom edge.
            setY(parentHeight - radius * 2);
        } else {
            // This branch serves Right and any other border value.
            y = parentHeight / 2f + (float) ((parentWidth / 2f - radius) / Math.tan(radian + Math.PI / 2));
            y = (float) MathUtils.forceInRange(y, 0, parentHeight - vWidth);
            setX(parentWidth - radius * 2);
            setY(y);
        }


    }


}
