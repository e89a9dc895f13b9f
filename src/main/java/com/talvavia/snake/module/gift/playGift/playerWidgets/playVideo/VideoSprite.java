package com.talvavia.snake.module.gift.playGift.playerWidgets.playVideo;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;

/**
 * One video file played into a texture of a SpriteGLView. The player is built once the texture
 * is ready; start() before that is remembered and runs after preparing.
 */
public class VideoSprite implements TextureView.SurfaceTextureListener {

    public interface OnPreparedListener {
        void onPrepared(int videoWidth, int videoHeight);
    }

    private final SpriteGLView glView;
    private final String videoPath;
    private final TextureView textureView;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private boolean loop;
    private boolean prepared;
    private boolean startRequested;
    private boolean released;
    private OnPreparedListener onPreparedListener;
    private Runnable onCompletion;
    private Runnable onError;

    public VideoSprite(SpriteGLView glView, String videoPath, Context context) {
        this.glView = glView;
        this.videoPath = videoPath;
        this.textureView = new TextureView(context);
        this.textureView.setOpaque(false);
        this.textureView.setSurfaceTextureListener(this);
    }

    TextureView getTextureView() {
        return textureView;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(loop);
        }
    }

    /**
     * The listener runs once the video is ready to start, with its size.
     */
    public void prepared(OnPreparedListener listener) {
        this.onPreparedListener = listener;
        if (prepared && listener != null) {
            listener.onPrepared(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
        }
    }

    public void setOnCompletionListener(Runnable onCompletion) {
        this.onCompletion = onCompletion;
    }

    public void setOnErrorListener(Runnable onError) {
        this.onError = onError;
    }

    public void start() {
        if (released) {
            return;
        }
        if (prepared) {
            if (!glView.isPauseDraw()) {
                mediaPlayer.start();
            }
        } else {
            startRequested = true;
        }
    }

    void pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    void resume() {
        if (prepared && (startRequested || mediaPlayer.getCurrentPosition() > 0) && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    void release() {
        released = true;
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    private void openPlayer(SurfaceTexture surfaceTexture) {
        surface = new Surface(surfaceTexture);
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setSurface(surface);
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setLooping(loop);
            mediaPlayer.setOnPreparedListener(mp -> {
                if (released) {
                    return;
                }
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp.getVideoWidth(), mp.getVideoHeight());
                }
                if (startRequested) {
                    start();
                }
            });
            mediaPlayer.setOnCompletionListener(mp -> {
                if (onCompletion != null) {
                    onCompletion.run();
                }
            });
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                notifyError();
                return true;
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            notifyError();
        }
    }

    private void notifyError() {
        if (onError != null) {
            onError.run();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
        if (!released && mediaPlayer == null) {
            openPlayer(surfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surfaceTexture) {
        release();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surfaceTexture) {
    }
}
