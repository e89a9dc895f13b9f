/*
 * Plays one video file into an external OES texture and draws it through WapRender under a chosen
 * scale rule. The first draw call, on the GL thread, creates the texture and its SurfaceTexture,
 * then builds a MediaPlayer that renders into that texture and prepares it asynchronously. Once
 * prepared, the player records the frame size and reports onPrepared on the UI thread. Nothing is
 * drawn until start() has run. Each frame flagged by onFrameAvailable is latched into the texture
 * on the next draw. Completion, errors and release report to the state listener on the UI thread,
 * and release takes effect only once.
 */
package com.talvavia.snake.ui.widget.wap;

import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;
import android.view.MotionEvent;
import android.view.Surface;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.apm.IAPMAssembly;
import com.talvavia.snake.file.io.AssetIO;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.ui.widget.wap.internal.IVideoStateListener;
import com.talvavia.snake.ui.widget.wap.render.ShaderHelper;
import com.talvavia.snake.ui.widget.wap.render.WapRender;

import java.util.concurrent.atomic.AtomicBoolean;

public class WapPlayer implements SurfaceTexture.OnFrameAvailableListener {
    private SurfaceTexture videoTexture;
    /**
     * Makes the GL setup in bindTexture run once; release clears it.
     */
    private AtomicBoolean isBindTexture = new AtomicBoolean(false);
    public boolean isAutoRelease = false;
    private String filePath;
    /**
     * Raised by onFrameAvailable and consumed in draw, both under this object's lock.
     */
    private boolean frameAvailable = false;
    private boolean isLoop;
    private int[] mTextures = new int[1];
    private MediaPlayer mediaPlayer;
    public float width;
    public float height;

    private float[] mVideoTextureTransform = new float[16];
    private boolean isReleased;

    private int scaleType = WapAnimView.ScaleTypeCenterInside;
    /**
     * draw returns before touching the texture until start() sets this.
     */
    private AtomicBoolean isStart = new AtomicBoolean(false);

    /**
     * Volatile because MediaPlayer callbacks and UI-thread lambdas read it while release sets it
     * to null.
     */
    private volatile IVideoStateListener videoStateListener;

    public interface Clickable {
        boolean onTouchEvent(MotionEvent event, int width, int height);
    }

    public WapPlayer(String filePath) {
        isAutoRelease = true;
        this.filePath = filePath;
    }

    /**
     * Must run on the GL thread with a current context, which draw provides; returns at once after
     * release or once bound.
     */
    private synchronized void bindTexture() {
        if (isReleased || isBindTexture.get()) {
            return;
        }

        isStart.set(false);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        GLES20.glGenTextures(1, mTextures, 0);
        ShaderHelper.checkGlError("Texture generate");

        //绑定一个外接纹理
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextures[0]);
        ShaderHelper.checkGlError("Texture bind");

        // The SurfaceTexture feeds decoded frames into the texture just generated and calls back
        // here when one is ready.
        videoTexture = new SurfaceTexture(mTextures[0]);
        videoTexture.setOnFrameAvailableListener(this);

        isBindTexture.set(true);

