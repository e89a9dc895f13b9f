/*
 * Builds colour sets for level-based borders and turns a colour set into a bordered drawable. Each
 * getLevel method holds three fixed colour stops. For a given level it produces three colours by
 * moving each slot part of the way from one stop toward the next. getLevelDrawable then paints
 * those colours as a diagonal gradient that shows only as a thin frame around a light solid
 * centre.
 */
package com.talvavia.snake.module.consume;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

import com.talvavia.snake.lib.util.framework.ScreenUtil;

/**
 * Desc 渐变描边的功能
 */

public class GradientBorderUtil {

    /*第二档数据信息提供*/
    public static int[] level2Colors = new int[]{
            Color.parseColor("#B1BBE9"),
            Color.parseColor("#CFDFF9"),
            Color.parseColor("#97E3FF")};

    /*第三档数据信息提供*/
    public static int[] level3Colors = new int[]{
            Color.parseColor("#FFB01D"),
            Color.parseColor("#FFE34C"),
            Color.parseColor("#FB8200")};



    /*根据等级取出色盘*/
    public static int[] getLevel2Color(int level){
        // Within each ten-level band, every slot moves one tenth of the gap per level from one
        // stop toward the next. The next band starts each slot at that next stop, so the three
        // stops shift one slot every ten levels.
        int[] colors = new int[3];

        int r[] = new int[]{177,207,151};
        int g[] = new int[]{187,223,227};
        int b[] = new int[]{233,249,255};

        if(level <10){
            // The gap is divided by 10 before it is multiplied, so steps are truncated. Slot 0
            // green at level 9 is 187 + (36 / 10) * 9 = 187 + 27 = 214, then it jumps to 223 at
            // level 10, where the next band starts at the stop itself.
            colors[0] = Color.argb(255,r[0] + (r[1] - r[0])/10 * level,
                    g[0] + (g[1] - g[0]) / 10 * level,
                    b[0] + (b[1] - b[0]) / 10 * level);
            // Negative gaps truncate toward zero: slot 1 red steps by (151 - 207) / 10 = -5, while
            // slot 2 red steps by (177 - 151) / 10 = 2.
            colors[1] = Color.argb(255,r[1] + (r[2] - r[1])/10 * level,
                    g[1] + (g[2] - g[1]) / 10 * level,
                    b[1] + (b[2] - b[1]) / 10 * level);
            colors[2] = Color.argb(255,r[2] + (r[0] - r[2])/10 * level,
                    g[2] + (g[0] - g[2]) / 10 * level,
                    b[2] + (b[0] - b[2]) / 10 * level);
        }else if(level >= 10 && level < 20){
            colors[0] = Color.argb(255,r[1] + (r[2] - r[1])/10 * (level - 10),
                    g[1] + (g[2] - g[1]) / 10 * (level - 10),
                    b[1] + (b[2] - b[1]) / 10 * (level - 10));
            colors[1] = Color.argb(255,r[2] + (r[0] - r[2])/10 * (level - 10),
                    g[2] + (g[0] - g[2]) / 10 * (level - 10),
                    b[2] + (b[0] - b[2]) / 10 * (level - 10));
            colors[2] = Color.argb(255,r[0] + (r[1] - r[0])/10 * (level - 10),
                    g[0] + (g[1] - g[0]) / 10 * (level - 10),
                    b[0] + (b[1] - b[0]) / 10 * (level - 10));
        }else{
            // Every level of 20 or above lands in this branch and uses level - 20 as its step
            // count.
            colors[0] = Color.argb(255,r[2] + (r[0] - r[2])/10 * (level - 20),
                    g[2] + (g[0] - g[2]) / 10 * (level - 20),
                    b[2] + (b[0] - b[2]) / 10 * (level - 20));
            colors[1] = Color.argb(255,r[0] + (r[1] - r[0])/10 * (level - 20),
                    g[0] + (g[1] - g[0]) / 10 * (level - 20),
                    b[0] + (b[1] - b[0]) / 10 * (level - 20));
            colors[2] = Color.argb(255,r[1] + (r[2] - r[1])/10 * (level - 20),
                    g[1] + (g[2] - g[1]) / 10 * (level - 20),
                    b[1] + (b[2] - b[1]) / 10 * (level - 20));
        }

        return colors;
    }



