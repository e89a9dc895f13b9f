/*
 * Builds a single quad that covers the map, centred on the origin, with texture coordinates scaled
 * so the background tiles. generateRendData asks the sprite render data for one quad through the
 * processer. The processer reads the map size, checks the texture and fills both buffers.
 * initRenderData, which MapRenderObject.doGameRender also locks on, keeps this to one build per
 * texture, and MapObject.reloadMapTexture clears it.
 */
package com.talvavia.snake.module.gameSingle.gameObject.mapGObj;

import com.talvavia.libgl.glbase.GlViewPort;
import com.talvavia.libgl.sprite2d.RenderDataProcesser;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.game.glbase.GLRect;
import com.talvavia.snake.module.game.snake.GameConfig;
import com.talvavia.snake.module.game.snake.MapBorderContacts;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameCalculateObject;

import java.util.concurrent.atomic.AtomicBoolean;

class MapCalculateObject extends GameCalculateObject<MapObject> {

    /**
     * 渲染数据计算完成标志
     */
    public final AtomicBoolean initRenderData = new AtomicBoolean();

    public MapCalculateObject(MapObject gameObject) {
        super(gameObject);
    }

    /**
     * Writes four vertices at z = 0, in the order top-left, bottom-left, bottom-right, top-right.
     * A width of 4 and a height of 2 put x at ±2 and y at ±1.
     */
    private void updateVertex(float[] vertexBufferData, double width, double height) {
        float halfW = (float) (width / 2);
        float halfH = (float) (height / 2);

        vertexBufferData[0] = -halfW;
        vertexBufferData[1] = halfH;
        vertexBufferData[2] = 0;

        vertexBufferData[3] = -halfW;
        vertexBufferData[4] = -halfH;
        vertexBufferData[5] = 0;

        vertexBufferData[6] = halfW;
        vertexBufferData[7] = -halfH;
        vertexBufferData[8] = 0;

        vertexBufferData[9] = halfW;
        vertexBufferData[10] = halfH;
        vertexBufferData[11] = 0;
    }

    @Override
    public boolean generateRendData(MapObject mapObject) {
        synchronized (initRenderData) {
            if (initRenderData.get()) {
                return true;
            }
        }
        mapObject.getSpriteRendData().calculateRenderData(1, processer, false);
        return true;
    }


    /**
     * The whole body holds the same lock that doGameRender takes, so the renderer checks the flag
     * only before or after a complete fill.
     */
    RenderDataProcesser processer = (vertexBufferData, textureBufferData) -> {
        synchronized (initRenderData) {
            if (initRenderData.get()) {
                return true;
            }
            GLRect mapRect = MapBorderContacts.getMapRect();
            gameObject.mapWidth = mapRect.getGLWidth();
            gameObject.mapHeight = mapRect.getGLHeight();
            GlViewPort viewPort = gameObject.getGlEngine().getViewPort();
            // With no texture, or an invalid one, it returns without setting the flag, so the next
            // generateRendData tries again.
            if (((gameObject.glTexture) == null) || ((gameObject.glTexture).isInvalid())) {
                return true;
            }
            // The repeat count on each axis is the view size times the config factor, divided by
            // the texture size. For example, a 1080-wide view with a MAP_WIDTH of 2 and a 540-wide
            // texture gives 4 repeats across.
            float coordsX = viewPort.getViewWidth() * GameConfig.MAP_WIDTH / gameObject.getGlTexture().getWidth();
            float coordsY = viewPort.getViewHeight() * GameConfig.MAP_HEIGHT / gameObject.getGlTexture().getHeight();
            VertexUtils.updateTextureCoord(textureBufferData, 0, 0, 0, coordsX, coordsY);
            updateVertex(vertexBufferData, gameObject.mapWidth, gameObject.mapHeight);
            initRenderData.set(true);
            return true;
        }

    };
}
