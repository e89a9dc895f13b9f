/*
 * Constants shared by the animation views: a string key naming the option that turns listeners
 * into play callbacks, and int scale-type codes, 0 to 7 matching ImageView's built-in types and 8
 * to 9 for the animation view's own types.
 */
package com.talvavia.snake.ui.widget.anim.define;

public interface AnimViewDef {
    /*
        配置view的时,是否将设置的监听转换为播放回调
     */
    String AUTO_WRAPPER_CALLBACK = "auto_wrapper_callback";

    /**
     * 以下常量是为了映射ImageView内置的 ScaleType
     **/

    int SCALE_TYPE_MATRIX = 0;

    int SCALE_TYPE_FIT_XY = 1;

    int SCALE_TYPE_FIT_START = 2;

    int SCALE_TYPE_FIT_CENTER = 3;

    int SCALE_TYPE_FIT_END = 4;

    int SCALE_TYPE_CENTER = 5;

    int SCALE_TYPE_CENTER_CROP = 6;

    int SCALE_TYPE_CENTER_INSIDE = 7;

    /**
     * 以下常量是为了映射AnimView自定义的ScaleType
     **/

    int SCALE_TYPE_WAP_CENTER_X = 8;

    int SCALE_TYPE_WAP_CENTER_Y = 9;

}
