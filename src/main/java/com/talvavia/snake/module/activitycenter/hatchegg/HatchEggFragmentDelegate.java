/*
 * Adapts the hatch-egg screen for use as an activity center tab. After each refresh, and on each
 * egg-status event or hatch-egg red-dot event, it posts a TabRedDotChangeEvent. That event carries
 * the stored activity id and the config helper's answer on whether a red dot may show. newInstance
 * sets the id before the first refresh, so even the first post names the right tab. The two
 * @Subscribe handlers run on the main thread once the instance is registered with the default
 * EventBus.
 */
package com.talvavia.snake.module.activitycenter.hatchegg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.annotation.NonNull;

import com.talvavia.snake.model.eventbus.activitycenter.TabRedDotChangeEvent;
import com.talvavia.snake.module.activitycenter.IViewRefresher;
import com.talvavia.snake.module.hatchegg.EggViewStatusChangeEvent;
import com.talvavia.snake.module.hatchegg.HatchEggConfigHelper;
import com.talvavia.snake.module.hatchegg.HatchEggFragment;
import com.talvavia.snake.module.hatchegg.event.RedDotChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HatchEggFragmentDelegate extends HatchEggFragment implements IViewRefresher {

    /**
     * Tab id sent with every red-dot event; it stays 0 until setActId is called.
     */
    private int actId;

    public HatchEggFragmentDelegate(@NonNull Context context) {
        super(context);
        // rootView and mCloseBtnImg come from the superclass constructor, so these calls must
        // follow super(context).
        rootView.setBackground(new ColorDrawable(Color.TRANSPARENT));
        mCloseBtnImg.setVisibility(View.GONE);
    }

    public static HatchEggFragmentDelegate newInstance(@NonNull Context context, int actId) {
        HatchEggFragmentDelegate fragmentDelegate = new HatchEggFragmentDelegate(context);
        // Must precede refresh, because refresh posts the red-dot event with actId.
        fragmentDelegate.setActId(actId);
        fragmentDelegate.refresh(false, true);
        return fragmentDelegate;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedDotChangeEvent(RedDotChangeEvent event) {
        // Red-dot changes from scenes other than hatch egg are ignored.
        if (event == null || !event.isHatchEggScene()) {
            return;
        }

        EventBus.getDefault()
                .post(new TabRedDotChangeEvent(actId, HatchEggConfigHelper.getInstance().canShowActiveActivityRedDot()));
    }

    @Override
    public void refresh(boolean isTimeFreeze, boolean square) {
        super.refresh(isTimeFreeze, square);
        EventBus.getDefault()
                .post(new TabRedDotChangeEvent(actId, HatchEggConfigHelper.getInstance().canShowActiveActivityRedDot()));
    }

    @Override
    protected boolean useNewPreview() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshHatchViewButtonStatus(EggViewStatusChangeEvent event) {
        EventBus.getDefault()
                .post(new TabRedDotChangeEvent(actId, HatchEggConfigHelper.getInstance().canShowActiveActivityRedDot()));
    }


    @Override
    public void refreshView() {
        // Uses the same arguments as newInstance, so each external refresh also re-posts the tab
        // red-dot state.
        refresh(false, true);
    }

    public void setActId(int actId) {
        this.actId = actId;
    }
}
