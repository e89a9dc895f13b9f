/*
 * Sends the gift selected in a GiftDataModel and reports the result to a SendGiftContract.View.
 * Each request first compares the wanted count with the pack stock. If the stock covers it, the
 * gift goes straight to the server. Otherwise the shortfall is priced: in pack mode a confirmation
 * dialog with a currency icon comes first, then the currency check that may buy before sending.
 * sendGiftToServer builds the request and, on success, updates pack data, caches, chat, events and
 * the gift animation. Every server outcome ends in the view's onSendGiftFinish, with true only on
 * success.
 */
package com.talvavia.snake.module.gift.sendGift;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

import com.talvavia.snake.app.config.gift.GiftBuffAnimInfo;
import com.talvavia.snake.app.config.gift.GiftNumberConfig;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.chat.IChatAssembly;
import com.talvavia.snake.assembly.module.pay.ICurrencyAssembly;
import com.talvavia.snake.cmpgift.R;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.LimitItem;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.eventbus.CharmExpLevelEvent;
import com.talvavia.snake.model.eventbus.gift.GiftSendCallEvent;
import com.talvavia.snake.model.eventbus.home.giftPlay.PlayGiftEvent;
import com.talvavia.snake.model.manager.article.CurrencyManager;
import com.talvavia.snake.model.manager.article.giftManager.GiftConfigManager;
import com.talvavia.snake.model.manager.social.barrageGift.BarrageGiftManager;
import com.talvavia.snake.model.storage.FriendRankRepo;
import com.talvavia.snake.model.storage.UserCacheRepo;
import com.talvavia.snake.module.gift.GiftContact;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.pay.api.PaySence;
import com.talvavia.snake.module.pay.buy.BuyGoodsActionNoInnerCallback;
import com.talvavia.snake.module.pay.buy.BuyGoodsHelper;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.tcp.api.gift.GiftApi;
import com.talvavia.snake.net.tcp.api.gift.GiftSendApi;
import com.talvavia.snake.rxjava.RxHelper;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.ui.dialog.DialogUtil;
import com.talvavia.snake.ui.dialog.ui.impl.DoubleButtonDialogCallback;
import com.talvavia.snake.utils.RandomPositionUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SendGiftPresenter implements SendGiftContract.Presenter {
    protected SendGiftContract.View mView;
    /**
     * Holds the receiver (uid, name, from), the selected gift and the pack-mode flag; every send
     * step reads it.
     */
    private GiftDataModel mData;

    public SendGiftPresenter(GiftDataModel data, SendGiftContract.View view) {
        mData = data;
        mView = view;
    }

    @Override
    public void sendGift(Context context, int count, int continousCount, String wishMsg) {
        final GiftModel gift = mData.getSelectedGift();
        if (gift == null) {
            mView.onSendGiftFinish(false);
            return;
        }

        // The discount is evaluated at the time value from getOpenGiftViewTime, not at the current
        // time.
        long goodsValidTime = GiftConfigManager.getInstance().getOpenGiftViewTime();
        int discount = gift.getDiscountAtTime(goodsValidTime);
        sendGift(context, count, continousCount, wishMsg, discount);
    }

    @Override
    public void sendGift(Context context, int count, int continousCount, String wishMsg, int discount) {

        final GiftModel gift = mData.getSelectedGift();
        if (gift == null) {
            mView.onSendGiftFinish(false);
            return;
        }
        int bagCount = GiftConfigManager.getInstance().getPackGiftNumber(gift.getId());

        // When the pack stock covers the whole count nothing is bought, so no caller callback is
        // passed; stock 5 for count 3 sends at once.
        if (bagCount >= count) {
            sendGiftToServer(context, gift, count, continousCount, wishMsg, discount, null);
        } else {
            long useLimitTime = gift.getInfo().getUse_limit_time();
            // A gift with a positive use limit time cannot be topped up with currency, so a
            // shortfall only shows a toast and returns without sending.
            if (useLimitTime > 0L) {
                ToastUtil.show(R.string.limited_gift_count_not_enough);
                return;
            }
            // Only the part the pack does not cover is priced: cost 10, count 5 and stock 2 give
            // 10 * 3 = 30.
            int needCostAll = gift.getCost() * (count - bagCount);

            // Pack mode asks the user to confirm the purchase before any currency check; otherwise
            // the currency check runs at once.
            if (mData.isPackMode) {
                this.checkPackEnough(context, gift, count, needCostAll, continousCount, wishMsg, discount, gift.getCostType());
            } else {
                this.checkCurrencyEnough(context, gift, count, needCostAll, continousCount, wishMsg, discount, gift.getCostType());
            }
        }
    }

    /**
     * Placeholder text put where the currency icon goes; replaceToIcon covers it with the
     * ImageSpan.
     */
    static final String Space = "ImageStub";

    /**
     * The span is set over the first occurrence of the placeholder, and both strings built in
     * generateDialogText contain it exactly once.
     */
    private static CharSequence replaceToIcon(Context context, String s, ImageSpan imageSpan, String Space){
        SpannableString spannableString = new SpannableString(s);
        spannableString.setSpan(imageSpan, s.indexOf(Space), s.indexOf(Space) + Space.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Loads the currency icon on an IO scheduler, then shows a two-button dialog on the main
     * thread. Cancel ends the send as failed. Confirm moves on to checkCurrencyEnough with the
     * same arguments.
     */
    public Disposable checkPackEnough(Context context, GiftModel gift, int count, int needCostAll,
                                      int continousCount, String wishMsg, int discount, int costType) {
        return Observable.just(costType)
                .subscribeOn(RxSchedulers.MiddleIOScheduler)
                .map(costType1 -> {
                    ImageSpan imageSpan = null;

                    // A failure loading the span is only logged; the null span then leaves the
                    // placeholder as plain text.
                    try {
                        imageSpan = CurrencyManager.getInstance().getCurrencySpan(context, costType1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return generateDialogText(context, needCostAll, costType, imageSpan);
                })
                .compose(RxHelper.ioToMain())
                .subscribe(charSequences -> {
                    // charSequences[0] is the dialog message and charSequences[1] the confirm
                    // button label, as returned by generateDialogText.
                    DialogUtil.showDoubleButtonDialog(context, null, charSequences[0], charSequences[1],
                            "取消", new DoubleButtonDialogCallback() {
                                @Override
                                public void onClickCancel() {
                                    mView.onSendGiftFinish(false);
                                }

                                @Override
                                public void onClickSure() {
                                    checkCurrencyEnough(context, gift, count, needCostAll, continousCount, wishMsg, discount, costType);
                                }
                            });
                });
    }

    /**
     * 通用货币扣钱弹窗
     * @param imageSpan 前面的图片
     * @return 0 dialog  1 button
     */
    @NonNull
    public CharSequence[] generateDialogText(Context context, int count, int costType, ImageSpan imageSpan) {
        // Here count is the total cost, not a gift count; cost type 3 formats it with
        // converHappyCoinUnit instead of plain digits.
        String coinStr = String.valueOf(count);
        if (costType == 3) {
            coinStr = CurrencyManager.converHappyCoinUnit(count);
        }

        String dialogStr = "背包内的该礼物不足是否消费\n" + coinStr + Space + "购买该礼物并赠送";
        CharSequence dialog = dialogStr;

        String buttonStr = coinStr + Space + "购买";
        CharSequence button = buttonStr;

        // Without an icon, both strings keep the placeholder as literal text.
        if (imageSpan != null) {
            dialog = replaceToIcon(context, dialogStr, imageSpan, Space);
            button = replaceToIcon(context, buttonStr, imageSpan, Space);
        }

        return new CharSequence[]{dialog, button};
    }


    /**
     * Hands the total cost to BuyGoodsHelper, which calls doBuyGoodsApi when the purchase may go
     * ahead. That callback sends the gift and, on success, stores the server's remaining balance
     * for this cost type.
     */
    public void checkCurrencyEnough(Context context, final GiftModel gift, final int num, int costTotal,
                                    int continuousGiftCount, String wishMsg, int discount, int costType) {
        // A one-element array lets the anonymous callback set a flag that is read after
        // check2BuyGoodsByType returns.
        final boolean[] sendStarted = {false};
        BuyGoodsHelper.check2BuyGoodsByType(context, costTotal, costType, PaySence.createArticle(gift).setSence(21).setSceneV2("22"), false, new BuyGoodsActionNoInnerCallback() {
            @Override
            public void doBuyGoodsApi() {
                sendStarted[0] = true;
                sendGiftToServer(context, gift, num, continuousGiftCount, wishMsg, discount, new BaseHandler.Callback<GiftApi.ResultData>() {
                    @Override
                    public void onSuccess(GiftApi.ResultData data, String msg) {
                        FriendRankRepo.clearMyScoreCacheTime();
                        // data.remain is cast to int before it is stored, so it must fit in an
                        // int.
                        AssemblyServer.get(ICurrencyAssembly.class)
                                .updateCurrencyNum(costType, (int) data.remain);
                    }

                    @Override
                    public void onFail(String msg) {

                    }
                });
            }
        });
        // If doBuyGoodsApi has not run by the time check2BuyGoodsByType returns, the send is
        // reported as failed right away.
        if (!sendStarted[0]) {
            mView.onSendGiftFinish(false);
        }
    }


    /**
     * 发送礼物到后台
     */
    protected void sendGiftToServer(final Context context, final GiftModel giftModel, int num, int continousCount, final String wishMsg, int discount, final BaseHandler.Callback<GiftApi.ResultData> callback) {
        int tmpPos = 0;
        // The random index into number config 1's text list is sent to the server and later passed
        // to chat; it is 0 when there is no config or no text.
        GiftNumberConfig giftNumberConfig = giftModel.getNumberConfig(1);
        if (giftNumberConfig != null && !giftNumberConfig.textList.isEmpty()) {
            tmpPos = RandomPositionUtils.randInt(0, giftNumberConfig.textList.size() - 1);
        }
        final int finalTmpPos = tmpPos;

        // The current pack stock is read again here and sent as bag_count with the request.
        int bagCount = GiftConfigManager.getInstance().getPackGiftNumber(giftModel.getId());
        SendGiftBuilder builder = new SendGiftBuilder().setReceiverUid(mData.uid)
                .setReceiverNickname(mData.name)
                .setSource(mData.from)
                .setGift_id(giftModel.getId())
                .setCount(num)
                .setBag_count(bagCount)
                .setContinuousGiftCount(continousCount)
                .setFree(false)
                .setWishMsg(wishMsg)
                .setDiscount(discount)
                .setIndex(tmpPos)
                .setPidCallback(new GiftApi.GiftCallback() {
            @Override
            public void onSuccess(GiftApi.ResultData data) {
                mView.onSendGiftFinish(true);

                // With wish messages switched on, the message is shown as a barrage and saved per
                // gift id; SendGiftWishMsgView reads it back as the next hint.
                if (giftModel.getWishMessageSwitch() == 1) {
                    BarrageGiftManager.getInstance().onISendGift(mData.uid, mData.name, giftModel.getId(), num, wishMsg);
                    UserPrefUtil.getInstance().setString("KEY_GIFT_WISHMSG" + giftModel.getId(), wishMsg);
                }

                // The server's pack stock and limit list replace the local ones after the send.
                GiftConfigManager.getInstance().setPackData(giftModel.getId(), data.bag_count, data.limitGiftList);

                // Chat is notified only when the receiver is not the logged-in user.
                if (!LoginHelper.getUid().equals(mData.uid)) {
                    AssemblyServer.get(IChatAssembly.class).onSendChatMsgSuccessful(mData, giftModel.getId(), num, finalTmpPos, data.reward_desc);
                }

                if (!TextUtils.isEmpty(data.toast)) {
                    ToastUtil.show(data.toast);
                }

                // The cached receiver's charm level is updated in place; the event is posted even
                // when no cached person exists.
                if (data.charmExpLevel>0){
                    Person person = UserCacheRepo.getCacheUser(mData.uid);
                    if (person!=null){
                        person.charm_exp_level = data.charmExpLevel;
                    }
                    EventBus.getDefault().post(new CharmExpLevelEvent(mData.uid, data.charmExpLevel));
                }
                EventBus.getDefault().post(
                        new GiftSendCallEvent.Builder()
                                .setUid(mData.uid)
                                .setGiftFrom(mData.from)
                                .setCharm(data.charm)
                                .setCharmExpLevel(data.charmExpLevel)
                                .setCare(data.care)
                                .setGiftId(giftModel.getId())
                                .setGiftNum(num)
                                .setStatus(0)
                                .setPhotoWallExp(data.photoWallExp)
                                .build()
                );

                // 带 buff 动画配置的礼物播放 buff 动画，否则播放普通动画
                if(mData.from != GiftContact.GIFT_SRC_WEDDING_PRIVATE){
                    if (giftModel.getBuffAnimConfigList() != null && giftModel.getBuffAnimConfigList().size() > 0) {
                        playBuffGiftAnim(giftModel, data, num);
                    } else  {
                        if(data.rewardInfos == null || data.rewardInfos.size() == 0 || context == null) {
                            playGiftAnim(giftModel, num);
                        } else {
                            playGiftAnim(giftModel, num);
                        }
                    }
                }

                // The caller's callback runs last, after the view, caches and events are updated.
                if (callback != null) {
                    callback.onSuccess(data, null);
                }
            }

            @Override
            public void onBagCountError(String msg, int bagCount, List<LimitItem> limitList) {
                mView.onSendGiftFinish(false);
                ToastUtil.show(msg);
                // Stores the server's stock and limits so the next attempt compares against
                // current numbers.
                GiftConfigManager.getInstance().setPackData(giftModel.getId(), bagCount, limitList);
                if (callback != null) {
                    callback.onFail(null);
                }
            }

            @Override
            public void onFail(String msg, int code) {
                mView.onSendGiftFinish(false);
                // An empty server message is replaced by a generic retry message.
                msg = TextUtils.isEmpty(msg) ? "礼物发送失败，请重试" : msg;
                ToastUtil.show(msg);
                if (callback != null) {
                    callback.onFail(null);
                }
            }
        });

        // The request is sent only after the whole callback is set on the builder.
        GiftSendApi.sendGift(builder);
    }

    /**
     * 播放buff礼物的动画
     */
    protected void playBuffGiftAnim(GiftModel giftModel, GiftApi.ResultData resultData, int num) {
        // The event carries the buff animation info that the server returned with the send result.
        GiftBuffAnimInfo giftBuffAnimInfo = resultData.giftBuffAnimInfo;
        PlayGiftEvent playGiftEvent = new PlayGiftEvent(giftModel, mData.from, true, num);
        playGiftEvent.setGiftBuffAnimInfo(giftBuffAnimInfo);
        org.greenrobot.eventbus.EventBus.getDefault().post(playGiftEvent);
    }

    /**
     * 播放普通礼物的丢礼物动画
     */
    protected void playGiftAnim(GiftModel giftModel, int num) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new PlayGiftEvent(giftModel, mData.from, true, num));
    }

}
