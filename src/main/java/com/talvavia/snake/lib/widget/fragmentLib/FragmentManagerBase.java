/*
 * Manages a stack of FragmentLayoutBase screens hosted in one FrameLayout. fragmentRecords holds
 * the stack from bottom to top in priority order. The container's child order mirrors it for the
 * records whose views are attached. After a show or removal, layouts beneath an opaque, visible
 * layer are hidden; if their state saves, they are detached and their records cleared.
 * restoreFragments rebuilds such records from saved state once the layers above them go away, and
 * the container is hidden whenever the stack empties.
 */
package com.talvavia.snake.lib.widget.fragmentLib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class FragmentManagerBase implements IFragmentLayoutManager<FragmentLayoutBase> {
    private FrameLayout fragmentContainer;
    /**
     * Bottom-to-top stack; a record stays here while its view is detached, until it is removed or
     * fails to restore.
     */
    private List<FragmentRecord> fragmentRecords;


    /**
     * @param fragmentHostLayout 需要用一个frameLayout来承载，这样内部可以控制是否显示（是否置为GONE）等
     */
    public FragmentManagerBase(@NonNull final FrameLayout fragmentHostLayout) {
        this.fragmentContainer = fragmentHostLayout;
        fragmentRecords = new ArrayList<>();
    }

    /**
     * 将fragment按记录顺序加入
     *
     * @param fragmentRecord
     */
    private void addFragmentByRecordOrder(FragmentRecord fragmentRecord) {
        if (!fragmentRecord.isValid()) {
            return;
        }
        // Searches from this record's own slot downward for the nearest record whose view is
        // attached and inserts just above that view; e.g. for records [A, B, C] with only A
        // attached at child 0, B goes to child 1. With nothing attached below, or a record not in
        // the list (indexOf gives -1), the view goes to child 0.
        int index = 0;
        int i = fragmentRecords.indexOf(fragmentRecord);
        for (; i >= 0; i--) {
            FragmentRecord record = fragmentRecords.get(i);
            if (record.isValid() && fragmentContainer.indexOfChild(record.getFragment()) >= 0) {
                index = fragmentContainer.indexOfChild(record.getFragment()) + 1;
                break;
            }
        }
        fragmentContainer.addView(fragmentRecord.getFragment(), index, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 获取除指定fragment外最上层的FragmentLayoutBase
     *
     * @param fragment
     * @return
     */
    private FragmentLayoutBase getTopFragmentBaseBut(FragmentLayoutBase fragment) {
        // Scans container children, not records, from the top; returns null when no other
        // FragmentLayoutBase child exists.
        int i = fragmentContainer.getChildCount() - 1;
        for (; i >= 0; i--) {
            if (fragmentContainer.getChildAt(i) instanceof FragmentLayoutBase && fragment != fragmentContainer.getChildAt(i)) {
                return (FragmentLayoutBase) fragmentContainer.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * 刷新(包括取消、恢复)展示状态，按照栈规则，从最上去想可显示部分，
     * 非全屏（半透明）的fragment以下皆可显示
     */
    private void refreshAllBottomFragmentsVisible() {
        // The flag stays true only while every record above slot i is transparent or not visible,
        // and once false it stays false; the top record is never changed here. E.g. with [A, B
        // transparent, C opaque and visible], the check on C fails at B, so B and A are hidden; if
        // C were transparent, B and then A would be reshown.
        boolean isLastAllUnVisible = true;
        for (int i = fragmentRecords.size() - 2; i >= 0; i--) {
            isLastAllUnVisible = isLastAllUnVisible && (fragmentRecords.get(i + 1).isTransparent() ||
                    (fragmentRecords.get(i + 1).isValid() && fragmentRecords.get(i + 1).getFragment().getVisibility() != View.VISIBLE));

            FragmentRecord record = fragmentRecords.get(i);
            if (isLastAllUnVisible) {
                //上层都透明或已隐藏，本层应显示
                if (!record.isValid()) {
                    CrashLog.logException(new IllegalStateException("fragment refresh fragmentRecord invalid"));
                } else if (record.getFragment().getVisibility() != View.VISIBLE) {
                    record.getFragment().reshow();//隐藏状态的fragment需要展示
                }
            } else {
                if (record.isValid() && record.getFragment().getVisibility() == View.VISIBLE) {
                    //没隐藏的fragment需要隐藏掉
                    record.getFragment().hide(this);
                    // Only a hidden layout whose state saves is detached and its record cleared;
                    // otherwise it stays attached but hidden.
                    if (record.saveInstanceState()) {
                        //保存成功的fragment才会回收
                        fragmentContainer.removeView(record.getFragment());
                        record.clearFragment();
                    }
                }
            }
        }
    }

    /**
     * 恢复fragment层管理的view
     *
     * @param fragmentRecord
     * @return 已有对应fragment或恢复成功 true，恢复失败 false
     */
    private boolean restoreFragment(FragmentRecord fragmentRecord) {
        if (fragmentRecord.isValid()) {
            return true;
        }
        if (fragmentRecord.restoreInstanceState()) {
            addFragmentByRecordOrder(fragmentRecord);
            return true;
        }
        // A record that can neither supply nor restore its layout is dropped from the stack.
        fragmentRecords.remove(fragmentRecord);
        return false;
    }

    /**
     * 从栈顶向下恢复被回收的fragment，直到遇到非透明的fragment
     */
    private void restoreFragments() {
        // When a record is dropped, i + 1 cancels the loop's i-- so slot i is checked again. It is
        // capped at the stack size, so a dropped top moves on to the record below it.
        for (int i = fragmentRecords.size() - 1; i >= 0 && i <= fragmentRecords.size() - 1; i--) {
            FragmentRecord record = fragmentRecords.get(i);
            if (restoreFragment(record)) {
                if (!record.isTransparent()) {
                    //找到非 透明fragment 底层，所以只有这之前的fragment才有可能显示状态改变
                    break;
                }
            } else {
                i = Math.min(i + 1, fragmentRecords.size());
            }
        }
    }

    /**
     * 将fragmentRecord相关对象摧毁
     */
    public void clearAllFragment() {
        // Takes the bottom record each time; the loop ends only once each remove call has taken
        // its record out of fragmentRecords.
        while (fragmentRecords.size() > 0) {
            remove(fragmentRecords.get(0));
        }
    }

    public boolean containFragmentLayout(String className) {
        for (int i = 0; i < fragmentRecords.size(); i++) {
            // Matches on the fully qualified name from Class.getName; a null className throws
            // NullPointerException.
            if (className.equals(fragmentRecords.get(i).getFragmentClass().getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取当前最上层的fragment，
     */
    @Override
    public FragmentLayoutBase getTopFragmentBase() {
        // Uses container children, so only attached layouts count.
        for (int i = fragmentContainer.getChildCount() - 1; i >= 0; i--) {
            if (fragmentContainer.getChildAt(i) instanceof FragmentLayoutBase) {
                return (FragmentLayoutBase) fragmentContainer.getChildAt(i);
            }
        }

        return null;
    }

    @Override
    public void onActivityDestroy() {
        clearAllFragment();
    }

    @Override
    public void onActivityPause() {
        // Lifecycle calls reach attached layouts only, top first; records detached after saving
        // state get none of them.
        for (int i = fragmentContainer.getChildCount() - 1; i >= 0; i--) {
            if (fragmentContainer.getChildAt(i) instanceof FragmentLayoutBase) {
                ((FragmentLayoutBase) fragmentContainer.getChildAt(i)).onActivityPause();
            }
        }
    }

    @Override
    public void onActivityResume() {
        for (int i = fragmentContainer.getChildCount() - 1; i >= 0; i--) {
            if (fragmentContainer.getChildAt(i) instanceof FragmentLayoutBase) {
                ((FragmentLayoutBase) fragmentContainer.getChildAt(i)).onActivityResume();
            }
        }
    }

    @Override
    public void onActivityStop() {
        for (int i = fragmentContainer.getChildCount() - 1; i >= 0; i--) {
            if (fragmentContainer.getChildAt(i) instanceof FragmentLayoutBase) {
                ((FragmentLayoutBase) fragmentContainer.getChildAt(i)).onActivityStop();
            }
        }
    }

    @Override
    public void onActivityStart() {
        for (int i = fragmentContainer.getChildCount() - 1; i >= 0; i--) {
            if (fragmentContainer.getChildAt(i) instanceof FragmentLayoutBase) {
                ((FragmentLayoutBase) fragmentContainer.getChildAt(i)).onActivityStart();
            }
        }
    }

    @Override
    public boolean onBackPress() {
        //顶层fragment未处理返回键时将其移除
        if (fragmentRecords.size() == 0) {
            return false;
        }

        boolean isBackPressSuccess = false;
        int index = fragmentRecords.size() - 1;
        if (index >= 0) {
            FragmentRecord fragmentRecord = fragmentRecords.get(index);
            // The top record is popped whenever its layout does not consume the key, including
            // when the record holds no layout.
            if (fragmentRecord.isValid() && fragmentRecord.getFragment().onBackPress()) {
                return true;
            } else {
                onRemoveFragmentInner(fragmentRecord);
                isBackPressSuccess = true;
            }
        }
        if (!isBackPressSuccess) {
            return false;
        }
        // The new top is reshown if hidden before the lower layers are recomputed, because
        // refreshAllBottomFragmentsVisible never touches the top record.
        if (fragmentRecords.size() > 0) {
            FragmentLayoutBase top = getTopFragmentBase();
            if (top != null && top.getVisibility() != View.VISIBLE) {
                top.reshow();
            }
            refreshAllBottomFragmentsVisible();
        } else {
            //没有fragment了
            fragmentContainer.setVisibility(View.GONE);
        }

        return true;
    }

    protected void onRemoveFragmentInner(FragmentRecord fragmentRecord) {
        if (fragmentRecord == null) {
            return;
        }

        // The top is captured before the record leaves the list, so it can be compared with the
        // removed layout.
        FragmentLayoutBase top = getTopFragmentBase();

        fragmentRecords.remove(fragmentRecord);
        // Restoring first re-attaches the layouts that this removal uncovers, so
        // getTopFragmentBaseBut below can report a restored layout as the new top.
        restoreFragments();
        if (fragmentRecord.isValid()) {
            final FragmentLayoutBase dialog = fragmentRecord.getFragment();
            if (dialog == top) {
                //移除的为最上层
                onTopFragmentChange(top, getTopFragmentBaseBut(dialog));
            }
            // A failure to detach is logged rather than thrown, so hide and remove still run.
            try {
                fragmentContainer.removeView(dialog);
            } catch (Exception e) {
                CrashLog.logException(e);
            }

            // hide runs before remove, so the layout gets onHidden and then onRemoved, and remove
            // clears its manager reference.
            dialog.hide(this);
            dialog.remove(this);
        }
    }

    protected void onTopFragmentChange(FragmentLayoutBase oldTop, FragmentLayoutBase newTop) {
        // Every attached layout is told, bottom to top; when called from onRemoveFragmentInner,
        // the old top is still a child and is notified too.
        for (int i = 0; i < fragmentContainer.getChildCount(); i++) {
            if (fragmentContainer.getChildAt(i) instanceof FragmentLayoutBase) {
                ((FragmentLayoutBase) fragmentContainer.getChildAt(i)).onTopFragmentChange(oldTop, newTop);
            }
        }
    }

    public void remove(FragmentRecord fragmentRecord) {
        // An invalid record has no layout to detach, so it is only dropped, with no visibility
        // refresh.
        if (fragmentRecord.isValid()) {
            remove(fragmentRecord.getFragment());
        } else {
            fragmentRecords.remove(fragmentRecord);
        }
    }

    @Override
    public FragmentManagerBase show(@NonNull final FragmentLayoutBase fragment) {
        fragmentContainer.setVisibility(View.VISIBLE);
        FragmentRecord record = fragment.getFragmentRecord();
        // A layout keeps its record across shows, so showing it again reuses that record rather
        // than adding a second stack entry.
        if (record == null) {
            record = new FragmentRecord(this, fragment);
            fragment.setFragmentRecord(record);
        }

        if (fragmentRecords.contains(record)) {
            //已添加过的fragment先移除，再重新按优先级加入
            fragmentRecords.remove(record);
            // The view is detached so addFragmentByRecordOrder can add it again at its new
            // position; a restorable layout whose record is not valid is not detached.
            if (!fragment.canRecord() || record.isValid()) {
                fragmentContainer.removeView(fragment);
            }
        }

        //按优先级找到插入位置
        int index = 0;
        // Inserts above the highest record whose priority is less than or equal; e.g. priorities
        // [0, 0, 5] put a new 0 at index 2, below the 5, and a new 5 at index 3, the top. If every
        // record has a higher priority, the new one goes to index 0.
        int priority = fragment.getPriority();
        for (int i = fragmentRecords.size() - 1; i >= 0; i--) {
            if (priority >= fragmentRecords.get(i).getPriority()) {
                index = i + 1;
                break;
            }
        }
        //显示时，如果fragment显示在栈顶，需要刷新
        if (index == fragmentRecords.size()) {
            onTopFragmentChange(getTopFragmentBase(), fragment);
        }
        fragmentRecords.add(index, record);
        addFragmentByRecordOrder(record);

        // fragment.show makes it visible and stores this manager before the lower layers are
        // recomputed against it.
        fragment.show(this);

        refreshAllBottomFragmentsVisible();

        return this;
    }

    @Override
    public boolean remove(FragmentLayoutBase fragment) {
        if (fragment == null || fragment.getFragmentRecord() == null) {
            return false;
        }

        // A layout whose record is not in this stack is left alone, and false is returned.
        if (!fragmentRecords.contains(fragment.getFragmentRecord())) {
            return false;
        }

        onRemoveFragmentInner(fragment.getFragmentRecord());

        if (fragmentRecords.size() == 0) {
            //没有fragment了
            fragmentContainer.setVisibility(View.GONE);
        } else {
            FragmentLayoutBase top = getTopFragmentBase();
            if (top != null && top.getVisibility() != View.VISIBLE) {
                top.reshow();
            }
            refreshAllBottomFragmentsVisible();
        }
        return true;
    }

    @Override
    public Context getContext() {
        return fragmentContainer.getContext();
    }

    public List<FragmentRecord> getFragmentRecords() {
        // Returns the live list, so changes made by callers alter the stack directly.
        return fragmentRecords;
    }
}
