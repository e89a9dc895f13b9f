/*
 * Drives the detail view of one endless reward task. setData binds a reward config, the progress
 * object and that task's record, and must run before any other call. Three click handlers claim
 * the task: by watching reward videos until the config's ad count is reached, by spending in-game
 * currency after a confirm dialog, or by a paid order. Watched ads are verified, reported to the
 * server and counted on the task record, while claims go through EndlessRewardManager. Messages
 * reach the view only through the tips and toast streams, which observers subscribe to.
 */
package com.talvavia.snake.module.reward.endlessreward.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.bizprovider.NetAssemblyExt;
import com.talvavia.net.exception.NetException;
import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.app.config.activity.ActivityConfig;
import com.talvavia.snake.app.config.activity.EndlessRewardConfig;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.ad.IAdAssembly;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.assembly.module.pay.IPayAssembly;
import com.talvavia.snake.call.action.Action;
import com.talvavia.snake.endlessreward.R;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.lib.util.collections.CollectionUtil;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.converter.type.TypeTokenManager;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.game.EndlessRewardInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.pay.buy.BuyGoodsHelper;
import com.talvavia.snake.module.pay.order.OrderCheckResult;
import com.talvavia.snake.module.reward.endlessreward.EndlessRewardManager;
import com.talvavia.snake.module.reward.endlessreward.eventbus.RefreshRewardEvent;
import com.talvavia.snake.module.reward.endlessreward.net.EndlessRewardApi;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.rxjava.IRxObserver;
import com.talvavia.snake.rxjava.RxLiveData;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleObserver;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.ui.dialog.v1.DialogSmallChooseFragment;
import com.talvavia.snake.uiframework.fragment.DialogFragmentBase;
import com.talvavia.snake.uiframework.leak.WeakCallbackWrapper;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EndlessRewardDetailVM extends SKViewModel {
    /**
     * Progress text for the ad path; the view subscribes through observerTips.
     */
    private final RxLiveData<String> mTipsRxLiveData = new RxLiveData<>();
    /**
     * Toast messages from every path; observers subscribe through observerShowToast.
     */
    private final RxLiveData<String> mShowToastLiveData = new RxLiveData<>();

    /**
     * Computed once in setData; when true, the ad progress tip is prefixed with the config's
     * convert description.
     */
    private boolean mHasOwned;
    private EndlessRewardConfig.EndlessReward mEndlessReward;
    /**
     * Passed in by the caller and updated in place here; mTaskInfo is its record for this config's
     * id and is written back through refreshTaskInfo after each change.
     */
    private EndlessRewardInfo mEndlessRewardInfo;
    private EndlessRewardInfo.TaskInfo mTaskInfo;

    public EndlessRewardDetailVM() {
        // Registering both streams' disposables ties their subscriptions to this view model's
        // disposables, so they are released with the rest.
        addDispose(mTipsRxLiveData.getDisposables());
        addDispose(mShowToastLiveData.getDisposables());
    }

    /**
     * Claims through EndlessRewardManager with the given currency cost, which is 0 on the ad path.
     * nextRunnable runs on every emitted value, whether true or false, and not at all when the
     * stream errors or emits nothing.
     */
    private void getRewardFromServer(Context context, int diamond, Runnable nextRunnable) {
        EndlessRewardManager.getRewardFromServer(context, mEndlessRewardInfo, mTaskInfo, diamond)
                .subscribe(new SimpleObserver<Boolean>(getDisposables()) {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        super.onNext(aBoolean);
                        if (nextRunnable != null) {
                            nextRunnable.run();
                        }
                    }
                });
    }

    /**
     * Runs on the main thread as the map step of uploadMeetupAd. The ad count is raised and stored
     * back before the body is read for rewards, so a watched ad counts even when no reward_list
     * comes back. In that case an empty list is returned, never null, so the caller's action still
     * runs.
     */
    private List<RewardInfo> uploadMeetupAdResult(HttpResult<JsonElement> result)  throws Throwable {//有概率返回空
        JsonObject dataObject = result.getData().getAsJsonObject();
        mTaskInfo.ad += 1;
        mEndlessRewardInfo.refreshTaskInfo(mTaskInfo);
        if (dataObject.has("tips")) {
            showToast(dataObject.get("tips").getAsString());
        }
        if (dataObject.has("reward_list")) {
            JsonArray rewardInfoArray = dataObject.get("reward_list").getAsJsonArray();
            // Parsed rewards are saved before being returned, so the caller only has to display
            // them.
            List<RewardInfo> rewardInfoList = GsonExt.get().fromJson(rewardInfoArray, new TypeToken<List<RewardInfo>>() {
            }.getType());
            AssemblyServer.get(ICommAssembly.class).savePromotionReward(rewardInfoList, false);
            return rewardInfoList;
        }
        return new ArrayList<>();
    }

    /**
     * Reports the watched ad for this task and activity. The request runs on MiddleIOScheduler and
     * the result is mapped on the main thread. doOnError sits before map, so only request errors
     * are toasted here, not exceptions thrown while reading the body.
     */
    private Observable<List<RewardInfo>> uploadMeetupAd() {
        return NetAssemblyExt.getApi(EndlessRewardApi.class).uploadEndlessRewardAd(
                        HttpRqBody.create()
                                .put("id", mTaskInfo.id)
                                .put("act_id", ActivityConfig.getConfig().endlessRewardConfig.act_id)
                                .build())
                .subscribeOn(RxSchedulers.MiddleIOScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(t -> showToast(t.getMessage()))
                .map(this::uploadMeetupAdResult);
    }

    /**
     * Shows a rewarded video for this task, then verifies it, then reports it through
     * uploadMeetupAd, and passes the granted rewards to nextAction. The ad parameter set first is
     * cleared again on each branch that ends the flow: verify failure, verify success, show error
     * and ad not ready.
     */
    private void watchVideo(Context context, Action<List<RewardInfo>> nextAction) {
        HashMap<String, Object> customParam = new HashMap<>();
        customParam.put("reward_id", mTaskInfo.id);
        Activity activity = ContextUtil.scanActivity(context);
        IAdAssembly adAssembly = AssemblyServer.get(IAdAssembly.class);
        //尝试设置参数
        adAssembly.setAdParam(customParam);
        // With no ready ad, the click ends after the toast and the load call. Nothing resumes it,
        // so the user has to click again.
        if (adAssembly.checkVideoAdReady(activity)) {
            adAssembly.showVideoAd(activity, 161, 161, new WeakCallbackWrapper<IAdAssembly.IAdCallback>(null, new IAdAssembly.IAdCallback() {
                @Override
                public void onSuccess(String adInfo) {
                    adAssembly.verifyRewardAD(161, adInfo, "", new IAdAssembly.VerifyCallback() {
                        @Override
                        public void onFailure(String message) {
                            //清理参数
                            AssemblyServer.get(IAdAssembly.class).setAdParam(null);
                            showToast(message);
                        }

                        @Override
                        public void onSuccess(int times) {
                            //清理参数
                            AssemblyServer.get(IAdAssembly.class).setAdParam(null);
                            uploadMeetupAd()
                                    .subscribe(new SimpleObserver<List<RewardInfo>>(getDisposables()) {
                                        @Override
                                        public void onNext(List<RewardInfo> rewardInfoList) {
                                            super.onNext(rewardInfoList);
                                            if (nextAction != null) {
                                                nextAction.onAction(rewardInfoList);
                                            }
                                        }
                                    });
                        }
                    });
                }

                @Override
                public void onError(String errId, String errMsg) {
                    //清理参数
                    AssemblyServer.get(IAdAssembly.class).setAdParam(null);
                    showToast(errMsg);
                }
            }), true, customParam);
        } else {
            showToast(ResHelper.getString(R.string.sk_reward_ad_loading));
            //清理参数
            AssemblyServer.get(IAdAssembly.class).setAdParam(null);
            adAssembly.checkLoadVideoAdWithReport(activity, 161, customParam);
        }
    }

    /**
     * Requires setData first. For example, with unlock_length 10 and len 8 this returns true even
     * for an unclaimed, unlocked task.
     */
    public boolean canNotGetReward() {
        //已领取，或未达到解锁长度，或仍被锁定
        return mTaskInfo.state == 1
                || (mEndlessReward.unlock_length > mEndlessRewardInfo.len || mEndlessReward.isLocked());
    }

    /**
     * Compares watched ads with the config's requirement, so the video is skipped once enough ads
     * are counted. Example with watch_ad 3: at ad 3 the claim is sent at once. At ad 2, one video
     * raises the count to 3 and the claim follows. At ad 1, the count becomes 2 and a tip is set
     * from 2, 3 and 2 instead.
     */
    public void doClickGetRewardByAd(Context context, Runnable nextRunnable) {
        if (mEndlessReward.watch_ad <= mTaskInfo.ad) {
            getRewardFromServer(context, 0, nextRunnable);
        } else {
            watchVideo(context, rewardInfoList -> {
                // Rewards from each ad are shown before deciding whether to claim, even when the
                // list is empty because the server returned none.
                AssemblyServer.get(ICommAssembly.class).showGeneralReward(context, rewardInfoList, false, null);
                if (mEndlessReward.watch_ad == mTaskInfo.ad) {
                    getRewardFromServer(context, 0, nextRunnable);
                } else {
                    // The prefix uses only the first convert detail of the config's reward and is
                    // joined to the ad tip with a full-width comma.
                    String strTips = (mHasOwned ? (ResHelper.getString(R.string.new_player_reward_convert_desc, RewardInfo.getConvertDesc(mEndlessReward.rewardInfo.convertDetail.get(0)))) + "，" : "") +
                            ResHelper.getString(R.string.new_player_reward_watch_ad_tips, mTaskInfo.ad, mEndlessReward.watch_ad, mEndlessReward.watch_ad - 1);
                    setTips(strTips);
                }
            });
        }
    }

    /**
     * Opens a confirm dialog only when hasEnoughMoney passes for the config's diamond price.
     * Confirming sends the claim with that price and closes the dialog, and nextRunnable runs only
     * after the claim emits.
     */
    public void doClickGetRewardByApple(Context context, Runnable nextRunnable) {
        if (BuyGoodsHelper.hasEnoughMoney(mEndlessReward.diamond, 2)) {
            new DialogSmallChooseFragment.Builder(context).
                    setTitle(ResHelper.getString(R.string.sk_tips)).
                    setCancel(ResHelper.getString(R.string.sk_cancel)).
                    setContent(ResHelper.getString(R.string.sk_get_reward_by_apple_tips, mEndlessReward.diamond)).
                    setOnClickListener(new DialogSmallChooseFragment.OnClickCallBack() {
                        @Override
                        public void onClickConfirm(DialogFragmentBase dialog, View confirmBtn) {
                            getRewardFromServer(context, mEndlessReward.diamond, nextRunnable);
                            dialog.close();
                        }

                        @Override
                        public void onClickCancel(DialogFragmentBase dialog, View cancelBtn) {
                            dialog.close();
                        }
                    }).show();
        } else {
            // 苹果币不够
            AssemblyServer.get(IPayAssembly.class).showBuyAppleDialog(context).subscribe();
        }
    }

    /**
     * Pays for the config's item with pack_id as the buy source. The task is then marked claimed
     * from the order result rather than from the server's claim response.
     */
    public void doClickGetRewardByRmb(Context context, Runnable nextRunnable) {
        int buySource = mEndlessReward.pack_id;
        AssemblyServer.get(IPayAssembly.class).doPay(context, mEndlessReward.getAppleInfo(), buySource,
                        15, "53")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Only NetException messages are toasted here; other failures get nothing
                        // beyond the base handler.
                        if (e instanceof NetException) {
                            ToastUtil.show(e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        super.onSuccess(o);
                        HttpRqBody body = HttpRqBody.create()
                                .put("act_id", ActivityConfig.getConfig().endlessRewardConfig.act_id)
                                .put("id", mTaskInfo.id);

                        // The claim request is fire-and-forget: its response and errors are
                        // ignored, and the local state below is updated without waiting for it.
                        NetAssemblyExt.getApi(EndlessRewardApi.class).
                                getEndlessReward(body.build()).
                                subscribeOn(RxSchedulers.MiddleIOScheduler).
                                subscribe();
                        List<RewardInfo> data = ((OrderCheckResult) o).getRewardInfos();
                        // Marking claimed and posting the event happen before the reward check, so
                        // listeners are refreshed even when the order returned no rewards.
                        mTaskInfo.state = 1;
                        mEndlessRewardInfo.refreshTaskInfo(mTaskInfo);
                        EventBus.getDefault().post(new RefreshRewardEvent(mEndlessRewardInfo, mTaskInfo));
                        // An empty reward list returns here, so nextRunnable does not run in that
                        // case.
                        if (CollectionUtil.isEmpty(data)) {
                            return;
                        }
                        ICommAssembly commAssembly = AssemblyServer.get(ICommAssembly.class);
                        commAssembly.savePromotionReward(data, false);
                        RewardInfo firstReward = data.get(0);
                        int type = firstReward.type;
                        // Only the first reward decides the display. Types 3 and 5 go to
                        // showValuableWholeView with that reward's fields, and the show value is
                        // read before saveShow stores the new data.
                        if (type == 3 || type == 5) {
                            int show = LoginHelper.getShow();
                            commAssembly.saveShow(data);
                            commAssembly.showValuableWholeView(context, firstReward.type, firstReward.skinId, firstReward.num,
                                    firstReward.name, firstReward.use_time, show, false, null, 2);
                        } else {
                            commAssembly.showGeneralReward(context, data, false, null);
                        }
                        if (nextRunnable != null) {
                            nextRunnable.run();
                        }
                    }
                });
    }

    public boolean hasOwned() {
        return mHasOwned;
    }

    /**
     * Must run before any other method, since every handler reads these fields. The task record is
     * looked up by the config id and then given that id, so requests built from mTaskInfo carry
     * the config's id.
     */
    public void setData(EndlessRewardConfig.EndlessReward endlessReward, EndlessRewardInfo endlessRewardInfo) {
        mEndlessRewardInfo = endlessRewardInfo;
        mEndlessReward = endlessReward;
        mTaskInfo = mEndlessRewardInfo.getTaskInfoById(endlessReward.id);
        mTaskInfo.id = endlessReward.id;
        // Ownership is computed once here and is not refreshed after a claim.
        mHasOwned = hasOwned(mEndlessReward.rewardInfo);
    }

    /**
     * For types 3 and 5, ownership comes from the article repository for that type, with
     * MySkinManager as a second check for type 3 only. Any other type asks the common module
     * through checkChipOwned.
     */
    private boolean hasOwned(RewardInfo rewardInfo) {
        int type = rewardInfo.type;
        boolean hasOwned;
        if (type == 3 ||
                type == 5) {
            hasOwned = false;
            // 皮肤，判断是否已拥有
            ArticleBaseModel articleBaseModel = TypeTokenManager.getInstance().get(rewardInfo.type).getRepo().getDataById(rewardInfo.skinId);
            // A missing article leaves ownership false unless the type 3 fallback finds it.
            if (articleBaseModel != null) {
                hasOwned = articleBaseModel.getBelongInfo().belongMe();
            }
            if (!hasOwned && rewardInfo.type == 3) {
                hasOwned = MySkinManager.getInstance().hasOwn(rewardInfo.skinId);
            }
        } else {
            // 判断碎片是否拥有
            hasOwned = AssemblyServer.get(ICommAssembly.class).checkChipOwned(rewardInfo);
        }
        return hasOwned;
    }

    public EndlessRewardConfig.EndlessReward getEndlessReward() {
        return mEndlessReward;
    }

    public EndlessRewardInfo getEndlessRewardInfo() {
        return mEndlessRewardInfo;
    }

    public EndlessRewardInfo.TaskInfo getTaskInfo() {
        return mTaskInfo;
    }

    public void observerShowToast(IRxObserver<String> observer) {
        mShowToastLiveData.observer(observer);
    }

    public void observerTips(IRxObserver<String> observer) {
        mTipsRxLiveData.observer(observer);
    }

    public void setTips(String tips) {
        mTipsRxLiveData.postValue(tips);
    }

    /**
     * A null message, such as that of a throwable without one, is dropped rather than posted.
     */
    public void showToast(String msg) {
        if (msg == null) {
            return;
        }
        mShowToastLiveData.postValue(msg);
    }
}
