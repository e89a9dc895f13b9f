/*
 * Collects the parameters of one gift send through chainable setters, each storing a field and
 * returning this. buildExt turns part of them into the ext JSON string. It starts from the chat
 * bubble ext supplied by MyChatBubbleManager, adds fixed keys, then merges extraExt over them.
 * Fields such as charm, bag_count, rid, source and the two callbacks are only held here; buildExt
 * does not read them.
 */
package com.talvavia.snake.module.gift.sendGift;

import android.text.TextUtils;

import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.model.manager.article.backpack.MyChatBubbleManager;
import com.talvavia.snake.net.tcp.api.gift.GiftApi;
import com.talvavia.snake.unity.sendgift.UnitySendGiftResult;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

public class SendGiftBuilder {
    public int gift_id;
    public int source;
    public int count;
    public String message;
    public String receiverUid;
    public String receiverNickname;
    public String giftName;
    public int index;

    public long charm;
    public int bag_count;
    public int continuousGiftCount;
    public boolean isFree;
    public int mode;
    public long broadcastId;
    public String wishMsg;

    public String extraExt;
    public int rid;
    public int discount;

    public GiftApi.GiftCallback pidCallback;   // pid 回调接口
    public Function1<UnitySendGiftResult, Unit> unityCallback;   //送礼回调


    public SendGiftBuilder setGift_id(int gift_id) {
        this.gift_id = gift_id;
        return this;
    }

    public SendGiftBuilder setSource(int source) {
        this.source = source;
        return this;
    }

    public SendGiftBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    public SendGiftBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public SendGiftBuilder setCharm(long charm) {
        this.charm = charm;
        return this;
    }

    public SendGiftBuilder setContinuousGiftCount(int continuousGiftCount) {
        this.continuousGiftCount = continuousGiftCount;
        return this;
    }

    public SendGiftBuilder setReceiverUid(String receiverUid) {
        this.receiverUid = receiverUid;
        return this;
    }

    public SendGiftBuilder setReceiverNickname(String receiverNickname) {
        this.receiverNickname = receiverNickname;
        return this;
    }

    public SendGiftBuilder setGiftName(String giftName) {
        this.giftName = giftName;
        return this;
    }

    public SendGiftBuilder setIndex(int index) {
        this.index = index;
        return this;
    }

    public SendGiftBuilder setFree(boolean free) {
        isFree = free;
        return this;
    }

    public SendGiftBuilder setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public SendGiftBuilder setWishMsg(String wishMsg) {
        this.wishMsg = wishMsg;
        return this;
    }

    public SendGiftBuilder setBroadcastId(long broadcastId) {
        this.broadcastId = broadcastId;
        return this;
    }

    public SendGiftBuilder setBag_count(int bag_count) {
        this.bag_count = bag_count;
        return this;
    }

    public SendGiftBuilder setExtraExt(String extraExt) {
        this.extraExt = extraExt;
        return this;
    }

    public SendGiftBuilder setRid(int rid) {
        this.rid = rid;
        return this;
    }

    public SendGiftBuilder setDiscount(int discount) {
        this.discount = discount;
        return this;
    }

    public SendGiftBuilder setPidCallback(GiftApi.GiftCallback pidCallback) {
        this.pidCallback = pidCallback;
        return this;
    }

    public SendGiftBuilder setUnityResultCallback(Function1<UnitySendGiftResult, Unit> unityCallback) {
        this.unityCallback = unityCallback;
        return this;
    }

    public String buildExt() {
        String ext_content = MyChatBubbleManager.getInstance().wrapExtWithBubbleId("");
        // Initialised up front so that a JSONException while parsing the bubble ext still leaves
        // an empty object to return, giving "{}".
        JSONObject json = new JSONObject();
        try {
            if (TextUtils.isEmpty(ext_content)) {
                json = new JSONObject();
            } else {
                json = new JSONObject(ext_content);
            }

            json.put("version", PacketUtil.getVersionName());
            // combo counts this send too: a continuousGiftCount of 0 gives combo 1, and one of 4
            // gives 5.
            json.put("combo", this.continuousGiftCount + 1);
            json.put("mode", this.mode);
            // With org.json, put with a null value removes the key, so a null message or wishMsg
            // leaves its key out.
            json.put("message", this.message);
            json.put("wish_msg", this.wishMsg);
            // The id is sent as a string, so an unset broadcastId becomes "0".
            json.put("broadcast_msg_id",String.valueOf(this.broadcastId));
            json.put("discount",this.discount);

            // Merged last, so any extraExt key overwrites a same-named key set above, including
            // bubble keys.
            if (!TextUtils.isEmpty(extraExt)) {
                // 注意有可能会有 key 重复的问题
                JSONObject extraExtJson = new JSONObject(extraExt);
                Iterator keys = extraExtJson.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    json.put(key, extraExtJson.get(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
