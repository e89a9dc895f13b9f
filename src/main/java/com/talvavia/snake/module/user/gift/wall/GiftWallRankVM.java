/*
 * View model behind the gift rank dialog. init loads the target user's score info and caches it
 * with the gift id and week start. requestRank then fetches the top list, completes the model
 * locally and posts it to the observing dialog. A gift-sent event for the same gift sets
 * hasSentGift and fetches again. Until init succeeds the cached values stay empty, so requestRank
 * and sendGift do nothing.
 */
package com.talvavia.snake.module.user.gift.wall;

import android.content.Context;

import com.talvavia.bizprovider.NetAssemblyExt;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.model.eventbus.home.jump.OpenSendGiftVEvent;
import com.talvavia.snake.model.storage.FriendRankRepo;
import com.talvavia.snake.module.gift.send.SendGiftHelper;
import com.talvavia.snake.module.gift.send.data.event.OnGiftContinuousViewHideEvent;
import com.talvavia.snake.module.gift.send.wall.model.GiftRankModel;
import com.talvavia.snake.net.tcp.api.gift.GiftWallApi;
import com.talvavia.snake.rxjava.IRxObserver;
import com.talvavia.snake.rxjava.RxLiveData;
import com.talvavia.snake.rxjava.SimpleObserver;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;

/**
 * <p>
 * 赠送礼物打开后点击总榜展示的榜单列表ViewModel
 *
 **/
public class GiftWallRankVM extends SKViewModel {
    private final RxLiveData<GiftRankModel> rankModelRxLiveData = new RxLiveData<>();

    public GiftWallRankVM() {
        // Registers the live data's disposables with this view model's own disposal.
        addDispose(rankModelRxLiveData.getDisposables());
    }

    //页面传入参数缓存
    private UserScoreInfo userScoreInfo;
    private int giftId;
    private long currWeekStartTs;

    //是否送出过礼物
    private boolean hasSentGift = false;

    /**
     * The gift id and week start are cached only after the user info arrives; a null result or an
     * error leaves every cached value unset.
     */
    void init(String uid, int giftId, long weekStartTs) {
        FriendRankRepo.getUserScoreInfo(uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<UserScoreInfo>() {
                    @Override
                    public void onNext(@io.reactivex.rxjava3.annotations.NonNull UserScoreInfo userScoreInfo) {
                        super.onNext(userScoreInfo);
                        if (userScoreInfo == null) {
                            return;
                        }

                        GiftWallRankVM.this.userScoreInfo = userScoreInfo;
                        GiftWallRankVM.this.giftId = giftId;
                        GiftWallRankVM.this.currWeekStartTs = weekStartTs;
                        requestRank();
                    }

                    @Override
                    public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * 转赠成功后的上榜信息，如果数据有效，刷新榜信息
     *
     * @param event 赠送结束事件
     */
    void onSentGift(OnGiftContinuousViewHideEvent event) {
        // Until init succeeds giftId is still 0, so events are matched against 0.
        if (event == null || event.getGiftId() != giftId) {
            return;
        }
        // The flag is set before the refetch, so it reports a send even if the request then fails.
        hasSentGift = true;
        requestRank();
    }

    /**
     * 申请礼物排行榜数据
     */
    void requestRank() {
        // dataInvalid holds the result of dataValid; true lets the request go ahead.
        boolean dataInvalid = dataValid(userScoreInfo, giftId, currWeekStartTs);
        if (!dataInvalid) {
            return;
        }
        // The week start is sent in seconds, so 5,000 ms becomes 5.
        NetAssemblyExt.getApi(GiftWallApi.class)
                .getGiftRankTopList(HttpRqBody.create()
                        .put("gift_id", giftId)
                        .put("timestamp", currWeekStartTs / 1000)
                        .put("target_uid", userScoreInfo.uid)
                        .build())
                .map(httpResult -> {
                    // RxJava does not allow map to return null, so a missing body ends in onError
                    // and nothing is posted.
                    GiftRankModel model = httpResult == null ? null : httpResult.getData();
                    // Runs before observeOn, so the local completion happens on the thread the
                    // request result arrives on, not on the main thread.
                    processRankModel(model);
                    return model;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<GiftRankModel>() {
                    @Override
                    public void onSuccess(@NonNull GiftRankModel model) {
                        super.onSuccess(model);
                        // Observers added through observeRankModel receive this model.
                        rankModelRxLiveData.postValue(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                    }
                });
    }

    void sendGift(Context context) {
        // Does nothing until the user info from init has loaded.
        if (userScoreInfo == null) {
            return;
        }
        // Passes the target user's uid and nickname, the fixed value 35 and the cached gift id.
        OpenSendGiftVEvent event = new OpenSendGiftVEvent(
                userScoreInfo.uid, userScoreInfo.nickname,
                35,
                giftId);
        SendGiftHelper.start(context, event);
    }


    private boolean dataValid(UserScoreInfo userScoreInfo, int giftId, long currWeekStartTs) {
        // All three values must be set: a null user info, a gift id of 0 or less, or a week start
        // of 0 or less blocks the request.
        return userScoreInfo != null && giftId > 0 && currWeekStartTs > 0;
    }

    /**
     * 基于UI特征，本地补充数据，初始化后台未提供的数据
     *
     * @param model
     */
    private void processRankModel(GiftRankModel model) {
        if (model == null) {
            return;
        }
        // Leaves it to the model to fill in the fields the server does not send.
        model.transformLocalData();
    }

    boolean hasSendGift() {
        return hasSentGift;
    }

    void observeRankModel(IRxObserver<GiftRankModel> observer) {
        rankModelRxLiveData.observer(observer);
    }
}
