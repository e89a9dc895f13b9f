/*
 * Parses the charge-related configuration response and stores each section it finds in the
 * RewardConfigManager or ReChargePackConfigManager singletons, then signals completion. Each
 * top-level key is optional and handled on its own. A section that is absent leaves that manager
 * state as it was, except that a zero "excite_btn_pack_id" clears the life pack. The callback
 * carries no data, so callers read the stored values from the managers after onSuccess.
 */
package com.talvavia.snake.net.http.handler;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.article.reward.LifePackInfo;
import com.talvavia.snake.model.entity.article.reward.RMBRewardInfo;
import com.talvavia.snake.model.entity.article.reward.ReChargePackV2Info;
import com.talvavia.snake.model.entity.article.reward.RelivePackInfo;
import com.talvavia.snake.model.entity.article.reward.firstcharge.FirstChargeBaseModel;
import com.talvavia.snake.model.entity.article.reward.firstcharge.FirstChargeRewardInfo1;
import com.talvavia.snake.model.entity.article.reward.firstcharge.FirstChargeRewardInfo2;
import com.talvavia.snake.model.entity.article.reward.firstcharge.FirstChargeRewardInfo3;
import com.talvavia.snake.model.entity.article.reward.monthcharge.MonthChargeModel;
import com.talvavia.snake.model.manager.article.ReChargePackConfigManager;
import com.talvavia.snake.model.manager.article.RewardConfigManager;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

import java.util.ArrayList;
import java.util.List;

public class GetChargeRewardConfigHandler extends BaseHandler {
    /**
     * Success has no payload because results are stored in the manager singletons.
     */
    public interface Callback {
        void onSuccess();

        void onFail(String msg);
    }

    private Callback callback;

