/*
 * Ranking row for one player: inherits identity from Person and adds score, index, best rank and a
 * challenger flag.
 */
package com.talvavia.snake.model.entity.game;

import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.module.login.LoginHelper;

public class ScoreInfo extends Person {

    /**
     * 当前分数
     */
    public int score;

    public int index;

    /**
     * 最好排名
     */
    public int best_rank;

    /**
     * 挑战者标记
     */
    public int ultimate;

    /**
     * Only uid is filled, from the logged-in user, and every numeric field stays 0.
     */
    public static ScoreInfo createForMe(){
        ScoreInfo me = new ScoreInfo();
        me.uid = LoginHelper.getUid();
        return me;
    }

    /**
     * Only the exact value 1 counts; any other value, including 2, gives false.
     */
    public boolean isChallenger(){
        return ultimate == 1;
    }
}
