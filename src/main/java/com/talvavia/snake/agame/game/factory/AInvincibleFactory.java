/*
 * Tracks which live snakes are invincible and draws two overlays for them: an animated sprite over
 * each head and a glow sprite on sampled body points. update() runs once per game step. It walks
 * gameRender.snakeFactory.allSnakes and keeps invincibleInfos, keyed by snake key, in step with
 * each snake's skill buff. Entries come from and go back to the base factory's recycler. The draw
 * methods read the same map. The head overlay goes through the shared alphaNode, while
 * drawWarningBody batches body sprites into this class's own vertex buffer and draws them through
 * alphaMultiNode.
 */
package com.talvavia.snake.agame.game.factory;

import android.util.SparseArray;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.game.AGameConfig;
import com.talvavia.snake.agame.game.AGameRender;
import com.talvavia.snake.agame.game.core.ASnakeInfo;
import com.talvavia.snake.agame.game.point.AAnimInfo;
import com.talvavia.snake.agame.game.point.APointInfo;
import com.talvavia.snake.agame.game.point.ASnakePointInfo;
import com.talvavia.snake.agame.game.util.AMathUtil;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.game.snake.SnakeAppear;
import com.talvavia.snake.resource.loader.TextureLoader;

public class AInvincibleFactory extends ABaseFactory{

    /**
     * Animation frames in play order; the GL texture ids in invincibleTextureIds follow the same
     * order, so frame index i maps to both arrays.
     */
    private final int[] invincibleResIds = new int[]{
            R.drawable.agame_invincible_anim_01,
            R.drawable.agame_invincible_anim_02,
            R.drawable.agame_invincible_anim_03,
            R.drawable.agame_invincible_anim_04,
            R.drawable.agame_invincible_anim_05,
            R.drawable.agame_invincible_anim_06,
            R.drawable.agame_invincible_anim_07,
            R.drawable.agame_invincible_anim_08,
            R.drawable.agame_invincible_anim_09,
            R.drawable.agame_invincible_anim_10,
            R.drawable.agame_invincible_anim_11,
            R.drawable.agame_invincible_anim_12,
            R.drawable.agame_invincible_anim_13,
            R.drawable.agame_invincible_anim_14,
            R.drawable.agame_invincible_anim_15,
            R.drawable.agame_invincible_anim_16,
            R.drawable.agame_invincible_anim_17,
            R.drawable.agame_invincible_anim_18,
            R.drawable.agame_invincible_anim_19,
            R.drawable.agame_invincible_anim_20
    };

    private final int warningResId = R.drawable.agame_invincible_light;
    private int[] invincibleTextureIds = new int[invincibleResIds.length];
    private int[] warningTextureIds = new int[1];

    /**
     * One entry per invincible snake, keyed by ASnakeInfo.key.
     */
    private SparseArray<AInvincibleInfo> invincibleInfos;
    /**
     * Latches to true once any invincible entry exists and stays true until reset(); it makes
     * isNeedShowInvincibleTips() answer true at most once.
     */
    private boolean isNeedShowInvincibleTips;

    //警告矩阵
    private float[] vertexArray;

    public AInvincibleFactory(AGameRender gameRender) {
        super(gameRender);
        invincibleInfos = new SparseArray<>();
        isNeedShowInvincibleTips = false;
        // Starts with room for 100 body sprites of 12 floats each, which is 4 vertices of x, y and
        // alpha; drawWarningBody grows it as needed.
        vertexArray = new float[1200];

        for(int i = 0; i < invincibleTextureIds.length; ++i) {
            invincibleTextureIds[i] = TextureLoader.getGlTextureIdFromRes(invincibleResIds[i]);
        }
        warningTextureIds[0] = TextureLoader.getGlTextureIdFromRes(warningResId);
    }

    @Override
    public void reset() {
        invincibleInfos.clear();
        isNeedShowInvincibleTips = false;
    }

    @Override
    protected <T extends APointInfo> T createNewPointInfo() {
        return (T)new AInvincibleInfo();
    }

