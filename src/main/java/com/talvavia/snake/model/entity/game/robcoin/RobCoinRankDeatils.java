/*
 * A Person with coin and score fields, ordered so that a higher score comes first; sorting a list
 * of them gives a descending ranking.
 */
package com.talvavia.snake.model.entity.game.robcoin;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.talvavia.snake.model.entity.baseEntity.Person;

public class RobCoinRankDeatils extends Person implements Comparable<RobCoinRankDeatils> {
    public long happycoin;
    public long score;

    @Override
    public int compareTo(@NonNull RobCoinRankDeatils deatils) {
        // Example: scores 50 and 30 give -1, so 50 sorts first. Equal scores give 0, and a stable
        // sort then keeps their input order.
        if (this.score > deatils.score) {
            return -1;
        } else if (this.score < deatils.score) {
            return 1;
        } else {
            return 0;
        }
    }

    // 本轮无玩家数据
    public boolean isEmpty() {
        // uid is inherited from Person, and TextUtils treats null and "" alike, so an entry with
        // either counts as a slot with no player.
        return TextUtils.isEmpty(this.uid);
    }
}
