/*
 * A texture view that draws a list of WapPlayer videos on its GL render thread, one after another
 * in list order, with alpha blending. Each player is added only once, checked by reference.
 * Removing a player also releases it when it is marked for auto-release, and detaching from the
 * window releases every player. Touch events go to players that implement Clickable, in list
 * order, and the first one that consumes the event stops the search. The projection and camera
 * matrix is rebuilt whenever the surface size changes, and every player draws with it.
 */
package com.talvavia.snake.ui.widget.anim.wap.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.talvavia.snake.lib.widget.gl.GL20TextureView;
import com.talvavia.snake.lib.widget.gl.GLTextureView;
import com.talvavia.snake.ui.widget.anim.wap.lib.render.WapRender;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class WapAnimView extends GL20TextureView {

	public static final int ScaleTypeCenter = 1;
	public static final int ScaleTypeFitCenter = 2;
	public static final int ScaleTypeCenterCrop = 3;
	public static final int ScaleTypeCenterInside = 4;
	public static final int ScaleTypeCenterX = 5;
	public static final int ScaleTypeCenterY = 6;

	private final List<WapPlayer> players = Collections.synchronizedList(new ArrayList<>());
	private boolean pauseDraw = false;

	public WapAnimView(Context context) {
		super(context);
		init();
	}

	public WapAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * If GL setup throws, the view is hidden instead of being left blank.
	 */
	private void init() {
		try {
			init(2, true, 16, 0);
			setRenderer(new SimpleRenderer());
			setFocusableInTouchMode(true);
		} catch (Exception e) {
			setVisibility(GONE);
		}
	}

	private class SimpleRenderer implements GLTextureView.Renderer {
		private final float[] mProjectionMatrix = new float[16];
		private final float[] mCameraMatrix = new float[16];
		private final float[] mMVPMatrix = new float[16];
		private WapRender wapRender;

		public SimpleRenderer() {
			wapRender = new WapRender();
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		}

		@SuppressLint("DefaultLocale")
		@Override
		public void onDrawFrame(GL10 gl) {
			// The clear runs before the pause check, so a paused view shows an empty frame instead
			// of the last drawn one.
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
			if (pauseDraw) {
				return;
			}
			// Holding the synchronized list's lock keeps other threads from adding or removing
			// players during this loop.
			synchronized (players) {
				for (WapPlayer wapPlayer : players) {
					// 添加alpha blending
					GLES20.glEnable(GLES20.GL_BLEND);
					// The source factor ONE with ONE_MINUS_SRC_ALPHA draws each later player over
					// the earlier ones, treating its colours as already weighted by alpha.
					GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
					wapPlayer.draw(wapRender, getWidth(), getHeight(), mMVPMatrix);
				}
			}
			GLES20.glFinish();
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			wapRender.bindProgram();
			// For a 1080x1920 surface the ratio is 0.5625, so x spans -0.5625..0.5625 while y
			// always spans -1..1. A height of 1 unit is therefore half the surface height.
			float ratio = (float) width / height;
			Matrix.orthoM(mProjectionMatrix, 0, -ratio, ratio, -1, 1, 1, 100);

			// The camera sits at z=20 looking at the origin, which falls between the near plane at
			// 1 and the far plane at 100.
			Matrix.setLookAtM(mCameraMatrix, 0, 0, 0, 20, 0, 0, 0, 0, 1, 0);
			Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mCameraMatrix, 0);
		}
	}

	public void setPauseDraw(boolean pauseDraw) {
		this.pauseDraw = pauseDraw;
	}

	public void addPlayer(WapPlayer player) {
		for (int i = 0; i < players.size(); i++) {
			if (players.get(i) == player) {
				return;
			}
		}
		players.add(player);
	}

	public void removePlayer(WapPlayer player) {
		// Players built with the public constructor always have this flag set, so they are
		// released before removal.
		if (player.isAutoRelease) {
			player.release(false);
		}
		for (int i = 0; i < players.size(); ++i) {
			if (players.get(i) == player) {
				players.remove(i);
				return;
			}
		}
	}

	/**
	 * The index follows List.add rules. Later entries draw on top, and earlier entries get touch
	 * events first.
	 */
	public void addPlayer(int index, WapPlayer player) {
		for (int i = 0; i < players.size(); i++) {
			if (players.get(i) == player) {
				return;
			}
		}
		players.add(index, player);
	}

	public boolean hasPlayers() {
		return players.size() > 0;
	}

	public boolean isEmpty() {
		return players.isEmpty();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Every player is released here, whatever its isAutoRelease value.
		removeAllPlayer();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		for (int i=0; i<players.size(); ++i) {
			if (players.get(i) instanceof WapPlayer.Clickable) {
				WapPlayer.Clickable clickable = (WapPlayer.Clickable) players.get(i);
				if ( clickable.onTouchEvent(event, getWidth(), getHeight()) ) {
					return true;
				}
			}
		}
		return super.onTouchEvent(event);
	}

	public void removeAllPlayer() {
		for (int i = 0; i < players.size(); i++) {
			players.get(i).release(false);
		}
		players.clear();
	}

	/**
	 * Returns the first player without removing it, or null when the list is empty.
	 */
	public WapPlayer pollPlayer() {
		if (hasPlayers()) {
			return players.get(0);
		}
		return null;
	}
}
