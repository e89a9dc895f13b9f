/*
 * Holds the ReportModel being filled during one report and drives the report screens by emitting
 * scene numbers. load picks the first scene. The submit methods write user details, selected
 * behavior ids, the remark and images into the model, then move to the next scene.
 * submitReportData uploads the images and posts the report. UI state reaches the views only
 * through the RxLiveData fields, which the fragment and binders observe. load must run before any
 * submit method, because they all write to reportModel.
 */
package com.talvavia.snake.module.report;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.app.config.TextConfig;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.net.INetAssembly;
import com.talvavia.snake.cmpreport.R;
import com.talvavia.snake.lib.upload.UploadUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.social.report.ReportBehavior;
import com.talvavia.snake.model.entity.social.report.ReportModel;
import com.talvavia.snake.model.entity.social.report.ReportResultModel;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.model.storage.FriendRankRepo;
import com.talvavia.snake.model.storage.UserCacheRepo;
import com.talvavia.snake.net.http.api.ReportApi;
import com.talvavia.snake.net.http.handler.score_api.UserScoreInfoHandler;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.rxjava.RxLiveData;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleObserver;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ReportViewModel extends SKViewModel {

    private final RxLiveData<Boolean> showLoadingLiveData = new RxLiveData<>(false);//控制弹框
    private final RxLiveData<String> showToastLiveData = new RxLiveData<>();//显示Toast
    /**
     * Values: 1 user detail, 2 behavior, 3 replenish, 4 success, 6 other chat, 7 other broadcast.
     */
    private final RxLiveData<Integer> showReportViewLiveData = new RxLiveData<>();//切换界面
    private final RxLiveData<String> successTipsLiveData = new RxLiveData<>();//成功后提示
    private final RxLiveData<Boolean> successCloseLiveData = new RxLiveData<>();//成功后关闭界面
    /**
     * Posted true after a user-detail entry is recorded; nothing in this class posts false.
     */
    private final RxLiveData<Boolean> hidePrevSceneLiveData = new RxLiveData<>(false);//隐藏上一个界面

    /**
     * Set by load and changed in place by every submit method; it is null until load runs.
     */
    private ReportModel reportModel;


    /**
     * Hands each live data's disposables to addDispose, so their subscriptions are managed with
     * the view model's own.
     */
    public ReportViewModel() {
        addDispose(showLoadingLiveData.getDisposables());
        addDispose(showToastLiveData.getDisposables());
        addDispose(showReportViewLiveData.getDisposables());
        addDispose(successTipsLiveData.getDisposables());
        addDispose(successCloseLiveData.getDisposables());
        addDispose(hidePrevSceneLiveData.getDisposables());
    }


    /**
     * Chooses the reported content by behavior id: 1 uses the nickname, 2 the avatar, 3 the
     * signature from score info, and any other id an empty string. Every successful path records
     * the entry, moves to scene 2 and posts hidePrevScene.
     */
    private void submit(int behaviorId, @NonNull Person userInfo) {
        if (behaviorId == 1) {
            reportModel.addUserReport(behaviorId, userInfo.nickname, userInfo);
            onNextScene(2);
            hidePrevSceneLiveData.postValue(true);
        } else if (behaviorId == 2) {
            reportModel.addUserReport(behaviorId, userInfo.avatar, userInfo);
            onNextScene(2);
            hidePrevSceneLiveData.postValue(true);
        } else if (behaviorId == 3) {
            // The signature needs a network lookup. A missing info or an empty signature shows a
            // toast and stays on the current scene; a failure shows its message the same way.
            FriendRankRepo.getUserScoreInfo(userInfo.uid, new UserScoreInfoHandler.Callback() {
                @Override
                public void onSuccess(@Nullable UserScoreInfo info, JsonObject jsonRoot) {
                    if (info != null && !TextUtils.isEmpty(info.signature)) {
                        reportModel.addUserReport(behaviorId, info.signature, userInfo);
                        onNextScene(2);
                        hidePrevSceneLiveData.postValue(true);
                    } else {
                        showToastLiveData.postValue(ResHelper.getString(R.string.sk_report_signature_is_empty));
                    }
                }

                @Override
                public void onFail(String msg) {
                    showToastLiveData.postValue(msg);
                }
            });
        } else {
            reportModel.addUserReport(behaviorId, "", userInfo);
            onNextScene(2);
            hidePrevSceneLiveData.postValue(true);
        }
    }

    /**
     * Builds new ReportBehavior objects from the text config on each call, so selection state is
     * never shared between calls. A missing config or list yields an empty list.
     */
    public List<ReportBehavior> getReportBehaviorList() {
        TextConfig text_config = ConfigManager.getInstance().getmConfig().textConfig;
        List<ReportBehavior> reportBehaviors = new ArrayList<>();
        if (text_config != null && text_config.report_behavior_list != null) {
            for (TextConfig.ReportBehavior behavior : text_config.report_behavior_list) {
                reportBehaviors.add(new ReportBehavior(behavior.id, behavior.desc));
            }
        }
        return reportBehaviors;
    }

    /**
     * Example: a scene-3 model with empty report content starts at scene 1 to collect user details
     * first. A scene-3 model with content, scene 19 and every other scene start at scene 2.
     */
    public void load(@NonNull ReportModel reportModel) {
        this.reportModel = reportModel;
        int scene = this.reportModel.getScene();
        if (scene == 3 && TextUtils.isEmpty(this.reportModel.getReportContent())) {
            onNextScene(1);
        } else if (scene == 19) {
            onNextScene(2);
        } else {
            onNextScene(2);
        }
    }

    /**
     * The request runs on MiddleIOScheduler and results arrive on the main thread. flatMap unwraps
     * the response data; since Observable.just rejects null, a null data value ends the stream
     * with an error.
     */
    public Observable<ReportResultModel> submitReport(HttpRqBody rqBody) {
        return AssemblyServer.get(INetAssembly.class)
                .getApi(ReportApi.class)
                .uploadReport(rqBody.build())
                .subscribeOn(RxSchedulers.MiddleIOScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(result -> Observable.just(result.getData()));
    }


    /**
     * Adds the id of every selected behavior, then moves to scene 3. Unselected items are ignored,
     * and an empty list still moves on.
     */
    public void submitReportBehavior(List<ReportBehavior> list) {
        for (ReportBehavior behavior : list) {
            if (behavior.isSelected()) reportModel.addBehaviorId(behavior.getId());
        }
        onNextScene(3);
    }

    /**
     * The remark is stored at call time. The upload and the post start only when the returned
     * Single is subscribed.
     */
    public Single<Boolean> submitReportData(String desc, List<String> imageList) {
        reportModel.setRemark(desc);
        final HttpRqBody postRqBody = HttpRqBody.create();

        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<Boolean> emitter) throws Throwable {
                // Uploads the images first, then adds each returned path to the model, builds the
                // post body from the whole model and posts it. A null path list skips the images
                // but the report is still posted.
                UploadUtil.uploadPictures("report", imageList)
                        .flatMap(pathList -> {
                            if (pathList != null) {
                                for (String path : pathList) {
                                    reportModel.addImage(path);
                                }
                            }
                            reportModel.buildPostBody(postRqBody);
                            return submitReport(postRqBody);
                        })
                        .subscribe(new SimpleObserver<ReportResultModel>(getDisposables()) {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                showLoadingLiveData.postValue(false);
                                ToastUtil.show(e.getMessage());
                                emitter.onError(e);
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                // Loading shows as soon as the chain is subscribed, and it is
                                // cleared in both onNext and onError.
                                showLoadingLiveData.postValue(true);
                            }

                            @Override
                            public void onNext(ReportResultModel reportResultModel) {
                                super.onNext(reportResultModel);
                                showLoadingLiveData.postValue(false);
                                // The tips are posted before scene 4 is emitted, so they already
                                // exist when the success view's binder starts observing them.
                                successTipsLiveData.postValue(reportResultModel.tips);
                                onNextScene(4);
                                // Completes the Single with true after the scene switch. On error,
                                // the same Single fails with the cause after a toast.
                                emitter.onSuccess(true);
                            }
                        });
            }
        });
    }


    /**
     * Same steps as submitReportBehavior: selected ids are added and the flow moves to scene 3.
     */
    public void submitUserCard(List<ReportBehavior> list) {
        for (ReportBehavior behavior : list) {
            if (behavior.isSelected()) reportModel.addBehaviorId(behavior.getId());
        }
        onNextScene(3);
    }


    /**
     * Looks up the target user, then records the entry through submit. If the lookup fails,
     * behavior 3 only shows the error, because it needs the user's signature. Any other id is
     * recorded with empty content and a blank Person and still moves to scene 2.
     */
    public void submitUserDetailForNormal(int behaviorId) {
        Disposable disposable = UserCacheRepo.getUserInfo(reportModel.getTargetUid())
                .subscribe(userInfo -> submit(behaviorId, userInfo), throwable -> {
                    if (behaviorId == 3) {
                        showToastLiveData.postValue(throwable.getMessage());
                    } else {
                        reportModel.addUserReport(behaviorId, "", new Person());
                        onNextScene(2);
                        hidePrevSceneLiveData.postValue(true);
                    }
                });
        getDisposables().add(disposable);
    }

    /**
     * The user lookup only gates the switch and its result is unused: id 100 opens scene 6, 101
     * opens scene 7, and any other id does nothing. A failed lookup shows its message instead.
     */
    public void submitUserDetailForOther(int behaviorId) {
        Disposable disposable = UserCacheRepo.getUserInfo(reportModel.getTargetUid())
                .subscribe(userInfo -> {
                    if (behaviorId == 100) {
                        onNextScene(6);
                    } else if (behaviorId == 101) {
                        onNextScene(7);
                    }
                }, throwable -> showToastLiveData.postValue(throwable.getMessage()));
        getDisposables().add(disposable);
    }


    /**
     * The fragment's observer inflates the matching view for each value emitted here.
     */
    private void onNextScene(int scene) {
        showReportViewLiveData.setValue(scene);
    }

    public ReportModel getReportModel() {
        return reportModel;
    }

    public RxLiveData<Boolean> hidePrevScene() {
        return hidePrevSceneLiveData;
    }

    public RxLiveData<Boolean> showLoading() {
        return showLoadingLiveData;
    }

    public RxLiveData<Integer> showReportView() {
        return showReportViewLiveData;
    }

    public RxLiveData<String> showToast() {
        return showToastLiveData;
    }

    /**
     * Never set in this class. The success view's button sets it to true, which makes the fragment
     * close and report success.
     */
    public RxLiveData<Boolean> successClose() {
        return successCloseLiveData;
    }

    public RxLiveData<String> successTips() {
        return successTipsLiveData;
    }
}
