/*
 * Scatters the kill points of one dead snake along its body and draws them as one batched sprite.
 * getKillPointsformSnake picks about kill_effect_count positions spread evenly over the point
 * list. It jitters each one inside a box sized by the kill radius, drops any that land outside the
 * border, and tags each with the snake's uid. Each frame, clearDieEffect advances animating
 * points, removes finished ones and sums the score of resting ones. drawSelf lazily builds the
 * texture frames from the style id and writes one quad per point. isAvailable turns false once the
 * list is null or empty, which lets the owning pool recycle the instance.
 */
package com.talvavia.snake.online.main.effect;

import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.snake.app.config.skin.KillStyleGameConfig;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.game.source.texture.TextureContacts;
import com.talvavia.snake.game.source.texture.frame.FrameRuleTexture;
import com.talvavia.snake.interf.IAvailable;
import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.controller.PseudoUtil;
import com.talvavia.snake.online.main.game.OBaseCollision;
import com.talvavia.snake.online.main.game.OPointInfo;
import com.talvavia.snake.online.main.game.OSnakeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * 击杀特效//单条击杀特效
 */

public class OKillEffect implements IAvailable {

    public ArrayList<OKillInfo> killInfos;

    private FrameRuleTexture frameInfo;

    public int kill_effect_id;

    public static ArrayList<OKillInfo> getKillPointsformSnake(OSnakeInfo m_killSnake, ArrayList<OPointInfo> pointInfos) {

        // When the switch is on, the variant that guards the count and reverses the result is used
        // instead.
        if (OGameConfig.switchNewTeam()) {
            return getKillPointsformSnakeNew(m_killSnake, pointInfos);
        }

        ArrayList<OKillInfo> list = new ArrayList<>();
        double size = m_killSnake.kill_effect_score;
        int killEffectCount = m_killSnake.kill_effect_count;
        double killEffectDis = m_killSnake.kill_effect_radius;
        int pointsNum = pointInfos.size();
        // addNum is the stride between samples. With 100 points and 5 effects it is 20, so curNum
        // takes the values 0, 20, 40, 60 and 80, and each sample falls at a random index inside
        // its 20-point slice. An empty point list skips the loop and returns an empty list.
        float addNum = pointsNum * 1f / killEffectCount;

        double ky = OGameConfig.ol_snake_kill_effect_distribution_y;
        float curNum = 0;
        while (curNum < pointsNum) {
            int randomNum = (int) (curNum + PseudoUtil.nextFloat() * addNum);
            // curNum plus a random part of the stride can run past the end, so the index is
            // clamped to the last point.
            if (randomNum >= pointsNum - 1) {
                randomNum = pointsNum - 1;
            }

            OPointInfo point = pointInfos.get(randomNum);
            double pointX = point.x;
            double pointY = point.y;

            //随机半径相同的区域内，点随机
            double randomX = pointX + (PseudoUtil.getRandomWreckF() - 0.5) * killEffectDis * 2;
            // The x span is twice the radius but the y span is radius times ky, so the spreads
            // match only when ky is 2.
            double randomY = pointY + (PseudoUtil.getRandomWreckF() - 0.5) * killEffectDis * ky;
            // Points outside the border are skipped, so the list can hold fewer than
            // kill_effect_count entries.
            if (!OBaseCollision.isOutOfBorder(randomX, randomY, 0)) {
                OKillInfo killInfo = new OKillInfo(randomX, randomY, killEffectDis, size);
                killInfo.uid = m_killSnake.uid;
                list.add(killInfo);
            }

            curNum += addNum;
        }

        return list;
    }

