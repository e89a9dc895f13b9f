/*
 * Base class for view controllers whose lifecycle callbacks are driven by the layout that hosts
 * them, each callback logging its name with the tag "FragmentController" and the concrete class
 * name. Only show and remove do more: when a subclass opts in through enableEventBus, show
 * registers the controller on the default EventBus and remove unregisters it. Subclasses that
 * override a callback must call super, or that registration step is skipped.
 */
package com.talvavia.snake.uiframework.fragment;

import android.view.View;

import androidx.annotation.CallSuper;

import com.talvavia.snake.lib.mvp.BaseViewController;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentBaseController;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager;
import com.talvavia.snake.lib.widget.fragmentLib.impl.lifecycle.IFragmentBaseLifecycle;

import org.greenrobot.eventbus.EventBus;

/**
 * FragmentViewController基类, 生命周期由所在的FragmentLayout主动回调.
 */
public abstract class FragmentViewController extends BaseViewController implements
        IFragmentBaseController, IFragmentBaseLifecycle {

    /**
     * The root view goes unchanged to BaseViewController.
     */
    public FragmentViewController(View rootView) {
        super(rootView);
    }

    protected boolean enableEventBus() {
        return false;
    }

    @CallSuper
    @Override
    public void remove(IFragmentLayoutManager layoutManager) {
        // The isRegistered check makes a second remove, or a remove with no earlier show, leave
        // the bus unchanged.
        if (enableEventBus() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        LogUtils.d("FragmentController", getClass().getCanonicalName(), "remove");
    }

    @CallSuper
    @Override
    public void show(IFragmentLayoutManager layoutManager) {
        // EventBus throws when an already registered subscriber registers again, so this check
        // lets show be called repeatedly, for example after a hide.
        if (enableEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        LogUtils.d("FragmentController", getClass().getCanonicalName(), "show");
    }

    @CallSuper
    @Override
    public void hide(IFragmentLayoutManager layoutManager) {
        // Hiding keeps the EventBus registration, so a hidden controller still receives events
        // until remove runs.
        LogUtils.d("FragmentController", getClass().getCanonicalName(), "hide");
    }

    @CallSuper
    @Override
    public void onActivityDestroy() {
        LogUtils.d("FragmentController", getClass().getCanonicalName(), "onActivityDestroy");
    }

    @CallSuper
    @Override
    public void onActivityPause() {
        LogUtils.d("FragmentController", getClass().getCanonicalName(), "onActivityPause");
    }

    @CallSuper
    @Override
    public void onActivityResume() {
        LogUtils.d("FragmentController", getClass().getCanonicalName(), "onActivityResume");
    }

    @CallSuper
    @Override
    public void onActivityStart() {
        LogUtils.d("FragmentController", getClass().getCanonicalName(), "onActivityStart");
    }

    @CallSuper
    @Override
    public void onActivityStop() {
        LogUtils.d("FragmentController", getClass().getCanonicalName(), "onActivityStop");
    }

    @CallSuper
    @Override
    public void onHidden(IFragmentLayoutManager layoutManager) {
        LogUtils.d("FragmentController", getClass().getCanonicalName(), "onHidden");
    }

    @CallSuper
    @Override
    public void onRemoved(IFragmentLayoutManager layoutManager) {
        LogUtils.d("FragmentController", getClass().getCanonicalName(), "onRemoved");
    }

    @CallSuper
    @Override
    public void onShowed(IFragmentLayoutManager layoutManager) {
        LogUtils.d("FragmentController", getClass().getCanonicalName(), "onShowed");
    }

    @CallSuper
    @Override
    public void reshow() {
        // reshow only logs here; it does not register on EventBus the way show does.
        LogUtils.d("FragmentController", getClass().getCanonicalName(), "reshow");
    }

}
