/*
 * Base for view-based screens that an IFragmentLayoutManager stacks inside one container. The
 * manager calls show, hide, reshow and remove. These set visibility, keep or clear the manager
 * reference, and fire onShowed, onHidden and onRemoved. Subclasses change stacking and lifetime
 * through getPriority, isTransparent, canRecord, getVisiblityWhenHide and needAnimWhenShow, whose
 * defaults are 0, opaque, not restorable, GONE and no fade. finish hands the layout back to the
 * stored manager, so it only acts between show and remove.
 */
package com.talvavia.snake.lib.widget.fragmentLib;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.talvavia.snake.lib.log.InfoLog;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentBaseController;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayout;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager;
import com.talvavia.snake.lib.widget.fragmentLib.impl.lifecycle.IFragmentBaseLifecycle;

public abstract class FragmentLayoutBase extends FrameLayout implements IFragmentLayout, IFragmentBaseLifecycle, IFragmentBaseController {
    private FragmentRecord fragmentRecord;
    /**
     * Set by show and setFragmentLayoutManager and cleared by remove; reshow and finish rely on
     * it.
     */
    IFragmentLayoutManager fragmentManager;
    Bundle mArguments;

    public FragmentLayoutBase(@NonNull Context context) {
        this(context, null);
    }

    public FragmentLayoutBase(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        // A clickable view consumes the touches it receives, so taps on this layout do not fall
        // through to screens stacked below it in the container.
        setClickable(true);
    }

    public final Bundle getArguments() {
        return mArguments;
    }

    public void setArguments(Bundle arguments) {
        mArguments = arguments;
    }

    public FragmentRecord getFragmentRecord() {
        return fragmentRecord;
    }

    /**
     * fragment是否需要还原
     */
    public boolean canRecord() {
        // FragmentManagerBase.show checks this when a layout is shown again: with false, the view
        // is always taken out of the container before it is reinserted.
        return false;
    }

    /**
     * 拿提交任务的管理者，可根据需求自己封装操作
     */
    public IFragmentLayoutManager getFragmentManager() {
        return fragmentManager;
    }


    @Override
    public void onActivityDestroy() {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityStart() {

    }

    /**
     * 用于重写返回键
     */
    @Override
    public boolean onBackPress() {
        return false;
    }

    /**
     * 隐藏后回调
     */

    @Override
    public void onHidden(IFragmentLayoutManager fragmentManager) {

    }

    /**
     * 从manager中移除后回调
     */

    @Override
    public void onRemoved(IFragmentLayoutManager fragmentManager) {

    }

    /**
     * 显示后回调
     */

    @Override
    public void onShowed(IFragmentLayoutManager fragmentManager) {

    }

    /**
     * fragment顶部的fragment改变过了
     *
     * @param oldTop
     * @param newTop
     */
    public void onTopFragmentChange(FragmentLayoutBase oldTop, FragmentLayoutBase newTop) {

    }

    /**
     * 恢复数据
     */
    @Override
    public void restoreInstanceState(Object m) {

    }

    /**
     * 获取当前view的展示优先级
     */

    @Override
    public int getPriority() {
        // FragmentManagerBase inserts a shown layout above every record whose priority is less
        // than or equal to this value, so equal priorities stack in the order they are shown.
        return 0;
    }

    @Override
    public int getVisiblityWhenHide() {
        return GONE;
    }

    /**
     * 是否半透明，半透明时下层fragment仍可显示
     */
    @Override
    public boolean isTransparent() {
        return false;
    }

    public boolean needAnimWhenShow() {
        return false;
    }

    public void setFragmentLayoutManager(IFragmentLayoutManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setFragmentRecord(FragmentRecord fragmentRecord) {
        this.fragmentRecord = fragmentRecord;
    }

    /**
     * 序列化数据
     * <p>
     * 占位
     */
    @Override
    public void saveInstanceState(Object m) {

    }

    @Override
    public void show(IFragmentLayoutManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        InfoLog.getInstance().d(getClass().getSimpleName(), "show");

        if (needAnimWhenShow()) {
            startAlphaAnim();
        }

        setVisibility(VISIBLE);
        onShowed(fragmentManager);
    }

    @Override
    public void hide(IFragmentLayoutManager fragmentManager) {
        InfoLog.getInstance().d(getClass().getSimpleName(), "hide");
        // The value comes from getVisiblityWhenHide, so a subclass chooses between GONE and
        // another hidden state.
        setVisibility(getVisiblityWhenHide());
        onHidden(fragmentManager);
    }

    @Override
    public void reshow() {
        // Unlike show, this keeps the stored manager and skips the log and the fade;
        // FragmentManagerBase uses it to redisplay a layout it had hidden.
        setVisibility(VISIBLE);
        onShowed(fragmentManager);
    }

    @Override
    public void remove(IFragmentLayoutManager fragmentManager) {
        // The field is cleared before onRemoved, which receives the manager through its parameter
        // instead.
        this.fragmentManager = null;
        onRemoved(fragmentManager);
    }

    public void startAlphaAnim() {
        AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setDuration(300);

        // For every package name other than this one, the view draws into a hardware layer during
        // the 300 ms fade, and the layer is switched off afterwards.
        if (!"com.talvavia.snake.baidu".equals(UtilConfig.getApplication().getPackageName())) {
            setLayerType(LAYER_TYPE_HARDWARE, null);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // new Handler() binds to the calling thread's looper, so the layer reset runs
                    // as a later message after onAnimationEnd returns.
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setLayerType(LAYER_TYPE_NONE, null);
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        startAnimation(anim);
    }

    @Override
    public void finish() {
        // Removal through FragmentManagerBase ends in remove(manager), which nulls
        // fragmentManager, so a second finish only logs.
        if (fragmentManager != null) {
            fragmentManager.remove(this);
        } else {
            Log.e("fragment", "fragment layout finish fragment manager is null");
        }
    }
}
