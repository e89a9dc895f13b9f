/*
 * Adds an in-activity fragment system to BaseActivity. When any setContentView overload runs, it
 * wraps the FrameLayout named by getFragmentWrapperResId in a FragmentManagerWrapper and registers
 * it with a FragmentLifecycleManager. That manager then gets start, resume, pause, stop and
 * destroy from this activity. Until content is set the wrapper is null, so showFragment,
 * clearAllFragment and the back-press check do nothing, and getFragmentManagerBase returns null.
 */
package com.talvavia.snake.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentManagerBase;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentManagerProvider;
import com.talvavia.snake.lib.widget.fragmentLib.impl.lifecycle.IActivityBaseLifecycle;
import com.talvavia.snake.ui.fragment.FragmentManagerWrapper;
import com.talvavia.snake.uiframework.fragment.FragmentLifecycleManager;

public abstract class BaseActivityWithFragmentWrapper extends BaseActivity implements IFragmentManagerProvider {
    private final FragmentLifecycleManager lifecycleManager = new FragmentLifecycleManager();
    private volatile FragmentManagerWrapper fragmentManager;

    private void initFragmentWrapper() {
        // This guard stops a second setContentView call from building another wrapper and
        // registering it twice.
        if (fragmentManager != null) {
            return;
        }
        // The id must name a FrameLayout in the content just set; otherwise the cast or the
        // wrapper gets an unusable view.
        fragmentManager = new FragmentManagerWrapper((FrameLayout) findViewById(getFragmentWrapperResId()));
        registerLifeCycle(fragmentManager);
    }

    @Override
    protected void onDestroy() {
        // Registered lifecycles see destroy before BaseActivity clears view models and unregisters
        // the activity.
        lifecycleManager.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycleManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleManager.onResume();
    }
    @Override
    protected void onStart() {
        super.onStart();
        lifecycleManager.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycleManager.onStop();
    }

    public abstract int getFragmentWrapperResId();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initFragmentWrapper();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initFragmentWrapper();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initFragmentWrapper();
    }

    public void clearAllFragment() {
        if (fragmentManager != null) {
            fragmentManager.clearAllFragment();
        }
    }

    @Override
    public void finish() {
        super.finish();

    }

    @Override
    public FragmentManagerBase getFragmentManagerBase() {
        return fragmentManager;
    }

    /**
     * Returns true when the fragment wrapper consumed the back press, and false when it did not or
     * no wrapper exists.
     */
    public boolean isBackPressInterrupt() {
        if (fragmentManager != null) {
            return fragmentManager.onBackPress();
        }
        return false;
    }

    public void registerLifeCycle(IActivityBaseLifecycle lifecycle) {
        lifecycleManager.registerLifecycle(lifecycle);
    }

    public void showFragment(@NonNull FragmentLayoutBase fragment) {
        if (fragmentManager != null) {
            fragmentManager.show(fragment);
        }
    }

    public void unregisterLifeCycle(IActivityBaseLifecycle lifecycle) {
        lifecycleManager.unregisterLifecycle(lifecycle);
    }
}
