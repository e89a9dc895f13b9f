/*
 * Sends a free like gift from the current user to another player on Unity's request, then reports
 * the outcome back to Unity. The request fields are read first, along with the local bag count for
 * a fixed gift id. Next the receiver's profile is fetched, and a one-item free gift carrying a
 * random message is sent. Every callback path replies to Unity with a true or false status.
 * Success also posts a UserDianzanEvent with both nicknames and the message.
 */
package com.talvavia.snake.unity.handler;

import com.talvavia.snake.app.config.gift.GiftLikeTextConfig;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.entity.article.good.articleModel.base.GiftCountableBaseModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.LimitItem;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.eventbus.UserDianzanEvent;
import com.talvavia.snake.model.manager.article.giftManager.GiftConfigManager;
import com.talvavia.snake.model.manager.user.UserManager;
import com.talvavia.snake.module.gift.sendGift.SendGiftBuilder;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.handler.user.UserInfoCallback;
import com.talvavia.snake.net.tcp.api.gift.GiftApi;
import com.talvavia.snake.net.tcp.api.gift.GiftSendApi;
import com.talvavia.snake.unity.UnityBindPublisher;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SocialHandler {
    /**
     * Each key is read with a getter that throws, so a missing or mistyped field ends the call in
     * the catch below and Unity gets no reply.
     */
    public static void doGood(JSONObject data) {
        try {
            final String uid = data.getString("uid");
            final int game_mode = data.getInt("game_mode");
            final int rid = data.getInt("rid");
            final int source = data.getInt("source");
            final boolean isTeamMate = data.getBoolean("is_team_mate");
            // The gift id is fixed, and bag_count is read from the locally cached pack data for
            // that id.
            final int gift_id = 30002;

            final int bag_count;
            GiftCountableBaseModel giftCountableBaseModel = GiftConfigManager.getInstance().getPackDataById(gift_id);
            // With no pack data cached for the gift, bag_count 0 is sent.
            if (giftCountableBaseModel != null) {
                bag_count = giftCountableBaseModel.getBelongInfo().getCount();
            } else {
                bag_count = 0;
            }

            UserManager.getInstance().getUserInfo(uid, new UserInfoCallback() {
                @Override
                public void onSuccess(Person info) {
                    // One message is picked by the teammate flag and used for both the gift
                    // request and the success event, so both carry the same text.
                    String message = GiftLikeTextConfig.randomMsg(isTeamMate);
                    GiftApi.GiftCallback giftCallback = new GiftApi.GiftCallback() {
                        @Override
                        public void onSuccess(GiftApi.ResultData result) {
                            // The event carries the sender's nickname from LoginHelper and the
                            // receiver's nickname and uid from the fetched profile.
                            EventBus.getDefault().post(new UserDianzanEvent(LoginHelper.getNickname(), info.nickname, info.uid, message));
                            UnityBindPublisher.sendMessageWithStatus(UnityBindPublisher.createNativeCallBackModel(data), true);
                        }

                        @Override
                        public void onFail(String msg, int errCode) {
                            ToastUtil.show(msg);
                            UnityBindPublisher.sendMessageWithStatus(UnityBindPublisher.createNativeCallBackModel(data), false);
                        }

                        @Override
                        public void onBagCountError(String msg, int count, List<LimitItem> list) {
                            ToastUtil.show(msg);
                            // The count and limit list from the error overwrite the cached pack
                            // data, so the next call reads the corrected bag_count.
                            GiftConfigManager.getInstance().setPackData(gift_id, count, list);
                            UnityBindPublisher.sendMessageWithStatus(UnityBindPublisher.createNativeCallBackModel(data), false);
                        }
                    };

                    // The gift goes to the fetched profile's uid and nickname, not the raw uid
                    // from the request.
                    GiftSendApi.sendGift(new SendGiftBuilder().setReceiverUid(info.uid)
                            .setReceiverNickname(info.nickname)
                            .setSource(source)
                            .setMessage(message)
                            .setGift_id(gift_id)
                            .setCount(1)
                            .setBag_count(bag_count)
                            .setContinuousGiftCount(0)
                            .setFree(true)
                            .setMode(game_mode)
                            .setRid(rid)
                            .setIndex(0)
                            .setPidCallback(giftCallback));
                }

                // A failed profile fetch shows a toast and replies to Unity with a false status.
                @Override
                public void onFail(String msg) {
                    ToastUtil.show(msg);
                    UnityBindPublisher.sendMessageWithStatus(UnityBindPublisher.createNativeCallBackModel(data), false);
                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