    private static ArrayList<OKillInfo> getKillPointsformSnakeNew(OSnakeInfo m_killSnake, ArrayList<OPointInfo> pointInfos) {
        ArrayList<OKillInfo> list = new ArrayList<>();
        double size = m_killSnake.kill_effect_score;
        int killEffectCount = m_killSnake.kill_effect_count;
        double killEffectDis = m_killSnake.kill_effect_radius;

        // A count below 1 would make the stride infinite or negative, so it is raised to 1.
        if (killEffectCount < 1) {
            killEffectCount = 1;
        }

        int pointsNum = pointInfos.size();
        float addNum = pointsNum * 1f / killEffectCount;

        double ky = OGameConfig.ol_snake_kill_effect_distribution_y;
        float curNum = 0;
        while (curNum < pointsNum) {
            int randomNum = (int) (curNum + PseudoUtil.nextFloat() * addNum);
            if (randomNum >= pointsNum - 1) {
                randomNum = pointsNum - 1;
            }

            OPointInfo point = pointInfos.get(randomNum);
            double pointX = point.x;
            double pointY = point.y;

            //随机半径相同的区域内，点随机
            double randomX = pointX + (PseudoUtil.getRandomWreckF() - 0.5) * killEffectDis * 2;
            double randomY = pointY + (PseudoUtil.getRandomWreckF() - 0.5) * killEffectDis * ky;
            if (!OBaseCollision.isOutOfBorder(randomX, randomY, 0)) {
                OKillInfo killInfo = new OKillInfo(randomX, randomY, killEffectDis, size);
                killInfo.uid = m_killSnake.uid;
                list.add(killInfo);
            }

            curNum += addNum;
        }

        //反转
        Collections.reverse(list);

        // The reversed list puts points sampled near the end of pointInfos first.
        return list;
    }

    /**
     * 更新渲染的顶点坐标
     */
    private void refreshVertexArray(float[] vertexArray, ArrayList<OKillInfo> list, int curIndex, int textureId) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            OKillInfo killInfo = list.get(i);
            double animX;
            double animY;
            double animR;
            // A resting point is drawn in place while its AnimScale grows the radius. An animating
            // point uses the interpolated position and its radius scaled by the animation.
            // getAnimX is called before getAnimY so the frame advances first.
            if (!killInfo.isNormal()) {
                animX = killInfo.animInfo.getAnimX();
                animY = killInfo.animInfo.getAnimY();
                animR = killInfo.r * killInfo.animInfo.getAnimScale();
            } else {
                animX = killInfo.x;
                animY = killInfo.y;
                animR = killInfo.getAnimScale();
            }

            VertexUtils.updateVertexBySize(vertexArray, curIndex, animX, animY, animR, animR, textureId);
            // Each quad takes 12 floats, so the sprite count set by the caller must cover the
            // whole list.
            curIndex += 12;
        }
    }

    /**
     * 清除所有死亡动画的点
     * 获取得分后展示
     */
    public double clearDieEffect() {
        double score = 0;
        for (Iterator<OKillInfo> it = killInfos.iterator(); it.hasNext(); ) {
            OKillInfo tempPoint = it.next();
            // Animating points advance one collision frame per call and are dropped when it ends.
            // Resting points add their score on every call, so the sum counts each uneaten point
            // each time.
            if (!tempPoint.isNormal()) {
                tempPoint.animInfo.refreshCollisionFrame();
                if (tempPoint.isAnimEnd()) {
                    // reset only clears the uid before the point leaves the list.
                    tempPoint.reset();
                    it.remove();
                }
            } else {
                score += tempPoint.score;
            }
        }
        return score;
    }

    public void drawSelf(MultiSprite sprite) {
        // Built once per use. reset clears it, so a recycled effect with a new id builds fresh
        // frames.
        if (frameInfo == null) {
            KillStyleGameConfig killConfigById = KillManager.getKillConfigById(this.kill_effect_id);
            frameInfo = new FrameRuleTexture(killConfigById.getKs_turn_time(), killConfigById.getRules(), killConfigById.getKsTextures(), TextureContacts.Extra.default_kill_effect_id);
        }
        // The count is set before the vertex array is filled so the buffer matches the number of
        // quads.
        sprite.setSpriteCount(killInfos.size());
        refreshVertexArray(sprite.getVertexArray(), killInfos, 0, 1);
        sprite.refreshVertexBuffer();
        sprite.setDefaultTextureCood();
        sprite.drawSelf(frameInfo.getFrameTextures());
    }

    public void reset() {
        // Clearing the list makes isAvailable false until addKillEffect assigns a new one.
        killInfos = null;
        frameInfo = null;
        kill_effect_id = 0;
    }

    @Override
    public boolean isAvailable() {
        return killInfos != null && killInfos.size() > 0;
    }
}
