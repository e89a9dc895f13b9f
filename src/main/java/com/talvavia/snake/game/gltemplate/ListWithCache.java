package com.talvavia.snake.game.gltemplate;

import com.talvavia.snake.module.gameSingle.tools.CalculateThread;
import com.talvavia.snake.module.gameSingle.tools.RenderThread;

import java.util.ArrayList;

/**
 * 每次都是向cache data 写数据，计算线程每隔一段时间将cache写入realData
 * isUseCache 用于控制是否使用缓存机制
 *
 * realData 是 绘制线程使用 cacheData 是 计算线程使用
 */
public class ListWithCache<T> {

	private ArrayList<T> cacheData;
	private ArrayList<T> realData = new ArrayList<>();
	private boolean useCache;
	private final Object lock = new Object();

	private ArrayList<T> getCacheData() {
		if (cacheData == null) {
			cacheData = new ArrayList<>();
		}
		return cacheData;
	}

	@RenderThread
	public ArrayList<T> getData() {
		if (useCache) {
			synchronized (lock) {
				return realData;
			}
		} else {
			return realData;
		}
	}

	/**
	 * With caching on, writes go to the cache list and update() copies them over to realData.
	 * With caching off, writes go straight to realData.
	 */
	public ArrayList<T> getModifyList() {
		if (useCache) {
			return getCacheData();
		} else {
			return realData;
		}
	}

	@CalculateThread
	public void update() {
		if (useCache) {
			synchronized (lock) {
				// Full copy made under the lock; the cache keeps its contents and is not cleared.
				realData = new ArrayList<>(getCacheData());
			}
		}
	}

	public boolean isUseCache() {
		return useCache;
	}

	public void setUseCache(boolean useCache) {
		this.useCache = useCache;
	}
}
