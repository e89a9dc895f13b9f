/*
 * Base for the report view binders: it keeps the root view, fetches a ReportViewModel from the
 * provider at construction, and declares int codes for the report screens.
 */
package com.talvavia.snake.module.report.internal;

import android.view.View;

import com.talvavia.snake.module.report.ReportViewModel;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider;
import com.talvavia.snake.uiframework.widget.extension.MVIViewBinder;

public class BaseReportViewBinder extends MVIViewBinder {
    public static final int ViewTypeUserDetail = 1;//举报用户资料
    public static final int ViewTypeBehavior = 2;//举报行为：如：违规登服
    public static final int ViewTypeReplenish = 3;//补充视频或者写描述
    public static final int ViewTypeSuccess = 4;//提交成功弹窗
    public static final int ViewTypeRoomUserCard = 5 ;
    public static final int ViewTypeOtherChat = 6;
    public static final int ViewTypeOtherBroadcast = 7;

    /**
     * The same view passed to the super constructor, kept for subclasses.
     */
    protected final View stubView;
    protected final ReportViewModel viewModel;
    public BaseReportViewBinder(View view, SKViewModelProvider viewModelProvider) {
        super(view, viewModelProvider);
        this.stubView = view;
        this.viewModel = viewModelProvider.get(ReportViewModel.class);
    }

    /**
     * Empty hook that subclasses may override to release work on detach.
     */
    public void onDetach() {
    }
}
