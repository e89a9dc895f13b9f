/*
 * Positions and textures the boss body, its eye and its blood bar, and writes them as quads for
 * BossCalculateObj. setSize and setPoint keep the parts in step, and lookAt moves the eye toward a
 * target. setProgress and setHitFrame choose what setVertex draws. setVertex picks the chest, eat
 * or base atlas, writes the body, then the eye and bar while alive, and returns how many quads it
 * wrote.
 */
package com.talvavia.snake.module.gameSingle.gameObject.boss;

import com.talvavia.snake.game.caculate.MathUtils;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.game.glbase.GLTransform;
import com.talvavia.snake.game.glbase.ITransform;
import com.talvavia.snake.game.source.texture.AtlasTextureCache;

public class BossTransform extends GLTransform {

    private static final String[] BOSS_ATLAS = {
            "boss%s_normal.png"
            , "boss%s_hit_1.png"
            , "boss%s_hit_2.png"
            , "boss%s_killed.png"
            , "boss_eye.png"
            , "boss_eye_hit.png"
    };

    private BossObj mBossObj;
    private final BossBloodTransform mBlood;
    private int mHitFrame;
    private GLTransform mBoss = new GLTransform();
    private GLTransform mEye = new GLTransform();
    private boolean mIsAlive;
    private int mDieFrame;
    private float mDistance;

    public BossTransform(BossObj bossObj) {
        mBossObj = bossObj;
        mBlood = new BossBloodTransform(mBossObj);
    }

    public void lookAt(ITransform iTransform) {
        GLPoint targetPoint = iTransform.getPoint();
        double radian = MathUtils.getVectorRadians(getX(),getY(),targetPoint.getX(), targetPoint.getY());

        // The eye moves mDistance, 5% of the boss width, toward the target: width 0.4 with a
        // target along +x puts it at x + 0.02.
        float eyeX  = (float) (mBoss.getX() + mDistance * Math.cos(radian));
        float eyeY  = (float) (mBoss.getY() + mDistance *  Math.sin(radian));
        mEye.setPoint(eyeX,eyeY);
    }

    @Override
    public void setPoint(float x, float y) {
        super.setPoint(x, y);
        mBoss.setPoint(x, y);

        mBlood.setPoint(x, getTop());
    }

    public void setProgress(float progress) {
        // Only progress above 0 is alive; exactly 0 starts three death frames, and a negative
        // value ends the boss without them.
        mIsAlive = progress > 0;

        if (mIsAlive) {
            mBlood.setProgress(progress);
        }

        if(progress == 0) {
            mDieFrame = 3;
        }
    }

    @Override
    public void setSize(float width,float height) {
        super.setSize(width, height);
        mBoss.setSize(width, height);
        mEye.setSize(width, height);

        float bgWidth = 3 * width / 4;
        // The bar is 3/4 of the boss width at a 94:14 aspect: width 0.4 gives a 0.3 by about 0.045
        // bar.
        mBlood.setSize(bgWidth, 14 * bgWidth / 94);

        mDistance = width * 0.05f;
    }


    public int getSize() {
        // Body, eye and the bar's three quads give 5, the most setVertex can write.
        return 2 + mBlood.getSize();
    }

    public int setVertex(float[] vertexArray, float[] textureArray, int vertexIndex, int textureIndex) {

        if (!isAlive()) {
            return 0;
        }

        int id = mBossObj.mBossResModel.getBossId();
        // The eat atlas needs a positive boss id, the chest atlas outranks both, and tetIndex
        // follows the same choice.
        boolean hasEat = mBossObj.mBossEatTextureCache != null && id > 0;
        boolean hasChest = mBossObj.mBossChestTextureCache != null;

        int tetIndex =  hasChest ? 5 : hasEat ? 4 : 1;
        AtlasTextureCache atlasTextureCache = hasChest ? mBossObj.mBossChestTextureCache :
                hasEat ? mBossObj.mBossEatTextureCache : mBossObj.mBossTextureCache;

        GLTransform.setVertex(vertexArray, vertexIndex, mBoss,tetIndex);
        if (mDieFrame > 0) {
            VertexUtils.updateTextureCoord(textureArray, textureIndex, atlasTextureCache.getByName(String.format(BOSS_ATLAS[3],hasEat ? String.valueOf(id) : "")));
        } else if (mHitFrame > 0) {
            // Hit frames alternate by parity: odd mHitFrame picks index 2, even picks index 1.
            VertexUtils.updateTextureCoord(textureArray, textureIndex
                    , atlasTextureCache.getByName(String.format(BOSS_ATLAS[mHitFrame % 2 + 1],hasEat ? String.valueOf(id) : "")));
        } else {
            VertexUtils.updateTextureCoord(textureArray,textureIndex
                    , atlasTextureCache.getByName(String.format(BOSS_ATLAS[0],hasEat ? String.valueOf(id) : "")));
        }

        vertexIndex += 6 * 2;
        textureIndex += 4 * 2;
        if (mIsAlive) {
            if (!hasEat && !hasChest){
                GLTransform.setVertex(vertexArray, vertexIndex, mEye,tetIndex);
                VertexUtils.updateTextureCoord(textureArray,textureIndex
                        ,atlasTextureCache.getByName(BOSS_ATLAS[mHitFrame > 0 ? 5 : 4]));
                vertexIndex += 6 * 2;
                textureIndex += 4 * 2;
            }

            mBlood.setVertex(atlasTextureCache,tetIndex,vertexArray,textureArray,vertexIndex,textureIndex);
            int num = getSize();
            // Eat and marshal skins report one fewer quad, because no eye was written.
            return (hasEat || hasChest) ? num - 1 : num;
        } else  if (mDieFrame > 0) {
            // While dying, each call writes only the killed body frame and uses up one death
            // frame.
            mDieFrame--;
        }
        return 1;
    }

    public boolean isAlive() {
        return mIsAlive || mDieFrame > 0;
    }

    public void setHitFrame(int hitFrame) {
        mHitFrame = hitFrame;
    }

}
