/*
 * Keeps a count of open dialogs for each Activity and tells registered listeners whenever a count
 * changes. Callers report onShow and onHide with any Context, and each method resolves it to an
 * Activity with ContextUtil.scanActivity, doing nothing when none is found. Counts live in a
 * static SparseArray keyed by the Activity's hashCode and are read and written only while holding
 * that array's lock. Listeners are called after the lock is released. onDestroy drops an
 * Activity's entry, and isNoDialog reads it.
 */
package com.talvavia.snake.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 用于管理已显示Dialog的总数变换
 */

public class DialogManager {
    public interface DialogCountChangedListener {
        void onDialogCountChange(@NonNull Context context, int count);
    }

    private static final String TAG = "DialogManager";

    /**
     * Maps an Activity's hash code to its current dialog count; every access holds this array's
     * monitor.
     */
    private static SparseArray<Integer> activityDialogCount = new SparseArray<>();
    /**
     * Copy-on-write, so register and unregister can run while a change is being delivered.
     */
    private static CopyOnWriteArrayList<DialogCountChangedListener> list = new CopyOnWriteArrayList<>();

    /**
     * The caller must hold the activityDialogCount lock; a missing key is stored as 0 first, so
     * unboxing the result never meets null.
     */
    private static int get(int key) {
        if (activityDialogCount.indexOfKey(key) < 0) {
            activityDialogCount.put(key, 0);
        }

        return activityDialogCount.get(key);
    }

    public static boolean isNoDialog(@NonNull Context context) {
        Activity activity = ContextUtil.scanActivity(context);
        if (activity != null) {
            boolean isNoDialog;
            int key = keyByActivity(activity);

            synchronized (activityDialogCount) {
                isNoDialog = get(key) == 0;
            }

            return isNoDialog;
        }

        // A Context with no Activity behind it is reported as having no dialog.
        return true;
    }

    private static void onChange(@NonNull Context context, int now) {
        try {
            // Iterates a snapshot, so a listener that registers or unregisters during a callback
            // does not change this round; an exception from one listener ends delivery to the rest
            // for this change.
            Iterator<DialogCountChangedListener> iterator = new ArrayList<>(list).iterator();
            DialogCountChangedListener listener;
            while (iterator.hasNext()) {
                listener = iterator.next();

                listener.onDialogCountChange(context, now);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void onDestroy(@NonNull Context context) {
        Activity activity = ContextUtil.scanActivity(context);

        if (activity != null) {
            int key = keyByActivity(activity);

            synchronized (activityDialogCount) {
                activityDialogCount.remove(key);
            }
        }
    }

    public static void onHide(@NonNull Context context) {
        Activity activity = ContextUtil.scanActivity(context);

        if (activity != null) {
            int key = keyByActivity(activity);
            int count;

            synchronized (activityDialogCount) {
                count = get(key);
                // Example: one dialog open gives a count of 1, and onHide brings it to 0, which
                // isNoDialog then reports as no dialog.
                count--;
                activityDialogCount.put(key, count);
            }

            // The count passed on is the value captured inside the lock, and listener code runs
            // without the lock held.
            onChange(context, count);

            LogUtils.e(TAG, "onHide : " + activity + " count " + count);
        }
    }

    public static void onShow(@NonNull Context context) {
        Activity activity = ContextUtil.scanActivity(context);

        if (activity != null) {
            int key = keyByActivity(activity);
            int count;

            synchronized (activityDialogCount) {
                count = get(key);
                count++;
                activityDialogCount.put(key, count);
            }

            onChange(context, count);
            LogUtils.e(TAG, "onShow : " + activity + " count " + count);
        }
    }

    public static void register(DialogCountChangedListener listener) {
        try {
            // The contains check keeps a single entry per listener, so each is notified once per
            // change.
            if (!list.contains(listener)) {
                list.add(listener);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void unregister(DialogCountChangedListener listener) {
        try {
            if (list.contains(listener)) {
                list.remove(listener);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static int keyByActivity(@NonNull Activity activity) {
        return activity.hashCode();
    }
}
