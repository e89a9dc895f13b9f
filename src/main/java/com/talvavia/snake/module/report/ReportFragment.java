/*
 * Hosts a multi-step report flow as a transparent overlay. A ReportViewModel from this fragment's
 * own provider emits scene numbers. Each number inflates one ViewStub and creates a binder, which
 * is stored in viewBinders under that same number. The binders get the same provider, so they can
 * reach the view model that drives the scenes. Closing asks for confirmation unless the success
 * scene exists, and the optional listener hears either success or cancel. When the fragment is
 * removed, every binder created so far is detached.
 */
package com.talvavia.snake.module.report;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.cmpreport.R;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager;
import com.talvavia.snake.model.entity.social.report.ReportModel;
import com.talvavia.snake.module.report.internal.BaseReportViewBinder;
import com.talvavia.snake.ui.dialog.v1.DialogNoTitleFragment;
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil;
import com.talvavia.snake.uiframework.fragment.AutoBindFragmentLayoutWrapper;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider;

public class ReportFragment extends AutoBindFragmentLayoutWrapper {

    /**
     * Created on the first showLoading and reused afterwards. It stays null if loading was never
     * shown, which hideLoading checks for.
     */
    private ProgressDialogUtil progressDialogUtil;

    /**
     * Assigned in bindView. The scene observer writes to it, so it must be bound before the first
     * scene number arrives.
     */
    TextView reportTitleTv;

    /**
     * Keyed by scene number: 1 user detail, 2 behavior, 3 replenish, 4 success, 6 and 7 the two
     * other views. These keys match the values handled in initView, and onCloseBtClicked and show
     * look binders up by them.
     */
    private final SparseArray<BaseReportViewBinder> viewBinders = new SparseArray<>();

    private final SKViewModelProvider viewModelProvider;
    private final ReportViewModel viewModel;


    /**
     * initView registers the observers before it calls load, so the first scene that load emits
     * already has a handler.
     */
    public ReportFragment(@NonNull Context context, @NonNull ReportModel reportModel) {
        super(context);
        viewModelProvider = new SKViewModelProvider(this);
        viewModel = viewModelProvider.get(ReportViewModel.class);
        initView(reportModel);
    }


    /**
     * Scene 2. The behavior binder gets finish as its click-count task, so it can close the whole
     * fragment. A ViewStub can be inflated only once, so each scene can appear at most once per
     * fragment.
     */
    private void inflateBehaviorView() {
        ViewStub viewStub = findViewById(R.id.report_behavior_view_stub);
        View behaviorView = viewStub.inflate();
        BehaviorViewBinder behaviorViewBinder = new BehaviorViewBinder(behaviorView, viewModelProvider);
        behaviorViewBinder.setClickCountTask(this::finish);
        viewBinders.put(2, behaviorViewBinder);
    }

    /**
     * Scene 7. It shares report_other_view_stub with scene 6 and sets the layout just before
     * inflating. Because the stub inflates only once, at most one of scenes 6 and 7 can appear in
     * a fragment.
     */
    private void inflateOtherBroadcastView() {
        ViewStub viewStub = findViewById(R.id.report_other_view_stub);
        viewStub.setLayoutResource(R.layout.report_other_broadcast_view);
        View otherBroadcastView = viewStub.inflate();
        OtherViewBinder otherViewBinder = new OtherViewBinder(otherBroadcastView, viewModelProvider);
        viewBinders.put(7, otherViewBinder);
    }


    /**
     * Scene 6 is the chat layout of the shared stub; both of these layouts use OtherViewBinder.
     */
    private void inflateOtherChatView() {
        ViewStub viewStub = findViewById(R.id.report_other_view_stub);
        viewStub.setLayoutResource(R.layout.report_other_chat_view);
        View otherChatView = viewStub.inflate();
        OtherViewBinder otherViewBinder = new OtherViewBinder(otherChatView, viewModelProvider);
        viewBinders.put(6, otherViewBinder);
    }

    private void inflateReplenishView() {
        ViewStub viewStub = findViewById(R.id.report_replenish_view_stub);
        View replenishView = viewStub.inflate();
        ReplenishViewBinder replenishViewBinder = new ReplenishViewBinder(replenishView, viewModelProvider);
        viewBinders.put(3, replenishViewBinder);
    }

    /**
     * Scene 4. Its presence in viewBinders is how onCloseBtClicked tells that the report was
     * already submitted.
     */
    private void inflateSuccessView() {
        ViewStub viewStub = findViewById(R.id.report_success_view_stub);
        View successView = viewStub.inflate();
        SuccessViewBinder successViewBinder = new SuccessViewBinder(successView, viewModelProvider);
        viewBinders.put(4, successViewBinder);
    }

    private void inflateUserDetailView() {
        ViewStub viewStub = findViewById(R.id.report_user_detail_view_stub);
        View userDetailView = viewStub.inflate();
        UserDetailViewBinder userDetailViewBinder = new UserDetailViewBinder(userDetailView, viewModelProvider);
        viewBinders.put(1, userDetailViewBinder);
    }