        prepareVideo();
    }

    private void prepareVideo() {
        if (mediaPlayer != null) {
            return;
        }
        if (videoTexture == null) {
            return;
        }

        mediaPlayer = new MediaPlayer();
        // Completion is reported on the UI thread, and the listener is read again there because
        // release may have cleared it in between.
        mediaPlayer.setOnCompletionListener(mediaPlayer -> {
            if (videoStateListener != null) {

                RxSchedulers.runUI(() -> {
                    if (videoStateListener == null) {
                        return;
                    }
                    videoStateListener.onFrameEnd(this);
                });
            }
        });
        mediaPlayer.setOnErrorListener((mediaPlayer, what, extra) -> {
            LogUtils.e("WapPlayer", "MediaPlayer onError: what" + "=" + what + ", extra" + "=" + extra);

            // release(true) reports onError then onFrameEnd; returning true marks the error
            // handled, so MediaPlayer won't also call the completion listener.
            release(true);
            return true;
        });

        // isLoop is read only here, so setLoop after the first draw has no effect.
        mediaPlayer.setLooping(isLoop);

        Surface surface = new Surface(videoTexture);
        mediaPlayer.setSurface(surface);
        // The surface is kept alive only on OPPO ROMs with the fix enabled
        if (!checkIsOppoRom() || !AssemblyServer.get(IAPMAssembly.class).fixOppoWap()) {
            surface.release();
        }

        try {
            if (filePath.startsWith("assets://")) {
                AssetFileDescriptor afd = AssetIO.getFileDescriptor(
                        filePath.substring("assets://".length()));
                try {
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                } finally {
                    // The descriptor is closed once setDataSource has taken it.
                    afd.close();
                }
            } else {
                mediaPlayer.setDataSource(filePath);
            }

            mediaPlayer.setOnPreparedListener(mediaPlayer -> {
                this.width = this.mediaPlayer.getVideoWidth();
                // Half the decoded height counts as the display height: a 720x1280 video gives
                // width 720 and height 640.
                this.height = this.mediaPlayer.getVideoHeight() * 0.5f;

                if (videoStateListener != null) {
                    RxSchedulers.runUI(() -> {
                        if (videoStateListener == null) {
                            return;
                        }
                        videoStateListener.onPrepared(this);
                    });
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();

            // Any failure while setting the source or preparing releases the player with error
            // notification.
            release(true);
        }
    }

    public void draw(WapRender view, int width, int height, float[] mMVPMatrix) {
        if (isReleased) {
            return;
        }

        bindTexture();

        if (!isStart.get()) {
            return;
        }

        // Only the newest ready frame is latched; an exception from updateTexImage is dropped, and
        // the flag is cleared anyway so the next frame can set it.
        synchronized (this) {
            if (frameAvailable && !isReleased) {
                try {
                    videoTexture.updateTexImage();
                    videoTexture.getTransformMatrix(mVideoTextureTransform);
                } catch (Exception ignored) {
                }

                frameAvailable = false;
            }
        }

        // With width 720 and height 640, videoScale is 1.125; for a 1080x1920 view, viewScale is
        // 0.5625.
        float videoScale = this.width / this.height;
        float scaleX = videoScale, scaleY = 1;

        float surfaceWidth = width, surfaceHeight = height;

        float viewScale = surfaceWidth * 1f / surfaceHeight;

        switch (scaleType) {
            case WapAnimView.ScaleTypeCenterInside: {
                // With those numbers viewScale is smaller, so scaleX becomes 0.5625 and scaleY
                // 0.5; a wider view keeps scaleX at 1.125 and scaleY at 1.
                if (viewScale > videoScale) {
                    scaleY = 1.0f;
                } else {
                    scaleX = viewScale;
                    scaleY = viewScale / videoScale;
                }
                break;
            }

            case WapAnimView.ScaleTypeCenterCrop: {
                if (viewScale > videoScale) {
                    scaleX = viewScale;
                    scaleY = viewScale / videoScale;
                } else {
                    scaleY = 1;
                }
                break;
            }

            case WapAnimView.ScaleTypeCenterX: {
                scaleX = viewScale;
                scaleY = viewScale / videoScale;
                break;
            }

            case WapAnimView.ScaleTypeCenter: {
                // Shown at native height, capped at the view: 640 of 1920 gives scaleY 0.333 and
                // scaleX 0.375.
                scaleY = Math.min(this.height / surfaceHeight, 1);
                scaleX = videoScale * scaleY;
                break;
            }

            case WapAnimView.ScaleTypeFitCenter: {
                scaleX = viewScale;
                scaleY = 1.0f;
                break;
            }

            default:
                break;
        }
        view.drawTexture(scaleX, scaleY, mTextures[0], mVideoTextureTransform, mMVPMatrix);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (this) {
            frameAvailable = true;
        }
    }

    /**
     * Synchronized with bindTexture and draw's frame latch; a second call returns at once.
     */
    public synchronized void release(boolean notifyError) {
        if (this.isReleased) {
            return;
        }

        this.isReleased = true;
        this.isBindTexture.set(false);
        if (this.mediaPlayer != null) {
            try {
                if (this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.stop();
                }
                this.mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.mediaPlayer = null;

            // The listener is captured before it is cleared below, so the UI-thread callbacks
            // still reach it.
            IVideoStateListener listener = videoStateListener;
            if (listener != null && notifyError) {
                RxSchedulers.runUI(() -> {
                    listener.onError(this);
                    listener.onFrameEnd(this);
                });
            }

            // The SurfaceTexture is released only inside the branch where a MediaPlayer existed.
            videoTexture.release();
            videoTexture = null;
        }
        this.videoStateListener = null;
    }

    public void setOnVideoStateListener(IVideoStateListener listener) {
        videoStateListener = listener;
    }

    public void setLoop(boolean loop) {
        isLoop = loop;
    }

    public void start() {
        // Does nothing before the first draw has created the MediaPlayer.
        if (mediaPlayer != null) {
            mediaPlayer.start();
            isStart.set(true);
        }
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    private boolean checkIsOppoRom() {
        String manufacturer = Build.MANUFACTURER;
        // Only all-uppercase or all-lowercase forms of the name match.
        if (manufacturer.contains("OPPO") || manufacturer.contains("oppo")) {
            return true;
        } else {
            return false;
        }
    }
}
