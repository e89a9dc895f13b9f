/*
 * Holds one icon's jump url, image url and red-dot type, where the type picks between no dot, a
 * plain dot and a numbered dot.
 */
package com.talvavia.snake.module.game.ui.gameover.act.base;

/**
 *       包含的信息：
 *      1.1  跳转地址
 *      1.2  icon 地址
 *      1.3  红点类型
 */


public class BaseIconInfo {

    public static final int TYPE_NONE = 0;

    public static final int TYPE_NORMAL_RED_DOT = 1;

    public static final int TYPE_NUM_RED_DOT = 2;

    private String mJumpUrl;
    private String mImgUrl;

    /**
     * Any value other than 1 or 2, including this default, makes both isNormalRedDot and
     * isNumRedDot false, so no dot is shown.
     */
    private int mRedDotType = TYPE_NONE;



    public BaseIconInfo(String jumpUrl, String imgUrl) {
        mJumpUrl = jumpUrl;
        mImgUrl = imgUrl;
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    public String getJumpUrl() {
        return mJumpUrl;
    }

    public boolean isNormalRedDot() {
        return mRedDotType == TYPE_NORMAL_RED_DOT;
    }

    public boolean isNumRedDot() {
        return mRedDotType == TYPE_NUM_RED_DOT;
    }


    public void setImgUrl(String mImgUrl) {
        this.mImgUrl = mImgUrl;
    }

    public void setRedDotType(int redDotType) {
        this.mRedDotType = redDotType;
    }

}
