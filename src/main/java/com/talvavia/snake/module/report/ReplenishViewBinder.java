/*
 * Drives the report step for an optional text note and up to four picked images. bindView finds
 * the widgets and wires submit and a text watcher that updates a length counter. initView, run
 * from the constructor, needs those widgets; it sets the length filter, the horizontal image list
 * and the image picker. Picked paths are added through the adapter, and its refresh callback
 * updates the image counter and the add button. Submit sends the trimmed text and the paths to the
 * view model off the main thread and hides the stub view when it reports success.
 */
package com.talvavia.snake.module.report;

import android.app.Activity;
import android.content.res.Resources;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.cmpreport.R;
import com.talvavia.snake.lib.util.file.UriUtil;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.lib.widget.CircleImageView;
import com.talvavia.snake.lib.widget.MaxLengthFilter;
import com.talvavia.snake.lib.widget.recyclerview.ListItemDecoration;
import com.talvavia.snake.module.report.internal.BaseReportImageAdapter;
import com.talvavia.snake.module.report.internal.BaseReportViewBinder;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.system.image.selector.ImageSelectorBuilder;
import com.talvavia.snake.system.image.selector.SelectData;
import com.talvavia.snake.ui.widget.landEditText.SimpleTextWatcher;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 补充说明的界面
 */

public class ReplenishViewBinder extends BaseReportViewBinder {

    /**
     * Enforced by the input filter and shown as the counter's denominator, as in 57/200.
     */
    private static final int MAX_REPLENISH_TEXT_LENGTH = 200;

    EditText replenishEt;
    TextView textCountTv;
    TextView imgCountTv;
    RecyclerView imgRv;
    CircleImageView imgAddIv; // 选择图片按钮
    /**
     * Paths of picked images in the order they were added; handed to the adapter and read by
     * refreshImgCount and by submit.
     */
    private final List<String> imgPathList = new ArrayList<>();
    private ImageAdapter adapter;

    public ReplenishViewBinder(View view, SKViewModelProvider skViewModelProvider) {
        super(view, skViewModelProvider);

        initView();
    }

    private void initView() {
        // 点击任何位置，都让 EditText 失去焦点
        stubView.setOnClickListener((v) -> replenishEt.clearFocus());
        // Caps typed input at MAX_REPLENISH_TEXT_LENGTH through MaxLengthFilter.
        replenishEt.setFilters(new InputFilter[]{new MaxLengthFilter(MAX_REPLENISH_TEXT_LENGTH)});

        Resources resources = getContext().getResources();
        imgRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // Transparent dividers sized by qb_px_12 separate the image items.
        imgRv.addItemDecoration(new ListItemDecoration(
                resources.getColor(android.R.color.transparent),
                resources.getDimensionPixelSize(R.dimen.qb_px_12),
                0, 0));
        adapter = new ImageAdapter(imgPathList);
        // Recounts whenever the adapter reports a refresh, keeping the counter and the add button
        // in step with the list.
        adapter.setOnItemRefreshListener(() -> refreshImgCount());
        imgAddIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // Nothing happens if no Activity can be found from the context.
                Activity activity = ContextUtil.scanActivity(getContext());
                if (activity != null) {
                    // Picks one image without cropping or upload; select returns a Single that
                    // delivers the choice.
                    ImageSelectorBuilder.newBuilder()
                            .setClip(false)
                            .setUpload(false)
                            .select(activity, false).subscribe(new SimpleSingleObserver<SelectData>() {
                        @Override
                        public void onSuccess(SelectData data) {
                            super.onSuccess(data);
                            // A missing result or origin URI shows a failure toast and adds
                            // nothing.
                            if (data == null || data.originUri == null) {
                                ToastUtil.show(R.string.sk_report_get_picture_failed);
                                return;
                            }

                            String filePath = UriUtil.getPath(getContext(), data.originUri);
                            // Empty paths and paths already in the list are skipped, so the same
                            // file cannot be added twice.
                            if (!TextUtils.isEmpty(filePath) && !imgPathList.contains(filePath)) {
                                adapter.addData(filePath);
                            }
                        }
                    });
                }
            }
        });
        imgRv.setAdapter(adapter);
        // The list starts empty, so this shows 0/4 with the add button visible.
        refreshImgCount();
    }

    private void refreshImgCount() {
        // At four images the add button hides, so no fifth image can be picked; three images show
        // 3/4 with the button still visible.
        imgAddIv.setVisibility(imgPathList.size() >= 4 ? View.GONE : View.VISIBLE);
        imgCountTv.setText(String.format(Locale.getDefault(), "%d/%d", imgPathList.size(), 4));
    }

    @Override
    protected void bindView(View view) {
        super.bindView(view);

        replenishEt = (EditText) find(R.id.report_replenish_et);
        textCountTv = (TextView) find(R.id.report_text_count_tv);
        imgCountTv = (TextView) find(R.id.report_img_count_tv);
        imgRv = (RecyclerView) find(R.id.report_img_rv);
        imgAddIv = (CircleImageView) find(R.id.report_img_add_iv);

        click(R.id.submit_replenish_btn, (v) -> onSubmitReplenishBtClicked());

        replenishEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                onAfterTextChanged(s);
            }
        });
    }

    void onAfterTextChanged(CharSequence s) {
        // Null or empty text counts as 0; otherwise leading and trailing spaces are trimmed before
        // visibleLengthOf measures the rest.
        int currentLength = TextUtils.isEmpty(s) ? 0 : StringUtil.visibleLengthOf(s.toString().trim());
        textCountTv.setText(String.format(Locale.getDefault(), "%d/%d", currentLength, MAX_REPLENISH_TEXT_LENGTH));
    }

    void onSubmitReplenishBtClicked() {
        // Empty content is still submitted, since no minimum length is checked here.
        String content = replenishEt.getText().toString().trim();

        // The request runs on MiddleIOScheduler and the result comes back on the main thread,
        // where the stub view can be changed. The observer is registered with the view model's
        // disposables.
        viewModel.submitReportData(content,imgPathList)
                .subscribeOn(RxSchedulers.MiddleIOScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<Boolean>(viewModel.getDisposables()) {
                    @Override
                    public void onSuccess(Boolean v) {
                        super.onSuccess(v);
                        // A false result leaves the view showing.
                        if (v) {
                            stubView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Only supplies the item layout; showing the paths is left to BaseReportImageAdapter.
     */
    static class ImageAdapter extends BaseReportImageAdapter {
        public ImageAdapter(@NonNull List<String> binder) {
            super(binder);
        }

        @Override
        protected int getLayResId() {
            return R.layout.report_replenish_rv_item;
        }
    }
}
