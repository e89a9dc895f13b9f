/*
 * A placeholder component that inflates an empty layout, hides its root and loads no data, so a
 * page slot can be filled without showing anything.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.comp;

import android.view.View;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModel;

public class EmptyComp extends BaseComponent<SKViewModel> {
    @Override
    public void initView(@NonNull View rootView) {
        rootView.setVisibility(View.GONE);
    }

    @Override
    public int layoutRes() {
        return R.layout.empty_layout;
    }

    @Override
    public void initData(int bizType) {
    }

}
