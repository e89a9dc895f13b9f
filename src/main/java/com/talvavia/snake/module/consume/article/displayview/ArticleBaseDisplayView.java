/*
 * Base view for second-level display pages. It holds the loading dialog, a disposable container
 * that subclasses add subscriptions to, and a saved-state flag. Subscriptions are cleared when the
 * view leaves the window. Loading calls are posted to the UI thread, so presenters may call them
 * from any thread. Subclasses fill in data refresh, tab switching and scrolling.
 */
package com.talvavia.snake.module.consume.article.displayview;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.rxjava.CompositeDisposable;
import com.talvavia.snake.ui.widget.IViewRecord;
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil;

/**
 二级页面综合父类
 1. 处理异步加载
 2. 刷新控件切换类型通过 refreshView方法，参数为类型
 3. 数据在哪里setData，实现类自己定。
 */
public abstract class ArticleBaseDisplayView extends FrameLayout implements ArticleDisplayContract.IView, IViewRecord {
    /**
     * True between saveState and the next restoreState; subclasses can check it to skip reloading
     * data.
     */
    private boolean hasSaveState;

    private ProgressDialogUtil progressDialogUtil;

    protected CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the subscriptions that subclasses added, so pending results are not delivered to
        // a detached view.
        if(disposables != null){
            disposables.clear();
        }
    }

    public ArticleBaseDisplayView(@NonNull Context context) {
        this(context, null);
    }

    public ArticleBaseDisplayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        hasSaveState = false;
    }

    public boolean hasSaveState() {
        return this.hasSaveState;
    }

    public abstract void notifyDataSetChanged();

    @Override
    public void showLoading() {
        MainHandlerUtil.runOnUiThread(() -> {
            // The dialog helper is created lazily on the first show and then reused.
            if (progressDialogUtil == null) {
                progressDialogUtil = new ProgressDialogUtil();
            }
            progressDialogUtil.showLoading(getContext(), null, true);
        });
    }

    @Override
    public void hideLoading() {
        MainHandlerUtil.runOnUiThread(() -> {
            // Hiding before any show, or twice in a row, does nothing because of this check.
            if (progressDialogUtil != null && progressDialogUtil.isShowing()) {
                progressDialogUtil.hideLoading();
            }
        });
    }

    /**
     * 刷新列表界面
     * 指定展示type
     */
    public abstract void refreshView(int recommendType);


    public abstract void scrollTop();

    /**
     * Subclasses that override this must call super, or the saved-state flag stays set.
     */
    @CallSuper
    @Override
    public void restoreState(Bundle savedInstanceState) {
        hasSaveState = false;
    }

    @CallSuper
    @Override
    public void saveState(Bundle outState) {
        hasSaveState = true;
    }
}