    private void initView(ReportModel reportModel) {

        // A true value closes the fragment and then reports success to the listener, if one is
        // set; false is ignored.
        viewModel.successClose().observer(aBoolean -> {
            if (aBoolean) {
                finish();
                if (reportListener != null) {
                    reportListener.onReportSuccess();
                }
            }
        });

        // True shows the loading dialog, creating it once; false hides it only if it is currently
        // showing.
        viewModel.showLoading().observer(aBoolean -> {
            if (aBoolean) {
                showLoading();
            } else {
                hideLoading();
            }
        });

        // Maps each scene number to a title and a stub: 1 and 2 use the model's scene title, 6 and
        // 7 the tips title, 3 the report title and 4 the success title. Any other number changes
        // nothing. For example, load on a scene-3 model with empty content emits 1, which gives
        // the scene title and the user-detail view.
        viewModel.showReportView().observer(integer -> {
            if (integer == 1
                    || integer == 2) {
                reportTitleTv.setText(String.valueOf(reportModel.sceneTitle));
                if (integer == 1) {
                    inflateUserDetailView();
                } else {
                    inflateBehaviorView();
                }
            } else if (integer == 6) {
                reportTitleTv.setText(R.string.sk_tips);
                inflateOtherChatView();
            } else if (integer == 7) {
                reportTitleTv.setText(R.string.sk_tips);
                inflateOtherBroadcastView();
            } else if (integer == 3) {
                reportTitleTv.setText(R.string.sk_report);
                inflateReplenishView();
            } else if (integer == 4) {
                reportTitleTv.setText(R.string.sk_report_success);
                inflateSuccessView();
            }
        });

        // Runs last so that every observer above is in place when the first scene number is
        // emitted.
        viewModel.load(reportModel);

    }

    @Override
    protected void bindView() {
        super.bindView();
        reportTitleTv = find(R.id.report_title_tv);
        click(R.id.report_close_iv, view -> onCloseBtClicked());
    }


    /**
     * Once scene 4 exists the report is already submitted, so closing finishes at once and reports
     * success. Before that a confirmation dialog is shown. Only its right button has a handler
     * here, and it finishes and reports cancel.
     */
    void onCloseBtClicked() {
        if (viewBinders.get(4) != null) {
            finish();
            if (reportListener != null) {
                reportListener.onReportSuccess();
            }
            return;
        }

        DialogNoTitleFragment.newBuilder()
                .setContentSize(getResources().getDimensionPixelSize(R.dimen.qb_px_320),
                        getResources().getDimensionPixelSize(R.dimen.qb_px_180))
                .setBgResId(R.drawable.shape_e8f2ff_corners14)
                .setMsgSize(getResources().getDimensionPixelSize(R.dimen.qb_px_14))
                .setMsgColor(Color.parseColor("#43478C"))
                .setMsgGravity(Gravity.CENTER)
                .setMsgTypeface(Typeface.DEFAULT_BOLD)
                .setMsg(getResources().getString(R.string.sk_sure_exit_report))
                .setRightBtn(getResources().getString(R.string.sk_confirm))
                .setLeftBtn(getResources().getString(R.string.sk_cancel))
                .setRightClick(view -> {
                    finish();
                    if (reportListener != null) {
                        reportListener.onReportCancel();
                    }
                })
                .showFragment(getContext());
    }

    /**
     * Optional. Every call site checks it for null, so the fragment works without a listener.
     */
    private OnReportListener reportListener;

    @Override
    public void onRemoved(IFragmentLayoutManager layoutManager) {
        super.onRemoved(layoutManager);
        // Walks the SparseArray by index, so each binder created so far gets onDetach. Scenes
        // never reached have no entry and are skipped.
        for (int i = 0, size = this.viewBinders.size(); i < size; i++) {
            final BaseReportViewBinder viewBinder = this.viewBinders.valueAt(i);
            viewBinder.onDetach();
        }
    }

    @Override
    public void show(IFragmentLayoutManager layoutManager) {
        super.show(layoutManager);
        // Only the behavior scene is refreshed when the fragment is shown again. The cast holds
        // because key 2 is filled only by inflateBehaviorView.
        BaseReportViewBinder viewBinder = viewBinders.get(2);
        if (viewBinder != null) {
            ((BehaviorViewBinder) viewBinder).refreshMsgCount();
        }
    }

    /**
     * Builds the fragment, attaches the listener and returns whatever FragmentUtil.show returns.
     */
    public static ReportFragment show(@NonNull Context context, @NonNull ReportModel reportModel, OnReportListener onReportListener) {
        ReportFragment reportFragment = new ReportFragment(context, reportModel);
        reportFragment.setReportListener(onReportListener);
        return FragmentUtil.show(context, reportFragment);
    }

    /**
     * With no listener, close and success events reach nobody.
     */
    public static ReportFragment show(@NonNull Context context, @NonNull ReportModel reportModel) {
        return show(context, reportModel, null);
    }

    /**
     * The isShowing check makes hiding before any show, or hiding twice, do nothing.
     */
    private void hideLoading() {
        MainHandlerUtil.runOnUiThread(() -> {
            if (progressDialogUtil != null && progressDialogUtil.isShowing())
                progressDialogUtil.hideLoading();
        });
    }

    /**
     * The helper is created lazily inside the UI-thread task, so creation and every later show
     * happen on that thread.
     */
    private void showLoading() {
        MainHandlerUtil.runOnUiThread(() -> {
            if (progressDialogUtil == null) {
                progressDialogUtil = new ProgressDialogUtil();
            }
            progressDialogUtil.showLoading(getContext(), null, false);
        });
    }


    @Override
    public int inflateId() {
        return R.layout.report_fragment;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    public boolean onBackPress() {
        // Back runs the same close logic as the close icon, including the confirmation before
        // success, and always returns true.
        onCloseBtClicked();
        return true;
    }

    /**
     * onReportSuccess fires on success-close or on a close after scene 4; onReportCancel fires on
     * a confirmed exit before that.
     */
    public interface OnReportListener {

        void onReportCancel();

        void onReportSuccess();

    }

    public void setReportListener(OnReportListener reportListener) {
        this.reportListener = reportListener;
    }
}
