/*
 * Holds one rectangular border in two forms: absolute map coordinates, and fractions of the map's
 * width and height measured from its left and bottom edges. Each setter takes one form and derives
 * the other from AGameConfig's map bounds.
 */
package com.talvavia.snake.agame.game.core;

import com.talvavia.snake.agame.game.AGameConfig;

public class ABorderInfo {

    // 当前的边界 相对比例 （左下角与右上角）
    public double relateLeft;
    public double relateBottom;
    public double relateRight;
    public double relateTop;

    // 当前的边界 绝对位置 （左下角与右上角）
    public double absLeft;
    public double absBottom;
    public double absRight;
    public double absTop;


    /**
     * The argument order is left, top, right, bottom. Example: with map_left -1000 and map_width
     * 2000, an absolute left of 0 gives a relative left of 0.5.
     */
    public void setAbs(double l,double t , double r , double b){
        this.absLeft = l;
        this.absTop = t;
        this.absRight = r;
        this.absBottom = b;
        this.relateLeft = (absLeft - AGameConfig.map_left) / AGameConfig.map_width;
        this.relateRight = (absRight - AGameConfig.map_left) / AGameConfig.map_width;
        this.relateTop = (absTop - AGameConfig.map_bottom) / AGameConfig.map_height;
        this.relateBottom = (absBottom - AGameConfig.map_bottom) / AGameConfig.map_height;
    }
    public void setRelate(double l,double t , double r , double b){
        this.relateLeft = l;
        this.relateTop = t;
        this.relateRight = r;
        this.relateBottom = b;
        this.absLeft = relateLeft * AGameConfig.map_width + AGameConfig.map_left;
        this.absRight = relateRight * AGameConfig.map_width + AGameConfig.map_left;
        this.absTop = relateTop * AGameConfig.map_height + AGameConfig.map_bottom;
        this.absBottom = relateBottom * AGameConfig.map_height + AGameConfig.map_bottom;
    }
}
