/*
 * Holds the result type and listener used when sending gifts. ResultData takes one of two forms:
 * success data parsed from JSON strings returned by the server, or an error code with a
 * description. convert wraps a GiftCallback in a PidHandler.Callback. It sends ERROR_BAG_COUNT
 * failures to onBagCountError and all other failures to onFail. In both cases it reports the
 * bag_count and limitItems captured by the caller, not values sent by the server.
 */
package com.talvavia.snake.net.tcp.api.gift;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.app.config.gift.GiftBuffAnimInfo;
import com.talvavia.snake.model.entity.TimeLimitGiftInfo;
import com.talvavia.snake.model.entity.article.good.belongInfo.LimitItem;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.net.tcp.PidHandler;
import com.talvavia.snake.net.tcp.api.TCPError;

import java.util.ArrayList;
import java.util.List;

public class GiftApi {

    /**
     * Extends TCPError, so it inherits the error and desc fields that convert and the error
     * constructor use.
     */
    public static class ResultData extends TCPError {
        public static final int ERROR_NORMAL = 0; // 普通错误
        /**
         * Compared against TCPError.error in convert; any other code takes the onFail path.
         */
        public static final int ERROR_BAG_COUNT = 1; // 背包数量错误，回调限时礼物列表

        public int bag_count;
        public long charm;
        public long remain;
        public int care;
        public String extra; // piece_list
        public String reward_desc;
        /**
         * Starts as an empty list and is replaced by whatever parseExtra reads from "piece_list".
         */
        public ArrayList<RewardInfo> rewardInfos = new ArrayList<>(); // 送礼碎片列表
        public String toast; // 送礼时候的toast
        /**
         * Stays null unless extra contains a non-empty time_limit_gifts_info array.
         */
        public List<LimitItem> limitGiftList = null; // 时间限定礼物有效信息
        public GiftBuffAnimInfo giftBuffAnimInfo;
        public int charmExpLevel;
        public int photoWallExp;

        /**
         * The success constructor stores the raw values, then parses extra and buffInfo; a parse
         * failure leaves the affected fields at their defaults.
         */
        public ResultData(int bag_count, long charm, long remain, int care, String extra, String reward_desc, String buffInfo) {
            this.bag_count = bag_count;
            this.charm = charm;
            this.remain = remain;
            this.care = care;
            this.extra = extra;
            this.reward_desc = reward_desc;
            parseExtra(extra);

            parseBuffInfo(buffInfo);


        }

        /**
         * buffInfo must be a JSON object. Any exception, including bad JSON, a non-object value or
         * null input, is swallowed and giftBuffAnimInfo stays null.
         */
        private void parseBuffInfo(String buffInfo) {
            try {
                Gson gson = new Gson();
                JsonParser parser = new JsonParser();

                JsonElement el = parser.parse(buffInfo);
                JsonObject jo = el.getAsJsonObject();
                giftBuffAnimInfo = gson.fromJson(jo, new TypeToken<GiftBuffAnimInfo>() {
                }.getType());
            } catch (Exception e) {
            }
        }


        /**
         * All steps share one try block, so the first failure stops the rest. For example, if the
         * "toast" key is missing, jo.get returns null and getAsString throws, which leaves
         * limitGiftList, charmExpLevel and photoWallExp unset.
         */
        public void parseExtra(String extra) {
            try {
                Gson gson = new Gson();
                JsonParser parser = new JsonParser();

                JsonElement el = parser.parse(extra);

                JsonObject jo = el.getAsJsonObject();
                rewardInfos = gson.fromJson(jo.getAsJsonArray("piece_list"), new TypeToken<ArrayList<RewardInfo>>() {
                }.getType());

                toast = jo.get("toast").getAsString();

                // Null entries and entries with a null info map are skipped. An empty info map
                // yields LimitItem(gift_id, 0, 0). Otherwise there is one item per key, with the
                // value and the key parsed as a long, so {"1700": 3} gives LimitItem(gift_id, 3,
                // 1700L).
                if (jo.has("time_limit_gifts_info")) {
                    List<TimeLimitGiftInfo> infoList = gson.fromJson(jo.get("time_limit_gifts_info"), new TypeToken<List<TimeLimitGiftInfo>>() {
                    }.getType());

                    if (infoList != null && !infoList.isEmpty()) {
                        limitGiftList = new ArrayList<>();
                        for (TimeLimitGiftInfo giftInfo : infoList) {

                            if (giftInfo == null || giftInfo.info == null) {
                                continue;
                            }


                            final int gift_id = giftInfo.giftId;
                            if (giftInfo.info.isEmpty()) {

                                LimitItem limitItem = new LimitItem(gift_id, 0, 0);
                                limitGiftList.add(limitItem);
                            } else {
                                for (java.util.Map.Entry<String, Integer> limited : giftInfo.info.entrySet()) {

                                    LimitItem limitItem = new LimitItem(gift_id, limited.getValue(), Long.parseLong(limited.getKey()));
                                    limitGiftList.add(limitItem);
                                }
                            }
                        }
                    }
                }
                //魅力等级
                charmExpLevel = jo.get("charm_exp_level").getAsInt();
                // Read after the optional gift list, so a non-numeric info key that throws
                // NumberFormatException also leaves both experience fields at 0.
                photoWallExp = jo.get("photo_wall_exp").getAsInt();
            } catch (Exception e) {
            }
        }

        /**
         * Error form: sets the inherited desc and error fields and does no JSON parsing.
         */
        public ResultData(int bag_count, String desc, int error) {
            this.bag_count = bag_count;
            this.desc = desc;
            this.error = error;
        }
    }

    /**
     * onBagCountError receives the time-limited gift items, and onFail receives only a description
     * and a bag count.
     */
    public interface GiftCallback {
        void onSuccess(ResultData data);

        void onFail(String desc, int cur_bag_count);

        void onBagCountError(String desc, int cur_bag_count, List<LimitItem> limitItems);
    }

    /**
     * bag_count and limitItems are captured when the wrapper is created. A null callback makes
     * both outcomes no-ops.
     */
    public static PidHandler.Callback convert(final int bag_count, final List<LimitItem> limitItems, final GiftCallback callback) {
        return new PidHandler.Callback<ResultData>() {
            @Override
            public void onSuccess(ResultData result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(TCPError err) {
                if (callback != null) {
                    // The error code alone picks the branch; err.desc is passed through unchanged.
                    if (err.error == ResultData.ERROR_BAG_COUNT) {
                        callback.onBagCountError(err.desc, bag_count, limitItems);
                    } else {
                        callback.onFail(err.desc, bag_count);
                    }
                }
            }
        };
    }
}
