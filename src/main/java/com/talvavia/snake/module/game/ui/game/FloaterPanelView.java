/*
 * Hosts the collection panel and a pool of flying floater views, and listens for FloaterEvent on
 * the EventBus while attached to the window. Each event is forwarded to FloaterCollectView. For a
 * non-zero count, a fly view is taken from the pool and sent from the centre marker to the centre
 * of the progress text. It goes back to the pool when its action fires, which also pulses the
 * panel mask.
 */
package com.talvavia.snake.module.game.ui.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.module.game.logic.entity.FloaterEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FloaterPanelView extends FrameLayout{
    private FloaterCollectView floaterCollectView;
    private View floaterCenterTag;

    /**
     * Idle fly views ready for reuse; pooled views stay attached to this layout.
     */
    private List<FloaterFlyView> floaterFlyViews = new ArrayList<>();
    private int flyWidth;
    private int flyHeight;

    public FloaterPanelView(@NonNull Context context) {
        super(context);
        initView();
    }

    public FloaterPanelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.off_game_floater_panel_view, this);
        floaterCollectView = findViewById(R.id.floater_collect_view);
        floaterCenterTag = findViewById(R.id.floater_center_tag);

        flyWidth = getResources().getDimensionPixelSize(R.dimen.qb_px_50);

        flyHeight = getResources().getDimensionPixelSize(R.dimen.qb_px_300);
    }

    public void resetFloaterView() {
        floaterCollectView.resetView();
    }

    public FloaterFlyView getFlyView() {
        // Reuses a pooled view when one exists; otherwise creates one sized flyWidth by flyHeight
        // and adds it as a child.
        if(floaterFlyViews.size() > 0) {
            return floaterFlyViews.remove(0);
        }
        FloaterFlyView flyView = new FloaterFlyView(getContext());
        LayoutParams layoutParams = new LayoutParams(flyWidth, flyHeight);
        addView(flyView, layoutParams);
        return flyView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectFloater(FloaterEvent event) {
        // Forwarded through post, so the collect view handles it after the current message, even
        // when the count is zero and no fly starts.
        floaterCollectView.post(() -> floaterCollectView.onCollectFloater(event));

        if(event.floaterCount == 0) {
            return;
        }

        // 彩蛋从中心点飞向集器底部进度条
        MainHandlerUtil.postDelay(() -> {
            // Runs 100 ms after the event; the start point is the centre of the marker view in
            // this layout's coordinates.
            int startX = (int) (floaterCenterTag.getX() + floaterCenterTag.getWidth() * 0.5f);
            int startY = (int) (floaterCenterTag.getY() + floaterCenterTag.getHeight() * 0.5f) ;

            View v = floaterCollectView.getProgressTv();
            // The end point is the centre of the progress text, offset by the collect view's own
            // position.
            int endX = (int) (v.getX() + floaterCollectView.getX() + v.getWidth() * 0.5f);
            int endY = (int) (v.getY() + floaterCollectView.getY() + v.getHeight() * 0.5f);

            FloaterFlyView floaterFlyView = getFlyView();
            // Half the fly view's size is subtracted so the view is centred on both points.
            floaterFlyView.startFly(startX - flyWidth/2, startY - flyHeight/2, endX - flyWidth/2, endY - flyHeight/2, flyView -> {
                floaterCollectView.startFloaterMaskAnim();
                // Returned to the pool when the 430 ms action fires, while its move may still be
                // finishing.
                floaterFlyViews.add(flyView);
            });
        }, 100);

    }
}
