/*
 * Returns a bottom margin scaled to screen height, only on screens at least twice as wide as high;
 * otherwise zero.
 */
package com.talvavia.snake.game.caculate;

import android.content.Context;
import android.util.Log;

import com.talvavia.snake.lib.util.framework.ScreenUtil;

/**
 *
 * 一些值
 */

public class ValueUtils{

    /**
     * 获取轮盘下边距
     */
    public static int getRouletteMargin(Context context){
        int nav=ScreenUtil.getNavigationBarHeight(context);
        int sw=ScreenUtil.getScreenWidth()+nav;         //虚拟按键在横向，这个时候screenWidth不包含虚拟按键区域，所以加上nav
        int sh=ScreenUtil.getScreenHeight();
        float rate=sw*1.0f/sh;
        if(rate>=2){
            // Multiplies before dividing in int arithmetic: height 1080 gives 158.
            int margin=sh*110/750;
            Log.e("999","------>getRouletteMargin sw="+sw+" nav="+nav+" sh="+sh+" rate="+rate+" margin="+margin);
            return margin;
        }
        return 0;

    }
}
