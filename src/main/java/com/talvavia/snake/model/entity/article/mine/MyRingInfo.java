/*
 * Holds an owned ring's id and count, with display fields and a selection flag, and serves them
 * through the ChooseRingModel interface; only ringID carries a JSON name, and the rest bind by
 * their field names.
 */
package com.talvavia.snake.model.entity.article.mine;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.social.marry.ChooseRingModel;

public class MyRingInfo implements Comparable<MyRingInfo>, ChooseRingModel {

    @SerializedName("ring_id")
    public int ringID;
    public int number;

    public String ringUrl;
    public String ringName;
    public int ringPrice;

    public boolean isSelected;

    @Override
    public int compareTo(@NonNull MyRingInfo o) {
        // Sorts by price from high to low: a ring priced 100 comes before one priced 50, and equal
        // prices tie with 0.
        if (ringPrice < o.ringPrice) {
            return 1;
        } else if (ringPrice > o.ringPrice) {
            return -1;
        }
        return 0;
    }

    @Override
    public int getRingId() {
        return ringID;
    }

    @Override
    public int getTotalRingCount() {
        return number;
    }

    @Override
    public int getRingCountForWedding() {
        // Always 0 here, whatever number holds.
        return 0;
    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public boolean selected() {
        return isSelected;
    }
}
