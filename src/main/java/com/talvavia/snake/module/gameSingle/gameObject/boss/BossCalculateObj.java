/*
 * Builds the boss sprite batch each frame from BossObj state. generateRendData waits until
 * textures are loaded and the boss or a fire is still available, then sizes a layer mesh and runs
 * the processer lambda. The lambda writes the prop guide, the boss quads and the animating or
 * exploding fires into the layer mesh, and writes other visible fires straight into the output
 * arrays. It then appends the layer mesh after them and sets the total count. While iterating, it
 * hands dead fires back to BossObj for reuse.
 */
package com.talvavia.snake.module.gameSingle.gameObject.boss;

import android.util.Pair;

import com.talvavia.libgl.sprite2d.RenderDataProcesser;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.game.glbase.GLTextureRegion;
import com.talvavia.snake.game.glbase.RenderMesh;
import com.talvavia.snake.module.gameSingle.animInfo.boss.FireInfo;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameCalculateObject;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshUtil;

import java.util.List;

public class BossCalculateObj extends GameCalculateObject<BossObj> {
    private static final GLTextureRegion BOSS_TX = new GLTextureRegion();
    private RenderMesh mLayerMesh = new RenderMesh(40);
    /**
     * spriteIndex counts quads written straight to the output, and sprintIndex counts quads in the
     * layer mesh; each quad is 12 vertex floats and 8 texture floats.
     */
    RenderDataProcesser processer = (outVertexArray, outTextureArray) -> {
        int spriteIndex = 0;
        List<FireInfo> fireInfos = gameObject.getFireInfos();

        int sprintIndex = 0;
        int vertexIndex = 0;
        int textureIndex = 0;
        float[] usedVertexArray = mLayerMesh.getVertexs();
        float[] usedTextureArray = mLayerMesh.getUvs();

        // The post-decrement counts down the frames given to setPropGuidePoint, so the guide shows
        // for that many frames.
        if(gameObject.mPropGuidePoint != null && gameObject.mPropGuideFrame-- > 0 ) {
            double mPropGuideX = gameObject.mPropGuidePoint.first;
            // The guide sits 1.1 prop radii below the guide point, is drawn at 1.2 times its
            // texture size and maps the whole texture.
            double mPropGuideY = gameObject.mPropGuidePoint.second - 1.1f * gameObject.mPropRadius;
            Pair<Float,Float> guideSize = gameObject.mPropGuideSize;
            VertexUtils.updateVertexBySize(usedVertexArray,sprintIndex * 12
                    , mPropGuideX, mPropGuideY,1.2f * guideSize.first, 1.2f * guideSize.second,3);
            VertexUtils.updateTextureCoord(usedTextureArray, sprintIndex * 8
                    , 0, 0, 1, 1);
            sprintIndex++;
        }

        // The boss writes 0 quads when gone, 1 while dying and 4 or 5 while alive, and the
        // returned count moves the layer cursor past them.
        sprintIndex += gameObject.mBossTransform.setVertex(usedVertexArray,usedTextureArray,sprintIndex * 12,sprintIndex * 8);

        MeshUtil meshUtil = gameObject.getMeshUtil();

        vertexIndex = sprintIndex * 12;
        textureIndex = sprintIndex * 8;

        int outVertexIndex = 0;
        int outTextureIndex = 0;
        for (int i = 0; i < fireInfos.size(); i++) {
            FireInfo fireInfo = fireInfos.get(i);
            fireInfo.processAniming();
            double fireX = 0;
            double fireY = 0;
            double radius = gameObject.mPropRadius;
            double fireWidth = radius;
            double fireHeight = radius;
            boolean isHasDirection = false;
            boolean isCache = false;
            GLTextureRegion fireTextureRegion = BOSS_TX;
            int vertexId = 2;
            if (fireInfo.isDie()) {
                // Removing at i shifts the next fire into slot i, so i steps back to avoid
                // skipping it.
                gameObject.push(fireInfos.remove(i));
                i--;
                continue;
            } else if (fireInfo.isAniming()) {
                fireX = fireInfo.getAnimX();
                fireY = fireInfo.getAnimY();
                fireWidth = gameObject.mFireSize.first * fireInfo.getAnimScale();
                fireHeight = gameObject.mFireSize.second * fireInfo.getAnimScale();

                // Each frame is held for three ticks in a 12-frame cycle: mAnimFrame 40 gives 40 /
                // 3 = 13, and 13 % 12 = frame 1.
                fireTextureRegion = gameObject.mFireTextureCache.getByFormat(((fireInfo.mAnimFrame / 3) % 12));
                isCache = true;
                isHasDirection = true;
                vertexId = 1;
            } else if (fireInfo.isOnBorn()) {
                fireX = fireInfo.getBornX();
                fireY = fireInfo.getBornY();
                // Fires being born are square, scaled from the prop radius, and keep the shared
                // BOSS_TX region.
                fireWidth = radius * fireInfo.getBornScale();
                fireHeight = fireWidth;
                vertexId = 2;
            } else if(fireInfo.isShowBomb()) {
                fireX = fireInfo.bombX;
                fireY = fireInfo.bombY;
                float bombSize = gameObject.mBombSize;
                fireWidth = bombSize;
                fireHeight = bombSize;
                // Bomb frames also change every three ticks but cycle through 6: mBombFrame 20
                // gives 6 % 6 = frame 0.
                fireTextureRegion = gameObject.mBombTextureCache.getByFormat(((fireInfo.mBombFrame / 3) % 6));
                isCache = true;
                vertexId = 1;
            } else {
                // Other fires keep the prop-radius size and shared region; the mesh is refreshed
                // before the visibility check reads it.
                meshUtil.refreshBossPropMesh(fireInfo);
                fireX = fireInfo.x;
                fireY = fireInfo.y;
                // 对玩家不可见的道具不绘制
                if (!fireInfo.getMeshInfo().visibleToPlayer) {
                    continue;
                }
            }

            // Cached cases go into the layer mesh so they end up after the direct fires; only
            // animating fires are rotated by their direction.
            if (isCache) {
                if (isHasDirection) {
                    VertexUtils.updateVertexByDirection(usedVertexArray, vertexIndex, fireX, fireY, fireWidth, fireHeight, fireInfo.direction,vertexId);
                } else {
                    VertexUtils.updateVertexBySize(usedVertexArray, vertexIndex, fireX, fireY, fireWidth, fireHeight, vertexId);
                }

                VertexUtils.updateTextureCoord(usedTextureArray, textureIndex, fireTextureRegion);
                sprintIndex++;
                vertexIndex += 12;
                textureIndex += 8;
            } else {
                VertexUtils.updateVertexBySize(outVertexArray, outVertexIndex, fireX, fireY, fireWidth, fireHeight, vertexId);
                VertexUtils.updateTextureCoord(outTextureArray, outTextureIndex, fireTextureRegion);
                spriteIndex++;
                outVertexIndex += 12;
                outTextureIndex += 8;
            }
        }

        // 缓存层的精灵绘制在其余精灵之后
        System.arraycopy(mLayerMesh.getVertexs(), 0, outVertexArray, outVertexIndex, sprintIndex * 12);
        System.arraycopy(mLayerMesh.getUvs(), 0, outTextureArray, outTextureIndex, sprintIndex * 8);

        // The count covers both groups, which together stay within the size generateRendData
        // allocated.
        gameObject.getSpriteRendData().setSpriteCount(spriteIndex + sprintIndex);
        return false;
    };

    public BossCalculateObj(BossObj go) {
        super(go);
    }

    @Override
    public boolean generateRendData(BossObj object) {
        // The caches and sizes the lambda reads are filled in by BossRenderObj.loadRenderData, so
        // nothing is built before that.
        if(!((BossRenderObj) gameObject.getGameRender()).isInitRender.get()) {
            return true;
        }

        if(!object.isAvailable()) {
            return true;
        }

        // Allocates one quad per fire plus the most quads the boss can write, plus one for the guide.
        int size = object.getFireInfos().size() + object.mBossTransform.getSize()
                + (object.mPropGuidePoint != null ? 1 : 0);
        // The same count sizes the layer mesh and the output, covering the case where every quad
        // lands in one of them: 4 fires with a guide give 4 + 5 + 1 = 10.
        this.mLayerMesh.alloc(size);
        this.gameObject.getSpriteRendData().calculateRenderData(size, processer, false);
        return true;
    }
}
