/*
 * Holds one salutation title, as either display data (name, description and two drawable ids) or a
 * name with a count.
 */
package com.talvavia.snake.model.entity.game;

import androidx.annotation.DrawableRes;

public class SalutationInfo {

    public String name;

    public int count = 0;

    @DrawableRes
    public int drawableId;

    /**
     * 小尺寸图标
     */
    @DrawableRes
    public int smallDrawableId;

    public String description;

    /**
     * Display form: count stays 0.
     */
    public SalutationInfo(String name, String description, int drawableId, int smallDrawableId) {
        this.name = name;
        this.description = description;
        this.drawableId = drawableId;
        this.smallDrawableId = smallDrawableId;
    }

    /**
     * Count form: both drawable ids stay 0 and description stays null.
     */
    public SalutationInfo(String name, int count) {
        this.name = name;
        this.count = count;
    }
}
