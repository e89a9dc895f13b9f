/*
 * Scatters collectible kill-effect points over a snake's body when the snake dies, and animates
 * them into the snake that collects them. Each point is registered with gameRender.collisionCore,
 * with this factory as its removal listener. When a point is collected, onPassivityRemoved
 * switches it to an animated state, update() advances that animation and recycles finished points,
 * and onDraw() batches the points per effect id through singleNode. KillData groups the points and
 * the frame textures for each kill-effect id.
 */
package com.talvavia.snake.agame.game.factory;

import android.util.SparseArray;

import com.talvavia.snake.agame.game.AGameConfig;
import com.talvavia.snake.agame.game.AGameRender;
import com.talvavia.snake.agame.game.core.ASnakeInfo;
import com.talvavia.snake.agame.game.point.ACollisionInfo;
import com.talvavia.snake.agame.game.point.AKillEffectInfo;
import com.talvavia.snake.agame.game.point.APointInfo;
import com.talvavia.snake.agame.game.point.ASnakePointInfo;
import com.talvavia.snake.agame.game.util.AMathUtil;
import com.talvavia.snake.agame.game.util.ARandomUtil;
import com.talvavia.snake.app.config.skin.KillStyleGameConfig;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.game.source.texture.TextureContacts;
import com.talvavia.snake.game.source.texture.frame.FrameRuleTexture;
import com.talvavia.snake.online.main.effect.KillManager;

import java.util.ArrayList;

public class AKillEffectFactory extends ABaseFactory implements ACollisionInfo.PassivityRemoveListener{
    /**
     * KillData per kill-effect id, created on first use and kept across reset() so its textures
     * are built only once.
     */
    private SparseArray<KillData> killDatas;

    public AKillEffectFactory(AGameRender gameRender) {
        super(gameRender);
        killDatas = new SparseArray<>();
    }

    /**
     * 新增死亡特效
     */
    public void addKillEffect(ASnakeInfo snakeInfo, int killEffectId) {
        // An effect id of 0 means no kill effect, so nothing is spawned.
        if(killEffectId == 0) {
            return;
        }

        //初始化数组
        KillData killData = killDatas.get(killEffectId, null);
        if (killData == null) {
            killData = new KillData();
            //死亡特效所有动画帧
            KillStyleGameConfig gameConfig = KillManager.getKillConfigById(killEffectId);
            killData.frameInfo = new FrameRuleTexture(
                    gameConfig.getKs_turn_time(),
                    gameConfig.getRules(),
                    gameConfig.getKsTextures(),
                    TextureContacts.Extra.default_kill_effect_id);
            killData.killEffects = new SparseArray<>();
            killData.killEffectId = killEffectId;
            killDatas.put(killEffectId, killData);
        }

        //产生随机范围
        int produceCount = snakeInfo.bodyInfo.getBodyCount();

        ArrayList<ASnakePointInfo> pointInfos = snakeInfo.bodyInfo.bodyInfos;
        // Spawns as many points as the snake has body segments. Each point sits near a randomly
        // chosen body point, with replacement, so some segments may get several points.
        for(int i = 0; i < produceCount; ++i) {
            //点随机移动偏移量
            int pointRangeSize = pointInfos.size();
            ASnakePointInfo pointInfo = pointInfos.
                    get(ARandomUtil.random.nextInt(pointRangeSize));

            // The jitter is uniform in [-0.02, 0.02) on each axis before the position is clamped
            // to the map bounds.
            double dx = pointInfo.x + (ARandomUtil.random.nextDouble() - 0.5) * 0.04;
            double dy = pointInfo.y + (ARandomUtil.random.nextDouble() - 0.5) * 0.04;

            //防止出框
            dx = AMathUtil.forceInRange(dx, AGameConfig.map_left, AGameConfig.map_right);
            dy = AMathUtil.forceInRange(dy, AGameConfig.map_bottom, AGameConfig.map_top);

            //服用碰撞点
            AKillEffectInfo killEffectInfo = (AKillEffectInfo) popFromRecycler();
            killEffectInfo.x = dx;
            killEffectInfo.y = dy;
            killEffectInfo.r = snakeInfo.bodyInfo.bodyGlWidth * 1.5;
            killEffectInfo.type = 16;
            // Called after x and y are set, because the Morton code is computed from the position.
            killEffectInfo.calcMorton();
            // Makes the collision core call back onPassivityRemoved on this factory when the point
            // is collected.
            killEffectInfo.passivityRemoveListener = this;
            killEffectInfo.killEffectId = killEffectId;
            killEffectInfo.score = 3.0;
            killData.killEffects.put(killEffectInfo.key, killEffectInfo);

            // The point is stored in killEffects under its key and also registered for collision,
            // so it is both drawn and collectible.
            gameRender.collisionCore.addCollision(killEffectInfo);
        }
    }

