/*
 * Sends a finished life-mode score to the server and updates local state from the reply before
 * passing it on. On success the stored gold and the count of prop 20005 are replaced with the
 * server's remaining values, and the world and friend rankings are updated with the score, all
 * before the caller's callback runs. On both success and failure the revival record for mode 8 is
 * cleared after the callback.
 */
package com.talvavia.snake.agame.over;

import com.talvavia.snake.model.entity.game.OffGameScoreInfoLife;
import com.talvavia.snake.model.manager.social.rank.FriendRankManage;
import com.talvavia.snake.model.manager.social.rank.LifeWorldRankManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.HttpUtil;
import com.talvavia.snake.net.http.handler.SendExciteScoreHandler;

/**
 * <p>
 * 离线模式 结束游戏上传成绩
 */
public class OffGameOverManager {



    /**
     * Values for updateType, which is passed through unchanged to the request.
     */
    public static final int UPDATE_SCORE_FIRST_COMPLETED = 1;
    public static final int UPDATE_SCORE_FIRST_QUIT = 2;
    public static final int UPDATE_SCORE_AGAIN = 3;
    //正常情况
    public static final int UPDATE_SCORE_NORMAL = 4;


    public static void updateScore(final int lefe_length, final int life_kill, final int life_score, final int life_combo
                        , final int life_combo_extra, final int player_revive_count, final int ad_revive_count, final int gold_coin, int skinID, final int helmetNum
            , final int aliveTime, int updateType, final SendExciteScoreHandler.Callback callback) {


        // The request takes its arguments in a different order from this method: skin and kill
        // come before length and score.
        HttpUtil.sendScoreExcite(8, skinID, life_kill, lefe_length, life_score, life_combo, life_combo_extra, player_revive_count
                , ad_revive_count, gold_coin, helmetNum, aliveTime, updateType, new SendExciteScoreHandler.Callback() {
                    @Override
                    public void onSuccess(OffGameScoreInfoLife info) {
                        //成功更新新的金币等数据
                        LoginHelper.setGoldCoin(info.remain_gold_coin);
                        LoginHelper.updatePropCount(20005, info.remain_helmet);
                        //更新self 生存世界排行榜数据
                        LifeWorldRankManager.getInstance().updateSelfLifeRecord(life_score);

                        FriendRankManage.getInstance().updateScoreRefreshRank(life_score, 8);
                        if (callback != null) {
                            callback.onSuccess(info);
                        }
                        // The fully qualified helper is the one in module.game.logic, a different
                        // class from the one with the same simple name in this package.
                        com.talvavia.snake.module.game.logic.OffGameRevivalHelper.cleanRecord(8);
                    }
                    @Override
                    public void onFail(String retMsg) {
                        if (callback != null) {
                            callback.onFail(retMsg);
                        }
                        com.talvavia.snake.module.game.logic.OffGameRevivalHelper.cleanRecord(8);
                    }
                });
    }

}
