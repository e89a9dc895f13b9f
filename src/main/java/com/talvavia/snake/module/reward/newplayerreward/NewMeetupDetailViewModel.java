/*
 * Drives the detail screen for one meetup reward task and offers three ways to claim it: watching
 * video ads, paying with in-game currency (the useApple flag), or a real-money purchase. setData
 * must run before any other method, because every path dereferences the meetup info, the task info
 * and the config item. The ad path shows a video, verifies it, uploads the view to the server and
 * raises the local ad count. Once the count reaches the config's watch_ad, the reward is claimed
 * through NewPlayerRewardUtil. The currency path asks for confirmation and then claims the reward.
 * The purchase path marks the task done locally and posts a RefreshRewardAdapterEvent. Toast and
 * tip texts reach the view through two RxLiveData streams.
 */
package com.talvavia.snake.module.reward.newplayerreward;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.bizprovider.NetAssemblyExt;
import com.talvavia.net.exception.NetException;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.app.config.activity.NewMeetupConfig;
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
import com.talvavia.snake.model.entity.game.NewMeetupInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.pay.buy.BuyGoodsHelper;
import com.talvavia.snake.module.pay.order.OrderCheckResult;
import com.talvavia.snake.module.reward.newplayerreward.net.NewMeetupApi;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class NewMeetupDetailViewModel extends SKViewModel {

    private NewMeetupInfo mMeetupInfo;
    private NewMeetupConfig.SingleRewardItem mSingleRewardItem;
    private NewMeetupInfo.NewMeetupTaskInfo mMeetupTaskInfo;
    /**
     * Whether the first reward of the item is already owned, worked out once in setData. When it
     * is true, the ad path claims the reward directly without showing a video.
     */
    private boolean mHasOwned;

    private final RxLiveData<String> mTipsRxLiveData = new RxLiveData<>();
    private final RxLiveData<String> mShowToastLiveData = new RxLiveData<>();

    public NewMeetupDetailViewModel() {
        super();
        // The live-data subscriptions are added to this view model's disposables, so they are
        // released together with it.
        addDispose(mTipsRxLiveData.getDisposables());
        addDispose(mShowToastLiveData.getDisposables());
    }

    private void getRewardFromServer(Context context, boolean useApple, Runnable nextRunnable) {
        // nextRunnable runs on every onNext, whatever the Boolean value is. Errors do not reach
        // it.
        NewPlayerRewardUtil.getRewardFromServer(context, mMeetupInfo, mMeetupTaskInfo, useApple).subscribe(new SimpleObserver<Boolean>(getDisposables()) {
            @Override
            public void onNext(Boolean success) {
                super.onNext(success);
                if (nextRunnable != null) {
                    nextRunnable.run();
                }
            }
        });
    }

    /**
     * Reports one watched ad for the current task. The map step runs on the main thread, after
     * observeOn, and changes the task state held in memory. On error, the message is toasted and
     * the error still reaches the subscriber.
     */
    private Observable<List<RewardInfo>> uploadMeetupAd() {
        int id = mMeetupTaskInfo.id;
        return NetAssemblyExt.getApi(NewMeetupApi.class)
                .uploadMeetupAdV2(HttpRqBody.create()
                        .put("id", id)
                        .put("act_id", mMeetupInfo.actId)
                        .build())
                .subscribeOn(RxSchedulers.MiddleIOScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(e -> showToast(e.getMessage()))
                .map(result -> {
                    JsonObject data = result.getData().getAsJsonObject();

                    // The local ad count is raised before the response is checked for tips and
                    // reward_list. doClickGetRewardByAd compares this new count with watch_ad.
                    mMeetupTaskInfo.ad++;
                    mMeetupInfo.refreshTaskInfo(mMeetupTaskInfo);

                    if (data.has("tips")) {
                        showToast(data.get("tips").getAsString());
                    }

                    // Rewards in the response are parsed and saved as promotion rewards. When the
                    // response has no reward_list, an empty list is returned instead of null.
                    if (data.has("reward_list")) {
                        JsonArray jsonArray = data.get("reward_list").getAsJsonArray();
                        Type listType = new TypeToken<List<RewardInfo>>() {
                        }.getType();
                        List<RewardInfo> rewardList = GsonExt.get().fromJson(jsonArray, listType);
                        AssemblyServer.get(ICommAssembly.class).savePromotionReward(rewardList, false);
                        return rewardList;
                    }
                    return new ArrayList<>();
                });
    }

    /**
     * The ad param is set before the ad is shown and cleared again on every outcome: when
     * verification fails, when it succeeds, when the ad reports an error, and when the ad is not
     * ready. nextAction runs only after a verified view has been uploaded.
     */
    private void watchVideo(Context context, Action<List<RewardInfo>> nextAction) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("reward_id", mMeetupTaskInfo.id);

        Activity activity = ContextUtil.scanActivity(context);
        IAdAssembly adAssembly = AssemblyServer.get(IAdAssembly.class);
        adAssembly.setAdParam(param);

        if (adAssembly.checkVideoAdReady(activity)) {
            adAssembly.showVideoAd(activity, 101, 89,
                    new WeakCallbackWrapper<IAdAssembly.IAdCallback>(null, new IAdAssembly.IAdCallback() {
                        @Override
                        public void onSuccess(String transaction_id) {
                            // The server upload happens only after the ad transaction has been
                            // verified, so a view that fails verification never changes the ad
                            // count.
                            adAssembly.verifyRewardAD(89, transaction_id, "", new IAdAssembly.VerifyCallback() {
                                @Override
                                public void onFailure(String error) {
                                    AssemblyServer.get(IAdAssembly.class).setAdParam(null);
                                    showToast(error);
                                }

                                @Override
                                public void onSuccess(int diamond) {
                                    AssemblyServer.get(IAdAssembly.class).setAdParam(null);
                                    uploadMeetupAd().subscribe(new SimpleObserver<List<RewardInfo>>(getDisposables()) {
                                        @Override
                                        public void onNext(List<RewardInfo> rewards) {
                                            super.onNext(rewards);
                                            if (nextAction != null) {
                                                nextAction.onAction(rewards);
                                            }
                                        }
                                    });
                                }
                            });
                        }

                        @Override
                        public void onError(String errorType, String errorMsg) {
                            AssemblyServer.get(IAdAssembly.class).setAdParam(null);
                            showToast(errorMsg);
                        }
                    }), true, param);
        } else {
            // When the video is not ready, the user gets a loading toast and a load is started.
            // nextAction is not called, so the user has to tap again.
            String tips = ResHelper.getString(R.string.sk_reward_ad_loading);
            showToast(tips);
            AssemblyServer.get(IAdAssembly.class).setAdParam(null);
            adAssembly.checkLoadVideoAdWithReport(activity, 101, param);
        }
    }

    public void doClickGetRewardByAd(Context context, Runnable nextRunnable) {
        // The reward is claimed directly when it is already owned or the required number of ads
        // has been reached. For example, watch_ad 3 with ad 3 claims at once, while ad 2 plays
        // another video.
        if (mHasOwned || mSingleRewardItem.watch_ad <= mMeetupTaskInfo.ad) {
            getRewardFromServer(context, false, nextRunnable);
        } else {
            watchVideo(context, rewards -> {
                AssemblyServer.get(ICommAssembly.class).showGeneralReward(context, rewards, false, null);
                // After the upload has raised the count, equality means this video was the last
                // one needed. For example, watch_ad 3 and ad 2 becomes 3, and the reward is
                // claimed.
                if (mSingleRewardItem.watch_ad == mMeetupTaskInfo.ad) {
                    getRewardFromServer(context, false, nextRunnable);
                } else {
                    // The tip is filled with the new count, the required count, and the required
                    // count minus one. For example, ad 1 and watch_ad 3 give the arguments 2, 3
                    // and 2.
                    String tipsString = ResHelper.getString(R.string.new_player_reward_watch_ad_tips, mMeetupTaskInfo.ad, mSingleRewardItem.watch_ad, mSingleRewardItem.watch_ad - 1);
                    setTips(tipsString);
                }
            });
        }
    }

    public void doClickGetRewardByApple(Context context, Runnable nextRunnable) {
        // With enough currency, the user confirms in a dialog and then the reward is claimed with
        // useApple set to true. Otherwise the buy dialog opens, and its result is ignored.
        if (BuyGoodsHelper.hasEnoughMoney(mSingleRewardItem.diamond, 2)) {
            new DialogSmallChooseFragment.Builder(context)
                    .setTitle(ResHelper.getString(R.string.sk_tips))
                    .setCancel(ResHelper.getString(R.string.sk_cancel))
                    .setContent(ResHelper.getString(R.string.sk_get_reward_by_apple_tips, mSingleRewardItem.diamond))
                    .setOnClickListener(new DialogSmallChooseFragment.OnClickCallBack() {
                        @Override
                        public void onClickConfirm(DialogFragmentBase dialogFragment, View view) {
                            getRewardFromServer(context, true, nextRunnable);
                            dialogFragment.close();
                        }

                        @Override
                        public void onClickCancel(DialogFragmentBase dialogFragment, View view) {
                            dialogFragment.close();
                        }
                    })
                    .show();
        } else {
            AssemblyServer.get(IPayAssembly.class).showBuyAppleDialog(context).subscribe();
        }
    }

    public void doClickGetRewardByRmb(Context context, Runnable nextRunnable) {
        int packId = mSingleRewardItem.pack_id;
        // The payment result is observed on the main thread, so the success handler can update the
        // UI and show the reward views directly.
        AssemblyServer.get(IPayAssembly.class).doPay(context, mSingleRewardItem.getAppleInfo(), packId, 15, "52")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Only NetException messages are toasted. Other failures go no further
                        // than the base observer.
                        if (e instanceof NetException) {
                            ToastUtil.show(e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        super.onSuccess(o);
                        //更新MeetupTask数据
                        RequestBody rawBody = HttpRqBody.create().put("id", mMeetupTaskInfo.id)
                                .put("act_id", mMeetupInfo.actId)
                                .put("diamond", 0)
                                .build();
                        // This sync with diamond 0 only toasts its error, so the local update
                        // below does not wait for it.
                        NetAssemblyExt.getApi(NewMeetupApi.class).getMeetupRewardV2(rawBody)
                                .subscribeOn(RxSchedulers.MiddleIOScheduler)
                                .subscribe(result -> {
                                }, e -> showToast(e.getMessage()));
                        // The payment result is cast to OrderCheckResult, so doPay has to emit
                        // that type on this path.
                        List<RewardInfo> meetupRewardInfoList = ((OrderCheckResult) o).getRewardInfos();
                        //修改MeetTask的状态数据并刷新Adapter
                        mMeetupTaskInfo.state = 1;
                        mMeetupInfo.refreshTaskInfo(mMeetupTaskInfo);
                        EventBus.getDefault().post(new RefreshRewardAdapterEvent(mMeetupInfo, mMeetupTaskInfo));

                        // With no rewards returned, the method ends here and nextRunnable is not
                        // run, even though the task has already been marked as claimed.
                        if (CollectionUtil.isEmpty(meetupRewardInfoList)) {
                            return;
                        }

                        ICommAssembly commAssembly = AssemblyServer.get(ICommAssembly.class);
                        commAssembly.savePromotionReward(meetupRewardInfoList, false);
                        RewardInfo rewardInfo = meetupRewardInfoList.get(0);
                        // Only the first reward chooses the display. Types 3 and 5 get the
                        // full-screen view, and every other type gets the general reward list.
                        if (rewardInfo.type == 3 || rewardInfo.type == 5) {
                            // The show position is read before saveShow stores the new rewards, so
                            // the view receives the earlier value.
                            int position = LoginHelper.getShow();
                            commAssembly.saveShow(meetupRewardInfoList);
                            commAssembly.showValuableWholeView(context,
                                    rewardInfo.type,
                                    rewardInfo.skinId,
                                    rewardInfo.num,
                                    rewardInfo.name,
                                    rewardInfo.use_time,
                                    position,
                                    false, null, 2);
                        } else {
                            commAssembly.showGeneralReward(context, meetupRewardInfoList, false, null);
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
     * Must run before any other method. The task's id is overwritten with the config item's id,
     * and ownership is checked only against the first entry of reward_list, so that list must not
     * be empty.
     */
    public void setData(NewMeetupInfo meetupInfo, NewMeetupConfig.SingleRewardItem singleRewardItem) {
        mMeetupInfo = meetupInfo;
        mSingleRewardItem = singleRewardItem;
        mMeetupTaskInfo = meetupInfo.getTaskInfoById(singleRewardItem.id);
        mMeetupTaskInfo.id = singleRewardItem.id;
        mHasOwned = hasOwned(singleRewardItem.reward_list.get(0));
    }

    /**
     * Types 3 and 5 are checked through the repository's belong info. Type 3 also falls back to
     * MySkinManager when the repository has no entry or says the item is not owned. Every other
     * type is checked as a chip.
     */
    private boolean hasOwned(RewardInfo rewardInfo) {
        boolean hasOwned = false;
        if (rewardInfo.type == 3 || rewardInfo.type == 5) {
            ArticleBaseModel skinInfoData = TypeTokenManager.getInstance().get(rewardInfo.type).getRepo().getDataById(rewardInfo.skinId);
            if (skinInfoData != null) {
                hasOwned = skinInfoData.getBelongInfo().belongMe();
            }
            if (!hasOwned && rewardInfo.type == 3) {
                hasOwned = MySkinManager.getInstance().hasOwn(rewardInfo.skinId);
            }
        } else {
            hasOwned = AssemblyServer.get(ICommAssembly.class).checkChipOwned(rewardInfo);
        }
        return hasOwned;
    }

    public boolean canNotGetReward() {
        // Returns true when the task is already claimed or the meetup has not reached the unlock
        // days or length. For example, unlock_days 3 with days 2 returns true.
        return (mMeetupTaskInfo.state == 1) || (mSingleRewardItem.unlock_days > mMeetupInfo.days || mSingleRewardItem.unlock_length > mMeetupInfo.len);
    }

    public NewMeetupInfo getMeetupInfo() {
        return mMeetupInfo;
    }

    public NewMeetupInfo.NewMeetupTaskInfo getMeetupTaskInfo() {
        return mMeetupTaskInfo;
    }

    public NewMeetupConfig.SingleRewardItem getSingleRewardItem() {
        return mSingleRewardItem;
    }

    public void observerShowToast(IRxObserver<String> rxObserver) {
        mShowToastLiveData.observer(rxObserver);
    }

    public void observerTips(IRxObserver<String> rxObserver) {
        mTipsRxLiveData.observer(rxObserver);
    }

    public void setTips(String tips) {
        mTipsRxLiveData.postValue(tips);
    }

    public void showToast(String toastMessage) {
        // Null messages are dropped, so error messages that are null never reach the observer.
        if (toastMessage == null) {
            return;
        }
        mShowToastLiveData.postValue(toastMessage);
    }
}
