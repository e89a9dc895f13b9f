/*
 * Base for fragments that borrow the Unity view held by SKUnityContext. The constructor can
 * inflate a layout, then moves the Unity view out of its current parent into this fragment's unity
 * group. When this fragment becomes top again or is reshown, checkUnityParent pulls the view back.
 * When it finishes, detaches or is removed, removeUnityPlayer pauses Unity and releases the view,
 * but only if the view still sits in this group. Subclasses customise the fragment through
 * inflateId, bindView, getUnityGroup, needPause and empty hooks.
 */
package com.talvavia.snake.unity.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.unity3d.player.IUnityPlayer;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;
import com.talvavia.snake.unity.SKUnityContext;
import com.talvavia.snake.utils.ViewUtils;

public abstract class BaseUnityContentFragment extends FragmentLayoutWrapper {

    protected IUnityPlayer unityPlayer;
    /**
     * Insert position in the unity group: 0 with no inflated layout, 1 once a layout is inflated,
     * so Unity lands right after the first inflated child.
     */
    private int unityViewIndex = 0;

    public BaseUnityContentFragment(@NonNull Context context) {
        super(context);
        // inflateId and bindView run from the base constructor, before any subclass field
        // initialisers.
        if (inflateId() != 0) {
            inflate(getContext(), inflateId(), this);
            bindView();
            unityViewIndex = 1;
        }
        addUnityView();
    }

    private void addUnityView() {
        unityPlayer = SKUnityContext.get();
        // With no Unity player available the fragment stays empty and every later Unity step is
        // skipped.
        if (unityPlayer == null) {
            return;
        }
        View unityView = unityPlayer.getView();
        // A view can have only one parent, so it must leave its previous host before addView,
        // which would otherwise throw IllegalStateException.
        ViewParent unityParentView = unityView.getParent();
        if (unityParentView != null) {
            ((ViewGroup) unityParentView).removeView(unityView);
        }
        getUnityGroup().addView(unityView, unityViewIndex, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        unityPlayer.requestUnityFocus(needPause());
        setClickable(true);
    }

    private void removeUnityPlayer() {
        if (unityPlayer != null) {
            ViewParent parent = unityPlayer.getView().getParent();
            ViewGroup unityGroup = getUnityGroup();
            // Only the fragment currently holding the view pauses and releases it. A fragment
            // closing after another took the view leaves it alone, and repeated calls from finish,
            // detach and removal do nothing after the first.
            if (parent != null && parent == unityGroup) {
                unityPlayer.pause();
                unityPlayer.onRemove();
                unityGroup.removeView(unityPlayer.getView());
            }
        }
    }

    public void checkUnityParent() {
        if (unityPlayer == null) {
            return;
        }
        View unityView = unityPlayer.getView();
        ViewParent parent = unityView.getParent();
        // When the view is elsewhere, it is moved back and onUnityContentChanged fires; when it is
        // already here, only focus is requested again.
        if (parent != this) {
            if (parent != null) {
                ((ViewGroup) parent).removeView(unityView);
            }
            getUnityGroup().addView(unityView, unityViewIndex, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            unityPlayer.requestUnityFocus(needPause());
            setClickable(true);
            onUnityContentChanged();
        } else {
            unityPlayer.requestUnityFocus(needPause());
        }
    }

    protected void click(@IdRes int id, final View.OnClickListener listener) {
        View view = find(id);
        if (view != null) {
            ViewUtils.click(view, listener);
        }
    }

    protected void bindView() {
    }

    public boolean canShowGiftAnim() {
        return false;
    }

    @Override
    public void finish() {
        removeUnityPlayer();
        super.finish();
    }

    public void forceFinish() {
        // The subclass hook runs before the normal finish, which releases Unity.
        onForceFinish();
        finish();
    }

    protected <T extends View> T find(@IdRes int id) {
        return ViewUtils.find(this, id);
    }

    public ViewGroup getUnityGroup() {
        return this;
    }

    public int inflateId() {
        return 0;
    }

    public boolean needPause() {
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeUnityPlayer();
    }

    @Override
    public void onRemoved(IFragmentLayoutManager manager) {
        super.onRemoved(manager);
        removeUnityPlayer();
    }

    public void onUnityContentChanged() {

    }

    protected void onForceFinish() {
    }

    @Override
    public void onTopFragmentChange(FragmentLayoutBase fragmentFrom, FragmentLayoutBase fragmentTo) {
        super.onTopFragmentChange(fragmentFrom, fragmentTo);
        // Leaving a fragment that ignores Unity changes keeps the view where it is, even when this
        // fragment becomes top.
        if (fragmentFrom instanceof FragmentLayoutWrapper
                && ((FragmentLayoutWrapper) fragmentFrom).ignoreUnityChange()) {
            return;
        }
        if (fragmentTo == this) {
            checkUnityParent();
        }
    }

    @Override
    public void reshow() {
        super.reshow();
        FragmentLayoutBase topFragmentBase = FragmentUtil.getFragmentManager(getContext()).getTopFragmentBase();
        if (topFragmentBase != this && topFragmentBase instanceof BaseUnityContentFragment && topFragmentBase.isTransparent()) {
            // 顶部是其他透明的Unity页面时，不把Unity视图取回
            return;
        }
        checkUnityParent();
    }
}
