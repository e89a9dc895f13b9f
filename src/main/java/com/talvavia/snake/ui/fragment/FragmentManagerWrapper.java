/*
 * Extends the layered view manager so that showing, removing and reordering layers also notify
 * other parts of the app. Showing or removing any layer other than the gift-sending view posts a
 * StopAllGiftEvent on the default EventBus. A top-layer change is logged and forwarded to
 * FragmentTopChangeListenerUtil. An optional add listener hears each successful show, and an
 * optional remove listener hears when no records are left. show also reports stack depth at every
 * tenth record, and fragmentLayoutNum holds the highest depth reported so far.
 */
package com.talvavia.snake.ui.fragment;

import android.os.SystemClock;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentManagerBase;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentRecord;
import com.talvavia.snake.model.eventbus.home.giftPlay.StopAllGiftEvent;
import com.talvavia.snake.report.EventBuilder;
import com.talvavia.snake.ui.widget.gift.SendGiftViewWrapper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 分层界面管理器的包装类
 */

public class FragmentManagerWrapper extends FragmentManagerBase {

    /**
     * 页面深度统计间隔
     */
    private static final int VIEW_NUM_STAT_INTERVAL = 10;

    private IFragmentAddListener fragmentAddListener;
    private IFragmentRemoveListener fragmentRemoveListener;

    /**
     * Highest record count already reported by show; a depth is reported only when it exceeds this
     * value, so returning to 10 records after having reached 20 sends nothing.
     */
    private int fragmentLayoutNum = 0;

    /**
     * 构造
     *
     * @param rootView 容器
     */
    public FragmentManagerWrapper(@NonNull FrameLayout rootView) {
        super(rootView);
    }

    /**
     * 把指定界面提到最前面, 并更新记录顺序和最上层界面.
     *
     * @param fragmentBase 要提到最前面的view.
     */
    public void bringToFront(@NonNull FragmentLayoutBase fragmentBase) {
        // Any Throwable, for example from a view that has no parent, is printed and not rethrown.
        try {
            // Captured before reordering so the top-change callback receives the previous top
            // layer.
            FragmentLayoutBase oldTop = getTopFragmentBase();
            // Removing and then re-adding moves the record to the end of the list, matching
            // bringChildToFront, which draws the view last; if the record is not in the list, only
            // the on-screen order changes.
            if (getFragmentRecords().contains(fragmentBase.getFragmentRecord())) {
                getFragmentRecords().remove(fragmentBase.getFragmentRecord());
                getFragmentRecords().add(fragmentBase.getFragmentRecord());
            }

            //修改显示层级
            fragmentBase.getParent().bringChildToFront(fragmentBase);
            onTopFragmentChange(oldTop, fragmentBase);
            //触发一次重新布局
            fragmentBase.getParent().requestLayout();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    @Override
    protected void onRemoveFragmentInner(FragmentRecord fragmentRecord) {
        // The base removal runs first, so the emptiness check below sees the list with this record
        // already gone.
        super.onRemoveFragmentInner(fragmentRecord);

        //移除了界面停止礼物动画
        if (fragmentRecord.getFragmentClass() != SendGiftViewWrapper.class) {
            EventBus.getDefault().post(new StopAllGiftEvent(0));
        }

        // Fires on every removal that leaves zero records.
        if (fragmentRemoveListener != null && getFragmentRecords().size() == 0) {
            fragmentRemoveListener.onAllFragRemoved();
        }
    }

    @Override
    protected void onTopFragmentChange(FragmentLayoutBase oldTopFragment, FragmentLayoutBase newTopFragment) {
        super.onTopFragmentChange(oldTopFragment, newTopFragment);
        LogUtils.e("FragmentManagerWrapper", "onTopFragmentChange " + newTopFragment);
        FragmentTopChangeListenerUtil.onTopChange(oldTopFragment, newTopFragment);
    }

    @Override
    public FragmentManagerBase show(@NonNull FragmentLayoutBase fragmentBase) {
        SystemClock.uptimeMillis();
        // Posted before the base show, so gift animations are stopped before the new layer is
        // added.
        if (!(fragmentBase instanceof SendGiftViewWrapper)) {
            EventBus.getDefault().post(new StopAllGiftEvent(0));
        }

        // The add listener is told only when the base show returns a manager; on null it is
        // skipped, but the depth check below still runs.
        FragmentManagerBase manager = super.show(fragmentBase);
        if (manager != null) {
            if (fragmentAddListener != null) {
                fragmentAddListener.onFragmentAdd(getFragmentRecords(), fragmentBase);
            }
        }

        //统计
        int current = getFragmentRecords().size();
        // Example: when the tenth record is shown and fragmentLayoutNum is 0, the event is sent
        // and fragmentLayoutNum becomes 10; 11 to 19 fail the modulo test, and 20 is the next
        // depth reported. An empty list never reports, because 0 is not above fragmentLayoutNum.
        if (current % VIEW_NUM_STAT_INTERVAL == 0 && current > fragmentLayoutNum) {
            new EventBuilder("FragmentManagerPageDepth")
                    .addParam("fragmentLayoutNum", current + "")
                    .addParam("class", fragmentBase.getClass().getCanonicalName())
                    .execute(3);
            fragmentLayoutNum = current;
        }
        return manager;
    }

    /**
     * 添加界面添加回调
     *
     * @param listener 回调
     */
    public void setFragmentAddListener(IFragmentAddListener listener) {
        this.fragmentAddListener = listener;
    }

    /**
     * 设置界面移除回调
     *
     * @param listener listener
     */
    public void setFragmentRemoveListener(IFragmentRemoveListener listener) {
        this.fragmentRemoveListener = listener;
    }

    /**
     * 分层视图添加的监听器
     */
    public interface IFragmentAddListener {

        /**
         * 当分层界面添加的时候
         *
         * @param fragmentRecords 所有的记录
         * @param current         这次要添加的界面
         */
        void onFragmentAdd(List<FragmentRecord> fragmentRecords, FragmentLayoutBase current);
    }

    /**
     * 视图移除监听器
     */
    public interface IFragmentRemoveListener {
        /**
         * 所有界面均被移除之后
         */
        void onAllFragRemoved();
    }

}
