/*
 * Turns urls into video players drawn together on one GL texture view. load resolves the url to a
 * local path through WapResourceLoader, builds a WapPlayer with the view's loop and scale
 * settings, and appends it to a synchronized player list. On the GL thread the renderer draws
 * every listed player each frame, with premultiplied-alpha blending and one shared
 * projection-camera matrix. A player whose playback ends is removed from the list. Touches go to
 * players that implement WapPlayer.Clickable, in list order. Detaching releases all players and
 * disposes the observers of pending loads; attaching again makes a fresh disposable container.
 */
package com.talvavia.snake.ui.widget.wap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.talvavia.snake.lib.widget.gl.GL20TextureView;
import com.talvavia.snake.lib.widget.gl.GLTextureView;
import com.talvavia.snake.rxjava.CompositeDisposable;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.ui.widget.wap.internal.IVideoStateListener;
import com.talvavia.snake.ui.widget.wap.render.WapRender;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import talrira.TalriRaStateUtils;

public class WapAnimView extends GL20TextureView {
    /**
     * Scale type codes handed to WapPlayer.setScaleType and read in WapPlayer.draw;
     * ScaleTypeCenterY has no branch there, so it draws like the default, with scaleX equal to the
     * video aspect and scaleY 1.
     */
    public static final int ScaleTypeCenter = 1;

    public static final int ScaleTypeFitCenter = 2;

    public static final int ScaleTypeCenterCrop = 3;

    public static final int ScaleTypeCenterInside = 4;

    public static final int ScaleTypeCenterX = 5;

    public static final int ScaleTypeCenterY = 6;

    private CompositeDisposable disposable = new CompositeDisposable();

    /**
     * Changed from the UI thread by load callbacks and removals and iterated on the GL thread in
     * onDrawFrame, which is why the list is wrapped as synchronized and why the renderer still
     * locks it around its for-each loop.
     */
    private final List<WapPlayer> players = Collections.synchronizedList(new ArrayList<WapPlayer>());
    /**
     * Checked at the start of each frame after the clear, so while true the view shows an empty
     * frame rather than the last image.
     */
    private boolean pauseDraw = false;
    /**
     * Defaults reused by the two-argument load; the four-argument load overwrites them, so the
     * settings of the latest load carry into the next short call.
     */
    private boolean isLoop = false;
    private int scaleType = ScaleTypeCenterInside;

    public WapAnimView(Context context) {
        super(context);
        init();
    }

