/*
 * Records the selected first-level and second-level tab positions; equals compares both, and
 * update copies both from another instance, ignoring null.
 */
package com.talvavia.snake.module.rank.rankAll.model;

public class RankTabSelectedModel {
    public int iLevel;
    public int iiLevel;

    @Override
    public boolean equals(Object o) {
        // Null or any other type is unequal.
        if (o == null || !(o instanceof RankTabSelectedModel)) {
            return false;
        }
        boolean isSameithLevel = iiLevel == ((RankTabSelectedModel) o).iiLevel;
        boolean isSameiLevel = iLevel == ((RankTabSelectedModel) o).iLevel;

        return isSameithLevel && isSameiLevel;
    }

    public void update(RankTabSelectedModel model) {
        if (model == null) {
            return;
        }

        this.iiLevel = model.iiLevel;
        this.iLevel = model.iLevel;
    }
}
