/*
 * Static lock checks for mode configs. One tests a history-star threshold against the logged-in
 * user's current stars and cached best record. The other tests a time window against
 * server-corrected time.
 */
package com.talvavia.snake.model.entity.beta.internal;

import com.talvavia.snake.lib.util.string.TimeUtil;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.model.manager.social.rank.FriendRankManage;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.ServerTimeHelper;

public class BetaHelper {

    /**
     * 判断按历史最高星数开启的模式的配置
     * @param limitStar 模式开启的配置值
     * @return true-不开启,false-开启
     */
    public static boolean isLimitHistoryStar(int limitStar){
        // The cache lookup sits outside the try. The cached best is consulted only when current
        // stars are below the limit, and any exception inside the try, such as a null
        // qualifying_stats, returns true.
        UserScoreInfo userScoreInfo = FriendRankManage.getInstance().getCacheUserScoreInfo(LoginHelper.getUid());
        try{
            // Example with limit 27: current 30 returns false; current 20 with cached best 30
            // returns false; current 20 with no cache or best 25 returns true.
            if(LoginHelper.getUserStar()<limitStar){
                if(userScoreInfo==null){
                    return true;
                }
                if(userScoreInfo.qualifying_stats.max_honor.star<limitStar){
                    return true;
                }
            }
        }catch (Exception e){
            return true;
        }
        return false;
    }

    public static boolean isInTime(String start,String end){
        return TimeUtil.betweenTimeString(ServerTimeHelper.getCorrectTime(), start, end);
    }

}
