/*
 * Builds the user-profile report screen from two single-select grids: one for profile items (ids
 * 1–3) and one for other items (ids 100–101). The two grids' selections are kept mutually
 * exclusive, so at most one item is chosen overall. The adapters hold the same ReportBehavior
 * objects as this binder's lists, so the flags a grid tap sets are visible when the next button
 * scans allBehaviorList. That button sends the chosen id to one of two view-model submit calls,
 * depending on which group the item came from. The view model's streams drive toasts and the
 * hiding of this scene.
 */
package com.talvavia.snake.module.report;

import android.view.View;
import android.widget.GridView;

import com.talvavia.snake.cmpreport.R;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.entity.social.report.ReportBehavior;
import com.talvavia.snake.module.report.internal.BaseReportViewBinder;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider;

import io.reactivex.rxjava3.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class UserDetailViewBinder extends BaseReportViewBinder {
    private final List<ReportBehavior> normalBehaviorList = new ArrayList<>();
    private final List<ReportBehavior> otherBehaviorList ;
    private final List<ReportBehavior> allBehaviorList ;

    GridView normalBehaviorGridView;
    GridView otherBehaviorGridView;

    private BehaviorAdapter otherBehaviorAdapter;
    private BehaviorAdapter normalBehaviorAdapter;

    public UserDetailViewBinder(View view,  SKViewModelProvider viewModelProvider) {
        super(view, viewModelProvider);
        normalBehaviorList.add(new ReportBehavior(1, ResHelper.getString(R.string.sk_report_nick_name)));
        normalBehaviorList.add(new ReportBehavior(2, ResHelper.getString(R.string.sk_report_avatar)));
        normalBehaviorList.add(new ReportBehavior(3, ResHelper.getString(R.string.sk_report_signature)));

        normalBehaviorAdapter = new BehaviorAdapter(normalBehaviorList);
        normalBehaviorAdapter.setMultiSelect(false);
        // The grid views must already have been found by bindView before this line, or setAdapter
        // is called on null.
        normalBehaviorGridView.setAdapter(normalBehaviorAdapter);

        otherBehaviorList = new ArrayList<>();
        otherBehaviorList.add(new ReportBehavior(100,ResHelper.getString(R.string.sk_report_chat_short)));
        otherBehaviorList.add(new ReportBehavior(101,ResHelper.getString(R.string.sk_report_broadcast)));
        otherBehaviorAdapter = new BehaviorAdapter(otherBehaviorList);
        otherBehaviorAdapter.setMultiSelect(false);
        otherBehaviorGridView.setAdapter(otherBehaviorAdapter);

        // Both groups joined in order, so one scan finds the selection wherever it is.
        allBehaviorList = new ArrayList<>();
        allBehaviorList.addAll(normalBehaviorList);
        allBehaviorList.addAll(otherBehaviorList);

        // Each grid is single-select on its own. Clearing the other grid on every tap extends that
        // rule across both, e.g. picking id 100 after id 2 leaves only 100 selected.
        normalBehaviorAdapter.setOnClickListener(v->{
            otherBehaviorAdapter.clearSelection();
        });

        otherBehaviorAdapter.setOnClickListener(v->{
            normalBehaviorAdapter.clearSelection();
        });

        viewModel.showToast().observer(ToastUtil::show);
        // True hides the whole root view; false shows it again.
        viewModel.hidePrevScene().observer(hidden -> {
            view.setVisibility(hidden ? View.GONE : View.VISIBLE);
        });
    }
    /**
     * 获取选中的内容
     */
    @Nullable
    private ReportBehavior getSelectedBehavior(List<ReportBehavior> dataList) {
        // Returns the first non-null selected item, or null when nothing is chosen or the list is
        // empty.
        for (ReportBehavior item : dataList) {
            if (item != null && item.isSelected()) {
                return item;
            }
        }

        return null;
    }

    @Override
    protected void bindView(View view) {
        super.bindView(view);
        normalBehaviorGridView = find(R.id.report_behavior_gridView);
        otherBehaviorGridView = find(R.id.report_other_gridView);
        click(R.id.report_next_btn,v->{
            onReportCountTvClicked();
        });
    }

    void onReportCountTvClicked(){
        ReportBehavior selectedBehavior = getSelectedBehavior(allBehaviorList);
        if(selectedBehavior == null){
            ToastUtil.show(R.string.sk_report_please_select_item);
            return;
        }else {
           // Which list holds the item decides the submit call; an item in neither list is
           // silently ignored.
           if(normalBehaviorList.contains(selectedBehavior)){
               viewModel.submitUserDetailForNormal(selectedBehavior.getId());
           }else if(otherBehaviorList.contains(selectedBehavior)){
               viewModel.submitUserDetailForOther(selectedBehavior.getId());
           }
        }
    }
}
