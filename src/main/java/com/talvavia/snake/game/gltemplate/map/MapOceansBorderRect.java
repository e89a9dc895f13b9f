/*
 * Builds the four strips that frame the map as one four-quad sprite with a single texture.
 * setMapBorderParams turns the map size into edges centred on the origin and converts the 117 dp
 * strip thickness into GL units. It then fills each strip's vertices and texture coordinates in
 * the order left, top, right, bottom, and uploads both arrays. draw retries loading the texture
 * while its id is 0.
 */
package com.talvavia.snake.game.gltemplate.map;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.sprite2d.Sprite;
import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.online.main.util.GameStaticesUtil;
import com.talvavia.snake.resource.loader.TextureLoader;

/**
 * 海洋主题-海洋地图 四周的边界线
 *
 */
public class MapOceansBorderRect {

    private float[] vertexArray;            // 顶点 数组
    private float[] textureCoordArray;      // 纹理坐标 数组
    private Sprite sprite;
    private int tex_h;

    private float left_border;
    private float right_border;
    private float top_border;
    private float bottom_border;

    private float gl_h; //地图边框的宽度

    /**
     * Each side has its own eight texture coordinates, so the same image is laid onto each strip
     * in a different orientation.
     */
    private float[] left_coord = {1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};
    private float[] top_coord = {0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f};
    private float[] right_coord = {0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f};
    private float[] bottom_coord = {0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f};

    private int v_index = 0; //顶点数据索引
    private int t_index = 0; //纹理坐标索引

    private int texture_id;

    public MapOceansBorderRect(GLEngine glEngine){
        // sprite 创建
        sprite = glEngine.createSprite(false);

        // 单张图片 高度
        tex_h = ScreenUtil.dip2px(117f);

        // 纹理生成 和 id记录
        initTexture();
    }


    /**
     * 填充 vertexArray 顶点数据
     */
    private void fillVertex(float x1, float y1, float x2, float y2, int start) {
        vertexArray[start] = x1;
        vertexArray[start + 1] = y1;
        // A z of 1 puts the border between the map rect (z 0) and the ocean mask (z 2).
        vertexArray[start + 2] = 1;
        vertexArray[start + 3] = x1;
        vertexArray[start + 4] = y2;
        vertexArray[start + 5] = 1;
        vertexArray[start + 6] = x2;
        vertexArray[start + 7] = y2;
        vertexArray[start + 8] = 1;
        vertexArray[start + 9] = x2;
        vertexArray[start + 10] = y1;
        vertexArray[start + 11] = 1;
    }


    /**
     * 当map的数据发生变化时，需要更新buffer内的数据
     */
    private void initBufferPoints() {
        // The indices restart at 0 on every rebuild, so strips overwrite the same 48 vertex and 32
        // texture slots. Those slots are four quads of 12 and 8 floats.
        v_index = 0;
        t_index = 0;
        // For a 1000 × 600 map with gl_h 20, the left strip spans x −500 to −480 at full height
        // and the top strip spans y 300 to 280 at full width. The strips overlap at the corners.
        intLeftRightPoint(left_border, left_border + gl_h, left_coord); //左边
        initTopBottomPoint(top_border, top_border - gl_h, top_coord); //上边
        intLeftRightPoint(right_border - gl_h, right_border, right_coord); //右边
        initTopBottomPoint(bottom_border + gl_h, bottom_border, bottom_coord); //下边
        sprite.refreshTextureBuffer();
        sprite.refreshVertexBuffer();
    }


    /**
     * 当 地图的大小发生变化时
     */
    private void initCoord(double mapWidth, double mapHeight){
        left_border = (float) (-mapWidth / 2);
        right_border = (float) (mapWidth / 2);
        top_border = (float) (mapHeight / 2);
        bottom_border = (float) (-mapHeight / 2);

        gl_h = sprite.glEngine().getPosController().toGlSize(tex_h);

        // The arrays must be fetched after the sprite count is set to 4, so initCoord has to run
        // before initBufferPoints.
        sprite.setSpriteCount(4);
        vertexArray = sprite.getVertexArray();  //顶点
        textureCoordArray = sprite.getTextureArray();   //纹理
    }


    private void initTexture(){
        texture_id = TextureLoader.getGlTextureFromRes(R.drawable.robcoin_border_bg)
                .getTextureId();
    }


    /**
     * 填充 上/下 边界线的顶点和纹理坐标
     */
    private void initTopBottomPoint(float top_height, float bottom_height, float[] coord) {
        fillVertex(left_border, top_height, right_border, bottom_height, v_index);
        System.arraycopy(coord, 0, textureCoordArray, t_index, 8);
        v_index += 12;
        t_index += 8;
    }

    /**
     * 填充 左/右 边界线的顶点和纹理坐标
     */
    private void intLeftRightPoint(float left_width, float right_width, float[] coord) {
        fillVertex(left_width, top_border, right_width, bottom_border, v_index);
        System.arraycopy(coord, 0, textureCoordArray, t_index, 8);
        v_index += 12;
        t_index += 8;
    }



    public void draw(){
        if(texture_id != 0){
            sprite.drawSelf(texture_id);
        }else{
            // That frame is skipped: drawing waits until a later draw finds a non-zero id.
            initTexture();
            GameStaticesUtil.logException("map border texture id  == 0");
        }
    }


    public void setMapBorderParams(double mapWidth, double mapHeight) {
        initCoord(mapWidth, mapHeight);
        initBufferPoints();
    }
}
