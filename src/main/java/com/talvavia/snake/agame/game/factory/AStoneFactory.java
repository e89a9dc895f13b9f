/*
 * Manages box obstacles that cycle through appearing, standing, exploding and waiting states, and
 * draws each state. refreshBatch spawns a batch at random points in a copy of the map rect inset
 * by 0.1. step advances each stone's frame counter and moves it between states, and adds it to the
 * collision core once it stands. When collision removes a standing stone, onPassivityRemoved drops
 * a prop from it and starts its explosion. A stone that has finished waiting is reused in place by
 * reliveStone rather than taken out of stoneInfos. onDraw draws appearing and exploding stones one
 * at a time with animated frames, and draws standing stones together in one batched call.
 */
package com.talvavia.snake.agame.game.factory;

import android.util.SparseArray;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.game.AGameConfig;
import com.talvavia.snake.agame.game.AGameRender;
import com.talvavia.snake.agame.game.collision.ARect;
import com.talvavia.snake.agame.game.point.ACollisionInfo;
import com.talvavia.snake.agame.game.point.APointInfo;
import com.talvavia.snake.agame.game.point.AStoneInfo;
import com.talvavia.snake.agame.game.util.AMathUtil;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.helper.other.sound.ALifeVoiceUtil;
import com.talvavia.snake.resource.loader.TextureLoader;

public class AStoneFactory extends ABaseFactory implements ACollisionInfo.PassivityRemoveListener{
    /**
     * Keyed by stone.key. Stones stay in this map through explode and relive; only reset empties
     * it.
     */
    protected SparseArray<AStoneInfo> stoneInfos = new SparseArray<AStoneInfo>();
    /**
     * Spawn area, computed once in the constructor from the map rect.
     */
    private ARect stoneBornRect = new ARect();

    /**
     * Frames of the appear animation; onDraw picks one from the stone's animation progress.
     */
    private final int[] stoneAppearResIds = new int[]{
            R.drawable.agame_prop_blast_00,
            R.drawable.agame_prop_blast_01,
            R.drawable.agame_prop_blast_02,
            R.drawable.agame_prop_blast_03,
            R.drawable.agame_prop_blast_04,
            R.drawable.agame_prop_blast_05,
            R.drawable.agame_prop_blast_06,
            R.drawable.agame_prop_blast_07,
            R.drawable.agame_prop_blast_08,
            R.drawable.agame_prop_blast_09,
            R.drawable.agame_prop_blast_10,
            R.drawable.agame_prop_blast_11,
            R.drawable.agame_prop_blast_12,
            R.drawable.agame_prop_blast_13,
            R.drawable.agame_prop_blast_14,
            R.drawable.agame_prop_blast_15,
            R.drawable.agame_prop_blast_16,
            R.drawable.agame_prop_blast_17,
            R.drawable.agame_prop_blast_18,
            R.drawable.agame_prop_blast_19,
            R.drawable.agame_prop_blast_20,
            R.drawable.agame_prop_blast_21,
    };
    /**
     * GL texture ids in the same order as stoneAppearResIds, filled in the constructor.
     */
    private int[] stoneAppearTextureIds;

    private final int stoneStaticResId = R.drawable.agame_box_static;
    private int stoneStaticTextureId;

    private final int[] stoneExploreResIds = new int[]{
            R.drawable.agame_box_broke0,
            R.drawable.agame_box_broke1,
            R.drawable.agame_box_broke2,
            R.drawable.agame_box_broke3,
            R.drawable.agame_box_broke4,
            R.drawable.agame_box_broke5,
            R.drawable.agame_box_broke6,
            R.drawable.agame_box_broke7,
            R.drawable.agame_box_broke8,
            R.drawable.agame_box_broke9,
            R.drawable.agame_box_broke10,
            R.drawable.agame_box_broke11,
            R.drawable.agame_box_broke12,
            R.drawable.agame_box_broke13,
            R.drawable.agame_box_broke14,
            R.drawable.agame_box_broke15,
            R.drawable.agame_box_broke16,
            R.drawable.agame_box_broke17,
            R.drawable.agame_box_broke18,
            R.drawable.agame_box_broke19,
    };
    /**
     * Allocated at field init to match stoneExploreResIds, and filled in the constructor.
     */
    private int[] stoneExploreTextureIds = new int[stoneExploreResIds.length];

