/*
 * Scatters the kill balls left by a dead snake along its body points, draws them as one textured
 * sprite batch and drops them as they finish animating. formSnake builds the ball list and
 * GuideKillFactory stores it in killInfos. Each frame, clearDieEffect removes balls whose
 * animation has ended, and drawSelf writes the remaining positions and sizes into the sprite. The
 * effect counts as available only while balls remain.
 */
package com.talvavia.snake.module.game.guidance.logic.effect;

import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.snake.app.config.skin.KillStyleGameConfig;
import com.talvavia.snake.game.caculate.MathUtils;
import com.talvavia.snake.game.caculate.OffRandom;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.game.source.texture.TextureContacts;
import com.talvavia.snake.game.source.texture.frame.FrameRuleTexture;
import com.talvavia.snake.interf.IAvailable;
import com.talvavia.snake.module.game.guidance.logic.collision.GuideCollisionUtil;
import com.talvavia.snake.module.game.guidance.logic.snake.GuideSnakeInfo;
import com.talvavia.snake.online.main.effect.KillManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class GuideKillEffect implements IAvailable {

    public int kill_effect_id;

    public ArrayList<GuideKillInfo> killInfos;

    private FrameRuleTexture frameInfo;

    /**
     * Refreshes the snake's kill settings first, because the ball count, radius and minimum score
     * are read from it right after.
     */
    public static ArrayList<GuideKillInfo> formSnake(GuideSnakeInfo snakeInfo, ArrayList<GLPoint> pointArray) {
        snakeInfo.refreshKillEffectInfo();
        int kill_effect_count = snakeInfo.kill_effect_count;
        double kill_effect_radius = snakeInfo.kill_effect_radius;

        ArrayList<GuideKillInfo> killInfos = new ArrayList<>();
        int count = pointArray.size();
        // Spacing between ball slots: 30 points and 10 balls give 3.0, so slots start at 0, 3,
        // ..., 27 and yield 10 balls; an empty point list yields no balls.
        float aver_count = count * 1f / kill_effect_count;  // 平均多少个点产生一个 KILL 球
        // Each ball is worth at least the snake's kill score, or more when the length split across
        // the balls is larger.
        double score_each_ball = Math.max(snakeInfo.kill_effect_score, snakeInfo.getLength() * 1f / kill_effect_count);

        for (float kill_index = 0; kill_index < count; kill_index  += aver_count) {
            // Picks a random point inside the current slot; the clamp below keeps the last slot
            // from reading past the end of the list.
            int index = (int) (kill_index + OffRandom.nextFloat() * aver_count);
            if (index >= count - 1) {
                index = count - 1;
            }

            GLPoint point = pointArray.get(index);
            double x = point.getX();
            double y = point.getY();
            // The spread is up to one radius either way horizontally and two radii vertically,
            // then clamped to the map borders.
            double ball_x = x + (OffRandom.nextFloat() - 0.5F) * kill_effect_radius * 2;
            double ball_y = y + (OffRandom.nextFloat() - 0.5F) * kill_effect_radius * 4;

            ball_x = MathUtils.forceInRange(ball_x, GuideCollisionUtil.getLeftBorder(), GuideCollisionUtil.getRightBorder());
            ball_y = MathUtils.forceInRange(ball_y, GuideCollisionUtil.getBottomBorder(), GuideCollisionUtil.getTopBorder());

            killInfos.add(new GuideKillInfo(ball_x, ball_y, kill_effect_radius, score_each_ball));
        }

        // Reversed so the list runs from the last body point back to the first.
        Collections.reverse(killInfos);

        return killInfos;
    }

    @Override
    public boolean isAvailable() {
        return killInfos != null && killInfos.size() > 0;
    }

    /**
     * Writes one quad of 12 floats per ball; balls still in the normal state sit at their own
     * position, while the others follow their animation and shrink by its scale.
     */
    private void refreshVertexArray(float[] vertexArray, ArrayList<GuideKillInfo> killInfos, int offset, int zorder) {
        int count = killInfos.size();
        for (int index = 0; index < count; index++) {
            GuideKillInfo killInfo = killInfos.get(index);

            double r = killInfo.r;

            double animX, animY;
            if (!killInfo.isNormal()) {
                animX = killInfo.animInfo.getAnimX();
                animY = killInfo.animInfo.getAnimY();
                r = r * killInfo.animInfo.getAnimScale();
            } else {
                animX = killInfo.x;
                animY = killInfo.y;
            }

            VertexUtils.updateVertexBySize(vertexArray, offset, animX, animY, r, r, zorder);
            offset += 12;
        }
    }

    /**
     * Ticks the collision counter of every animating ball and removes the ball once its animation
     * reports ended; normal balls are left untouched.
     */
    public void clearDieEffect() {
        Iterator<GuideKillInfo> it = killInfos.iterator();
        while (it.hasNext()) {
            GuideKillInfo guideKillInfo = it.next();
            if (guideKillInfo.isNormal()) {
                continue;
            }
            guideKillInfo.animInfo.refreshCollisionFrame();
            if (guideKillInfo.isAnimEnd()) {
                it.remove();
            }
        }
    }

    public void drawSelf(MultiSprite sprite) {
        // Texture frames are built once from the kill style config and kept until reset clears
        // them.
        if (frameInfo == null) {
            KillStyleGameConfig killStyleGameConfig = KillManager.getKillConfigById(kill_effect_id);
            frameInfo = new FrameRuleTexture(killStyleGameConfig.getKs_turn_time(),
                    killStyleGameConfig.getRules(),
                    killStyleGameConfig.getKsTextures(), TextureContacts.Extra.default_kill_effect_id);
        }

        // The sprite count must match the list before vertices are written, so the buffer holds
        // exactly one quad per ball.
        sprite.setSpriteCount(killInfos.size());
        refreshVertexArray(sprite.getVertexArray(), killInfos, 0, 1);
        sprite.refreshVertexBuffer();
        sprite.setDefaultTextureCood();
        sprite.drawSelf(frameInfo.getFrameTextures());
    }

    /**
     * Clears the state so a pooled effect can be reused for another kill.
     */
    public void reset(){
        killInfos = null;
        frameInfo = null;
        kill_effect_id = 0;
    }
}
