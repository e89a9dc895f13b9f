/*
 * Binds the last report view, whose only handler, on the close button, sets the view model's
 * successClose value to true so whatever observes it can react.
 */
package com.talvavia.snake.module.report;

import android.view.View;

import com.talvavia.snake.cmpreport.R;
import com.talvavia.snake.module.report.internal.BaseReportViewBinder;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider;

class OtherViewBinder extends BaseReportViewBinder {

    @Override
    protected void bindView(View view) {
        super.bindView(view);

        click(R.id.btn_close, (v) -> onClick());
    }

    public OtherViewBinder(View view, SKViewModelProvider skViewModelProvider) {
        super(view, skViewModelProvider);
    }

    void onClick() {
        viewModel.successClose().setValue(true);
    }

}
