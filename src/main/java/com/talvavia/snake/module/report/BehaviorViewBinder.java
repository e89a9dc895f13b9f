/*
 * Drives the report step where the user picks behaviors from a grid. The constructor connects a
 * multi-select adapter to the grid and, depending on the report scene, fills either a subtitle or
 * a message-count line. Submitting checks that something is selected, hides the stub view and
 * sends the whole list to the view model. Tapping the count runs a task set from outside.
 */
package com.talvavia.snake.module.report;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.talvavia.snake.cmpreport.R;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.entity.social.report.ReportBehavior;
import com.talvavia.snake.module.report.internal.BaseReportViewBinder;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider;

import io.reactivex.rxjava3.annotations.NonNull;

import java.util.List;

public class BehaviorViewBinder extends BaseReportViewBinder {

    /**
     * Initialized after the superclass constructor returns, so viewModel must already be set
     * there. The adapter below gets this same list, and submit reads its selected flags.
     */
    @NonNull
    private final List<ReportBehavior> behaviorList = viewModel.getReportBehaviorList();

    private BehaviorAdapter adapter = new BehaviorAdapter(behaviorList);


    TextView reportSubTitleTv;
    TextView reportCountTv;
    GridView gridView;
    private Runnable clickCountTask;

    public BehaviorViewBinder(View view, SKViewModelProvider skViewModelProvider) {
        super(view, skViewModelProvider);

        // gridView and the text views are assigned in bindView, which must have run before this
        // point.
        adapter.setMultiSelect(true);
        gridView.setAdapter(adapter);

        // 这些场景不显示消息数，直接显示副标题
        int scene = viewModel.getReportModel().getScene();
        // Scenes 3, 19 and 6 hide the count view and show sceneSubTitle in the subtitle; any other
        // scene puts sceneContent into the count view.
        if (scene == 3 ||
                scene == 19 ||
                scene == 6) {
            reportCountTv.setVisibility(View.GONE);
            reportSubTitleTv.setText(viewModel.getReportModel().sceneSubTitle);
        }else {
            refreshMsgCount();
        }
    }

    @Override
    protected void bindView(View view) {
        super.bindView(view);

        reportSubTitleTv = (TextView) find(R.id.report_tv);
        reportCountTv = (TextView) find(R.id.report_count_tv);
        gridView = (GridView) find(R.id.report_behavior_gridView);

        click(R.id.report_count_tv, (v) -> onReportCountTvClicked());
        click(R.id.submit_behavior_btn, (v) -> onBehaviorBtClicked());
    }



    void onBehaviorBtClicked() {

        //判断是否有选择原因
        boolean isSelect = false;
        // Null entries are skipped, and one selected entry is enough.
        for(ReportBehavior behavior : behaviorList) {
            if(behavior != null && behavior.isSelected()) {
                isSelect = true;
                break;
            }
        }

        if(!isSelect) {
            ToastUtil.show(R.string.sk_report_please_select_item);
            return;
        }

        // The stub is hidden before submitting, and the full list goes to the view model, not only
        // the selected items.
        stubView.setVisibility(View.GONE);
        viewModel.submitReportBehavior(behaviorList);

    }

    void onReportCountTvClicked() {
        // Does nothing until setClickCountTask has supplied a task.
        if(clickCountTask != null) {
            clickCountTask.run();
        }
    }



    public void refreshMsgCount() {
        reportCountTv.setText(viewModel.getReportModel().sceneContent);
    }


    public void setClickCountTask(Runnable clickCountTask) {
        this.clickCountTask = clickCountTask;
    }

}
