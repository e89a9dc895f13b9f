/*
 * Lays out a numeric string as a row of textured glyph quads. init fixes the height and derives
 * the total width, and setCenter and setFontColor set position and tint. updateFontPoints then
 * emits one pooled PackerPoint per character. init must run before updateFontPoints, because gl_w
 * and gl_h start at zero.
 */
package com.talvavia.snake.online.robcoin.font;

import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.online.main.util.OCoordUtil;
import com.talvavia.snake.online.robcoin.packer.PackerPoint;
import com.talvavia.snake.online.robcoin.packer.PackerPool;

import java.util.ArrayList;

/**
 * 数字字体图片，内部有 相应的参数信息.
 */
public class NumFont {

    /**
     * 中心点的x坐标
     */
    public float cx;

    /**
     * 中心点的y坐标
     */
    public float cy;

    /**
     * 实际高度
     */
    public float gl_h;

    /**
     * 实际宽度
     */
    public float gl_w;

    /**
     * Tint channels are scaled to 0..1, e.g. setFontColor(255, 128, 0) gives 1.0, about 0.502 and
     * 0.0.
     */
    public float r;
    public float g;
    public float b;

    /**
     * 文字内容
     */
    private String content = "1000";

    /**
     * Width is height times the summed ratios, e.g. "10" gives 0.5 + 0.357143 = 0.857143, so gl_w
     * = 0.857143 * gl_h. Unknown characters are counted as "0".
     */
    private void initFontWidth() {
        int length = content.length();
        float total_rate = 0;
        for (int i = 0; i < length; i++) {
            FontConfig config = FontUtil.getFontConfig(String.valueOf(content.charAt(i)));
            total_rate += config.wh_rate;
        }
        gl_w = gl_h * total_rate;
    }

    public void init(String content, int dipHeight) {
        this.content = content;
        this.gl_h = OCoordUtil.screenSize2GLSize(ScreenUtil.dip2px(dipHeight));
        initFontWidth();
    }

    public void setCenter(float cx, float cy) {
        this.cx = cx;
        this.cy = cy;
    }

    public void setFontColor(int red, int green, int blue) {
        this.r = red / 255.0f;
        this.g = green / 255.0f;
        this.b = blue / 255.0f;
    }

    /**
     * Each glyph's half-width is wh_rate * gl_h / 2, so the glyphs together span exactly gl_w,
     * centred on cx. start_x advances by one full glyph width per character.
     */
    public void updateFontPoints(ArrayList<PackerPoint> points, PackerPool packerPool) {
        // 整个图片的起始点
        float c_width = this.gl_w / 2;
        float c_height = this.gl_h / 2;
        float start_x = this.cx - c_width;
        // 每个字的起始点
        int length = content.length();
        for (int i = 0; i < length; i++) {
            FontConfig config = FontUtil.getFontConfig(String.valueOf(content.charAt(i)));
            PackerPoint p1 = packerPool.pop();
            p1.start_s = config.start_s;
            p1.end_s = config.end_s;
            p1.rx = config.wh_rate * c_height;
            p1.ry = c_height;
            p1.cx = start_x + p1.rx;
            p1.cy = this.cy;
            p1.r = this.r;
            p1.g = this.g;
            p1.b = this.b;
            points.add(p1);
            start_x = p1.cx + p1.rx;
        }
    }
}