    public AStoneFactory(AGameRender gameRender) {
        super(gameRender);

        stoneAppearTextureIds = new int[stoneAppearResIds.length];
        for (int i = 0; i < stoneAppearTextureIds.length; i++) {
            stoneAppearTextureIds[i] = TextureLoader.getGlTextureIdFromRes(stoneAppearResIds[i]);
        }

        stoneStaticTextureId = TextureLoader.getGlTextureIdFromRes(stoneStaticResId);

        for (int i = 0; i < stoneExploreTextureIds.length; i++) {
            stoneExploreTextureIds[i] = TextureLoader.getGlTextureIdFromRes(stoneExploreResIds[i]);
        }

        // Copy first so the inset below changes only stoneBornRect, not the shared map rect.
        AGameConfig.mapRect.copyTo(stoneBornRect);
        stoneBornRect.inset(0.1, 0.1);
    }

    @Override
    protected void onDraw() {
        // alphaNode holds a single sprite that is rewritten and drawn right away for each animated
        // stone, so each one can use its own frame texture.
        gameRender.alphaNode.setSpriteCount(1);
        gameRender.alphaNode.setDefaultTextureCood();
        float[] alphaVertexArray = gameRender.alphaNode.getVertexArray();

        // Sized for the case where every stone is standing; it is shrunk to the real count before
        // drawing.
        gameRender.singleNode.setSpriteCount(stoneInfos.size());
        float[] singleVertexArray = gameRender.singleNode.getVertexArray();
        int vertexIndex = 0;

        int count = 0;
        AStoneInfo stone;
        double r;
        for (int i = 0; i < stoneInfos.size(); i++) {
            stone = stoneInfos.valueAt(i);
            if(stone.status == 1){
                // Appearing stones are drawn at 1.4 times their radius.
                r = 1.4 * stone.r;
                if(!isNeedCropPoint(stone.x, stone.y, r)) {
                    VertexUtils.updateVertexBySizeAlpha(alphaVertexArray, 0, stone.x, stone.y, r, r, 0.99, 0);

                    // Progress in frames: 15 of 30 gives rate 0.5 and index (int)(0.5*22) = 11. At
                    // rate 1.0 the index 22 is clamped to the last frame, 21.
                    double rate = stone.animFrameCur * 1.0 / stone.animFrameCount;
                    int textureIndex = AMathUtil.forceInRange((int) (rate * stoneAppearTextureIds.length), 0, stoneAppearTextureIds.length - 1);
                    gameRender.alphaNode.refreshVertexBuffer();
                    gameRender.alphaNode.drawSelf(stoneAppearTextureIds[textureIndex]);
                }

            } else if(stone.status == 2){
                if(!isNeedCropPoint(stone.x, stone.y, stone.r)) {
                    VertexUtils.updateVertexBySize(singleVertexArray, vertexIndex, stone.x, stone.y, stone.r, stone.r, 0);
                    // Each sprite takes 12 floats in the vertex array, so the next standing stone
                    // starts 12 further on.
                    vertexIndex += 12;
                    count++;
                }

            } else if (stone.status == 3){
                // Explosions are drawn at 2.5 times the radius, matching the size set in
                // onPassivityRemoved.
                r = 2.5 * stone.r;
                if(!isNeedCropPoint(stone.x, stone.y, r)) {
                    VertexUtils.updateVertexBySizeAlpha(alphaVertexArray, 0, stone.x, stone.y, r, r, 0.99, 0);

                    double rate = stone.animFrameCur * 1.0 / stone.animFrameCount;
                    // Same progress mapping over 20 frames: 15 of 30 gives index 10.
                    int textureIndex = AMathUtil.forceInRange((int) (rate * stoneExploreTextureIds.length), 0, stoneExploreTextureIds.length - 1);
                    gameRender.alphaNode.refreshVertexBuffer();
                    gameRender.alphaNode.drawSelf(stoneExploreTextureIds[textureIndex]);
                }
            }
        }

        // All visible standing stones share the static texture and go out in one call; the draw is
        // skipped when none are visible.
        if(count > 0) {
            gameRender.singleNode.setSpriteCount(count);
            gameRender.singleNode.refreshVertexBuffer();
            gameRender.singleNode.setDefaultTextureCood();
            gameRender.singleNode.drawSelf(stoneStaticTextureId);
        }
    }

