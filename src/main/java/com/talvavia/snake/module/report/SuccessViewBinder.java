/*
 * Binds the success scene. It shows the server's tips text when that text is non-empty. When its
 * button is pressed, it hides itself and tells the view model to close the report.
 */
package com.talvavia.snake.module.report;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.cmpreport.R;
import com.talvavia.snake.module.report.internal.BaseReportViewBinder;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider;

public class SuccessViewBinder extends BaseReportViewBinder {

    TextView tipsTv;

    public SuccessViewBinder(View stubView, SKViewModelProvider provider) {
        super(stubView, provider);
        viewModel.successTips().observer(msg -> {
            if (!TextUtils.isEmpty(msg)) tipsTv.setText(msg);
        });
        // The tips are posted before scene 4 creates this binder, so the observer is registered
        // first and publish is called right after it.
        viewModel.successTips().publish();
    }

    @Override
    protected void bindView(View stubView) {
        super.bindView(stubView);
        tipsTv = find(R.id.report_tips_tv);
        click(R.id.submit_success_btn, v -> onSubmitBtClicked());
    }


    void onSubmitBtClicked() {
        stubView.setVisibility(View.GONE);
        viewModel.successClose().setValue(true);
    }

}
