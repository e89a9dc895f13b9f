/*
 * Ring inventory entry that implements ChooseRingModel. The snake_case private fields match the
 * keys in the sample below, and the public selected flag holds UI selection state.
 */
package com.talvavia.snake.model.entity.social.marry;

public class RingInfo implements ChooseRingModel{

    /**
     * num : 7
     * ring_id : 10
     * used_num : 0
     */

    private int num;
    private int ring_id;
    private int used_num;
    public boolean selected;
    public int getNum() {
        return num;
    }

    /**
     * Rings still free for a wedding are those owned minus those used: num 7 with used_num 0 gives
     * 7. The result goes negative if used_num exceeds num.
     */
    @Override
    public int getRingCountForWedding() {
        return num - used_num;
    }

    public int getRing_id() {
        return ring_id;
    }

    public int getUsed_num() {
        return used_num;
    }

    /**
     * isSelected and selected() read the same field; the second one satisfies the interface.
     */
    public boolean isSelected() {
        return selected;
    }

    @Override
    public boolean selected() {
        return selected;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setRing_id(int ring_id) {
        this.ring_id = ring_id;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setUsed_num(int used_num) {
        this.used_num = used_num;
    }

    @Override
    public int getTotalRingCount() {
        return num;
    }

    @Override
    public int getRingId() {
        return ring_id;
    }
}
