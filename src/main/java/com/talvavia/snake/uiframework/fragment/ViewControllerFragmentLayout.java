/*
 * Layout that passes each lifecycle callback it receives on to the FragmentViewControllers
 * registered with it, in the order they were registered. For show, reshow, onShowed, onHidden,
 * onRemoved and the activity callbacks, the layout's own handling runs first and then the
 * controllers. For hide and remove the controllers run first and the layout's own handling runs
 * after them. Subclasses register controllers with registerViewController or
 * createAndRegisterViewController. The list is emptied only on onActivityDestroy, so controllers
 * outlive remove and are reached again by a later show.
 */
package com.talvavia.snake.uiframework.fragment;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于ViewController体系的FragmentLayout
 */
public class ViewControllerFragmentLayout extends FragmentLayoutWrapper {

    /**
     * Controllers in registration order, which every forwarding loop follows; it is cleared only
     * in onActivityDestroy.
     */
    private final List<FragmentViewController> fragmentViewControllers = new ArrayList<>();

    public ViewControllerFragmentLayout(@NonNull Context context) {
        super(context);
    }

    public ViewControllerFragmentLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @CallSuper
    @Override
    public void hide(IFragmentLayoutManager layoutManager) {
        // Controllers hide before super.hide, the reverse of show, where the layout goes first.
        for(FragmentViewController controller : fragmentViewControllers) {
            controller.hide(layoutManager);
        }

        super.hide(layoutManager);
    }

    @CallSuper
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();

        // The layout handles destruction first, then each controller, and then the list is
        // dropped, so any later callback reaches no controller.
        for(FragmentViewController controller : fragmentViewControllers) {
            controller.onActivityDestroy();
        }
        fragmentViewControllers.clear();
    }

    @CallSuper
    @Override
    public void onActivityPause() {
        super.onActivityPause();

        for(FragmentViewController controller : fragmentViewControllers) {
            controller.onActivityPause();
        }
    }

    @CallSuper
    @Override
    public void onActivityResume() {
        super.onActivityResume();

        for(FragmentViewController controller : fragmentViewControllers) {
            controller.onActivityResume();
        }
    }

    @CallSuper
    @Override
    public void onActivityStart() {
        super.onActivityStart();

        for(FragmentViewController controller : fragmentViewControllers) {
            controller.onActivityStart();
        }
    }

    @CallSuper
    @Override
    public void onActivityStop() {
        super.onActivityStop();

        for(FragmentViewController controller : fragmentViewControllers) {
            controller.onActivityStop();
        }
    }

    @CallSuper
    @Override
    public void onHidden(IFragmentLayoutManager layoutManager) {
        super.onHidden(layoutManager);

        for(FragmentViewController controller : fragmentViewControllers) {
            controller.onHidden(layoutManager);
        }
    }

    @CallSuper
    @Override
    public void onRemoved(IFragmentLayoutManager layoutManager) {
        super.onRemoved(layoutManager);

        for(FragmentViewController controller : fragmentViewControllers) {
            controller.onRemoved(layoutManager);
        }
    }

    @CallSuper
    @Override
    public void onShowed(IFragmentLayoutManager layoutManager) {
        super.onShowed(layoutManager);

        for(FragmentViewController controller : fragmentViewControllers) {
            controller.onShowed(layoutManager);
        }
    }

    /**
     * Uses contains, so a controller already in the list, by equals, is not added a second time.
     */
    protected void registerViewController(FragmentViewController viewController) {
        if (!fragmentViewControllers.contains(viewController)) {
            fragmentViewControllers.add(viewController);
        }
    }

    /**
     * Returns its argument so a field can be assigned and registered in one expression, e.g.
     * mHeader = createAndRegisterViewController(new HeaderController(view)). Unlike
     * registerViewController it does not check for duplicates, so an instance passed twice
     * receives every callback twice.
     */
    protected <T extends FragmentViewController> T createAndRegisterViewController(T viewController) {
        fragmentViewControllers.add(viewController);
        return viewController;
    }

    @CallSuper
    @Override
    public void remove(IFragmentLayoutManager layoutManager) {
        // Each controller's remove runs before the layout's, so opted-in controllers leave
        // EventBus first; the list is kept, so a later show registers them again.
        for(FragmentViewController controller : fragmentViewControllers) {
            controller.remove(layoutManager);
        }

        super.remove(layoutManager);
    }

    @CallSuper
    @Override
    public void reshow() {
        super.reshow();

        for(FragmentViewController controller : fragmentViewControllers) {
            controller.reshow();
        }
    }

    @CallSuper
    @Override
    public void show(IFragmentLayoutManager layoutManager) {
        // The layout shows first and then each controller, whose show registers it on EventBus if
        // it opted in.
        super.show(layoutManager);

        for(FragmentViewController controller : fragmentViewControllers) {
            controller.show(layoutManager);
        }
    }
}
