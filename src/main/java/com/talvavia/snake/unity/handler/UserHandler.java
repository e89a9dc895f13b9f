/*
 * Keeps item counts and rank info in step between Unity and native managers. Each method reads
 * integer keys, then sends the value to LoginHelper for online props, MyRingManager for rings or
 * OffPropManager for offline props, chosen by reward type. Getters return values as strings, and
 * "" for an unhandled type or any failure.
 */
package com.talvavia.snake.unity.handler;

import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.lib.json.GsonInstance;
import com.talvavia.snake.model.manager.article.backpack.MyRingManager;
import com.talvavia.snake.module.game.logic.prop.OffPropManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.qualifying.QualifyingManage;

import org.json.JSONObject;

public class UserHandler {
    /**
     * The "type" key serves as the prop id passed to LoginHelper along with the new count.
     */
    public static void updateProp(JSONObject data) {
        try {
            int type = data.getInt("type");
            int count = data.getInt("count");
            LoginHelper.updatePropCount(type, count);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * star_num and is_challenger go to QualifyingManage, and the resulting level info is returned
     * as JSON; any failure returns "".
     */
    public static String getGradle(JSONObject data) {
        try {
            String uid = data.getString("uid");
            int gradle = data.getInt("star_num");
            boolean showChallenger = data.getBoolean("is_challenger");
            RankConfig.LevelInfo levelInfo = QualifyingManage.getInstance().checkReturnMaxChallenger(uid, gradle, showChallenger);
            return GsonInstance.getInstance().toJson(levelInfo);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The count is returned as a string: an online prop holding 5 gives "5". Type 17 is not
     * handled here, so ring counts come back as "".
     */
    public static String getRewardCount(JSONObject data) {
        try {
            int rewardType = data.getInt("reward_type");
            int itemId = data.getInt("item_id");

            switch (rewardType) {
                case 7: // 在线模式道具
                    return LoginHelper.getPropCount(itemId) + "";
                case 28: // 单机模式道具
                    return OffPropManager.getInstance().getPropCount(itemId) + "";
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * An unknown reward type or a missing key leaves every count unchanged. Rings are set with
     * false as the third argument.
     */
    public static void updateRewardCount(JSONObject data) {
// 当游戏奖励改变的时候，需要实时更新道具数量
        try {
            int rewardType = data.getInt("reward_type");
            int itemId = data.getInt("item_id");
            int count = data.getInt("count");

            switch (rewardType) {
                case 7: // 在线模式道具
                    LoginHelper.updatePropCount(itemId, count);
                    break;
                case 17:// 戒指
                    MyRingManager.getInstance().setRingCount(itemId, count, false);
                    break;
                case 28: // 单机模式道具
                    OffPropManager.getInstance().updatePropCount(itemId, count);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
