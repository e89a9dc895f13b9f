/*
 * Keeps the player's chat bubble choice. Ownership from server time-limited goods lists is written
 * into bubble models from the bubble repository, and the chosen id is persisted in user
 * preferences under "bubble_id". Outgoing ext JSON is stamped with whichever id is currently
 * usable. getInUseBubble checks the stored id against ownership on every read, so a lapsed bubble
 * falls back to DEFAULT_BUBBLE_ID without the preference being rewritten.
 */
package com.talvavia.snake.model.manager.article.backpack;

import android.text.TextUtils;

import com.talvavia.snake.model.entity.article.good.articleModel.ChatBubbleModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.UseableBaseBelongInfoModel;
import com.talvavia.snake.model.entity.article.good.server.TimeLimitGoodsServerMoel;
import com.talvavia.snake.model.manager.article.WearResourceReportUtil;
import com.talvavia.snake.model.repo.ChatBubbleModelRepo;
import com.talvavia.snake.storage.UserPrefUtil;

import java.util.List;

import org.json.JSONObject;

public class MyChatBubbleManager {
    public static final int DEFAULT_BUBBLE_ID = 140001;

    public void add2Mine(List<TimeLimitGoodsServerMoel> list) {
        for (TimeLimitGoodsServerMoel info : list) {
            // List entries go through with isInit false, so their expire_time takes the
            // absolute-expiry path.
            add2Mine(info, false);
        }
    }

    /**
     * 使用中的气泡Id
     * 当ID为默认气泡id时，使用者应该考虑将其换为气泡为空
     */
    public int getInUseBubble() {
        int id = UserPrefUtil.getInstance().getInt("bubble_id", DEFAULT_BUBBLE_ID);
        ChatBubbleModel bubbleModel = ChatBubbleModelRepo.getInstance().getDataById(id);
        if (bubbleModel != null) {
            // A stored id survives only if the repository knows it and its ownership is
            // limited-time or owned; an id missing from the repository yields 140001.
            if (bubbleModel.getBelongInfo().isLimit() || bubbleModel.getBelongInfo().belongMe()) {
                return id;
            }
        }
        return DEFAULT_BUBBLE_ID; //气泡不可用就弹默认气泡
    }

    public void setInUseBubbleId(int id) {
        setInUseBubbleId(id, false);
    }

    /**
     * 获取添加气泡id之后的ext
     */
    public String wrapExtWithBubbleId(String originExt){
        try {
            JSONObject jsonObject;
            String result;
            // Null or empty input starts a fresh object; otherwise existing keys are kept and
            // bubble_id is added or overwritten, so {"a":1} becomes an object holding both a and
            // bubble_id.
            if(TextUtils.isEmpty(originExt)){
                jsonObject = new JSONObject();
            }else{
                jsonObject = new JSONObject(originExt);
            }
            jsonObject.put("bubble_id", getInUseBubble());
            result = jsonObject.toString();
            return result;

        }catch(Exception exception){
            // Input that cannot be parsed is returned unchanged, with no bubble id added.
            return originExt;
        }
    }

    /**
     * @param bubbleId 设置使用中的气泡id
     *                 当ID为默认气泡id时，使用者应该考虑将其换为气泡为空
     */
    public void setInUseBubbleId(int bubbleId, boolean isInit) {
        if (!isInit) {
            // Only calls with isInit false are reported; the preference is written in both cases.
            WearResourceReportUtil.report(27, bubbleId);
        }
        UserPrefUtil.getInstance().setInt("bubble_id", bubbleId);
    }

    public void add2Mine(TimeLimitGoodsServerMoel info, boolean isInit) {
        ChatBubbleModel model = ChatBubbleModelRepo.getInstance().getDataById(info.item_id);
        if (model == null) return;
        UseableBaseBelongInfoModel belongInfoModel = model.getBelongInfo();
        // A model already forever stays forever, and an expire_time of 0 also means permanent.
        // Otherwise isInit true passes the value as a remaining time, and false passes it as an
        // expiry time.
        if (!belongInfoModel.isForever() && info.expire_time != 0) {
            if (isInit) {
                belongInfoModel.setLimitWithRemainTime(info.expire_time);
            } else {
                belongInfoModel.setLimitWithExpireTime(info.expire_time);
            }
        } else {
            belongInfoModel.setForever();
        }
    }


    public static MyChatBubbleManager getInstance() {
        return InstanceHolder.holder;
    }

    private static class InstanceHolder {
        private static MyChatBubbleManager holder = new MyChatBubbleManager();
    }

    public List<ChatBubbleModel> getMine() {
        return ChatBubbleModelRepo.getInstance().getMineAllList();
    }
}
