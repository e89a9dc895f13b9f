/*
 * Draws the map background as one quad centred on the origin at z 0, textured with a repeating map
 * image. setMapParams drops the cached texture when the resource id changes, reloads it, sets
 * texture coordinates from the given texture size, and rebuilds the vertices. draw reloads a
 * missing or zero-id texture and logs failures before drawing.
 */
package com.talvavia.snake.game.gltemplate.map;

import androidx.annotation.DrawableRes;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.graphics.format.AtlasFilter;
import com.talvavia.libgl.graphics.format.AtlasFormat;
import com.talvavia.libgl.graphics.format.AtlasWrap;
import com.talvavia.libgl.sprite2d.Sprite;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.online.main.util.GameStaticesUtil;
import com.talvavia.snake.resource.loader.TextureLoader;

public class MapRect {

	private Sprite sprite;
	private int mapId;
	protected GLTexture glTexture;

	private GLEngine glEngine;
	public MapRect(GLEngine glEngine){
		this.glEngine = glEngine;

		sprite = glEngine.createSprite(false);

        sprite.setSpriteCount(1);
	}

	private boolean checkTextureId(){
		if(glTexture == null || glTexture.getTextureId() == 0){
			// Repeat wrap lets texture coordinates beyond 1 tile the image across the quad.
			glTexture = TextureLoader.getNullableGlTextureFromRes(mapId, AtlasFormat.NONE,
					AtlasFilter.Nearest, AtlasFilter.Linear, AtlasWrap.Repeat, AtlasWrap.Repeat);
		}
		return (glTexture != null);
	}

	private void updateVertex(double mapWidth, double mapHeight) {
		float[] vertexArray = sprite.getVertexArray();
		// Half sizes centre the quad: a 2000 × 1200 map gives x from −1000 to 1000 and y from −600
		// to 600.
		float width = (float) (mapWidth / 2);
		float height = (float) (mapHeight / 2);

		vertexArray[0] = -width;
		vertexArray[1] = height;
		vertexArray[2] = 0.0f;
		vertexArray[3] = -width;
		vertexArray[4] = -height;
		vertexArray[5] = 0.0f;
		vertexArray[6] = width;
		vertexArray[7] = -height;
		vertexArray[8] = 0.0f;
		vertexArray[9] = width;
		vertexArray[10] = height;
		vertexArray[11] = 0.0f;

		sprite.refreshVertexBuffer();
	}

	public void draw(){
		if(checkTextureId()){
			// A zero id is only logged; drawing still goes ahead with the texture object.
			if(glTexture.getTextureId() == 0){
				GameStaticesUtil.logException("地图将渲染失败，出现红屏 map texture id  == 0");
			}

			sprite.drawSelf(glTexture);
		}else{
			GameStaticesUtil.logException("地图将渲染失败，出现红屏 map texture == null");
		}
	}


	protected void initTextureCoord(float textureWidth, float textureHeight){
		//纹理坐标
		VertexUtils.updateTextureCoord(sprite.getTextureArray(), 0, 0f, 0f, textureWidth, textureHeight);
		sprite.refreshTextureBuffer();
	}

	/**
	 * 重复使用
	 */
	public void setMapParams(@DrawableRes int mapId, float textureWidth, float textureHeight,
							 double mapWidth, double mapHeight){

		// 当前图片 和 之前的不一样，需要清空 glTexture
		if(mapId != this.mapId){
			glTexture = null;
		}
		this.mapId = mapId;
		// When mapId is unchanged, a texture with a non-zero id is reused rather than reloaded.
		checkTextureId();
		initTextureCoord(textureWidth, textureHeight);
		updateVertex(mapWidth, mapHeight);
	}

	public GLEngine glEngine() {
		return glEngine;
	}

}
