package com.talvavia.snake.model.entity.social.marry;

/**
 * Contract for a selectable ring entry: its id, its counts and a toggled selection flag.
 */
public interface ChooseRingModel {
    int getRingCountForWedding();

    int getRingId();

    int getTotalRingCount();

    boolean selected();

    void setSelected(boolean selected);
}
