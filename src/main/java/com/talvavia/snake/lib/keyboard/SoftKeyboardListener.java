/*
 * Detects the soft keyboard showing and hiding by comparing the decor view's visible window height
 * on each global layout pass with a stored baseline. The constructor attaches the layout listener
 * at once, registerOnSoftKeyBoardChangeListener sets the callback, and
 * unregisterOnSoftKeyBoardChangeListener detaches both. A drop of more than 200 pixels counts as a
 * show and a rise of more than 200 as a hide.
 */
package com.talvavia.snake.lib.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听键盘的显示和隐藏
 */
public class SoftKeyboardListener {
    private View rootView;//activity的根视图
    /**
     * Zero means no baseline yet; the first layout pass only records it and reports nothing.
     */
    private int rootViewVisibleHeight = 0;//纪录根视图的显示高度

    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    public SoftKeyboardListener(Activity activity) {
        //获取activity的根视图
        rootView = activity.getWindow().getDecorView();

        //监听视图树中全局布局发生改变或者视图树中的某个视图的可视状态发生改变
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor registers it.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = () -> {
        //获取当前根视图在屏幕上显示的大小
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);

        int visibleHeight = r.height();
        if (rootViewVisibleHeight == 0) {
            rootViewVisibleHeight = visibleHeight;
            return;
        }

        //根视图显示高度没有变化，可以不用处理
        if (rootViewVisibleHeight == visibleHeight) {
            return;
        }

        //有变化，判断是弹出还是隐藏（大于200 算作显示）
        if (rootViewVisibleHeight - visibleHeight > 200) {
            //如果有变化，说明键盘出现了
            if (onSoftKeyBoardChangeListener != null) {
                onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
            }
            rootViewVisibleHeight = visibleHeight;
            return;
        }

        // Example: baseline 1000 and visible 1800 give keyBoardHide(800), and the baseline returns
        // to 1800.
        if (visibleHeight - rootViewVisibleHeight > 200) {
            //如果有变化，说明键盘隐藏了
            if (onSoftKeyBoardChangeListener != null) {
                onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
            }
            rootViewVisibleHeight = visibleHeight;
        }
    };

    /**
     * 回收资源，一定要调用这个函数，否则容易内存泄露
     */
    public void unregisterOnSoftKeyBoardChangeListener() {
        onSoftKeyBoardChangeListener = null;
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * 设置键盘显示隐藏的监听
     */
    public void registerOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        this.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener;
    }

    /**
     * Set the callback which is called when the keyboard show or hide.
     */
    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

}
