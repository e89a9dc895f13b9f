/*
 * A named rectangle inside an atlas sheet, with a flag saying whether the packed sub-image is
 * stored rotated.
 */
package com.talvavia.snake.game.source.plist;

import com.talvavia.libgl.graphics.math.Region;

/**
 * 纹理打包信息
 */
public class AtlasRegion extends Region {
    public String name;
    public boolean rotate = false;//纹理是否旋转，true，顶点坐标也要根据旋转改变

    public AtlasRegion(float x, float y, float width, float height) {
        super(x, y, width, height);
    }
}
