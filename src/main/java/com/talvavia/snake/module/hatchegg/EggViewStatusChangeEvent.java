/*
 * Carries a new button status for the item at a position, plus a first-hatch-complete flag. The
 * two-argument constructor sets the flag to false.
 */
package com.talvavia.snake.module.hatchegg;

public class EggViewStatusChangeEvent {

    public int position;
    public HatchEggButton.ButtonStatus status;
    public boolean isFirstHatchOver;//当首次孵化完成时true

    public EggViewStatusChangeEvent(int position, HatchEggButton.ButtonStatus status) {
        this(position, status, false);
    }

    public EggViewStatusChangeEvent(int position, HatchEggButton.ButtonStatus status, boolean isFirstHatchOver) {
        this.position = position;
        this.status = status;
        this.isFirstHatchOver = isFirstHatchOver;
    }
}
