/*
 * Draws a game map. Every theme gets a textured background rect; theme 2 also gets a border frame
 * and a mask. setMapParams stores the theme and marks the map unavailable, with a log, when a size
 * is not positive. It creates the theme-2 pieces once, then passes texture and map size to the
 * background and the border. updatePosition moves the mask with the camera, and drawMap draws
 * background, border and mask in that order.
 */
package com.talvavia.snake.game.gltemplate.map;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.snake.online.main.controller.OTheme;
import com.talvavia.snake.online.main.util.GameStaticesUtil;

/**
 * 绘制一张地图
 */
public class MapDrawer{

    private MapRect mapRect;   //地图rect
    private MapOceansBorderRect borderRect;
    private MapOceansMask oceansMask;
    private boolean isAvailable = false;
    private GLEngine glEngine;
    private int themeId;

    public MapDrawer(GLEngine glEngine, int themeId, float textureWidth, float textureHeight,
                     double mapWidth, double mapHeight){
        this.glEngine = glEngine;
        mapRect = new MapRect(glEngine);
        setMapParams(themeId, textureWidth, textureHeight, mapWidth, mapHeight);
    }



    public void drawMap(){
        // 绘制 地图背景
        mapRect.draw();

        // 海洋主题：绘制 边界线 和 遮罩
        if (themeId == 2) {
            // Once created, the border and mask are kept even after the theme changes; the themeId
            // check here is what skips them.
            if(borderRect != null){
                borderRect.draw();
            }

            if(oceansMask != null){
                oceansMask.drawSelf();
            }
        }
    }


    public void setMapParams(int themeId, float textureWidth, float textureHeight,
                              double mapWidth, double mapHeight){
        this.themeId = themeId;

        // 计算属性
        if(mapWidth <= 0 || mapHeight <= 0){
            // Parameters are still passed on below even when the map is marked unavailable.
            isAvailable = false;
            GameStaticesUtil.logException("地图将渲染失败，出现红屏 mapWidth = " + mapWidth + " mapHeight = " + mapHeight + " t = "+ textureWidth + " s = " + textureHeight);
        }else{
            isAvailable = true;
        }

        if (themeId == 2) {
            if (borderRect == null) {
                //海洋主题-海洋地图-边界线
                borderRect = new MapOceansBorderRect(glEngine);
            }

            if (oceansMask == null) {
                // 海洋主题-海洋地图-边界之外的遮罩
                oceansMask = new MapOceansMask(glEngine);
            }

        }

        if(mapRect != null){
            mapRect.setMapParams(OTheme.getMapResId(0, themeId), textureWidth, textureHeight, mapWidth, mapHeight);
        }

        if(borderRect != null){
            // The border receives new sizes whenever it exists, whatever the current theme.
            borderRect.setMapBorderParams(mapWidth, mapHeight);
        }
    }


    public GLEngine glEngine() {
        return glEngine;
    }

    public boolean isAvailable() {
        return isAvailable;
    }


    public void updatePosition(float cx, float cy, float ratioScale) {
        if(oceansMask != null){
            oceansMask.updatePosition(cx, cy, ratioScale);
        }
    }
}
