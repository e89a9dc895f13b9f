/*
 * Points to teammates that are off-screen. Position events from GamePosObserver arrive while the
 * panel is attached and are posted onto the view's message queue. Each teammate in the event gets
 * one TeamDirView, placed on the panel edge that its direction points to. Five markers come from
 * the layout and more are added when an event lists more teammates; unused markers are hidden, and
 * the panel hides all of them each time it becomes visible.
 */
package com.talvavia.snake.online.main.ui.team.pos;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.call.action.Action;
import com.talvavia.snake.online.eventbus.entity.team.TeamPosInfo;
import com.talvavia.snake.online.eventbus.event.team.TeamPosEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 队友方向指示
 */
public class TeamPosPanel extends FrameLayout {

    /**
     * Border codes passed to TeamDirView.setData, which treats any value other than Left, Top or
     * Bottom as Right.
     */
    protected static final int Left = 1;
    protected static final int Right = 2;
    protected static final int Top = 3;
    protected static final int Bottom = 4;

    /**
     * The same instance is registered and unregistered, and post() makes onTeamPosEvent run on the
     * view's thread.
     */
    private Action<TeamPosEvent> posEvent;
    /**
     * Starts with the five layout markers and only grows; surplus markers are hidden, not removed.
     */
    private List<TeamDirView> dirViews = new ArrayList<>();

    public TeamPosPanel(@NonNull Context context) {
        super(context);
        posEvent = event -> post(() -> onTeamPosEvent(event));
        initView();
    }

    public TeamPosPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        posEvent = event -> post(() -> onTeamPosEvent(event));
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.team_pos_panel, this);

        dirViews.add(findViewById(R.id.dir_view1));
        dirViews.add(findViewById(R.id.dir_view2));
        dirViews.add(findViewById(R.id.dir_view3));
        dirViews.add(findViewById(R.id.dir_view4));
        dirViews.add(findViewById(R.id.dir_view5));

        hideDirViews();
    }

    /**
     * @param degree 方向角度
     * @return 返回原本矩形的边框 1 left 2 right 3 top 4 bottom
     */
    private int getRectBorder(int degree) {
        //根据真实屏幕比例 来 计算
        float ratio = getHeight() * 1f / getWidth();
        // The diagonal angle atan(h/w) splits the four edges. For 1000x500, ratio 0.5 gives about
        // 26.57°: below that or above 333.43 is Right, 26.57 to 153.43 is Top, up to 206.57 is
        // Left, and the rest is Bottom. Before layout, a zero width makes the ratio infinite (90°)
        // or NaN; with NaN every comparison fails and Bottom is returned.
        double radian = Math.atan(ratio);

        double angle2 = Math.toDegrees(radian);
        if (angle2 < 0) {
            angle2 += 360;
        }
        if (angle2 > 360) {
            angle2 -= 360;
        }

        if (degree < angle2 || degree > (360 - angle2)) {
            return Right;
        } else if (degree >= angle2 && degree <= 180 - angle2) {
            return Top;
        } else if (degree > 180 - angle2 && degree <= 180 + angle2) {
            return Left;
        } else {
            return Bottom;
        }
    }


    /**
     * Entries map to markers by index: info i drives dirViews[i], and an empty list hides every
     * marker.
     */
    private void onTeamPosEvent(TeamPosEvent posEvent) {
        List<TeamPosInfo> posInfos = posEvent.posInfos;

        int size = posInfos.size();
        if (size > 0) {
            int curSize = dirViews.size();
            // With 7 entries and 5 markers, 2 new markers are created before the loop.
            if (curSize < size) {
                createDirView(size - curSize);
            }
            for (int i = 0; i < dirViews.size(); i++) {
                TeamDirView view = dirViews.get(i);
                if (i >= size) {
                    view.hideView();
                } else {
                    TeamPosInfo data = posInfos.get(i);

                    view.setData(data, this, getRectBorder(data.degree));
                }
            }


        } else {
            hideDirViews();
        }
    }

    public void hideDirViews() {
        for (TeamDirView dirView : dirViews) {
            dirView.hideView();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so a detached panel receives no
        // events.
        GamePosObserver.registerAction(posEvent);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        GamePosObserver.unregisterAction(posEvent);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Markers from earlier events are cleared each time the panel is shown, until the next
        // event places them again.
        if (visibility == VISIBLE) {
            hideDirViews();
        }
    }


    private void createDirView(int createSize) {
        for (int i = 0; i < createSize; i++) {
            createDirView();
        }
    }

    /**
     * Uses the same qb_px_70 size as TeamDirView's own vWidth, so the edge maths matches the real
     * marker size.
     */
    private void createDirView() {
        TeamDirView child = new TeamDirView(getContext());
        int qb = getResources().getDimensionPixelSize(R.dimen.qb_px_70);
        addView(child, new ViewGroup.LayoutParams(qb, qb));
        dirViews.add(child);
    }

}
