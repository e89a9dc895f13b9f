/*
 * Draws speed-up particles along a snake's body as one batch of sprites. refreshTexture picks the
 * frame texture and z-order for an animation index. It must run before draw, because the particle
 * height is computed from currentTexture. draw samples every pointsDistance-th body point, writes
 * one quad per sample into the MultiSprite vertex array and renders them.
 */
package com.talvavia.snake.online.main.game;

import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.game.source.texture.TextureContacts;

import java.util.ArrayList;

/**
 * 加速粒子
 */
public class SpeedNode {

    private GLTexture[] textureIds;

    //在第几个body后面开始绘制， 0表示从头部位置开始绘制, 1表示从第一个身体位置开始绘制
    private int startIndex = 1;

    private int zOrder = 1;

    private ArrayList<GLPoint> mPointArray = new ArrayList<>();
    private GLTexture currentTexture;


    public SpeedNode() {
        textureIds = TextureContacts.Speed.getSpeedTextures();
    }

    public void draw(MultiSprite multiSpriteSpeedNode, double factor,
                     ArrayList<? extends GLPoint> points, int pointsCount, int animIndex) {
        // Uses a spacing of seven points between particles.
        draw(multiSpriteSpeedNode, factor, points, pointsCount, animIndex, 7);
    }


    public void refreshTexture(int animIndex) {
        this.currentTexture = textureIds[animIndex];
        // 不同的图片有不同的zorder
        this.zOrder = animIndex + 1;
    }

    public void draw(MultiSprite multiSpriteSpeedNode, double factor,
                     ArrayList<? extends GLPoint> points, int maxCount, int animIndex, int pointsDistance) {

        if (maxCount < 1) {
            return;
        }

        mPointArray.clear();
        int size = points.size();
        // With animIndex 2, startIndex 1 and spacing 7, points 3, 10, 17 and so on are taken until
        // maxCount or the end of the list is reached.
        for (int i = animIndex + startIndex; i <= size - 1 && mPointArray.size() < maxCount; i+=pointsDistance) {
            mPointArray.add(points.get(i));
        }
        int count = mPointArray.size();
        multiSpriteSpeedNode.setSpriteCount(count);
        // 每个精灵对应的相同顶点位置的偏移量
        int offset = 0;
        // 顶点坐标
        float[] vertexArray = multiSpriteSpeedNode.getVertexArray();
        double originW = getSpeedW(factor);
        double originH = getSpeedH(factor);
        for (int i = 0; i < count; i++) {
            GLPoint info = mPointArray.get(i);
            VertexUtils.updateVertexByDirection(vertexArray, offset, (float) info.getX(), (float) info.getY(), originW, originH, info.dir, zOrder);
            // Each sprite occupies 12 floats of the vertex array.
            offset += 12;
        }
        multiSpriteSpeedNode.refreshVertexBuffer();
        multiSpriteSpeedNode.setDefaultTextureCood();
        multiSpriteSpeedNode.drawSelf(textureIds);
    }


    private double getSpeedW(double factor) {
        return factor * 1.5d;
    }

    private double getSpeedH(double factor) {
        // Keeps the texture's height-to-width ratio relative to factor, while the width uses
        // factor times 1.5.
        return factor / currentTexture.getWidth() * currentTexture.getHeight();
    }


}
