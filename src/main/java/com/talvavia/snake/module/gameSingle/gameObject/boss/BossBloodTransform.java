/*
 * Lays out a boss health bar as three quads (background, fill and icon), each in its own
 * GLTransform, which setSize and setPoint keep in step. setProgress reads the bar's current width,
 * left edge and y, so it has to run after setSize and setPoint. setVertex then writes the three
 * quads in a fixed order.
 */
package com.talvavia.snake.module.gameSingle.gameObject.boss;

import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.game.glbase.GLTransform;
import com.talvavia.snake.game.source.texture.AtlasTextureCache;

/**
 * @ClassName BossBloodTransform
 * @Description 显示 Boss 血条的位置
 */
public final class BossBloodTransform extends GLTransform {
    private BossObj mBossObj;

    private GLTransform mBgTransform = new GLTransform();
    private GLTransform mProgressTransform = new GLTransform();
    private GLTransform mIconTransform = new GLTransform();

    private static final  String BLOOD_BG = "boss_blood_progress_bg.png";
    private static final  String BLOOD_PROGRESS = "boss_blood_progress.png";
    private static final  String BLOOD_PROGRESS_SECOND = "boss_blood_progress_second.png";
    private static final  String BLOOD_ICON = "boss_blood_icon.png";

    public BossBloodTransform(BossObj bossObj) {
        mBossObj = bossObj;
    }

    @Override
    public void setPoint(float x, float y) {
        // The bar sits one bar height away from the given y, and the fill later reads this shifted
        // y through getY().
        y = y + getHeight();
        super.setPoint(x, y);
        mBgTransform.setPoint(x, y);
        // getLeft() is read after super.setPoint, so the icon lands on the new left edge.
        mIconTransform.setPoint(getLeft(),y);
    }

    public void setProgress(float progress) {
        // The fill grows from the left edge: a 100-wide bar at progress 0.4 gives a 40-wide fill
        // centred at left + 20.
        float width = getWidth() * progress;
        mProgressTransform.setSize(width,getHeight());
        mProgressTransform.setPoint(getLeft() + width / 2, getY());
    }

    @Override
    public void setSize(float width,float height) {
        super.setSize(width, height);
        mBgTransform.setSize(width, height);
        mProgressTransform.setSize(width,height);
        // The icon is twice the bar height at an 18:16 aspect, so a bar 10 high gives a 22.5 by 20
        // icon.
        mIconTransform.setSize(18 * (height * 2) / 16,height * 2);
    }

    public int getSize() {
        return 3;
    }

    public void setVertex(AtlasTextureCache cache, int texIndex,
                          float[] vertexArray, float[] textureArray, int vertexIndex, int textureIndex) {
        // Each quad takes 12 vertex floats and 8 texture floats, so the fill and icon start one
        // and two quads further in; getSize must match the three quads written here.
        GLTransform.setVertex(vertexArray, vertexIndex, mBgTransform,texIndex);
        VertexUtils.updateTextureCoord(textureArray, textureIndex, cache.getByName(BLOOD_BG));

        GLTransform.setVertex(vertexArray, vertexIndex + 6 * 2, mProgressTransform,texIndex);
        VertexUtils.updateTextureCoord(textureArray, textureIndex + 4 * 2, cache.getByName(BLOOD_PROGRESS));

        GLTransform.setVertex(vertexArray, vertexIndex + 6 * 4, mIconTransform,texIndex);
        VertexUtils.updateTextureCoord(textureArray, textureIndex + 4 * 4, cache.getByName(BLOOD_ICON));
    }
}
