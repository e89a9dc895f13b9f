/*
 * Fragment layout base that adds a lazily created view-model store, cleared when the view leaves
 * the window, tracking of whether it is the top fragment, a finish-call listener fired just before
 * finishing, and a screen event each time it becomes shown with a non-empty screen URL.
 * Top-fragment changes are also forwarded to FloatingWindowLifeCycle, and detached instances are
 * handed to LeakWatcher.
 */
package com.talvavia.snake.uiframework.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentManagerBase;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentRecord;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.record.ScreenEventBuilder;
import com.talvavia.snake.ui.widget.anim.IAnimViewContainer;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;
import com.talvavia.snake.uiframework.mvi.viewmodel.ISKViewModelOwner;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelStore;
import com.talvavia.snake.uiframework.widget.floatingwindow.FloatingWindowLifeCycle;
import com.talvavia.snake.utils.LeakWatcher;

import java.util.List;

public abstract class FragmentLayoutWrapper extends FragmentLayoutBase implements ISKViewModelOwner, IAnimViewContainer {

    private SKViewModelStore viewModelStore;
    private boolean isOnTop = false;
    protected OnFinishCallListener onFinishCallListener;

    // 添加当前纪录和纪录中的页面路径重复的属性
    private int getCountInRecord(FragmentManagerBase fragmentManager) {
        if (fragmentManager == null || fragmentManager.getFragmentRecords() == null) {
            return 1;
        }
        return fragmentManager.getFragmentRecords().size();
    }

    /**
     * Counts records whose class equals this layout's own record class. Example: records [Home,
     * Detail, Detail] seen from a Detail give 2. A null manager gives 1, but a null own record
     * gives 0.
     */
    private int getSameInRecord(FragmentManagerBase fragmentManager) {
        if (fragmentManager == null) {
            return 1;
        }
        List<FragmentRecord> fragmentRecords = fragmentManager.getFragmentRecords();
        int result = 0;
        for (int i = 0; i < fragmentRecords.size(); i++) {
            if (getFragmentRecord() != null && fragmentRecords.get(i).getFragmentClass() == getFragmentRecord().getFragmentClass()) {
                result += 1;
            }
        }
        return result;
    }

    protected void callFinishListener() {
        if (onFinishCallListener != null) {
            onFinishCallListener.onCall();
        }
    }

    @Override
    public void finish() {
        callFinishListener();
        super.finish();
    }

    public interface OnFinishCallListener {
        void onCall();
    }

    public FragmentLayoutWrapper setOnFinishCallListener(OnFinishCallListener onFinishCallListener) {
        this.onFinishCallListener = onFinishCallListener;
        return this;
    }

    public FragmentLayoutWrapper(@NonNull Context context) {
        this(context, null);
    }

    public FragmentLayoutWrapper(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public SKViewModelStore getSKViewModelStore() {
        // Created on first request; detaching clears it but keeps the object, so a reattached view
        // reuses the same store.
        if (viewModelStore == null) {
            viewModelStore = new SKViewModelStore();
        }
        return viewModelStore;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (viewModelStore != null) {
            viewModelStore.clear();
        }

        super.onDetachedFromWindow();
        // getCanonicalName is null for anonymous and local classes, so the binary name is used for
        // them.
        LeakWatcher.watch(this, getClass().getCanonicalName() == null ? getClass().getName() : getClass().getCanonicalName());
    }

    @Override
    public void onTopFragmentChange(FragmentLayoutBase oldTopFragment, FragmentLayoutBase newTopFragment) {
        super.onTopFragmentChange(oldTopFragment, newTopFragment);
        // Reassigned on every change, so it turns false when another fragment becomes top.
        isOnTop = (newTopFragment == this);

        FloatingWindowLifeCycle.getInstance().onTopFragmentChange(getContext(), oldTopFragment, newTopFragment);
    }

    public boolean ignoreUnityChange() {
        return false;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The check reruns whenever this view or an ancestor changes visibility, and isShown also
        // requires every ancestor visible. The default empty getScreenUrl leaves reporting off
        // until a subclass overrides it.
        if (isShown() && !TextUtils.isEmpty(getScreenUrl())) {
            FragmentManagerBase fragmentManager = FragmentUtil.getFragmentManager(getContext());
            new ScreenEventBuilder()
                    .setUrl(getScreenUrl())
                    .setPath(getClass().getCanonicalName())
                    .setCountInRecord(getCountInRecord(fragmentManager))
                    .setSameInRecord(getSameInRecord(fragmentManager))
                    .execute();
        }
    }

    protected String getScreenUrl() {
        return "";
    }

    public boolean isOnTop() {
        return isOnTop;
    }


    public void setCloseButtonEnable(@IdRes int closeBtnId) {
        // Does nothing when the id is not in this view's tree; otherwise a click finishes this
        // layout.
        if (findViewById(closeBtnId) == null) {
            return;
        }

        findViewById(closeBtnId).setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                FragmentLayoutWrapper.this.finish();
            }
        });
    }
}
