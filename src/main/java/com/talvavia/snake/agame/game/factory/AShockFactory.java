/*
 * Spawns shock waves that follow a snake's head, grow over a fixed number of frames and are drawn
 * as two mirrored sprites. addShock registers a pooled AShockInfo under its key. update advances
 * each wave, re-registers it with the collision core at its new radius, and recycles it when it
 * finishes. doCollide then tests the player's own waves, and onDraw renders whatever update left.
 * A screen-wide wave takes two steps: setScreenShock raises a flag that callers read through
 * isNeedScreenShock, and addScreenShock fires the wave on the player snake and lowers the flag.
 */
package com.talvavia.snake.agame.game.factory;

import android.util.SparseArray;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.game.AGameConfig;
import com.talvavia.snake.agame.game.AGameRender;
import com.talvavia.snake.agame.game.collision.ACollisionInterface;
import com.talvavia.snake.agame.game.collision.ACollisionShockBody;
import com.talvavia.snake.agame.game.config.AShockConfig;
import com.talvavia.snake.agame.game.core.ASnakeInfo;
import com.talvavia.snake.agame.game.core.ASnakeStatus;
import com.talvavia.snake.agame.game.point.ACollisionInfo;
import com.talvavia.snake.agame.game.point.APointInfo;
import com.talvavia.snake.agame.game.point.AShockInfo;
import com.talvavia.snake.game.caculate.MathUtils;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.helper.other.sound.ALifeVoiceUtil;
import com.talvavia.snake.resource.loader.TextureLoader;

public class AShockFactory extends ABaseFactory {

    // 全屏冲击波，半径为地图对角线的一半
    private static final AShockConfig screenShock = new AShockConfig(Math.sqrt(Math.pow(AGameConfig.map_width / 2.0, 2) + Math.pow(AGameConfig.map_height / 2.0, 2)), 8.0F);

    /**
     * Active waves keyed by AShockInfo.key; putting a wave under a key already present replaces
     * the earlier entry.
     */
    private SparseArray<AShockInfo> shockInfos = new SparseArray<>();
    private boolean needScreenShock = false;
    // 用于碰撞的辅助类
    private ACollisionInterface shockBody;
    /**
     * One scratch object reused for every collide call, so no object is allocated per wave per
     * frame.
     */
    private ACollisionInfo tmpCollisionInfo = new ACollisionInfo();

    private static final int shockResId = R.drawable.agame_shock_wave;
    private int shockTextureId;

    public AShockFactory(AGameRender gameRender) {
        super(gameRender);
        shockBody = new ACollisionShockBody();
        shockTextureId = TextureLoader.getGlTextureIdFromRes(shockResId);
    }

    // 屏幕震动冲击波
    public void addScreenShock() {
        // The wave is always centred on the player's own snake, so it follows the player's head.
        addShock(gameRender.snakeFactory.snakeSelf, screenShock);
        needScreenShock = false;
    }

    public void addShock(ASnakeInfo snakeInfo, AShockConfig shockConfig) {
        AShockInfo shockInfo = popFromRecycler();
        shockInfo.type = 4194304;

        // The snake's shock frame count comes from the global shock config, whichever config this
        // wave uses.
        snakeInfo.skillBuffInfo.shockFrame = AGameConfig.shockConfig.getShockExploreFrameCount();

        shockInfo.snakeInfo = snakeInfo;
        shockInfo.shockConfig = shockConfig;

        shockInfo.statusExplore();

        shockInfos.put(shockInfo.key, shockInfo);
        // 爆炸音效
        ALifeVoiceUtil.getInstance().playLimit(93);
    }

    public void doCollide() {
        // 只处理自己发出的非全屏冲击波
        double r = gameRender.snakeFactory.maxBodyGlWidth;
        for (int i = 0; i < shockInfos.size(); ++i) {
            AShockInfo shockInfo = shockInfos.valueAt(i);
            if (false == shockInfo.snakeInfo.snakeStatus.isSelf || shockInfo.shockConfig == screenShock) {
                continue;
            }

            // The query runs on a copy, so enlarging r for the test leaves the wave's drawn radius
            // unchanged.
            shockInfo.copyTo(tmpCollisionInfo);
            tmpCollisionInfo.calcMorton();
            tmpCollisionInfo.r = shockInfo.r + r;

            gameRender.collisionCore.collide(tmpCollisionInfo, 1, shockBody);
        }
    }

