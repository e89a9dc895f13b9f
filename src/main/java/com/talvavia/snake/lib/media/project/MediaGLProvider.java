/*
 * Records the game's OpenGL scene by drawing it a second time into an encoder surface, attached to
 * the renderer as its extra lifecycle handle. requestMediaProject only stores a callback; the next
 * onDrawFrameBefore on the GL thread creates a MediaGLProject with the current EGL config and
 * delivers it on the main thread. While that project's muxer records, onDrawFrameAfter redraws
 * every third frame into the encoder surface with the UI layer on top. The UI layer is captured as
 * a bitmap on the main thread and uploaded as a texture on the GL thread.
 */
package com.talvavia.snake.lib.media.project;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.opengl.GLES20;

import com.talvavia.libgl.utils.TextureUtils;
import com.talvavia.snake.call.action.Action;
import com.talvavia.snake.lib.media.IScreenShot;
import com.talvavia.snake.lib.media.project.gles.FullFrameRect;
import com.talvavia.snake.lib.media.project.gles.WindowSurface;
import com.talvavia.snake.lib.media.recorder.IMediaVideoProject;
import com.talvavia.snake.lib.media.recorder.RecordOptions;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.gameHandle.impl.IRenderLifecycleDetailHandle;
import com.talvavia.snake.module.gameSingle.gameView.GameGLRender;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MediaGLProvider implements IRenderLifecycleDetailHandle, IMediaProjectProvider {
    private static final String TAG = "MediaGLProvider";

    private GameGLRender gameGLRender;
    private FullFrameRect mScreenRect;
    private volatile Bitmap uiBitmap;

    private int uiTextureId;

    private IScreenShot mScreenShot;
    private volatile Action<IMediaVideoProject> projectionCallback;
    private volatile MediaGLProject project;
    private EGLConfig mEGLConfig;
    private boolean isRecordFrame = false;
    private int count;
    private Paint paint;

    private int width;
    private int height;

    public MediaGLProvider(GameGLRender gameGLRender, IScreenShot screenShot) {
        this.gameGLRender = gameGLRender;
        mScreenShot = screenShot;
        gameGLRender.setExtraLifecycleHandle(this);
        paint = new Paint();
        // Multiplying by full white and adding zero reproduces each color channel unchanged.
        paint.setColorFilter(new LightingColorFilter(0xff_ff_ff_ff, 0));
    }


    /**
     * Runs on the main thread; the volatile uiBitmap hands the capture over to the GL thread.
     */
    private Runnable shotTask = () -> {
        uiBitmap = mScreenShot.getMaskShot();
    };

    // 在主线程截取UI图层
    private void checkGetUITexture() {
        if (mScreenShot == null) {
            return;
        }
        // Removing first keeps at most one capture queued when frames arrive faster than the main
        // thread runs it.
        MainHandlerUtil.remove(shotTask);
        MainHandlerUtil.post(shotTask);
    }

    private Bitmap filterColor(Bitmap bitmap) {
        Bitmap bitmap2 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas mCanvas = new Canvas(bitmap2);
        mCanvas.drawBitmap(bitmap, 0, 0, paint);

        return bitmap2;
    }

    @Override
    public void onDrawFrameAfter(GL10 gl) {
        MediaGLProject currentProject = project;
        GameGLRender currentRender = gameGLRender;
        // Locals pin the project and renderer for the whole frame. count++ is only reached when
        // every earlier check passes, so it counts recording frames: values 0, 3, 6 are drawn
        // while 1, 2, 4, 5 are skipped.
        isRecordFrame = currentProject != null &&
                currentRender != null &&
                currentProject.isRunning() &&
                currentProject.getWindowSurface() != null &&
                count++ % 3 == 0;

        if (isRecordFrame) {
            // The new capture is uploaded in a later onDrawFrameBefore, so this frame shows the
            // previous UI texture, or texture 0 before the first upload.
            checkGetUITexture();
            WindowSurface surface = currentProject.getWindowSurface();
            surface.makeEncoderSurfaceCurrent();

            // 渲染
            currentRender.getRenderLifecycleHandle().onDrawFrame(gl, true);
            // ui
            mScreenRect.drawFrame(uiTextureId);

            surface.swapEncoderSurfaceBuffer();
            // Without restoring the window surface, later frames would render into the encoder
            // instead of the screen.
            surface.makeWindowSurfaceCurrent();
        }
    }

    @Override
    public void onDrawFrameBefore(GL10 gl) {
        // Each frame posts a task until one runs on the main thread; the first to run delivers the
        // project and clears the callback, later ones find null.
        if (projectionCallback != null) {
            if (project == null) {
                project = new MediaGLProject(mEGLConfig);
            }
            MainHandlerUtil.post(() -> {
                if (projectionCallback != null) {
                    projectionCallback.onAction(project);
                }
                projectionCallback = null;
            });
        }


        // The old texture is deleted before the upload, and clearing uiBitmap makes each capture
        // upload only once.
        if (uiBitmap != null) {
            if (uiTextureId != 0) {
                GLES20.glDeleteTextures(1, new int[]{uiTextureId}, 0);
            }
            uiTextureId = TextureUtils.initTexture(uiBitmap);
            uiBitmap = null;
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        if (mScreenRect == null) {
            mScreenRect = new FullFrameRect();
        }
    }

    @Override
    public void rejectOptions(RecordOptions options) {
        // The size is the last GL surface size, 0 by 0 before onSurfaceChanged; bit rate and frame
        // rate are left as they are.
        options.setWidth(width).setHeight(height).setDpi(1);
    }

    @Override
    public void release() {
        project = null;
        gameGLRender.setExtraLifecycleHandle(null);
        gameGLRender = null;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mEGLConfig = config;
        // A new GL context invalidates the previous program and texture.
        mScreenRect = null;
        uiTextureId = 0;
    }

    @Override
    public void requestMediaProject(Action<IMediaVideoProject> callback) {
        // 请求媒体投屏
        this.projectionCallback = callback;
    }
}
