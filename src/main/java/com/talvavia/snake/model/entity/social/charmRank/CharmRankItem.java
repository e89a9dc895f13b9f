/*
 * A Person entry in a charm ranking; isEmpty is true when uid is null or empty, which marks a slot
 * with nobody in it.
 */
package com.talvavia.snake.model.entity.social.charmRank;

import android.text.TextUtils;

import com.talvavia.snake.model.entity.baseEntity.Person;

public class CharmRankItem extends Person {

    /**
     * 是否为空
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(this.uid);
    }

}