    @Override
    protected void onDraw() {
        // Sized for two sprites per wave before the vertex array is fetched; each sprite takes 12
        // floats at offset k * 12.
        gameRender.singleNode.setSpriteCount(shockInfos.size() * 2);

        float[] vertices = gameRender.singleNode.getVertexArray();
        int k = 0;
        int spriteCount = 0;
        for (int i = 0; i < shockInfos.size(); ++i) {
            AShockInfo shockInfo = shockInfos.valueAt(i);

            VertexUtils.updateVertexByDirection(vertices, k * 12, shockInfo.x, shockInfo.y, shockInfo.r, shockInfo.r, shockInfo.dir, 0);
            ++k;
            ++spriteCount;

            // The second sprite is rotated by PI - dir, mirroring the first, so as dir sweeps from
            // 0 to PI the two copies turn in opposite directions.
            VertexUtils.updateVertexByDirection(vertices, k * 12, shockInfo.x, shockInfo.y, shockInfo.r, shockInfo.r, MathUtils.PI - shockInfo.dir, 0);
            ++k;
            ++spriteCount;
        }

        if (spriteCount > 0) {
            gameRender.singleNode.setSpriteCount(spriteCount);
            gameRender.singleNode.refreshVertexBuffer();
            gameRender.singleNode.setDefaultTextureCood();
            gameRender.singleNode.drawSelf(shockTextureId);
        }
    }

    public void update() {

        for (int i = 0; i < shockInfos.size(); i++) {
            AShockInfo shockInfo = shockInfos.valueAt(i);
            ++shockInfo.animFrameCur;

            // The wave leaves the collision core before the expiry check, so an expired wave
            // leaves no stale entry. A live wave is re-added below at its new position and radius.
            gameRender.collisionCore.removeCollision(shockInfo);

            ASnakeInfo snakeInfo = shockInfo.snakeInfo;

            // Waves of dead AI snakes end at once, while the player's waves run to their last
            // frame.
            if ((snakeInfo.snakeStatus.isAI && false == snakeInfo.snakeStatus.isAlive)
                    || shockInfo.animFrameCur > shockInfo.animFrameCount) {
                shockInfos.removeAt(i);
                pushToRecycler(shockInfo);

                // Step back because removeAt shifts the later entries down into slot i.
                i--;
                continue;
            }

            APointInfo bodyHead = snakeInfo.bodyInfo.getHeadPoint();
            shockInfo.x = bodyHead.x;
            shockInfo.y = bodyHead.y;

            double ratio = shockInfo.animFrameCur * 1.0d / shockInfo.animFrameCount;
            // dir runs from 0 on the first frame to PI on the last, half a turn over the wave's
            // life.
            shockInfo.dir = MathUtils.PI * ratio;

            double c = 4.0d;
            // This is a logarithmic ease-out: radiusRatio = ln(ratio*(e^4-1)+1) runs from 0 to 4,
            // and dividing the max radius by c makes r end at exactly shock_explore_max_radius. At
            // ratio 0.5 it is ln(0.5*53.6+1) = ln(27.8) ≈ 3.33, so r already reaches about 83% of
            // the maximum halfway through.
            double radiusRatio = Math.log(ratio * (Math.exp(c) - 1) + 1);
            double maxRadius = shockInfo.shockConfig.shock_explore_max_radius / c;
            shockInfo.r = maxRadius * radiusRatio;

            shockInfo.calcMorton();
            gameRender.collisionCore.addCollision(shockInfo);
        }
    }

    @Override
    protected <T extends APointInfo> T createNewPointInfo() {
        return (T) new AShockInfo();
    }

    public boolean isNeedScreenShock() {
        return needScreenShock;
    }

    @Override
    public void reset() {
        // Empties the active waves without returning them to the pool.
        shockInfos.clear();
    }

    public void setScreenShock() {
        needScreenShock = true;
    }

}
