/*
 * Supplies the item layout and the selected and unselected icons that BaseReportBehaviorAdapter
 * asks for when showing report behaviors.
 */
package com.talvavia.snake.module.report;

import com.talvavia.snake.cmpreport.R;
import com.talvavia.snake.model.entity.social.report.ReportBehavior;
import com.talvavia.snake.module.report.internal.BaseReportBehaviorAdapter;

import java.util.List;

/**
 * 行为选择的适配器
 */

public class BehaviorAdapter extends BaseReportBehaviorAdapter {

    /**
     * The behavior list goes straight to the base class.
     */
    public BehaviorAdapter(List<ReportBehavior> dataList) {
        super(dataList);
    }

    @Override
    protected int getLayResId() {
        return  R.layout.report_behavior_list_item;
    }

    @Override
    protected int getSelectedStateResId() {
        return R.drawable.choose_icon_new;
    }

    @Override
    protected int getUnSelectedStateResId() {
        return R.drawable.unchoose_icon;
    }

}
