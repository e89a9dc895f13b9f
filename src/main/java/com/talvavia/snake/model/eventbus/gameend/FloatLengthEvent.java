/*
 * Describes a floating tip, either a length gain or a skin chip, together with a display scale.
 * Static post helpers build the event and publish it on the default EventBus.
 */
package com.talvavia.snake.model.eventbus.gameend;

import org.greenrobot.eventbus.EventBus;

public class FloatLengthEvent {
    public static final int LengthTips = 1;

    //碎片动画
    public static final int SkinChipTips = 2;

    private final double length;
    private final float scale;

    /**
     * Defaults to LengthTips, so the two-argument constructor always yields a length tip.
     */
    private int type = LengthTips;

    /**
     * Stays 0 unless the four-argument constructor sets it.
     */
    private int itemId;

    public static void post(double length, float scale) {
        EventBus.getDefault().post(new FloatLengthEvent(length, scale));
    }

    public static void post(int type, int itemId, double length, float scale) {
        EventBus.getDefault().post(new FloatLengthEvent(type, itemId, length, scale));
    }

    public FloatLengthEvent(double length, float scale) {
        this.length = length;
        // A non-positive scale falls back to 1.0: for example, 0 or -2 become 1.0, while 0.5 stays
        // 0.5.
        if (scale<=0){
            this.scale = 1.0f;
        } else {
            this.scale = scale;
        }
    }

    public FloatLengthEvent(int type, int itemId, double length,
                            float scale) {
        this.type = type;
        this.length = length;
        this.itemId = itemId;
        if (scale<=0){
            this.scale = 1.0f;
        } else {
            this.scale = scale;
        }

    }

    public int getItemId() {
        return itemId;
    }

    public double getLength() {
        return length;
    }


    public float getScale() {
        return scale;
    }

    public int getType() {
        return type;
    }
}
