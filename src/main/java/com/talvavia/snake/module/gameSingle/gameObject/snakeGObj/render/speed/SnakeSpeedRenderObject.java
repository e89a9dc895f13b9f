/*
 * Loads the speed textures once and draws the vertex buffer the calculate object fills. The init
 * flag serves as both the loaded marker and the lock, and SnakeSpeedCalculateObject checks it
 * before computing anything.
 */
package com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.render.speed;

import com.talvavia.snake.game.source.texture.TextureContacts;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameRenderObject;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 沿蛇身渲染speed效果
 *
 */
public class SnakeSpeedRenderObject extends GameRenderObject<SnakeSpeedObj>{
	/**
	 * Set only once the textures have been assigned. The calculate object synchronizes on this
	 * same instance.
	 */
	protected final AtomicBoolean init = new AtomicBoolean(false);
	public SnakeSpeedRenderObject(SnakeSpeedObj gameObject) {
		super(gameObject);
	}

	@Override
	public boolean loadRenderData(SnakeSpeedObj obj) {
		synchronized (init) {
			if(!init.get()) {
				// Repeat calls do nothing once init is true. currentTexture starts at the first,
				// normal-speed entry.
				gameObject.speedTexture = TextureContacts.Speed.getSpeedTextures();
				gameObject.currentTexture = gameObject.speedTexture[0];
				init.set(true);
			}
			return true;
		}
	}
	
	@Override
	public boolean doGameRender(SnakeSpeedObj gameObject) {
		// Passes the whole texture array together with renderBuffer on each draw.
		gameObject.getGlEngine().createCacheMultiSprite(false).drawSelf(
				gameObject.speedTexture,
				renderBuffer);
		
		return true;
	}
}
