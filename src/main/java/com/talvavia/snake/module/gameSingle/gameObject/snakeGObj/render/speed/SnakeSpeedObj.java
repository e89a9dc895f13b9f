/*
 * Links the speed effect to one snake. It holds the snake object, the speed textures and the
 * selected texture, and it creates the paired calculate and render objects, which read and write
 * these fields.
 */
package com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.render.speed;

import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameObject;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.SnakeGObj;

public class SnakeSpeedObj extends GameObject<SnakeSpeedCalculateObject, SnakeSpeedRenderObject>{
	
	/**
	 * Volatile because loadRenderData writes these fields and the calculate object reads them, so
	 * each write becomes visible to that reader.
	 */
	protected volatile GLTexture[] speedTexture; // 三种速度的加速特效
	protected volatile GLTexture currentTexture;
	protected SnakeGObj snakeGObj;

	public SnakeSpeedObj(SnakeGObj snakeGObj) {
		super(snakeGObj.getGlEngine());
		this.snakeGObj = snakeGObj;
	}

	@Override
	public SnakeSpeedCalculateObject onCreateLogicObject() {
		return new SnakeSpeedCalculateObject(this);
	}

	@Override
	public SnakeSpeedRenderObject onCreateRenderObject() {
		return new SnakeSpeedRenderObject(this);
	}
}