    /**
     * Dead snakes lose their entry at once. A snake that enters invincibility gets a recycled
     * entry. Leaving invincibility takes two steps: the first update marks needRemove, fires a
     * shock effect and resets the buff's invincible frame count to the shock's explode length; a
     * later update that finds it out of invincibility with needRemove set removes the entry.
     */
    public void update() {
        for(int i = 0, size = gameRender.snakeFactory.allSnakes.size(); i < size; ++i) {
            ASnakeInfo snake = gameRender.snakeFactory.allSnakes.get(i);
            if(!snake.snakeStatus.isAlive) {
                removeInvincible(snake.key);
                continue;
            }

            AInvincibleInfo remove = invincibleInfos.get(snake.key);
            if(snake.skillBuffInfo.isInInvincibleStatus()) {
                //在无敌状态
                if(remove == null) {
                    // Reset needRemove explicitly, because a recycled entry may still hold the
                    // value from its last use.
                    AInvincibleInfo info = (AInvincibleInfo) popFromRecycler();
                    info.snakeInfo = snake;
                    info.needRemove = false;
                    invincibleInfos.put(snake.key, info);
                }
            }
            else {
                //不再无敌状态中
                if(remove != null) {
                    if (remove.needRemove) {
                        removeInvincible(snake.key);
                    }
                    else {
                        remove.needRemove = true;
                        gameRender.shockFactory.addShock(remove.snakeInfo, AGameConfig.shockConfig);
                        remove.snakeInfo.skillBuffInfo.setInvincibleFrame(AGameConfig.shockConfig.getShockExploreFrameCount());
                    }
                }
            }
        }
    }

    /**
     * The indexOfKey check keeps a snake with no entry from pushing null into the recycler.
     */
    private void removeInvincible(int snakeKey) {
        if(invincibleInfos.indexOfKey(snakeKey) >= 0) {
            AInvincibleInfo removePoint = invincibleInfos.get(snakeKey);
            invincibleInfos.remove(snakeKey);
            pushToRecycler(removePoint);
        }
    }

    @Override
    protected void onDraw() {
        drawInvincible();
    }

    private void drawInvincible() {
        // One sprite per draw call: the shared node's single slot is refilled and drawn for each
        // snake in turn.
        gameRender.alphaNode.setSpriteCount(1);
        float[] vertexArray = gameRender.alphaNode.getVertexArray();
        gameRender.alphaNode.setDefaultTextureCood();
        for(int i = 0; i < invincibleInfos.size(); ++i) {
            AInvincibleInfo invincibleInfo = invincibleInfos.valueAt(i);
            if(invincibleInfo.needRemove) {
                continue;
            }

            ASnakePointInfo headPoint = invincibleInfo.snakeInfo.bodyInfo.getHeadPoint();

            ASnakeInfo snakeInfo = invincibleInfo.snakeInfo;
            //蛇身属性
            SnakeAppear snakeAppear = snakeInfo.snakeAppear;
            double bodyGlWidth = snakeInfo.bodyInfo.bodyGlWidth;

            //蛇头坐标偏移
            double dx = headPoint.x;
            double dy = headPoint.y;
            {
                // Moves the sprite centre back along the head direction by headAnchorDy plus one
                // body width, since grow * 0.5 equals bodyGlWidth. This places the overlay around
                // the head instead of ahead of it.
                double grow = bodyGlWidth * 2;
                double headAnchorDy = snakeAppear.getHeadAnchorDy(bodyGlWidth);
                double realDx = headAnchorDy + grow * 0.5;
                dx = dx - Math.cos(headPoint.dir) * realDx;
                dy = dy - realDx * Math.sin(headPoint.dir);
            }

            //当前无敌所在帧
            int cur = gameRender.renderTurn / 3 % invincibleTextureIds.length;

            //透明度
            float a = 0.99f;
            // The frame index above advances every 3 render turns and wraps at 20, so renderTurn
            // 65 gives 65 / 3 = 21, then 21 % 20 = 1.
            int invincibleFrame = invincibleInfo.snakeInfo.skillBuffInfo.invincibleFrame;
            // In the last 120 frames the overlay blinks through 6 full cosine cycles. With
            // invincibleFrame 110, progress is 1/12, t = π, and alpha = 0.7 - 0.3 = 0.4. With 60
            // frames, t = 6π and alpha = 1.0, which is clamped to 0.99. Above 120 frames the alpha
            // stays at 0.99.
            if(invincibleFrame < 120) {
                //透明度在0.4-0.99之间变化
                double progress = 1.0 - invincibleFrame * 1.0 / 120.0;
                //0-(2 * pi * n) 值的变化周期为n个周期
                double t = progress * 2.0 * 6.0 * Math.PI;
                double cos = Math.cos(t);
                //值为 0.3*cos+0.7 区间在0.4-1
                cos *= 0.3;
                cos += 0.7;
                cos = AMathUtil.forceInRange(cos, 0.0, 0.99);
                a = (float) cos;
            }

            double[] headSize = snakeAppear.getHeadSize(bodyGlWidth);
            double halfWidth = (headSize[0] + bodyGlWidth * 1.3) * 0.9528301886792453; //0.95283018867924528301886792452831
            double halfHeight = headSize[1] + bodyGlWidth * 1.3;
            // The sprite is rotated to the head's direction; a is written into the vertex data as
            // the alpha value.
            VertexUtils.updateVertexByDirection(vertexArray, 0, dx, dy, halfWidth, halfHeight, headPoint.dir, a);
            gameRender.alphaNode.refreshVertexBuffer();
            gameRender.alphaNode.drawSelf(invincibleTextureIds[cur]);
        }
    }

