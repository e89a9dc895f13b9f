/*
 * Builds the vertex and texture-coordinate data for the map border, one quad per edge that has a
 * wall, leaving out the edge in aroundTag and the edge in throughWallTag. generateRendData counts
 * the quads and, once the render object has loaded the border texture, passes the processer lambda
 * to the sprite render data, which fills the buffers through intMapBorder. initRenderData marks
 * the data as built, so later frames skip the work until resetData clears it. setRepeatT has to
 * run before the buffers are filled so the texture tiles along each edge.
 */
package com.talvavia.snake.module.gameSingle.gameObject.mapBorderGObj;

import com.talvavia.libgl.sprite2d.RenderDataProcesser;
import com.talvavia.snake.module.game.snake.MapBorderContacts;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameCalculateObject;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 生成地图边界对象的顶点数据，和纹理数据。
 */
class MapBorderCalculateObject extends GameCalculateObject<MapBorderObject> {

    /**
     * 渲染数据计算完成标志
     */
    public final AtomicBoolean initRenderData = new AtomicBoolean();

    /**
     * Write cursors into the vertex and texture buffers. Each quad advances them by 12 floats (4
     * vertices × xyz) and 8 floats (4 × st), and both go back to 0 before every fill.
     */
    private int vertexIndex = 0;
    private int texIndex = 0;
    private float repeatT = 1f;

    /**
     * Each array holds four (s,t) pairs in the vertex order that fillMapVertex writes. They are
     * built while repeatT is still 1, so only setRepeatT gives them a real repeat count.
     */
    private float[] left_coord = {repeatT, 0, 0, 0, 0, 1, repeatT, 1};
    private float[] top_coord = {0, 0, 0, 1, repeatT, 1, repeatT, 0};
    private float[] right_coord = {0, 1, repeatT, 1, repeatT, 0, 0, 0};
    private float[] bottom_coord = {0, 1, 0, 0, repeatT, 0, repeatT, 1};

    public MapBorderCalculateObject(MapBorderObject gameObject) {
        super(gameObject);
    }

    /**
     * Writes one quad as four xyz vertices, in the order top-left, bottom-left, bottom-right,
     * top-right, all at z = 1.
     */
    private void fillMapVertex(float left, float top, float right, float bottom, int vertexIndex, float[] vertex) {
        float Z = 1;
        vertex[vertexIndex] = left;
        vertex[vertexIndex + 1] = top;
        vertex[vertexIndex + 2] = Z;

        vertex[vertexIndex + 3] = left;
        vertex[vertexIndex + 4] = bottom;
        vertex[vertexIndex + 5] = Z;

        vertex[vertexIndex + 6] = right;
        vertex[vertexIndex + 7] = bottom;
        vertex[vertexIndex + 8] = Z;

        vertex[vertexIndex + 9] = right;
        vertex[vertexIndex + 10] = top;
        vertex[vertexIndex + 11] = Z;
    }


    /**
     * Writes the edges in the order left, right, top, bottom, each as a strip glBorderH thick
     * inside the map bounds. With aroundTag 0 and throughWallTag -1, the left edge is skipped and
     * three quads are written: 36 vertex floats and 24 texture floats.
     */
    private void intMapBorder(float[] vertex, float[] tex) {

        float top = MapBorderContacts.topBorder();
        float bottom = MapBorderContacts.bottomBorder();
        float left = MapBorderContacts.leftBorder();
        float right = MapBorderContacts.rightBorder();

        //left
        if (gameObject.aroundTag != 0 && gameObject.throughWallTag != 0) {
            // The left strip runs from the left bound inward by glBorderH, over the full map
            // height.
            fillMapVertex(left, top, (left + gameObject.glBorderH), bottom, vertexIndex, vertex);
            System.arraycopy(left_coord, 0, tex, texIndex, 8);
            vertexIndex += 12;
            texIndex += 8;
        }

        //right
        if (gameObject.aroundTag != 2 && gameObject.throughWallTag != 2) {
            fillMapVertex(right - gameObject.glBorderH, top, right, bottom, vertexIndex, vertex);
            System.arraycopy(right_coord, 0, tex, texIndex, 8);
            vertexIndex += 12;
            texIndex += 8;
        }

        //top
        if (gameObject.aroundTag != 1 && gameObject.throughWallTag != 1) {
            // The top strip runs over the full width, with its lower side glBorderH below the top
            // bound.
            fillMapVertex(left, top, right, top - gameObject.glBorderH, vertexIndex, vertex);
            System.arraycopy(top_coord, 0, tex, texIndex, 8);

            vertexIndex += 12;
            texIndex += 8;
        }

        //bottom
        if (gameObject.aroundTag != 3 && gameObject.throughWallTag != 3) {
            fillMapVertex(left, bottom + gameObject.glBorderH, right, bottom, vertexIndex, vertex);
            System.arraycopy(bottom_coord, 0, tex, texIndex, 8);
            vertexIndex += 12;
            texIndex += 8;

        }

    }

    /**
     * The arrays are rebuilt because they copied repeatT's value when they were created, so
     * changing repeatT alone would not change them.
     */
    protected void setRepeatT(float t) {
        repeatT = t;
        left_coord = new float[]{t, 0, 0, 0, 0, 1, t, 1};
        top_coord = new float[]{0, 0, 0, 1, t, 1, t, 0};
        right_coord = new float[]{0, 1, t, 1, t, 0, 0, 0};
        bottom_coord = new float[]{0, 1, 0, 0, t, 0, t, 1};
    }


    @Override
    public boolean generateRendData(MapBorderObject mapBorderObject) {
        synchronized (initRenderData) {
            if (initRenderData.get()) {
                return true;
            }
        }
        // The quad count is 4, minus one for each tag that is not -1. For example, aroundTag 1
        // with throughWallTag 3 gives 2 quads.
        int vCount = 4;
        if (gameObject.aroundTag != -1) {
            vCount = 3;
        }
        if (gameObject.throughWallTag != -1) {
            vCount -= 1;
        }

        // glBorderH and repeatT are only set once the render object has loaded the texture, so
        // until then no data is requested, yet the method still returns true.
        if (((MapBorderRenderObject) mapBorderObject.getGameRender()).isInitRender.get()) {
            mapBorderObject.getSpriteRendData().calculateRenderData(vCount, processer, false);
        }
        return true;
    }

    /**
     * Called back by calculateRenderData with the target buffers. It checks the flag again and
     * resets both cursors so the quads start at the front of the buffers.
     */
    RenderDataProcesser processer = (vertexBufferData, textureBufferData) -> {
        if (initRenderData.get()) {
            return true;
        }
        vertexIndex = 0;
        texIndex = 0;
        intMapBorder(vertexBufferData, textureBufferData);
        initRenderData.set(true);
        return true;
    };

    /**
     * Called by MapBorderObject's setters, so the next generateRendData rebuilds the quads for the
     * new edge settings.
     */
    public void resetData() {
        initRenderData.set(false);
    }

}
