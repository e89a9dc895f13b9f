package com.talvavia.snake.ui.widget.anim.wap.lib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;

import com.talvavia.snake.ui.widget.anim.wap.internal.IVideoStateListener;
import com.talvavia.snake.ui.widget.wap.render.ShaderHelper;
import com.talvavia.snake.ui.widget.anim.wap.lib.render.WapRender;

import java.util.concurrent.atomic.AtomicBoolean;

public class WapPlayer implements SurfaceTexture.OnFrameAvailableListener {
	private final Context context;
	public float width;
	public float height;

	private AtomicBoolean isBindTexture = new AtomicBoolean(false); // 是否绑定全局OpenGL纹理
	private boolean isReleased; // 是否已经释放掉资源

	private SurfaceTexture videoTexture;
	private MediaPlayer mediaPlayer;
	public boolean isAutoRelease = false;

	private boolean frameAvailable = false; // 是否接收到下一帧

	private int[] mTextures = new int[1]; // 全局OpenGL纹理
	private float[] mVideoTextureTransform = new float[16]; // 视频纹理绘制的矩阵

	private String filePath;

	private int scaleType = WapAnimView.ScaleTypeCenterInside;
	private boolean isLoop; // 是否循环播放动画
	private volatile IVideoStateListener videoStateListener; //动画事件监听
	private AtomicBoolean isStart = new AtomicBoolean(false); // 是否已开始播放

	private final Handler mainHandler = new Handler(Looper.getMainLooper()); //抛回主线程

	public WapPlayer(Context context, String path) {
		isAutoRelease = true;
		this.context = context;
		filePath = path;
	}

	// 绑定OpenGL纹理并准备视频
	private void bindTexture() {
		// This runs on every draw, and the flag limits texture creation to one time per player.
		if (isBindTexture.get()) {
			return;
		}
		// Calling start() before the first draw finds no MediaPlayer and does nothing, so it must
		// follow preparation.
		isStart.set(false);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glGenTextures(1, mTextures, 0);
		ShaderHelper.checkGlError("Texture generate");
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextures[0]);
		ShaderHelper.checkGlError("Texture bind");

		videoTexture = new SurfaceTexture(mTextures[0]);
		videoTexture.setOnFrameAvailableListener(this);
		isBindTexture.set(true);