    /**
     * 绘制无敌蛇体材质
     */
    public void drawWarningBody() {
        // drawNumAll counts the sprites written; index is the float offset of the next sprite, 12
        // floats per sprite.
        int drawNumAll = 0;
        int index = 0;
        for (int i = 0; i < invincibleInfos.size(); ++i) {
            AInvincibleInfo info = invincibleInfos.valueAt(i);

            // Samples every fifth body point, starting 5 from the end and walking down. A body of
            // 23 points yields indices 18, 13, 8 and 3; fewer than 5 points yields none.
            int curVertexIndex = info.snakeInfo.bodyInfo.bodyInfos.size() - 5;
            while (curVertexIndex >= 0) {
                ASnakePointInfo bodyPoint = info.snakeInfo.bodyInfo.bodyInfos.get(curVertexIndex);
                curVertexIndex -= 5;

                // Points that isNeedCropPoint flags at a radius of twice the body width are
                // skipped. They take no slot and are not counted.
                if (isNeedCropPoint(bodyPoint.x, bodyPoint.y, info.snakeInfo.bodyInfo.bodyGlWidth * 2)) {
                    continue;
                }

                float a = 0.99f;
                int invincibleFrame = info.snakeInfo.skillBuffInfo.invincibleFrame;
                if(invincibleFrame < 120) {
                    //透明度在0.4-0.99之间变化
                    double progress = 1.0 - invincibleFrame * 1.0 / 120.0;
                    //0-(2 * pi * n) 值的变化周期为n个周期
                    double t = progress * 2.0 * 6.0 * Math.PI;
                    double cos = Math.cos(t);
                    //值为 0.3*cos+0.7 区间在0.4-1
                    cos *= 0.3;
                    cos += 0.7;
                    cos = AMathUtil.forceInRange(cos, 0.0, 0.99);
                    a = (float) cos;
                }

                //顶点
                for (int i1 = 0; i1 < 12; i1 += 3) {
                    // Each of the 4 corners is the body point plus its unit vertex offset scaled
                    // by twice the body width. The x, y and alpha of each corner sit at offsets 0,
                    // 1 and 2 of each 3-float group.
                    vertexArray[i1 + index] = (float)
                            (bodyPoint.x + bodyPoint.vertex[i1] * info.snakeInfo.bodyInfo.bodyGlWidth * 2);
                }
                for (int i1 = 1; i1 < 12; i1 += 3) {
                    vertexArray[i1 + index] = (float) (bodyPoint.y + bodyPoint.vertex[i1]
                            * info.snakeInfo.bodyInfo.bodyGlWidth * 2);
                }
                for (int i1 = 2; i1 < 12; i1 += 3) {
                    vertexArray[i1 + index] = a;
                }

                drawNumAll += 1;

                index += 12;

                //扩容
                if (vertexArray.length <= index + 12) {
                    // Grows the buffer by another 100 sprites before the next write could overrun
                    // it, copying what has been written so far.
                    float[] newArray = new float[vertexArray.length + 1200];
                    System.arraycopy(vertexArray, 0, newArray, 0, vertexArray.length);
                    vertexArray = newArray;
                }
            }
        }
        // alphaMultiNode is sized to exactly drawNumAll sprites, and only drawNumAll * 12 floats
        // are copied into it. Nothing is drawn when every point was cropped or no snake is
        // invincible.
        if(drawNumAll > 0) {
            gameRender.alphaMultiNode.setSpriteCount(drawNumAll);
            float[] vertexArray = gameRender.alphaMultiNode.getVertexArray();
            System.arraycopy(this.vertexArray, 0, vertexArray, 0, drawNumAll * 12);
            gameRender.alphaMultiNode.refreshVertexBuffer();
            gameRender.alphaMultiNode.setDefaultTextureCood();
            gameRender.alphaMultiNode.drawSelf(warningTextureIds);
        }
    }

    /**
     * 只在第一次显示新手指引
     */
    public boolean isNeedShowInvincibleTips() {
        // Once the flag has been set, later calls return false. So the tip is requested on the
        // first check that finds an invincible snake, and not again until reset().
        if(!isNeedShowInvincibleTips) {
            isNeedShowInvincibleTips = invincibleInfos.size() > 0;
            return isNeedShowInvincibleTips;
        }
        return false;
    }

    /**
     * Per-snake overlay state. needRemove marks an entry that has already fired its
     * end-of-invincibility shock and is waiting to be removed.
     */
    public class AInvincibleInfo extends AAnimInfo {
        boolean needRemove = false;

        @Override
        public void onPushToRecyclerPool() {
            super.onPushToRecyclerPool();
            // Clearing the flag on recycle means a reused entry does not start out already marked
            // for removal.
            needRemove = false;
        }
    }
}
