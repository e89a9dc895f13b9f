/*
 * Full-screen report form for the interstitial or video ad the player has just seen, shown inside
 * an activity that it closes when done. The constructor records ad and device details from
 * ADManager and the channel, then builds the view: a single-select grid of reasons from the text
 * config, a description box and a screenshot preview loaded from AdReportActivity.ScreenShotPath.
 * Tapping report runs submitReport. When no image URL is known yet, it first uploads that
 * screenshot; it then packs the recorded details as JSON into a ReportModel and posts it through
 * ReportApi. The isReporting flag and the loading dialog span both stages, so only one submission
 * runs at a time.
 */
package com.talvavia.snake.module.advertisement;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.R;
import com.talvavia.snake.app.config.TextConfig;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.net.INetAssembly;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.lib.upload.UploadUtil;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.resource.BitmapUtil;
import com.talvavia.snake.model.entity.social.report.ReportBehavior;
import com.talvavia.snake.model.entity.social.report.ReportModel;
import com.talvavia.snake.model.entity.social.report.ReportResultModel;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.report.BehaviorAdapter;
import com.talvavia.snake.module.report.internal.BaseReportBehaviorAdapter;
import com.talvavia.snake.net.http.api.ReportApi;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleObserver;
import com.talvavia.snake.system.policy.UserPolicyApi2;
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AdReportSubmitDialog extends FrameLayout {
    /**
     * Set when a submission starts and cleared only when the upload or the post fails. Taps are
     * therefore ignored while a submission is in flight, and also after success until the activity
     * closes.
     */
    private boolean isReporting = false;
    private ProgressDialogUtil dialogUtil;

    /**
     * Built once in the constructor. The grid adapter marks selection on these same objects, which
     * is how submitReport reads the player's choice.
     */
    private final List<ReportBehavior> behaviorList;
    private AdReportInfo adReportInfo;

    private ImageView ivClose;
    private EditText etReportDesc;
    private GridView gridView;
    private ImageView ivScreenShot;
    private TextView tvReport;

    public AdReportSubmitDialog(@NonNull Context context) {
        super(context);
        this.behaviorList = getReportBehaviorList();
        this.adReportInfo = new AdReportInfo();
        adReportInfo.market = PacketUtil.getChannel();
        adReportInfo.adId = ADManager.getInstance().currentInterOrVideoAdPosId;
        // Milliseconds since the ad was shown. For example, an ad shown at 10,000 with the dialog
        // built at 14,500 gives 4,500.
        adReportInfo.adWatchTime = System.currentTimeMillis() - ADManager.getInstance().currentInterOrVideoAdShowTime;
        adReportInfo.phone_imei = UserPolicyApi2.getImei();
        adReportInfo.deviceModel = Build.MODEL;

        initView();
    }

    /**
     * Converts each configured reason into a ReportBehavior with the same id and text. A missing
     * text config or list yields an empty grid, so every submit stops at the select-a-reason
     * toast.
     */
    private List<ReportBehavior> getReportBehaviorList() {
        List<ReportBehavior> reportBehaviorList = new ArrayList<>();
        TextConfig textConfig = ConfigManager.getInstance().getmConfig().textConfig;

        if (textConfig != null && textConfig.ad_report_behavior_list != null) {
            for (TextConfig.ReportBehavior reportBenavior : textConfig.ad_report_behavior_list) {
                ReportBehavior item = new ReportBehavior(reportBenavior.id, reportBenavior.desc);
                reportBehaviorList.add(item);
            }
        }
        return reportBehaviorList;
    }

    private void initView() {
        inflate(getContext(), R.layout.ad_report_submit_dialog_layout, this);
        ivClose = findViewById(R.id.ks_detail_close);
        gridView = findViewById(R.id.gv_report_behavior);
        etReportDesc = findViewById(R.id.et_report_desc);
        ivScreenShot = findViewById(R.id.iv_screenshot);
        tvReport = findViewById(R.id.tv_report_ad);

        dialogUtil = new ProgressDialogUtil();

        ivClose.setOnClickListener(view -> {
            finish();
        });

        // A missing or undecodable screenshot only leaves the preview blank; the dialog still
        // opens.
        try {
            ivScreenShot.setImageBitmap(BitmapUtil.decodeBitmap(AdReportActivity.ScreenShotPath));
        } catch (Exception e) {
        }

        tvReport.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                submitReport();
            }
        });

        BaseReportBehaviorAdapter behaviorAdapter = new BehaviorAdapter(behaviorList);
        // Multi-select is turned off, which matches submitReport sending only the first selected
        // id.
        behaviorAdapter.setMultiSelect(false);
        gridView.setAdapter(behaviorAdapter);
    }

    private void submitReport() {
        if (isReporting) {
            return;
        }

        // -1 means no reason is selected; otherwise the loop takes the id of the first selected
        // behavior.
        int selectedTag = -1;
        for (ReportBehavior behavior : behaviorList) {
            if (behavior.isSelected()) {
                selectedTag = behavior.getId();
                break;
            }
        }
        if (selectedTag == -1) {
            ToastUtil.show(R.string.sk_report_please_select_item);
            return;
        }

        isReporting = true;
        final ReportModel reportModel = new ReportModel(LoginHelper.getUid(), 68);
        reportModel.addBehaviorId(selectedTag);
        // The remark is the trimmed description, so input made only of whitespace sends an empty
        // remark.
        reportModel.setRemark(etReportDesc.getText().toString().trim());

        // The loading dialog stays up until either stage fails or the post succeeds.
        dialogUtil.showLoading(getContext(), null, true);

        // adImgUrl starts null, so the first attempt always uploads the screenshot. After a
        // successful upload it holds the returned URL, and a retry skips straight to posting.
        if (TextUtils.isEmpty(adReportInfo.adImgUrl)) {
            // 上传截图
            List list = new ArrayList<String>();
            list.add(AdReportActivity.ScreenShotPath);
            UploadUtil.uploadPictures("report", list).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<List<String>>() {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    dialogUtil.hideLoading();
                    isReporting = false;
                    ToastUtil.show(e.getMessage());
                }

                @Override
                public void onNext(List<String> newList) {
                    super.onNext(newList);
                    String imgUrl = "";
                    // An empty result list sends an empty image URL. Because that still counts as
                    // empty, a retry would upload again.
                    if (newList.size() > 0) {
                        imgUrl = newList.get(0);
                    }
                    adReportInfo.adImgUrl = imgUrl;
                    reportModel.addImage(imgUrl);
                    JsonObject obj = new JsonObject();
                    // The report content becomes {"ad_info": {...}}, using the serialized field
                    // names of AdReportInfo and now including the uploaded image URL.
                    obj.add("ad_info", GsonExt.get().toJsonTree(adReportInfo));
                    reportModel.setReportContent(obj.toString());
                    submitReport(reportModel);
                }
            });
        } else {
            // Same packing as the upload path, reusing the URL already stored.
            reportModel.addImage(adReportInfo.adImgUrl);
            JsonObject obj = new JsonObject();
            obj.add("ad_info", GsonExt.get().toJsonTree(adReportInfo));
            reportModel.setReportContent(obj.toString());
            submitReport(reportModel);
        }

    }

    /**
     * Posts the built body on the middle IO scheduler, handles the reply on the main thread and
     * unwraps HttpResult to its data. A null data field makes Observable.just throw, and that
     * error reaches the same onError as a network failure.
     */
    private void submitReport(ReportModel reportModel) {
        HttpRqBody httpRqBody = HttpRqBody.create();
        reportModel.buildPostBody(httpRqBody);
        AssemblyServer.get(INetAssembly.class).getApi(ReportApi.class)
                .uploadReport(httpRqBody.build()).subscribeOn(RxSchedulers.MiddleIOScheduler).observeOn(AndroidSchedulers.mainThread())
                .flatMap((Function<HttpResult<ReportResultModel>, ObservableSource<ReportResultModel>>) result -> Observable.just(result.getData())).subscribe(new SimpleObserver<ReportResultModel>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dialogUtil.hideLoading();
                        isReporting = false;
                        ToastUtil.show(e.getMessage());
                    }

                    @Override
                    public void onNext(ReportResultModel reportResultModel) {
                        super.onNext(reportResultModel);
                        dialogUtil.hideLoading();
                        // The server's tip is shown only when it has text.
                        if (!TextUtils.isEmpty(reportResultModel.tips)) {
                            ToastUtil.show(reportResultModel.tips);
                        }

                        // Closes the host activity after 100 ms. isReporting stays set, so taps
                        // during that window are ignored.
                        RxSchedulers.runUI(() -> {
                            finish();
                        }, 100L, TimeUnit.MILLISECONDS);
                    }
                });
    }

    private void finish() {
        // Finishes the activity found from this view's context, which closes the whole report
        // screen.
        ContextUtil.scanActivity(getContext()).finish();
    }

    /**
     * Gson maps these fields to the snake_case keys inside the ad_info object.
     */
    public static class AdReportInfo {
        @SerializedName("market")
        public String market;
        @SerializedName("ad_id")
        public String adId;
        @SerializedName("ad_img_url")
        public String adImgUrl;
        @SerializedName("ad_watch_time")
        public long adWatchTime;
        @SerializedName("device_model")
        public String deviceModel;
        @SerializedName("phone_imei")
        public String phone_imei;
    }
}