    @Override
    protected void onDraw() {
        for(int j = 0; j < killDatas.size(); ++j) {
            KillData killData = killDatas.valueAt(j);

            // Sized first for every effect so the vertex array holds them all. It is then narrowed
            // to drawCount, because points with other statuses are skipped.
            gameRender.singleNode.setSpriteCount(killData.killEffects.size());
            float[] vertexArray = gameRender.singleNode.getVertexArray();

            int drawCount = 0;
            int curVertexIndex = 0;
            for (int i = 0; i < killData.killEffects.size(); ++i) {
                AKillEffectInfo effectInfo = killData.killEffects.valueAt(i);
                int status = effectInfo.status;
                // Status 1 is a resting point drawn at its own radius. Status 2 is being
                // collected: it is drawn at the animation's current position, with the radius
                // scaled by the animation.
                if (status == 1) {
                    VertexUtils.updateVertexBySize(vertexArray, curVertexIndex, effectInfo.x, effectInfo.y
                            , effectInfo.r, effectInfo.r, 1f);
                } else if (status == 2) {
                    //动画
                    double curR = effectInfo.r * effectInfo.getScaleLinear();
                    VertexUtils.updateVertexBySize(vertexArray, curVertexIndex, effectInfo.getAnimXLinear()
                            , effectInfo.getAnimYLinear(), curR, curR, 1f);
                } else {
                    continue;
                }
                curVertexIndex += 12;
                drawCount += 1;
            }

            if (drawCount > 0) {
                gameRender.singleNode.setSpriteCount(drawCount);
                gameRender.singleNode.refreshVertexBuffer();
                gameRender.singleNode.setDefaultTextureCood();
                // Every point of the effect uses the first frame texture of its FrameRuleTexture.
                gameRender.singleNode.drawSelf(killData.frameInfo.getFrameTextures()[0]);
            }
        }
    }

    @Override
    public void onPassivityRemoved(ACollisionInfo active, ACollisionInfo passive) {
        //播放死亡动画
        AKillEffectInfo effectInfo = (AKillEffectInfo) passive;
        // Switching to status 2 makes update() start counting animation frames and onDraw() use
        // the animated position and scale.
        effectInfo.status = 2;

        //得到动画的终点坐标
        APointInfo point = active.snakeInfo.bodyInfo.getHeadPoint();

        //设置动画
        effectInfo.setAnim(10);
        // Over 10 animation frames the point moves linearly toward the collecting snake's head
        // position, taken at this moment, and shrinks from full radius to 0.3 of it.
        effectInfo.setAnimXYLinear(point.x, point.y);
        effectInfo.setAnimScaleLinear(1, 0.3);
    }

    public void update() {
        //不停累加动画帧
        for(int j = 0; j < killDatas.size(); ++j) {
            KillData killData = killDatas.valueAt(j);
            for (int i = 0; i < killData.killEffects.size(); ++i) {
                AKillEffectInfo effectInfo = killData.killEffects.valueAt(i);
                // Only collected points advance. Once animFrameCur passes animFrameCount, the
                // point is removed and recycled.
                if (effectInfo.status == 2) {
                    ++effectInfo.animFrameCur;
                    //移除
                    if (effectInfo.animFrameCur > effectInfo.animFrameCount) {
                        // The index is decremented after removeAt so the entry that shifts into
                        // slot i is not skipped.
                        killData.killEffects.removeAt(i);
                        --i;
                        pushToRecycler(effectInfo);
                    }
                }
            }
        }
    }

    @Override
    protected <T extends APointInfo> T popFromRecycler() {
        // Returns a freshly allocated AKillEffectInfo on every call instead of taking one from the
        // recycler pool.
        return (T)new AKillEffectInfo();
    }

    @Override
    public void reset() {
        // Only the points are dropped. The KillData entries and their frame textures remain for
        // later games.
        for(int j = 0; j < killDatas.size(); ++j) {
            KillData killData = killDatas.valueAt(j);
            killData.killEffects.clear();
        }
    }

    /**
     * Holds the points and frame textures for one kill-effect id.
     */
    private class KillData {
        public SparseArray<AKillEffectInfo> killEffects;
        public FrameRuleTexture frameInfo;
        public int killEffectId;
    }
}
