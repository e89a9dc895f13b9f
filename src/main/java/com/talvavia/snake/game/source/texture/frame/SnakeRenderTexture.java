/*
 * Holds the textures and scaled sizes used to draw one snake frame: head, optional second node,
 * body segments and tail. nextFrameSnake fetches the current textures for the given direction on
 * every call, then calDis rescales heights and spacing from the skin model only when the body
 * width has changed. The first computation also records which body index belongs to each frame
 * level.
 */
package com.talvavia.snake.game.source.texture.frame;

import android.util.SparseIntArray;

import com.talvavia.snake.game.glbase.GLTextureRegion;
import com.talvavia.snake.game.source.config.model.FrameInfoModel;
import com.talvavia.snake.game.source.config.model.SkinModel;
import com.talvavia.snake.game.source.texture.skin.SkinFrameTexture;

public class SnakeRenderTexture {
    public GLTextureRegion headTexture;
    public GLTextureRegion[] bodyTextures;
    public GLTextureRegion tailTexture;
    public GLTextureRegion secondTexture;

    public double bodyDis[];          //每个蛇身节点的距离
    public double[] bodyGlHs;
    public double headGlH;
    public double tailDis;
    public double tailGlH;
    public double body2HeadDis; //蛇身到头节点距离
    public double secondDis;
    public double secondGlH;

    private SkinModel skinModel;
    private SkinFrameTexture skinFrameTexture;

    private double bodyWidth;

    private GLTextureRegion tagBodyTexture;
    private SparseIntArray tempBodyFrame = new SparseIntArray();

    public SnakeRenderTexture(SkinModel skinModel, SkinFrameTexture skinFrameTexture) {
        this.skinModel = skinModel;
        this.skinFrameTexture = skinFrameTexture;
        this.tagBodyTexture = skinFrameTexture.getTagBodyTexture();
    }

    private void calDis(boolean isClockWise, double scale_l_w, double e) {
        // A positive e caps the width; the default of -1 leaves it uncapped.
        if (e > 0 && scale_l_w > e) {
            scale_l_w = e;
        }

        boolean isChange = true;

        double difWidth = bodyWidth - scale_l_w;
        // A change of 0.001 or less counts as none, and the earlier heights and distances are
        // kept. Because bodyWidth starts at 0, a first width near zero computes nothing.
        if (!(difWidth > 0.001f || difWidth < -0.001)) {
            //bodywidth没变化
            isChange = false;
        }

        if (!isChange) {
            return;
        }

        //bodywidth变化
        bodyWidth = scale_l_w;
        // The scale makes the tag body texture's width span twice the given width. For example,
        // width 20 on an 80-wide region gives 0.5, so a head 100 high gets a headGlH of 50.
        double scale = scale_l_w * 2 / tagBodyTexture.getRegionWidth();

        headGlH = headTexture.getRegionHeight() * scale;

        // Second-node values are refreshed only when this frame has a second texture.
        if (secondTexture != null) {
            secondGlH = secondTexture.getRegionHeight() * scale;
            secondDis = skinModel.getFrameInfoModel(skinModel.secondFrame, skinModel.secondSpeedFrame, isClockWise).distance * scale;
        }

        body2HeadDis = skinModel.getBodyDistance(isClockWise) * scale;

        //只在第一次记录蛇身帧等级
        boolean isFirstRecord = tempBodyFrame.size() <= 0;
        for (int i = 0; i < bodyTextures.length; i++) {
            bodyGlHs[i] = bodyTextures[i].getRegionHeight() * scale;
            FrameInfoModel frameInfoModel = skinModel.getFrameInfoModel(skinModel.bodyFrameModels, skinModel.bodySpeedFrameModels, isClockWise, i);
            bodyDis[i] = frameInfoModel.distance * scale;

            if (isFirstRecord) {
                // Keys are levels and values are body indices; a repeated level keeps the last
                // index.
                tempBodyFrame.put(frameInfoModel.level, i);
            }
        }

        tailGlH = tailTexture.getRegionHeight() * scale;
        tailDis = skinModel.getFrameInfoModel(skinModel.tailFrame, skinModel.tailSpeedFrame, isClockWise).distance * scale;
    }

    public void nextFrameSnake(boolean isClockWise, double scale_l_w) {
        nextFrameSnake(isClockWise, scale_l_w, -1);
    }

    public void nextFrameSnake(boolean isClockWise, double scale_l_w, double e) {
        headTexture = skinFrameTexture.getFrameHeadTextures(isClockWise);

        secondTexture = null;
        if (skinFrameTexture.hasSecondNode()) {
            secondTexture = skinFrameTexture.getFrameSecondNodeTextures(isClockWise);
        }

        bodyTextures = skinFrameTexture.getFrameBodyTextures(isClockWise);
        tailTexture = skinFrameTexture.getFrameTailTextures(isClockWise);

        // The arrays are sized once, from the first body count.
        if (bodyGlHs == null || bodyDis == null) {
            //第一次
            bodyGlHs = new double[bodyTextures.length];
            bodyDis = new double[bodyTextures.length];
        }

        calDis(isClockWise, scale_l_w, e);

    }

    public int bodyFrameSize() {
        return tempBodyFrame.size();
    }

    public int indexLevel(int level) {
        // indexOfValue searches the stored body indices, not the level keys. It returns the
        // position, in ascending level order, of the first match, or -1 if there is none.
        return tempBodyFrame.indexOfValue(level);
    }
}
