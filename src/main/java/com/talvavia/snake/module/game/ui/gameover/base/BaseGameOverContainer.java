/*
 * Base for game-over screens built as a RelativeLayout that inflates its subclass layout at
 * construction and runs initView only after addToParent has made it the sole child of a root view.
 */
package com.talvavia.snake.module.game.ui.gameover.base;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.talvavia.snake.module.game.ui.gameover.OffGameOverPresenter;

public abstract class BaseGameOverContainer extends RelativeLayout {
    protected OffGameOverPresenter presenter;

    public BaseGameOverContainer(@NonNull Context context, OffGameOverPresenter presenter) {
        super(context);
        this.presenter = presenter;

        // Called from the super constructor, so subclass field initializers have not run yet; a
        // result of 0 skips inflation and leaves the container empty.
        int layoutId = getLayoutId();
        if (layoutId == 0) {
            return;
        }
        inflate(context, layoutId, this);
    }

    /**
     * 填充到父的布局中
     *
     * @param rootView
     */
    public void addToParent(ViewGroup rootView) {
        rootView.removeAllViews();
        rootView.addView(this);
        initView();
    }

    /**
     * 填充布局id
     *
     * @return
     */
    protected abstract int getLayoutId();

    /**
     * 初始化
     */
    protected abstract void initView();
}