    public GetChargeRewardConfigHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject rspObj) throws Exception {
        // The "data" key is required, but each section inside it is optional.
        JsonObject data = rspObj.get("data").getAsJsonObject();
        Gson gson = new Gson();
        // The "type" field inside this object selects the model subclass; see initFirstChargeData.
        if (data.has("first_charge_pack")) {
            JsonObject firstChargeObject = data.get("first_charge_pack").getAsJsonObject();
            initFirstChargeData(firstChargeObject, gson);
        }
        if (data.has("month_charge_act")) {
            JsonObject monthChargeObject = data.get("month_charge_act").getAsJsonObject();
            MonthChargeModel monthChargeModel = gson.fromJson(monthChargeObject.toString(), MonthChargeModel.class);
            RewardConfigManager.getInstance().setMonthChargeModel(monthChargeModel);
        }
        // Only the first array element is used. An empty array sets neither the bought state nor
        // the info.
        if (data.has("recharge_pack")) {
            RMBRewardInfo rmbRewardInfo = new RMBRewardInfo();
            // The initial instance is replaced by the parsed goods_info before it is used.
            AppleInfo appleInfo = new AppleInfo();

            JsonArray rewardArray = data.get("recharge_pack").getAsJsonArray();
            if (rewardArray.size() > 0) {
                JsonObject jsonObject = rewardArray.get(0).getAsJsonObject();
                int pack_id = jsonObject.get("pack_id").getAsInt();
                String bg_imgurl = jsonObject.get("bg_imgurl").getAsString();
                String gif_imgurl = jsonObject.get("gif_imgurl").getAsString();
                String tips_imgurl = jsonObject.get("tips_imgurl").getAsString();
                // The pack's state feeds setRMBRewardBought, while need_popup is kept on the info
                // object.
                int state = jsonObject.get("state").getAsInt();
                int need_popup = jsonObject.get("need_popup").getAsInt();
                rmbRewardInfo.need_popup = need_popup;

                JsonObject goodsInfo = jsonObject.get("goods_info").getAsJsonObject();
                appleInfo = gson.fromJson(goodsInfo, AppleInfo.class);
                rmbRewardInfo.goodsInfo = appleInfo;
                rmbRewardInfo.bg_imgurl = bg_imgurl;
                rmbRewardInfo.gif_imgurl = gif_imgurl;
                rmbRewardInfo.tipsImgUrl = tips_imgurl;
                rmbRewardInfo.packId = pack_id;

                RewardConfigManager.getInstance().setRMBRewardBought(state );
                RewardConfigManager.getInstance().setRmbRewardInfo(rmbRewardInfo);
            }

        }
        // Replaces the whole V2 pack list held by ReChargePackConfigManager.
        if (data.has("recharge_pack_v2")) {
            JsonArray rechargeArray = data.getAsJsonArray("recharge_pack_v2");
            List<ReChargePackV2Info> rechargeList = gson.fromJson(rechargeArray, new TypeToken<List<ReChargePackV2Info>>() {}.getType());
            ReChargePackConfigManager.getInstance().setReChargePackV2InfoList(rechargeList);
        }
        // The full list is stored first. The block below searches the same array again for the
        // button pack.
        if (data.has("excite_pack_list")) {
            JsonArray liveReliveArray = data.getAsJsonArray("excite_pack_list");
            ArrayList<RelivePackInfo> rechargeList = gson.fromJson(liveReliveArray, new TypeToken<ArrayList<RelivePackInfo>>() {}.getType());
            RewardConfigManager.getInstance().setLifeRelivePackInfo(rechargeList);
        }
        // Picks, out of excite_pack_list, the pack whose pack_id matches this id and stores it as
        // the single LifePackInfo.
        if (data.has("excite_btn_pack_id")) {
            int excite_btn_id = data.get("excite_btn_pack_id").getAsInt();
            // A nonzero id with no "excite_pack_list", or with no matching pack_id, leaves the
            // previously stored LifePackInfo unchanged.
            if (excite_btn_id != 0) {
                if (data.has("excite_pack_list")) {
                    JsonArray rewardArray = data.get("excite_pack_list").getAsJsonArray();
                    // Every match calls setLifePackInfo, so with duplicate ids the last one wins.
                    // With id 7 and pack_ids [3, 7], the second entry is stored.
                    for (JsonElement aReward : rewardArray) {
                        JsonObject jsonObject = aReward.getAsJsonObject();
                        int pack_id = jsonObject.get("pack_id").getAsInt();
                        if (pack_id == excite_btn_id) {
                            LifePackInfo lifePackInfo = new LifePackInfo();
                            JsonObject goodsInfo = jsonObject.get("goods_info").getAsJsonObject();
                            AppleInfo appleInfo = gson.fromJson(goodsInfo, AppleInfo.class);

                            String bg_imgurl = jsonObject.get("bg_imgurl").getAsString();
                            String gif_imgurl = jsonObject.get("gif_imgurl").getAsString();
                            String tips_imgurl = jsonObject.get("tips_imgurl").getAsString();
                            // Re-reads the same pack_id that just matched, so it always equals
                            // excite_btn_id.
                            int pack_id2 = jsonObject.get("pack_id").getAsInt();
                            int goods_id = jsonObject.get("goods_id").getAsInt();
                            int state = jsonObject.get("state").getAsInt();
                            lifePackInfo.goodsInfo = appleInfo;
                            lifePackInfo.bg_imgurl = bg_imgurl;
                            lifePackInfo.gif_imgurl = gif_imgurl;
                            lifePackInfo.tips_imgurl = tips_imgurl;
                            lifePackInfo.pack_id = pack_id2;
                            lifePackInfo.goods_id = goods_id;
                            lifePackInfo.state = state;

                            RewardConfigManager.getInstance().setLifePackInfo(lifePackInfo);
                        }
                    }
                }
            } else {
                //返回excite_btn_pack_id 为0 说明当前无入口展示，手动清空进入显示
                RewardConfigManager.getInstance().setLifePackInfo(null);
            }
        }

        // Called only after every present section is stored. The callback has no null check.
        callback.onSuccess();
    }

    @Override
    public void onFail(String errorMsg, JsonObject rspObj) {
        callback.onFail(errorMsg);
    }

    /**
     * Chooses a first-charge model class by the "type" field and updates the first-charge flags in
     * RewardConfigManager.
     */
    private void initFirstChargeData(JsonObject firstChargeObject, Gson gson) {
        int type = firstChargeObject.get("type").getAsInt();
        //判断是哪种类型的首充数据与数据结构定义
        FirstChargeBaseModel baseModel = new FirstChargeBaseModel();
        if (type == 1) {
            baseModel = gson.fromJson(firstChargeObject.toString(), FirstChargeRewardInfo1.class);
            // The casts hold because fromJson returns the requested class. For types 1 and 2 the
            // same state value feeds both the has-charged flag and the reward-received flag.
            RewardConfigManager.getInstance().setHasFirstCharge(((FirstChargeRewardInfo1)baseModel).state);
            RewardConfigManager.getInstance().setFirstChargeRewardReceived(((FirstChargeRewardInfo1)baseModel).state);
        } else if (type == 2) {
            baseModel = gson.fromJson(firstChargeObject.toString(), FirstChargeRewardInfo2.class);
            RewardConfigManager.getInstance().setHasFirstCharge(((FirstChargeRewardInfo2)baseModel).state);
            RewardConfigManager.getInstance().setFirstChargeRewardReceived(((FirstChargeRewardInfo2)baseModel).state);
        } else if (type == 3) {
            baseModel = gson.fromJson(firstChargeObject.toString(), FirstChargeRewardInfo3.class);
            // Type 3 derives the has-charged flag from hasCharge() and leaves the reward-received
            // flag unchanged.
            RewardConfigManager.getInstance().setHasFirstCharge(((FirstChargeRewardInfo3)baseModel).hasCharge());
        }
        RewardConfigManager.getInstance().setFirstChargeRewardBaseInfo(baseModel);
    }
}
