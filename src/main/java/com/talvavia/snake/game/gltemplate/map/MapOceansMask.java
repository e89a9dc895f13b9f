/*
 * Draws a single mask quad centred on the camera point and sized to the visible GL area.
 * updatePosition stores the centre, rebuilds the four corners from the viewport extents divided by
 * the zoom ratio, and refreshes the vertex buffer. drawSelf reloads the texture if it is missing
 * or its id is 0, and draws only when a texture exists.
 */
package com.talvavia.snake.game.gltemplate.map;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.glbase.GlViewPort;
import com.talvavia.libgl.sprite2d.Sprite;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.R;
import com.talvavia.snake.online.main.util.GameStaticesUtil;
import com.talvavia.snake.resource.loader.TextureLoader;

public class MapOceansMask {

    private Sprite sprite;
    private GLTexture mapTexture;
    private float cx, cy;

    public MapOceansMask(GLEngine glEngine){
        sprite = glEngine.createSprite(false);

        sprite.setSpriteCount(1);
        // Texture coordinates are set once here; later updates only touch vertices.
        sprite.setDefaultTextureCood(); //默认纹理坐标
        checkResValid();
    }


    /**
     * Loads the texture only when none is held or its id is 0. The result reports whether a
     * texture is now present.
     */
    private boolean checkResValid(){
        //海洋主题 遮罩
        if(mapTexture == null || mapTexture.getTextureId() == 0){
            mapTexture = TextureLoader.getNullableGlTextureFromRes(R.drawable.robcoin_bg_mask);
        }
        return mapTexture != null;
    }


    private void updateVertex(float ratioScale){
        float[] vertexArray = sprite.getVertexArray();

        // 海洋异形 mask 的 rect 坐标
        // 屏幕的大小
        GlViewPort glViewPort = sprite.glEngine().getViewPort();
        // 在 camera ratio 的 半径下，可以看到的gl上的大小
        float glWidth = glViewPort.getGlRateW() / ratioScale;
        // These values are used as half extents. With getGlRateW 1.5 and ratioScale 0.5, the half
        // width is 3, so a cx of 10 spans x 7 to 13.
        float glHeight = glViewPort.getGlRateH() / ratioScale;

        // 左下 (camerax - gl, cameray - gl)
        float leftX = cx - glWidth;
        float bottomY = cy - glHeight;
        // 右上 (camerax + gl, cameray + gl)
        float rightX = cx + glWidth;
        float topY = cy + glHeight;

        vertexArray[0] = leftX;
        vertexArray[1] = topY;
        // A z of 2 places the mask above the border (z 1) and the map (z 0).
        vertexArray[2] = 2.0f;
        vertexArray[3] = leftX;
        vertexArray[4] = bottomY;
        vertexArray[5] = 2.0f;
        vertexArray[6] = rightX;
        vertexArray[7] = bottomY;
        vertexArray[8] = 2.0f;
        vertexArray[9] = rightX;
        vertexArray[10] = topY;
        vertexArray[11] = 2.0f;

        sprite.refreshVertexBuffer();
    }




    public void drawSelf() {
        if(checkResValid()){
            // A zero id is logged but the draw still goes ahead.
            if(mapTexture.getTextureId() == 0){
                GameStaticesUtil.logException("map ocean mask texture id = 0");
            }

            sprite.drawSelf(mapTexture);
        }
    }


    // 动态更新位置
    public void updatePosition(float cx, float cy, float ratioScale) {
        this.cx = cx;
        this.cy = cy;
        // 位置变化
        updateVertex(ratioScale);
    }
}