    public WapAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Any exception from GL setup or setRenderer is caught and the view is set to GONE instead
        // of propagating out of the constructor.
        try {
            init(2, true, 16, 0);
            setRenderer(new SimpleRenderer());
            setFocusableInTouchMode(true);
        } catch (Exception e) {
            this.setVisibility(GONE);
        }
    }

    public void addPlayer(int index, WapPlayer player) {
        // A player already present, compared by identity, is ignored; an index outside 0..size
        // makes the list throw IndexOutOfBoundsException.
        for (int i = 0; i < players.size(); i++) {
            if (players.get(i) == player) {
                return;
            }
        }

        players.add(index, player);
    }

    public void addPlayer(WapPlayer player) {
        for (int i = 0; i < players.size(); i++) {
            if (players.get(i) == player) {
                return;
            }
        }

        players.add(player);
    }

    public boolean hasPlayers() {
        return players.size() > 0;
    }

    public boolean isEmpty() {
        return players.isEmpty();
    }

    public WapPlayer pollPlayer() {
        // Returns the head of the list without removing it, or null when the list is empty.
        return hasPlayers() ? players.get(0) : null;
    }

    public void load(String url, IVideoStateListener stateListener) {
        load(url, isLoop, scaleType, stateListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detach disposes the container, so a new one is made here for the observers that later
        // load calls register with.
        if (disposable.isDisposed()) {
            disposable = new CompositeDisposable();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Players are released with notifyError false, so no listener hears of an error; then the
        // container holding the observers of in-flight loads is disposed.
        removeAllPlayer();
        disposable.dispose();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Players get the event in list order, earliest added first; the first Clickable that
        // returns true consumes it, otherwise the view's default handling runs.
        for (int i = 0; i < players.size(); i++) {
            WapPlayer player = players.get(i);
            if (player instanceof WapPlayer.Clickable) {
                if (((WapPlayer.Clickable) player).onTouchEvent(event, getWidth(), getHeight())) {
                    return true;
                }
            }
        }

        return super.onTouchEvent(event);
    }

    public void removeAllPlayer() {
        for (int i = 0; i < players.size(); i++) {
            // Releases every player regardless of isAutoRelease, unlike removePlayer.
            players.get(i).release(false);
        }
        players.clear();
    }

    public void removePlayer(WapPlayer player) {
        // Release happens before the list search, so an auto-release player is released even when
        // it isn't listed; release returns early on a repeat call, so reaching here from
        // onFrameEnd after release(true) does no second release.
        if (player.isAutoRelease) {
            player.release(false);
        }
        for (int i = 0; i < players.size(); i++) {
            if (players.get(i) == player) {
                players.remove(i);
                return;
            }
        }
    }

    public void setLoop(boolean loop) {
        this.isLoop = loop;
    }

    public void setPauseDraw(boolean pauseDraw) {
        this.pauseDraw = pauseDraw;
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    private class SimpleRenderer implements GLTextureView.Renderer {
        private final float[] mProjectionMatrix = new float[16];

        private final float[] mCameraMatrix = new float[16];

        private final float[] mMVPMatrix = new float[16];

        //渲染类
        private WapRender wapRender;

        public SimpleRenderer() {
            wapRender = new WapRender();
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void onDrawFrame(GL10 gl) {
            // The clear runs before the pause check, so a paused view is blank rather than frozen.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

            if (pauseDraw) {
                return;
            }

            // Holds the list's own lock so removals from the UI thread can't change the list
            // mid-iteration.
            synchronized (players) {
                for (WapPlayer player : players) {
                    GLES20.glEnable(GLES20.GL_BLEND);
                    // Source colour is taken as is and the destination is scaled by one minus
                    // source alpha, the premultiplied-alpha blend, so later players composite over
                    // earlier ones.
                    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

                    player.draw(wapRender, getWidth(), getHeight(), mMVPMatrix);
                }
            }

            // Blocks until all queued GL commands have completed before the frame ends.
            GLES20.glFinish();
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            wapRender.bindProgram();

            // For a 1080x1920 surface the ratio is 0.5625, so the ortho box spans x from -0.5625
            // to 0.5625 and y from -1 to 1.
            float textureRatio = width / (float) height;

            Matrix.orthoM(mProjectionMatrix, 0, -textureRatio, textureRatio, -1, 1, 1, 100);
            // The camera sits at z=20 looking at the origin with y up; the near and far planes of
            // 1 and 100 keep the z=0 plane inside the clip volume.
            Matrix.setLookAtM(mCameraMatrix, 0, 0, 0, 20, 0, 0, 0, 0, 1, 0);

            Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mCameraMatrix, 0);
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        }
    }

    public void load(String url, boolean isLoop, int scaleType, IVideoStateListener stateListener) {
        // Stored on the view as well, so later two-argument loads reuse these values.
        this.isLoop = isLoop;
        this.scaleType = scaleType;

        WapResourceLoader.loadUrl(url).subscribe(new SimpleSingleObserver<String>(disposable) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);

                // s is the path from WapResourceLoader; only the Java object is made here, while
                // its texture and MediaPlayer are created by its first draw on the GL thread.
                WapPlayer wapPlayer = new WapPlayer(s);
                wapPlayer.setLoop(isLoop);
                wapPlayer.setScaleType(scaleType);
                wapPlayer.setOnVideoStateListener(new IVideoStateListener() {
                    @Override
                    public void onFrameEnd(WapPlayer player) {
                        // The player's constructor sets isAutoRelease, so removePlayer releases it
                        // before the caller's listener is told.
                        removePlayer(player);

                        if (stateListener != null) {
                            stateListener.onFrameEnd(player);
                        }
                    }

                    @Override
                    public void onError(WapPlayer player) {
                        TalriRaStateUtils.notifyPlayerState(this, player);
                    }

                    @Override
                    public void onPrepared(WapPlayer player) {
                        if (stateListener != null) {
                            stateListener.onPrepared(player);
                        }
                    }
                });

                // Appended at the end, so it is drawn after, and over, earlier players and is
                // offered touches after them.
                addPlayer(wapPlayer);
            }
        });
    }
}
