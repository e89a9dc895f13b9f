/*
 * Sends a gift over the match connection. sendGift first loads the logged-in user's Person without
 * cache and stores that user's charm on the builder, or -1 on error or null. sendGiftWithCharm
 * then registers a pid callback, builds the ext JSON string and sends rq_sendGift through
 * MatchConnector. Reply state 1 reports success with a parsed ResultData. State 2 reports a
 * bag-count error with time-limited gift items parsed from extra, and a transport failure reports
 * onFail. Each of these three paths also notifies the builder's unityCallback if one is set.
 */
package com.talvavia.snake.net.tcp.api.gift;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.model.entity.TimeLimitGiftInfo;
import com.talvavia.snake.model.entity.article.good.belongInfo.LimitItem;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.manager.article.backpack.MyChatBubbleManager;
import com.talvavia.snake.model.storage.UserRepo;
import com.talvavia.snake.module.gift.sendGift.SendGiftBuilder;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.tcp.PidHandler;
import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.net.tcp.socket.MatchConnector;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.unity.sendgift.UnitySendGiftResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftSendApi {

    /**
     * Asynchronous: the request is built and sent inside the observer callbacks, so nothing has
     * been sent when this returns. builder.pidCallback serves as the GiftCallback.
     */
    public static void sendGift(final SendGiftBuilder builder) {
        UserRepo.getTargetUserNoCache(LoginHelper.getUid())
                .subscribe(new SimpleSingleObserver<Person>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A charm of -1 means the charm field is left out of the request, because
                        // only positive values are written.
                        builder.setCharm(-1);
                        sendGiftWithCharm(builder, builder.pidCallback);
                    }

                    @Override
                    public void onSuccess(Person person) {
                        super.onSuccess(person);
                        if (person == null) {
                            builder.setCharm(-1);
                            sendGiftWithCharm(builder, builder.pidCallback);
                        } else {
                            // A charm of 0 from the profile is also left out of the request.
                            builder.setCharm(person.charm);
                            sendGiftWithCharm(builder, builder.pidCallback);
                        }
                    }
                });
    }

    private static void sendGiftWithCharm(final SendGiftBuilder giftBuilder, final GiftApi.GiftCallback callback) {
        // The pid is taken first and registered explicitly, so the same value goes into the
        // request and into sendMsg.
        int pid = PidHandler.getInstance().getPid();
        PidHandler.getInstance().addCallback(pid, new PidHandler.Callback<GamePackets.rs_sendGift>() {
            @Override
            public void onSuccess(GamePackets.rs_sendGift response) {
                // Only states 1 and 2 are handled; any other state triggers neither callback nor
                // unityCallback.
                switch (response.getState()) {
                    case 1:
                        if (callback != null) {
                            // The ResultData constructor parses extra and buffInfo itself, so
                            // parse failures show up only as unset fields.
                            GiftApi.ResultData result = new GiftApi.ResultData(response.getBagCount(), response.getCharm64(), response.getRemain64(), response.getCare(), response.getExtra(), response.getRewardDesc(), response.getBuffInfo());
                            callback.onSuccess(result);
                        }

                        // On state 1 or 2, as in onFail, unityCallback is invoked whether or not
                        // callback is set.
                        if (giftBuilder.unityCallback != null) {
                            giftBuilder.unityCallback.invoke(new UnitySendGiftResult(true, response));
                        }
                        break;

                    // State 2 is a bag-count error; the server's extra field may carry the current
                    // time-limited gift list.
                    case 2:
                        if (callback != null) {
                            int bagCount = response.getBagCount();
                            // Negative counts are clamped, so a bag count of -3 is reported as 0.
                            bagCount = bagCount < 0 ? 0 : bagCount;
                            // Stays null if extra lacks time_limit_gifts_info, if the list is
                            // empty, or if parsing throws before the list is created.
                            List<LimitItem> items = null;
                            // 解析extra中的time_limit_gifts_info
                            try {
                                // Applies the same conversion as GiftApi.ResultData.parseExtra: an
                                // empty info map gives one LimitItem(gift_id, 0, 0), otherwise
                                // there is one item per key parsed as a long. An exception partway
                                // through leaves items holding the entries added so far.
                                JsonParser jsonParser = new JsonParser();
                                JsonElement el = jsonParser.parse(response.getExtra());
                                JsonObject jo = el.getAsJsonObject();

                                if (jo.has("time_limit_gifts_info")) {
                                    List<TimeLimitGiftInfo> infoList = GsonExt.get().fromJson(jo.get("time_limit_gifts_info"), new TypeToken<List<TimeLimitGiftInfo>>() {
                                    }.getType());

                                    if (infoList != null && !infoList.isEmpty()) {
                                        items = new ArrayList<>();
                                        for (TimeLimitGiftInfo giftInfo : infoList) {

                                            if (giftInfo == null || giftInfo.info == null) {
                                                continue;
                                            }

                                            final int gift_id = giftInfo.giftId;
                                            if (giftInfo.info.isEmpty()) {

                                                LimitItem limitItem = new LimitItem(gift_id, 0, 0);
                                                items.add(limitItem);
                                            } else {
                                                for (Map.Entry<String, Integer> limited : giftInfo.info.entrySet()) {

                                                    LimitItem limitItem = new LimitItem(gift_id, limited.getValue(), Long.parseLong(limited.getKey()));
                                                    items.add(limitItem);
                                                }
                                            }

                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }

                            // Uses the reply's message as the description, together with the
                            // clamped bag count.
                            callback.onBagCountError(response.getMessage(), bagCount, items);
                        }

                        if (giftBuilder.unityCallback != null) {
                            giftBuilder.unityCallback.invoke(new UnitySendGiftResult(false, response));
                        }
                        break;
                }
            }

            @Override
            public void onFail(final TCPError err) {
                // No server data exists on this path, so the bag_count the caller put on the
                // builder is reported.
                if (callback != null) {
                    callback.onFail(err.desc, giftBuilder.bag_count);
                }

                if (giftBuilder.unityCallback != null) {
                    // A null response is wrapped, marked as failed.
                    giftBuilder.unityCallback.invoke(new UnitySendGiftResult(false, null));
                }
            }
        });


        // The bubble wrapper gives the starting JSON for ext; an empty result starts from a fresh
        // object.
        final String prefix_ext = MyChatBubbleManager.getInstance().wrapExtWithBubbleId("");

        JSONObject jsonObject = new JSONObject();
        // A JSONException is printed and the send still goes ahead with whatever jsonObject held
        // at that point. If prefix_ext is not valid JSON, that is the empty object created above.
        try {

            if (TextUtils.isEmpty(prefix_ext)) {
                jsonObject = new JSONObject();
            } else {

                jsonObject = new JSONObject(prefix_ext);
            }

            jsonObject.put("version", PacketUtil.getVersionName());
            // combo counts this gift as well, so a continuousGiftCount of 0 sends 1.
            jsonObject.put("combo", giftBuilder.continuousGiftCount + 1);
            jsonObject.put("mode", giftBuilder.mode);
            jsonObject.put("message", giftBuilder.message);
            jsonObject.put("wish_msg", giftBuilder.wishMsg);
            // broadcastId is sent as a string.
            jsonObject.put("broadcast_msg_id", String.valueOf(giftBuilder.broadcastId));
            jsonObject.put("discount", giftBuilder.discount);

            // Keys from extraExt are copied last, so they overwrite any same-named key set above,
            // such as "mode" or "message".
            if (!TextUtils.isEmpty(giftBuilder.extraExt)) {
                JSONObject newJsonObject = new JSONObject(giftBuilder.extraExt);
                Iterator keysIter = newJsonObject.keys();
                while (keysIter.hasNext()) {
                    String key = (String) keysIter.next();
                    jsonObject.put(key, newJsonObject.get(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String ext = jsonObject.toString();

        // The request uses the pid registered above, so the rs_sendGift reply reaches the callback
        // built earlier in this method.
        GamePackets.rq_sendGift.Builder builder = GamePackets.rq_sendGift.newBuilder()
                .setReceiver(giftBuilder.receiverUid)
                .setReceiverNickname(giftBuilder.receiverNickname)
                .setSource(giftBuilder.source)
                .setGiftId(giftBuilder.gift_id)
                .setCount(giftBuilder.count)
                .setBagCount(giftBuilder.bag_count)
                .setIsFree(giftBuilder.isFree)
                .setPid(pid)
                .setRid(giftBuilder.rid)
                .setExt(ext)
                .setMessageIndex(giftBuilder.index);
        // Only a positive charm is sent; the -1 fallback and 0 leave the field unset.
        if (giftBuilder.charm > 0) {
            builder.setCharm(giftBuilder.charm);
        }

        // Gift requests go over the match connection, not the relay connection used in RelayApi.
        MatchConnector.getInstance().sendMsg(builder.build(), pid);
    }
}