		prepareVideo();
	}

	private void prepareVideo() {
		if (mediaPlayer != null || videoTexture == null) {
			return;
		}
		//生命周期控制
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(mediaPlayer -> {
			if (videoStateListener != null) {
				mainHandler.post(() -> {
					if (videoStateListener == null) {
						return;
					}
                    videoStateListener.onFrameEnd(this);
				});
			}
		});
		mediaPlayer.setOnErrorListener((mediaPlayer, what, extra) -> {
            final String message = "MediaPlayer onError: what=" + what + ", extra=" + extra;
            Log.e("WapPlayer", message);
			// release(true) reports onError and then onFrameEnd on the main thread.
			release(true);
			return true;
		});
		// isLoop is read only here, so setLoop after the first draw has no effect.
		mediaPlayer.setLooping(isLoop);

		//视频的输出 surface
		Surface surface = new Surface(videoTexture);
		mediaPlayer.setSurface(surface);
		surface.release();

		//读取输入,assets 和文件路径两种
		try {
            String path = filePath; // 可以是assets://或者文件路径
            if (path.startsWith("assets://")) {
                String fileName = path.substring(9);
                try {
                    AssetFileDescriptor assetsFd = context.getAssets().openFd(fileName);
					try {
						mediaPlayer.setDataSource(assetsFd.getFileDescriptor(), assetsFd.getStartOffset(), assetsFd.getLength());
					} finally {
						assetsFd.close();
					}
				} catch (Exception e) {
					// An asset open failure posts onError with the exception message but does not
					// release the player here.
					final IVideoStateListener listener = videoStateListener;
					if (listener != null) {
						final String message = e.getMessage();
						mainHandler.post(() -> listener.onError(this, message));
					}
				}
            } else {
                mediaPlayer.setDataSource(path);
            }

			//异步准备视频
			mediaPlayer.setOnPreparedListener(player -> {
				width = mediaPlayer.getVideoWidth();
				// Only half of the decoded height counts: a 720x2560 video gives a width of 720
				// and a height of 1280, an aspect ratio of 0.5625.
				height = mediaPlayer.getVideoHeight() * 0.5f;
				if (videoStateListener != null) {
					mainHandler.post(() -> {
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
            // A setup failure releases with isSurfaceDestroyed set, so the listener receives
            // onError and then onFrameEnd.
            release(true);
        }
	}

	public void draw(WapRender render, int surfaceWidth, int surfaceHeight, float[] mMVPMatrix) {
		if (isReleased) {
			return;
		}
		bindTexture();
		if (!isStart.get()) {
			return;
		}

		// This uses the same lock as onFrameAvailable, which can run on another thread, so a frame
		// signal arriving between the check and the reset is not lost.
		synchronized (this) {
			if (frameAvailable) {
				try {
					videoTexture.updateTexImage();
					videoTexture.getTransformMatrix(mVideoTextureTransform);
				} catch (Exception e) {
				}
				frameAvailable = false;
			}
		}

		// With animRatio 0.5625 on a square surface (surfaceRatio 1), CenterInside keeps wRatio
		// 0.5625 and hRatio 1: full height, narrower width. On a 1080x2400 surface (0.45), it
		// gives wRatio 0.45 and hRatio 0.8: full width, less height.
		float animRatio = 1.0f * width / height;
		float surfaceRatio = 1.0f * surfaceWidth / surfaceHeight;
		float wRatio = animRatio;
		float hRatio = 1.0f;
		switch (scaleType) {
			case WapAnimView.ScaleTypeCenter:
				// Capping at 1 shows the video at no more than its own pixel height; for example,
				// 1280 on a 1920 surface gives 0.667.
				hRatio = Math.min(height / surfaceHeight, 1);
				wRatio = animRatio * hRatio;
				break;
			case WapAnimView.ScaleTypeFitCenter:
				// The video fills the whole surface and ignores its own aspect ratio.
				wRatio = surfaceRatio;
				hRatio = 1.0f;
				break;
			case WapAnimView.ScaleTypeCenterInside:
				if (surfaceRatio > animRatio) {
					hRatio = 1.0f;
				} else {
					wRatio = surfaceRatio;
					hRatio = surfaceRatio / animRatio;
				}
				break;
			case WapAnimView.ScaleTypeCenterX:
				wRatio = surfaceRatio;
				hRatio = surfaceRatio / animRatio;
				break;
			case WapAnimView.ScaleTypeCenterCrop:
				// On a wider surface the video fills the width and its height overflows; otherwise
				// it fills the height and its width overflows.
				if (surfaceRatio > animRatio) {
					wRatio = surfaceRatio;
					hRatio = surfaceRatio / animRatio;
				} else {
					hRatio = 1.0f;
				}
				break;
			case WapAnimView.ScaleTypeCenterY:
			default:
				break;
		}

		render.drawTexture(wRatio, hRatio, mTextures[0], mVideoTextureTransform, mMVPMatrix);
	}

	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
		synchronized (this) {
			frameAvailable = true;
		}
	}

	public void release(boolean isSurfaceDestroyed) {
		if (isReleased) {
			return;
		}
		// Set first, so repeated calls and any later draw return immediately.
		isReleased = true;
		isBindTexture.set(false);

		if (mediaPlayer != null) {
			try {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mediaPlayer = null;
			// The listener is captured before the field is cleared below, so the posted callbacks
			// still reach it.
			final IVideoStateListener listener = videoStateListener;
			if (listener != null && isSurfaceDestroyed) {
				mainHandler.post(() -> {
					listener.onError(this, "isSurfaceDestroyed");
					listener.onFrameEnd(this);
				});
			}

			videoTexture.release();
			videoTexture = null;
		}

		// Callbacks already posted for prepare or completion re-read this field, so they become
		// no-ops once it is cleared.
		videoStateListener = null;
	}

	public void start() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
			isStart.set(true);
		}
	}

	public void setLoop(boolean isLoop) {
		this.isLoop = isLoop;
	}

	public void setOnVideoStateListener(IVideoStateListener videoStateListener) {
		this.videoStateListener = videoStateListener;
	}

	public void setScaleType(int scaleType) {
		this.scaleType = scaleType;
	}

	public interface Clickable {
		boolean onTouchEvent(MotionEvent event, int width, int height);
	}
}