    @Override
    public void onPassivityRemoved(ACollisionInfo info, ACollisionInfo passiveInfo) {
        // The cast holds because this listener is only set on stones, in refreshBatch and
        // reliveStone.
        AStoneInfo stone = (AStoneInfo) passiveInfo;
        gameRender.propFactory.addPropFromStone(stone);
        // Status 3 starts the explosion. step later moves the stone to status 4 and then relives
        // it.
        stone.status = 3;
        stone.setAnim(30);
        stone.updateVertexBySize(2.5 * stone.r);
        ALifeVoiceUtil.getInstance().playLimit(92);
    }

    /**
     * Adds stone_count new stones on each call without removing any. They enter collision only
     * when step ends their appear animation.
     */
    public void refreshBatch() {
        for (int i = 0; i < AGameConfig.stone_count; i++) {
            AStoneInfo stone = popFromRecycler();
            stone.x = stoneBornRect.randomX();
            stone.y = stoneBornRect.randomY();
            stone.r = 0.1;
            stone.type = 32;
            stone.passivityRemoveListener = this;
            stone.status = 1;
            stone.setAnim(30);
            stone.calcMorton();

            stoneInfos.put(stone.key, stone);
        }
    }

    /**
     * Same setup as refreshBatch, but the stone is already in stoneInfos, so it is not put again.
     */
    protected void reliveStone(AStoneInfo stone){
        stone.x = stoneBornRect.randomX();
        stone.y = stoneBornRect.randomY();
        stone.r = 0.1;
        stone.type = 32;
        stone.passivityRemoveListener = this;
        stone.status = 1;
        stone.setAnim(30);
        stone.calcMorton();
    }

    // status: 1 appearing, 2 standing, 3 exploding, 4 waiting to relive
    public void step() {
        AStoneInfo stone;
        for (int i = 0; i < stoneInfos.size(); i++) {
            stone = stoneInfos.valueAt(i);
            // The counter runs in every state; standing stones just keep counting with no effect.
            stone.animFrameCur++;

            if(stone.status == 1){
                if(stone.animFrameCur > stone.animFrameCount){
                    stone.status = 2;
                    stone.animFrameCur = 0;
                    // A stone is added to collision only when it starts standing, so appearing
                    // stones cannot be hit.
                    gameRender.collisionCore.addCollision(stone);
                }
            } else if(stone.status == 3) {
                if(stone.animFrameCur > stone.animFrameCount){
                    stone.status = 4;
                    // animFrameCur is not reset here, so the wait is measured from the value the
                    // explosion ended on. Example: if the explosion ended at 31 and the relive
                    // count is 300, the stone relives 270 steps later.
                    stone.animFrameCount = AGameConfig.stone_relive_frame_count;
                }

            } else if(stone.status == 4) {
                if(stone.animFrameCur > stone.animFrameCount){
                    // reliveStone returns the stone to status 1 at a new random position.
                    reliveStone(stone);
                }
            }
        }
    }

    @Override
    protected <T extends APointInfo> T createNewPointInfo() {
        // Unchecked cast; this factory's recycler only ever creates AStoneInfo.
        return (T) new AStoneInfo();
    }

    /**
     * True only on collision turn 1.
     */
    public boolean isNeedRefreshBatch() {
        return gameRender.collisionTurn == 1;
    }

    @Override
    public void reset() {
        // Only empties the map.
        stoneInfos.clear();
    }
}
