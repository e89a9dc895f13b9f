/*
 * Static fallbacks for the icon hooks: no red dot, no pop view, dot type TYPE_NONE and count 0,
 * whatever icon is passed.
 */
package com.talvavia.snake.module.game.ui.gameover.act.base;

public final  class BaseActiveIconDefaults<T extends BaseIconInfo> {

    public static boolean isDefaultNeedShowRedDot(IBaseActiveIcon activeIcon) {
        return false;
    }

    public static boolean isDefaultNeedShowPopView(IBaseActiveIcon activeIcon) {
        return false;
    }

    public static int getDefaultRedDotType(IBaseActiveIcon activeIcon) {
        return BaseIconInfo.TYPE_NONE;
    }

    public static int getDefaultRedDotNum(IBaseActiveIcon activeIcon) {
        return 0;
    }
}
