/*
 * Draws one textured quad centred at (cx, cy) with half extents rx and ry in GL units. checkNode
 * must run once before setPosition or drawSelf, because both use the sprite it creates. setSize
 * only stores the half extents; they reach the vertices on the next setPosition or the first
 * checkNode.
 */
package com.talvavia.snake.online.main.main;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.sprite2d.Sprite;
import com.talvavia.snake.online.main.util.OCoordUtil;

public class OCCNode {
    private int zOrder = 2;

    private float cx = 0, cy = 0;
    private float rx, ry;

    private int textureId;
    private Sprite sprite;

    private void updateVertex() {
        float[] verty = sprite.getVertexArray();
        // Every corner uses zOrder as its z value.
        float gl_z = zOrder;
        // 注：纹理坐标系需要从上往下
        float _x_ = -rx + cx;
        float x_ = rx + cx;
        float _y_ = ry + cy;
        float y_ = -ry + cy;
        // Corner order is top-left, bottom-left, bottom-right, top-right.
        verty[0] = _x_;
        verty[1] = _y_;
        verty[2] = gl_z;

        verty[3] = _x_;
        verty[4] = y_;
        verty[5] = gl_z;

        verty[6] = x_;
        verty[7] = y_;
        verty[8] = gl_z;

        verty[9] = x_;
        verty[10] = _y_;
        verty[11] = gl_z;
        sprite.refreshVertexBuffer();
        sprite.setDefaultTextureCood();
    }


    public void checkNode(GLEngine engine) {
        if (sprite != null) return;
        sprite = engine.createSprite(false);
        sprite.setSpriteCount(1);
        updateVertex();

    }


    public void setPosition(float cx, float cy) {
        this.cx = cx;
        this.cy = cy;
        updateVertex();
    }

    public void setSize(int width, int height) {
        // Converts the screen size to GL units and halves it, so the quad spans exactly width by
        // height.
        this.rx = OCoordUtil.screenSize2GLSize(width) / 2.0f;
        this.ry = OCoordUtil.screenSize2GLSize(height) / 2.0f;
    }

    public void drawSelf() {
        sprite.drawSelf(textureId);
    }

    public float getGLHalfHeight() {
        return ry;
    }

    public float getGlHalfWidth() {
        return rx;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }
}
