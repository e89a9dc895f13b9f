/*
 * Singleton front for the gift configuration and the user's gift pack. Reads and pack updates are
 * forwarded to the static GiftManager. setPackData can also send the new pack state through a
 * UnityIPCMsg. getAnimTime combines the gift config with GiftAnimResManager to estimate how long a
 * gift animation plays, and the class also records when the gift view was last opened.
 */
package com.talvavia.snake.model.manager.article.giftManager;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.app.config.gift.GiftAnimLocalResModel;
import com.talvavia.snake.app.config.gift.GiftNumberAnimConfig;
import com.talvavia.snake.json.JsonBuilder;
import com.talvavia.snake.model.entity.article.good.articleInfo.GiftInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.GiftCountableBaseModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.LimitItem;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

import java.util.List;

public class GiftConfigManager {
    private static GiftConfigManager instance;
    public static final int ROSE_ID = 30001;

    public static GiftConfigManager getInstance() {
        if (instance == null) {
            instance = new GiftConfigManager();
        }
        return instance;
    }

    private long openGiftViewTime = 0;

    public long getOpenGiftViewTime() {
        return openGiftViewTime;
    }

    public void refreshOpenGiftViewTime() {
        // Stored as the corrected server time divided by 1000.
        openGiftViewTime = ServerTimeHelper.getCorrectTime() / 1000;
    }

    private GiftConfigManager() {
    }

    public List<GiftModel> getGiftConfig() {
        return GiftManager.getGiftConfig();
    }

    @Nullable
    public GiftModel getDataById(int id) {
        return GiftManager.getDataById(id);
    }

    public List<GiftModel> getPackData() {
        return GiftManager.getPackData();
    }

    @Nullable
    public GiftModel getPackDataById(int id) {
        return GiftManager.getPackDataById(id);
    }

    /**
     * Adds the pack entry's own count to the counts of pack gifts that have a positive
     * use_limit_time and a forever_gift_id equal to this id. Example: an entry count of 3 plus two
     * such gifts with 2 and 1 gives 6. With no entry, the sum starts at 0.
     */
    public int getPackGiftNumber(int id) {
        GiftCountableBaseModel dataModel = getPackDataById(id);
        int result = 0;
        if (dataModel != null) {
            result = dataModel.getBelongInfo().getCount();
        }

        List<GiftModel> packData = getPackData();
        if (packData == null) {
            return result;
        }
        for (GiftModel gift : packData) {
            GiftInfoModel info = gift.getInfo();
            if (info != null && info.getUse_limit_time() > 0 && id == info.forever_gift_id) {
                result += gift.getBelongInfo().getCount();
            }
        }
        return result;
    }

    public int getDisplayPackGiftNumber(int id) {
        // Unlike getPackGiftNumber, this is only the entry's own count, without the linked
        // limited-time gifts.
        return GiftManager.getDisplayPackGiftNumber(id);
    }

    public boolean containGiftByCostType(int costType) {
        return GiftManager.containGiftByCostType(costType);
    }

    public void setPackData(int id, int count, List<LimitItem> itemList) {
        // 更新java和unity层的数据
        setPackData(id, count, itemList, true);
    }

    public void addPackData(int id, int count, long expire_time) {
        GiftManager.addPackData(id, count, expire_time);
    }

    public void addRoseToPack(int count) {
        // An expire time of 0 skips the limited-item record in GiftManager.addPackData, so the
        // added count gets no expiry entry.
        addPackData(ROSE_ID, count, 0);
    }

    public void setPackData(int id, int count, List<LimitItem> itemList, boolean updateUnity) {
        GiftManager.setPackData(id, count, itemList);
        if (updateUnity) {
            updateUnityGiftPack(id, count, itemList);
        }
    }

    // 同步礼物包数据到unity
    private void updateUnityGiftPack(int gift_id, int count, List<LimitItem> itemList) {
        // Each LimitItem becomes an object with gift_id, number and expire_time. A null list sends
        // an empty array, and the array goes out as a JSON string under limit_gifts.
        JsonArray jsonArray = new JsonArray();
        if (itemList != null) {
            for (LimitItem limitItem : itemList) {
                JsonObject item = new JsonObject();
                item.addProperty("gift_id", limitItem.id);
                item.addProperty("number", limitItem.number);
                item.addProperty("expire_time", limitItem.expire_time);
                jsonArray.add(item);
            }
        }

        new UnityIPCMsg("UpdateUnityGiftPackData").sendReqData(new JsonBuilder()
                .put("gift_id", gift_id)
                .put("num", count)
                .put("limit_gifts", jsonArray.toString())
                .build());
    }

    // 获取礼物动画播放时长
    public void getAnimTime(Context context, int giftId, int giftNumber, BaseHandler.Callback<Long> callback) {
        // Outcomes: no model gives DEFAULT_TIME; a missing or default number config gives
        // DEFAULT_TIME_MIC; resources that are not ready give DEFAULT_TIME; a Lottie composition
        // gives speed times duration. Any other case, such as SVGA or image types, also falls back
        // to DEFAULT_TIME.
        GiftModel model = getInstance().getDataById(giftId);
        final long DEFAULT_TIME = 2500;
        final long DEFAULT_TIME_MIC = 2400;
        if (model == null) {//没模型，取默认时间
            if (callback != null) {
                callback.onSuccess(DEFAULT_TIME, null);
            }
            return;
        }
        GiftNumberAnimConfig animConfig = model.getGiftNumberAnimConfig(giftNumber);

        if (animConfig == null || animConfig.isDefault()) {
            if (callback != null) {
                callback.onSuccess(DEFAULT_TIME_MIC, null);
            }
            return;
        }

        if (!GiftAnimResManager.getInstance().isResReady(model, giftNumber, null)) {
            if (callback != null) {
                callback.onSuccess(DEFAULT_TIME, null);
            }
            return;
        }

        GiftAnimLocalResModel animResModel = GiftAnimResManager.getInstance().getGiftAnimLocalResModel(model, giftNumber, null);
        if (animResModel != null && animResModel.lottieComposition != null) {
            // Example: lottieAnimSpeed 1.5 and a 2000 ms composition give 3000. The cast drops any
            // fraction.
            float animTime = animConfig.lottieAnimSpeed * animResModel.lottieComposition.getDuration();
            if (callback != null) {
                callback.onSuccess((long) animTime, null);
            }
            return;
        }

        if (callback != null) {
            callback.onSuccess(DEFAULT_TIME, null);
        }
    }

    //data中的gift_id，获取礼物的图片地址
    public String getGiftIconUrl(UserScoreInfo.SocialInfo.UserGiftInfo giftInfo) {
        // An unknown gift_id returns an empty string rather than null.
        GiftModel model = GiftConfigManager.getInstance().getDataById(giftInfo.gift_id);
        if (model == null) return "";

        return model.getImgUrl();
    }
}
