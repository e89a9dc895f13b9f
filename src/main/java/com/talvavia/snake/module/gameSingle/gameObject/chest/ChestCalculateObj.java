/*
 * Builds up to three sprites for a chest, based on the chest manager's state. In the closed state
 * it draws a rotating ring, a pulsing hole and a looping closed-chest animation. In the opening
 * state it draws the ring, the hole and a looping open-chest animation. Any other state writes no
 * sprites. frameIndex drives the ring and hole timing, and the model's stateFrame drives the chest
 * frames. The lambda and buildHole share the v_index and t_index write positions, so buildHole has
 * to be called between the ring and the chest quads.
 */
package com.talvavia.snake.module.gameSingle.gameObject.chest;

import com.talvavia.libgl.sprite2d.RenderDataProcesser;
import com.talvavia.snake.game.caculate.MathUtils;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.game.glbase.GLTextureRegion;
import com.talvavia.snake.module.gameSingle.gameController.other.chest.ChestDataModel;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameCalculateObject;

public class ChestCalculateObj extends GameCalculateObject<ChestObj> {

    /**
     * Increases by one on each generateRendData call while the chest is available. It drives the
     * rotation, alpha and scale.
     */
    private int frameIndex;
    private int v_index = 0;
    private int t_index = 0;

    /**
     * One full ring turn takes 600 frames. The hole divides the same 600-frame phase by 120
     * instead, so it turns five times as fast.
     */
    private static final int ConstRotation = 600;
    private static final int ConstRotation2 = 120;

    RenderDataProcesser processer = (vertex, coord) -> {
        // Reset on every pass because the fields outlive the lambda call.
        v_index = 0;
        t_index = 0;
        int state = gameObject.getChestManager().getChestDataModel().state;
        int stateFrame = gameObject.getChestManager().getChestDataModel().stateFrame;

        int count = 0;
        if (state == ChestDataModel.StateChestClosed) {
            count = 3;
            // 占领区域动画
            double rotation = ((frameIndex % ConstRotation) * 1.0f / ConstRotation) * MathUtils.PI_2;
            VertexUtils.updateVertexByDirection(vertex, v_index, gameObject.x, gameObject.y, gameObject.rw1, gameObject.rh1, rotation, 1.999f);
            v_index += 12;
            t_index += 8;
            buildHole(vertex, coord); // 洞口

            VertexUtils.updateVertexBySize(vertex, v_index, gameObject.x, gameObject.y, gameObject.rw2, gameObject.rh2, 3.999f);
            // Each chest frame is held for 3 state frames over a 23-frame loop. For example,
            // stateFrame 70 gives 23 % 23 = frame 0.
            GLTextureRegion region = gameObject.mChestTextureCache.getByFormat(stateFrame / 3 % 23);
            VertexUtils.updateTextureCoord(coord, t_index, region);
        } else if (state == ChestDataModel.StateChestOpening) {
            count = 3;
            // 占领区域动画
            double rotation = ((frameIndex % ConstRotation) * 1.0f / ConstRotation) * MathUtils.PI_2;
            VertexUtils.updateVertexByDirection(vertex, v_index, gameObject.x, gameObject.y, gameObject.rw1, gameObject.rh1, rotation, 1.999f);
            v_index += 12;
            t_index += 8;
            buildHole(vertex, coord); // 洞口

            VertexUtils.updateVertexBySize(vertex, v_index, gameObject.x, gameObject.y, gameObject.rw3, gameObject.rh3, 4.999f);
            // The open animation loops over 14 frames at the same rate of 3 state frames per
            // frame.
            GLTextureRegion region = gameObject.mOpenChestTextureCache.getByFormat(stateFrame / 3 % 14);
            VertexUtils.updateTextureCoord(coord, t_index, region);
        }
        // States other than closed and opening leave count at 0, so nothing is drawn even though 3
        // slots were reserved.
        gameObject.getSpriteRendData().setSpriteCount(count);
        return false;
    };

    public ChestCalculateObj(ChestObj gameObject) {
        super(gameObject);
    }

    private void buildHole(float[] vertex, float[] coord) {
        // The last argument is 2 plus the alpha clamped to 0–0.99, which matches the
        // whole-plus-fraction pattern of the 1.999, 3.999 and 4.999 used for the other quads.
        double alpha = MathUtils.forceInRange(getAlpha(), 0, 0.99) + 2;
        // For example, frameIndex 150 gives 150/120 × 2π = 2.5π.
        double rotation = (((frameIndex % ConstRotation) * 1.0f / ConstRotation2) * MathUtils.PI_2);
        float scale = getScale();
        VertexUtils.updateVertexByDirection(vertex, v_index, gameObject.x, gameObject.y, gameObject.rw1 * scale,
                gameObject.rh1 * scale, rotation, (float) alpha);
        // The hole texture covers the full image, 0 to 1, instead of an atlas region.
        VertexUtils.updateTextureCoord(coord, t_index, 0, 0, 1, 1);
        v_index += 12;
        t_index += 8;
    }

    @Override
    public boolean generateRendData(ChestObj gameData) {
        if (gameData.getGameRender().isInitRender.get()) {
            if (gameData.isAvailable()) {
                // Counts only while the chest is available and loaded, so the animation phase
                // pauses otherwise.
                frameIndex++;
                //计算点和索引
                gameData.getSpriteRendData().calculateRenderData(3, processer, false);
            }
        }
        return super.generateRendData(gameData);
    }

    /**
     * Works over a 180-frame cycle. It fades in over frames 1 to 42, holds 0.999 up to frame 90,
     * and fades out before frame 120 (for example, 105 gives 15 × 0.999/30 ≈ 0.5). It is 0 at
     * frame 0 and from frame 120 to 179.
     */
    private float getAlpha(){
        int frameIndex = this.frameIndex % 180;
        if(frameIndex > 0 && frameIndex <= 42){
            return frameIndex * 0.999f / 42f;
        }else if(frameIndex > 42 && frameIndex <= 90){
            return 0.999f;
        }else if(frameIndex > 90 && frameIndex < 120){
            return (120 - frameIndex) * 0.999f / 30f;
        }else {
            return 0f;
        }
    }

    /**
     * Shrinks from about 1.0 toward 0.3 over frames 1 to 120 (for example, 60 gives 0.3 + 60 ×
     * 0.7/120 = 0.65). It is 0 elsewhere, so the hole collapses for the rest of the cycle.
     */
    private float getScale(){
        int frameIndex = this.frameIndex % 180;
        if(frameIndex > 0 && frameIndex <= 120){
            return 0.3f + (120 - frameIndex) * 0.7f / 120f;
        }else {
            return 0;
        }
    }
}
