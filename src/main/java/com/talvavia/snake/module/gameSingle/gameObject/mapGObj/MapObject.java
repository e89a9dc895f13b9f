/*
 * Holds the map background's shared state: the texture, the map size filled in by the calculate
 * object, and the background id. reloadMapTexture drops the texture, clears the calculate flag,
 * picks a theme from the in-use background id and loads again, so the next generateRendData
 * rebuilds the quad for the new texture.
 */
package com.talvavia.snake.module.gameSingle.gameObject.mapGObj;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.model.manager.article.backpack.MyEndlessBgManager;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameObject;
import com.talvavia.snake.module.gameSingle.theme.EndlessThemes;

public class MapObject extends GameObject<MapCalculateObject, MapRenderObject> {
    protected double mapWidth;
    protected double mapHeight;
    /**
     * Written by MapRenderObject.loadRenderData and reloadMapTexture, and read by the calculate
     * object's processer and by doGameRender.
     */
    protected volatile GLTexture glTexture;
    protected float t = 1;
    protected float s = 1;
    protected int bgId = 0; // 背景主题Id

    public MapObject(GLEngine glEngine) {
        super(glEngine);
    }

    @Override
    public MapCalculateObject onCreateLogicObject() {
        return new MapCalculateObject(this);
    }

    @Override
    public MapRenderObject onCreateRenderObject() {
        return new MapRenderObject(this);
    }

    public int getBgId() {
        return bgId;
    }

    public GLTexture getGlTexture() {
        return glTexture;
    }

    public void reloadMapTexture() {
        // Clearing the texture first is needed, because MapRenderObject.loadRenderData only loads
        // a texture when this field is null.
        this.glTexture = null;
        getGameLogic().initRenderData.set(false);
        int endlessId = MyEndlessBgManager.getInstance().getInUseEndlessBgId();
        // 背景 id 2 使用海洋主题
        EndlessThemes.setCurrentTheme(endlessId == 2 ? EndlessThemes.mThemeOceans : EndlessThemes.mDefault);
        loadRenderData();
    }
}