    /**
     * Walks the stops the same way as getLevel2Color, over a different set. For example, slot 1
     * blue at level 4 is 76 + (0 - 76) / 10 * 4 = 76 + (-7) * 4 = 48.
     */
    public static int[] getLevel3Color(int level){
        int[] colors = new int[3];

        int r[] = new int[]{255,255,251};
        int g[] = new int[]{176,227,130};
        int b[] = new int[]{29,76,0};

        if(level <10){
            colors[0] = Color.argb(255,r[0] + (r[1] - r[0])/10 * level,
                g[0] + (g[1] - g[0]) / 10 * level,
                b[0] + (b[1] - b[0]) / 10 * level);
            colors[1] = Color.argb(255,r[1] + (r[2] - r[1])/10 * level,
                g[1] + (g[2] - g[1]) / 10 * level,
                b[1] + (b[2] - b[1]) / 10 * level);
            colors[2] = Color.argb(255,r[2] + (r[0] - r[2])/10 * level,
                g[2] + (g[0] - g[2]) / 10 * level,
                b[2] + (b[0] - b[2]) / 10 * level);
        }else if(level >= 10 && level < 20){
            colors[0] = Color.argb(255,r[1] + (r[2] - r[1])/10 * (level - 10),
                g[1] + (g[2] - g[1]) / 10 * (level - 10),
                b[1] + (b[2] - b[1]) / 10 * (level - 10));
            colors[1] = Color.argb(255,r[2] + (r[0] - r[2])/10 * (level - 10),
                g[2] + (g[0] - g[2]) / 10 * (level - 10),
                b[2] + (b[0] - b[2]) / 10 * (level - 10));
            colors[2] = Color.argb(255,r[0] + (r[1] - r[0])/10 * (level - 10),
                g[0] + (g[1] - g[0]) / 10 * (level - 10),
                b[0] + (b[1] - b[0]) / 10 * (level - 10));
        }else{
            colors[0] = Color.argb(255,r[2] + (r[0] - r[2])/10 * (level - 20),
                g[2] + (g[0] - g[2]) / 10 * (level - 20),
                b[2] + (b[0] - b[2]) / 10 * (level - 20));
            colors[1] = Color.argb(255,r[0] + (r[1] - r[0])/10 * (level - 20),
                g[0] + (g[1] - g[0]) / 10 * (level - 20),
                b[0] + (b[1] - b[0]) / 10 * (level - 20));
            colors[2] = Color.argb(255,r[1] + (r[2] - r[1])/10 * (level - 20),
                g[1] + (g[2] - g[1]) / 10 * (level - 20),
                b[1] + (b[2] - b[1]) / 10 * (level - 20));
        }

        return colors;
    }



    /**
     * Layer 0 is a gradient from top-left to bottom-right with 4dp corners. Layer 1 is a solid
     * light fill with 2dp corners.
     */
    public static Drawable getLevelDrawable(int[] colors) {
        GradientDrawable shader = new GradientDrawable(
                GradientDrawable.Orientation.TL_BR,colors);
        shader.setCornerRadius(ScreenUtil.dip2px(4));

        GradientDrawable shape = new GradientDrawable();
        int border = ScreenUtil.dip2px(2);
        shape.setColor(Color.parseColor("#EBECF4"));
        shape.setCornerRadius(ScreenUtil.dip2px(2));

        Drawable[] drawables = {
                shader,
                shape
        };
        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        // Index 1 is the solid shape, so insetting it by the 2dp border on every side leaves a 2dp
        // ring of the gradient layer showing around the edge.
        layerDrawable.setLayerInset(1,border,border,border,border);
        return layerDrawable;
    }
}
