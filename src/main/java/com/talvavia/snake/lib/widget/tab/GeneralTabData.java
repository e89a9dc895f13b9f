/*
 * Holds one tab's title, icon drawable, optional custom image and red-dot flag;
 * GeneralTabView.setData reads every field.
 */
package com.talvavia.snake.lib.widget.tab;

import androidx.annotation.DrawableRes;

public class GeneralTabData {

    public String name;
    @DrawableRes
    public int   id;
    /** 默认没有气泡选中状态 **/
    public boolean showRedDot   = false;
    /** 外部自定义的图片 **/
    @DrawableRes
    public int customImg;


    public GeneralTabData(String name, @DrawableRes int id) {
        this.name = name;
        this.id = id;
    }

    /**
     * With the two-argument constructor customImg stays 0.
     */
    public GeneralTabData(String name, @DrawableRes int id, @DrawableRes int customImg) {
        this(name, id);
        this.customImg = customImg;
    }

    public boolean isShowRedDot() {
        return showRedDot;
    }

    public void setShowRedDot(boolean showRedDot) {
        this.showRedDot = showRedDot;
    }
}
