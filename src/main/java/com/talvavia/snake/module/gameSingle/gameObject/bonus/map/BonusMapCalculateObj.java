/*
 * Builds the one textured quad for the bonus map and keeps it until the map moves.
 * generateRendData requests one sprite and passes the processer. The processer fills texture
 * coordinates from the viewport and texture sizes, fills vertices from the map's center and size,
 * then sets initRenderData. The flag is read and written while synchronized on the flag object
 * itself, the same lock the render object holds while drawing. BonusMapObj.setCenter clears the
 * flag to force a rebuild.
 */
package com.talvavia.snake.module.gameSingle.gameObject.bonus.map;

import com.talvavia.libgl.glbase.GlViewPort;
import com.talvavia.libgl.sprite2d.RenderDataProcesser;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameCalculateObject;

import java.util.concurrent.atomic.AtomicBoolean;

public class BonusMapCalculateObj extends GameCalculateObject<BonusMapObj> {

    public BonusMapCalculateObj(BonusMapObj obj) {
        super(obj);
    }

    /**
     * Set only after a complete fill; while it is true, both generateRendData and the processer
     * skip all work.
     */
    public final AtomicBoolean initRenderData = new AtomicBoolean();

    RenderDataProcesser processer = new RenderDataProcesser() {
        @Override
        public boolean process(float[] sprVb, float[] sprTc) {
            synchronized (initRenderData) {
                if (initRenderData.get()) {
                    return true;
                }
                GlViewPort glViewPort = gameObject.getGlEngine().getViewPort();
                // Returning here leaves the flag false, so the fill is tried again on a later
                // frame once a valid texture exists.
                if(gameObject.glTexture == null || gameObject.glTexture.isInvalid()){
                    // 如果纹理无效，则不需要继续处理
                    return true;
                }
                // Example: view width 1080, mapWidth 2 and texture width 540 give 1080 * 2 / 2 /
                // 540 = 2 for the horizontal end coordinate.
                VertexUtils.updateTextureCoord(sprTc, 0
                        , 0, 0
                        , glViewPort.getViewWidth() * gameObject.mapWidth / 2 / gameObject.getGlTexture().getWidth() //窗口变换
                        , glViewPort.getViewHeight() * gameObject.mapHeight / 2 / gameObject.getGlTexture().getHeight());//窗口变换
                updateVertex(sprVb, gameObject.mapWidth, gameObject.mapHeight);
                initRenderData.set(true);
                return true;
            }
        }
    };

    /**
     * Writes four vertices of three floats each, 12 floats in all, in the order top-left,
     * bottom-left, bottom-right, top-right, all at z 0; center (0, 0) with width 2 and height 1
     * gives (-1, 0.5), (-1, -0.5), (1, -0.5), (1, 0.5).
     */
    private void updateVertex(float[] vb, float mapWidth, float mapHeight) {
        //顶点坐标的生成信息已经变了，需要重新生成精灵顶点坐标
        float centerX = gameObject.centerX;
        float centerY = gameObject.centerY;
        float halfWidth = mapWidth / 2;
        float halfHeight = mapHeight / 2;
        vb[0] = centerX - halfWidth;
        vb[1] = centerY + halfHeight;
        vb[2] = 0;
        vb[3] = centerX - halfWidth;
        vb[4] = centerY - halfHeight;
        vb[5] = 0;
        vb[6] = centerX + halfWidth;
        vb[7] = centerY - halfHeight;
        vb[8] = 0;
        vb[9] = centerX + halfWidth;//x
        vb[10] = centerY + halfHeight;//y
        vb[11] = 0;
    }

    @Override
    public boolean generateRendData(BonusMapObj obj) {

        // Early exit only; the processer checks the flag again under the same lock, so a fill
        // finished between the two checks is not repeated.
        synchronized (initRenderData){
            if(initRenderData.get()){
                return true;
            }
        }

        int sprliteCount = 1;
        obj.getSpriteRendData().calculateRenderData(sprliteCount, processer, false);
        return true;
    }

}
