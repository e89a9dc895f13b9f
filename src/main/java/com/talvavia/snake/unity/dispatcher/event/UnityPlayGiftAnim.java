/*
 * Turns a Unity request into a gift animation event. On the main thread it reads the gift fields,
 * looks up the gift model by id, and posts a PlayGiftEvent flagged as coming from Unity on the
 * default EventBus.
 */
package com.talvavia.snake.unity.dispatcher.event;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.model.eventbus.home.giftPlay.PlayGiftEvent;
import com.talvavia.snake.model.repo.GiftModelRepo;
import com.talvavia.snake.module.gift.playGift.playerRepository.model.PlaySourceData;
import com.talvavia.snake.unity.dispatcher.IOnUnityEvent;

import org.greenrobot.eventbus.EventBus;

public class UnityPlayGiftAnim implements IOnUnityEvent {
    @Override
    public String onUnityEvent(int event, JsonParsing data) {
        // All parsing and posting happen inside the posted runnable, so the handler returns before
        // the event is sent.
        MainHandlerUtil.post(() -> {
            int giftId = data.get("gift_id", 0);
            // The source type defaults to 30 when from is absent; the gift id and count default to
            // 0.
            int fromType = data.get("from", 30);
            int giftNum = data.get("gift_num", 0);
            // 是否强制播放动画
            boolean forcePlay = data.get("force_play", false);
            // 自己送出的礼物
            boolean isSendByMe = data.get("send_by_me", true);
            //礼物的发送者
            String senderUid = data.get("sender_uid", "");
            //礼物的接收者
            String receiverUid = data.get("recevier_uid", "");
            JsonObject extra = null;
            // extra is parsed into a JSON object only when the key exists and its string is
            // non-empty; otherwise the event carries null.
            if (data.has("extra")) {
                String extraStr = data.get("extra", "");
                if (!TextUtils.isEmpty(extraStr)) {
                    extra = GsonExt.get().fromJson(extraStr, JsonObject.class);
                }
            }
            GiftModel giftModel = GiftModelRepo.getInstance().getDataById(giftId);
            PlaySourceData giftEvent = new PlayGiftEvent(giftModel, fromType, isSendByMe, giftNum);
            giftEvent.forcePlay = forcePlay;
            giftEvent.playFromUnity = true;
            giftEvent.senderUid = senderUid;
            giftEvent.receiverUid = receiverUid;
            giftEvent.extra = extra;
            EventBus.getDefault().post(giftEvent);
        });

        return "";
    }
}
