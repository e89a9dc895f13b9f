/*
 * Fills a line-vertex buffer with the outline of every mesh cell marked visible to the player. The
 * main mesh grid is written first, then the bonus grid when one exists. generateRendData reserves
 * room based on the total mesh count and runs the processer to write the vertices.
 */
package com.talvavia.snake.module.gameSingle.gameObject.debug.meshVisualizerGObj;

import com.talvavia.libgl.sprite2d.RenderDataProcesser;
import com.talvavia.snake.game.glbase.GLRect;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameCalculateObject;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshInfo;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshUtil;

class MeshVisualizerCalculateObject extends GameCalculateObject<MeshVisualizerObject> {
    public MeshVisualizerCalculateObject(MeshVisualizerObject gameObject) {
        super(gameObject);
    }

    RenderDataProcesser processer = (vertexs, texcoords) -> {
        // Only cells whose visibleToPlayer is true are written, packed one after another with no
        // gaps.
        MeshInfo[][] meshInfos = gameObject.meshUtil.meshInfos;

        int offset = 0;
        for (int i=0; i<meshInfos.length; i++){
            // The inner bound uses the first row's length, so every row is taken to be as long as
            // row zero.
            for (int j=0; j<meshInfos[0].length; j++){
                if(meshInfos[i][j].visibleToPlayer){
                    updateVertex(vertexs, offset, meshInfos[i][j].rect);
                    // Each outline takes 24 floats: 8 vertices of 3 floats, forming 4 line
                    // segments.
                    offset+=24;
                }
            }
        }

        // Bonus cells continue from the offset where the main grid stopped.
        if(gameObject.meshUtil.getBonusMeshUtil() != null){
            meshInfos = gameObject.meshUtil.getBonusMeshUtil().meshInfos;
            for (int i=0; i<meshInfos.length; i++){
                for (int j=0; j<meshInfos[0].length; j++){
                    if(meshInfos[i][j].visibleToPlayer){
                        updateVertex(vertexs, offset, meshInfos[i][j].rect);
                        offset+=24;
                    }
                }
            }
        }


        return true;
    };

    /**
     * Writes the rectangle's four edges as separate vertex pairs with z fixed at 0. The order is
     * left edge, bottom edge, right edge, then top edge.
     */
    private void updateVertex(float[] vertexs, int off, GLRect rect){
        float left = rect.left;
        float top = rect.top;
        float right = rect.right;
        float bottom = rect.bottom;
        // 位置
        vertexs[off+0] = left;
        vertexs[off+1] = top;
        vertexs[off+2] = 0f;

        vertexs[off+3] = left;
        vertexs[off+4] = bottom;
        vertexs[off+5] = 0f;

        vertexs[off+6] = left;
        vertexs[off+7] = bottom;
        vertexs[off+8] = 0f;

        vertexs[off+9] = right;
        vertexs[off+10] = bottom;
        vertexs[off+11] = 0f;

        vertexs[off+12] = right;
        vertexs[off+13] = bottom;
        vertexs[off+14] = 0f;

        vertexs[off+15] = right;
        vertexs[off+16] = top;
        vertexs[off+17] = 0f;

        vertexs[off+18] = right;
        vertexs[off+19] = top;
        vertexs[off+20] = 0f;

        vertexs[off+21] = left;
        vertexs[off+22] = top;
        vertexs[off+23] = 0f;


    }


    @Override
    public boolean generateRendData(MeshVisualizerObject gameObject) {
        MeshUtil meshUtil = this.gameObject.meshUtil;
        // The count is twice the mesh total, since each rectangle's 24 floats are twice the 12
        // floats ChestFoodCalculateObj writes per sprite.
        gameObject.getSpriteRendData().calculateRenderData(
                meshUtil.getTotalMeshCount()*2,
                processer,
                false);
        return true;
    }
}
