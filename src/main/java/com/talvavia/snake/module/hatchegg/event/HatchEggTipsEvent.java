/*
 * Mutable event carrying tips text, a close-tips flag and an egg id, all filled in through setters
 * before use.
 */
package com.talvavia.snake.module.hatchegg.event;

public class HatchEggTipsEvent {

    private String tips;
    private boolean needCloseTips;
    private int eggId;

    private boolean needCountdown;

    /**
     * This is the only method that sets needCountdown, and nothing resets it to false. It also
     * overwrites any eggId stored earlier.
     */
    public void setNeedCountdown(int eggId) {
        this.needCountdown = true;
        this.eggId = eggId;
    }

    public int getEggId() {
        return eggId;
    }

    public String getTips() {
        return tips;
    }

    public boolean isNeedCloseTips() {
        return needCloseTips;
    }

    public boolean isNeedCountdown() {
        return needCountdown;
    }

    public void setEggId(int eggId) {
        this.eggId = eggId;
    }

    public void setNeedCloseTips(boolean needCloseTips) {
        this.needCloseTips = needCloseTips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
