/*
 * Throttles frame delivery for the game's GL rendering. Each onDrawFrame runs the base draw, then
 * calls onRenderFrame, which subclasses override to draw. When the preferred rate is below 90 fps,
 * it first sleeps off whatever is left of the frame interval. A static count goes up on
 * construction and down on release, and release also notifies GLObserver's listeners.
 */
package com.talvavia.snake.game.glbase;

import com.talvavia.libgl.glbase.GLRender;
import com.talvavia.libgl.texture.ResourceTextureLoader;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 游戏的render 通用方法
 */

public class WGLRender extends GLRender{

	/**
	 * Intervals are in nanoseconds: 1000/60 ms times 1,000,000 gives 16,666,666 ns.
	 */
	public static final long INTERVAL_60_FPS = (long) (1000.0 / 60.0 * 1000000);
	public static final long INTERVAL_90_FPS = (long) (1000.0 / 90.0 * 1000000);

	private long mLastTickInNanoSeconds;
	private static final long NANOSECONDSPERSECOND = 1000000000L;
	private static final long NANOSECONDSPERMICROSECOND = 1000000L;
	private static int count = 0;
	private long sAnimationInterval = INTERVAL_60_FPS;

	public WGLRender() {
		count++;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		super.onDrawFrame(gl);

		// At 90 fps or faster the interval is 11,111,111 ns or less, so frames render with no
		// throttling.
		if(sAnimationInterval <= INTERVAL_90_FPS) {
			onRenderFrame(gl);
		} else {
			long curTime = System.nanoTime();
			long interval = curTime - mLastTickInNanoSeconds;

			if (interval < sAnimationInterval) {                //控制帧率
				try {
					// Converts nanoseconds to milliseconds for sleep. At 30 fps (33,333,333 ns)
					// with 10 ms already gone, this sleeps 23 ms.
					Thread.sleep((sAnimationInterval - interval) / NANOSECONDSPERMICROSECOND);
				} catch (Exception e) {
				}
			}
			mLastTickInNanoSeconds = System.nanoTime();

			onRenderFrame(gl);
		}
	}



	public void onRenderFrame(GL10 gl) {
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		ResourceTextureLoader.releaseTextureDelete();
		super.onSurfaceCreated(gl, config);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		super.onSurfaceChanged(gl, width, height);
	}

	public void setPreferredFramesPerSecond(int interval) {
		// Converts frames per second to a nanosecond interval; for example, 30 gives 33,333,333.
		sAnimationInterval = (long) (1.0 / interval * 1000000000L);
	}



	@Override
	public void release(){
		super.release();
		count--;
		GLObserver.notifyReleaseListener();
	}

}
