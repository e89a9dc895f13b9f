/*
 * Keeps what is needed to rebuild one fragment layout: its class, context, priority, transparency,
 * whether it may be recorded and, for recordable ones, a Bundle of saved state. saveInstanceState
 * writes the live fragment's state into that Bundle. Once clearFragment drops the instance,
 * restoreInstanceState makes a new one from the class and context, wires it back to the manager
 * and this record, feeds it the Bundle and leaves it hidden. A static counter gives each record a
 * rising index when increaseIndex is called.
 */
package com.talvavia.snake.lib.widget.fragmentLib;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.util.other.ReflectionHelper;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager;

import java.util.concurrent.atomic.AtomicInteger;

public class FragmentRecord {

    /**
     * Shared by every record; incrementAndGet hands out 1, 2, 3… across all threads, so a record
     * that calls increaseIndex later gets a larger index.
     */
    private static AtomicInteger FragmentIndexCount = new AtomicInteger();

    // 是否可以记录
    private boolean canRecord = false;

    // 其他属性
    private int priority = 0;

    private boolean isTransparent = false;

    /**
     * Stays 0 until increaseIndex is called.
     */
    private int fragmentIndex = 0;


    // 实例
    private IFragmentLayoutManager fragmentManager;
    private FragmentLayoutBase fragment;

    // 类
    private Class<? extends FragmentLayoutBase> fragmentClass;

    // 信息
    private Context context;
    /**
     * Created only when canRecord is true, so getData returns null for records that cannot be
     * recorded.
     */
    private Bundle state;

    /**
     * Takes a snapshot of the fragment's settings at construction; later changes to the fragment's
     * own priority or canRecord are not seen here, while transparency can still be changed through
     * setTransparent.
     */
    public FragmentRecord(IFragmentLayoutManager fragmentManager, FragmentLayoutBase fragmentLayoutBase) {
        this.fragmentManager = fragmentManager;
        fragment = fragmentLayoutBase;
        canRecord = fragmentLayoutBase.canRecord();
        priority = fragmentLayoutBase.getPriority();
        isTransparent = fragmentLayoutBase.isTransparent();
        fragmentClass = (Class<? extends FragmentLayoutBase>) fragmentLayoutBase.getClass();
        this.context = fragmentLayoutBase.getContext();

        if (canRecord) {
            state = new Bundle();
        }

    }

    // 恢复
    public boolean restoreInstanceState() {
        // Records that cannot be recorded have no Bundle, so there is nothing to restore from.
        if (!canRecord) {
            return false;
        }

        // 实例已存在时不恢复
        if (fragment != null) {
            return false;
        }

        boolean isSuccess = false;
        try {

            // 实例化和恢复状态
            fragment = (FragmentLayoutBase) ReflectionHelper.newInstance(fragmentClass, context);
            // Manager and record are attached before restoreInstanceState so the restored fragment
            // can already reach both.
            fragment.setFragmentLayoutManager(fragmentManager);
            fragment.setFragmentRecord(this);
            fragment.restoreInstanceState(state);

            // 设置为隐藏状态
            fragment.setVisibility(View.GONE);

            isSuccess = true;
        } catch (Throwable throwable) {
            CrashLog.logException(throwable);
            // Any failure leaves no half-built instance behind, so isValid stays false and a later
            // restore can try again.
            fragment = null;
        }

        return isSuccess;
    }

    // 保存
    public boolean saveInstanceState() {
        // Returns false without touching anything when the record has no Bundle.
        if (!canRecord) {
            return false;
        }

        boolean isSuccess = false;
        try {

            // The fragment writes into the same Bundle that restoreInstanceState later hands to a
            // new instance; any Throwable here is printed and turns into false.
            fragment.saveInstanceState(state);

            isSuccess = true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return isSuccess;
    }

    public void clearFragment() {
        fragment = null;
    }

    public Bundle getData() {
        return state;
    }

    @Nullable
    public FragmentLayoutBase getFragment() {
        return fragment;
    }

    public Class<? extends FragmentLayoutBase> getFragmentClass() {
        return fragmentClass;
    }

    public int getFragmentIndex() {
        return fragmentIndex;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Moves this record after every record that was given an index earlier.
     */
    public void increaseIndex() {
        fragmentIndex = FragmentIndexCount.incrementAndGet();
    }

    public boolean isCanRecord() {
        return canRecord;
    }

    public boolean isTransparent() {
        return isTransparent;
    }

    public boolean isValid() {
        return fragment != null;
    }

    public void setTransparent(boolean transparent) {
        isTransparent = transparent;
    }
}
