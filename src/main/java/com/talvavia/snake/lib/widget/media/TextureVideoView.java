/*
 * Plays a video from a URI into this view's SurfaceTexture through one MediaPlayer, which is built
 * only when both a URI and a surface are present. openVideo is called from setVideoURI,
 * onSurfaceTextureAvailable and resume, and returns early until both are set, so the URI may be
 * given before the view is shown. A start or pause made before preparation is kept in
 * mStartWhenPrepared, and the prepared callback acts on it, along with any saved position.
 * Destroying the surface releases the player and saves its position, so the next openVideo seeks
 * back there.
 */
package com.talvavia.snake.lib.widget.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

/**
 * Video player drawn into a TextureView (so it can sit under other views and be transformed),
 * with the VideoView-style calls the screens use: setVideoURI, start, pause, resume and the
 * prepared/error listeners.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = "TextureVideoView";

    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private Uri mUri;
    /**
     * True only between the player's prepared callback and its release or an error. start, pause
     * and isPlaying leave the player alone while it is false.
     */
    private boolean mPrepared;
    /**
     * The wish to play, kept across player instances: start sets it, pause clears it, and the
     * prepared callback starts playback when it is set.
     */
    private boolean mStartWhenPrepared;
    /**
     * Milliseconds to seek to after the next preparation; 0 means no seek. release writes it from
     * a prepared player's position.
     */
    private int mSeekWhenPrepared;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setVideoURI(Uri uri) {
        mUri = uri;
        mSeekWhenPrepared = 0;
        openVideo();
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void start() {
        if (mPrepared && mMediaPlayer != null) {
            mMediaPlayer.start();
        }
        // Set even when the player is not ready, so a start made before preparation, or before the
        // surface exists, takes effect in the prepared callback.
        mStartWhenPrepared = true;
    }

    public void pause() {
        if (mPrepared && mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        // Cleared even when nothing is playing, so a pending start is cancelled.
        mStartWhenPrepared = false;
    }

    /**
     * Carries on from where pause() stopped.
     */
    public void resume() {
        if (mMediaPlayer == null) {
            // The player is gone after the surface was destroyed; this builds a new one if a
            // surface exists again, and start below then only records the wish until preparation
            // ends.
            openVideo();
        }
        start();
    }

    public boolean isPlaying() {
        return mPrepared && mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    private void openVideo() {
        // Both are needed, the data source and a surface to draw into; whichever arrives later
        // calls openVideo again.
        if (mUri == null || mSurface == null) {
            return;
        }
        // Drops any earlier player first, saving its position if it was prepared.
        release();
        try {
            mMediaPlayer = new MediaPlayer();
            // In order: mark as prepared, tell the outside listener, then apply the saved seek and
            // the pending start.
            mMediaPlayer.setOnPreparedListener(mp -> {
                mPrepared = true;
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mp);
                }
                if (mSeekWhenPrepared > 0) {
                    mp.seekTo(mSeekWhenPrepared);
                }
                if (mStartWhenPrepared) {
                    mp.start();
                }
            });
            mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
                mPrepared = false;
                // Returning false when no listener is set lets MediaPlayer go on to call the
                // completion listener, as it does whenever onError returns false.
                return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
            });
            mMediaPlayer.setOnCompletionListener(mp -> {
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mp);
                }
            });
            mMediaPlayer.setDataSource(getContext(), mUri);
            mMediaPlayer.setSurface(mSurface);
            // Preparation runs in the background and ends in the prepared callback above, which is
            // where playback may begin.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "cannot open " + mUri, e);
            if (mOnErrorListener != null && mMediaPlayer != null) {
                mOnErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private void release() {
        if (mMediaPlayer != null) {
            // The position is read only from a prepared player; otherwise the position saved
            // earlier is kept.
            if (mPrepared) {
                mSeekWhenPrepared = mMediaPlayer.getCurrentPosition();
            }
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Wraps the texture so MediaPlayer can draw into it; a URI set earlier is opened now.
        mSurface = new Surface(surfaceTexture);
        openVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        release();
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Returning true lets TextureView release the SurfaceTexture, since the player and the
        // Surface wrapper are already gone.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
