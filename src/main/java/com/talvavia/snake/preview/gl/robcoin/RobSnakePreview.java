/*
 * Shows a transparent GL view, placed on top of other views, in which SRenderManager draws preview
 * snakes built from SnakeAddInfo. The public methods hand their work to the GL thread through
 * queueEvent, so the pending list, the render manager and isStart change only there. Added snakes
 * wait in addInfos until a started frame moves them into the manager. startRender switches to
 * continuous rendering; stopRender only clears isStart, and the next frame that sees this switches
 * back to drawing on request. The projection is orthographic and maps the viewport's GL rates to
 * the view edges.
 */
package com.talvavia.snake.preview.gl.robcoin;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.glbase.GLView;
import com.talvavia.libgl.glbase.GlViewPort;
import com.talvavia.libgl.glbase.MatrixState;
import com.talvavia.snake.game.glbase.WGLRender;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RobSnakePreview extends GLView {
    private Context mContext;

    private ArrayList<SnakeAddInfo> addInfos = new ArrayList<>();
    private SRenderManager renderManager = new SRenderManager();

    private SKRender render;

    private boolean isStart = false;

    public RobSnakePreview(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        this.setEGLContextClientVersion(2);
        // Logs every GL call and checks for a GL error after each one.
        this.setDebugFlags(GLSurfaceView.DEBUG_LOG_GL_CALLS | GLSurfaceView.DEBUG_CHECK_GL_ERROR);
        // RGBA with 8 bits per channel, a 16-bit depth buffer and no stencil; the alpha channel
        // lets the translucent surface below show through.
        this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);

        render = new SKRender();
        this.setRenderer(render);
        // Frames are drawn only on request until startRender switches to continuous rendering.
        this.setRenderMode(RENDERMODE_WHEN_DIRTY);

        // 透明
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);
    }

    public RobSnakePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void test() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                SnakeAddInfo info1 = new SnakeAddInfo(70, 400, 400, 10, 25, true);
                addSnake(info1);

                SnakeAddInfo info2 = new SnakeAddInfo(70, 800, 400, 10, 25, true);
                addSnake(info2);
            }
        }, 5000);

    }

    /**
     * The info is queued instead of added here, so addInfos changes only on the GL thread; the
     * snake appears on the first frame drawn after startRender.
     */
    public void addSnake(final SnakeAddInfo info) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                addInfos.add(info);
            }
        });
    }

    /**
     * index counts snakes already moved into the manager, in the order they were added; an index
     * out of range throws ArrayIndexOutOfBounds-style on the GL thread through ArrayList.remove.
     */
    public void remove(final int index) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderManager.remove(index);
            }
        });
    }

    public void removeAllSnake() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderManager.removeAll();
            }
        });
    }

    public void startRender() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                isStart = true;
                setRenderMode(RENDERMODE_CONTINUOUSLY);
            }
        });
    }

    /**
     * Rendering does not stop here; the next frame sees isStart false, clears the screen and
     * returns the view to RENDERMODE_WHEN_DIRTY.
     */
    public void stopRender() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                isStart = false;
            }
        });
    }

    class SKRender extends WGLRender {

        public SKRender() {
            super();
        }

        @Override
        public void onRenderFrame(GL10 arg0) {
            super.onRenderFrame(arg0);
            GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT); // 清除深度缓冲与颜色缓冲

            // A stopped view keeps the cleared, transparent frame and draws no snakes.
            if (!isStart) {
                setRenderMode(RENDERMODE_WHEN_DIRTY);
                return;
            }

            // The sprite is created before pending snakes are added, because
            // SRenderManager.addSnake reads the engine through that sprite.
            renderManager.checkNode(glEngine());
            if (addInfos.size() > 0) {
                for (SnakeAddInfo addInfo : addInfos) {
                    renderManager.addSnake(addInfo);
                }

                addInfos.clear();
            }

            renderManager.draw();

        }

        @Override
        public void onSurfaceChanged(GL10 arg0, int arg1, int arg2) {
            super.onSurfaceChanged(arg0, arg1, arg2);
            GLEngine engine = glEngine();
            GlViewPort viewPort = engine.getViewPort();
            MatrixState matrixState = engine.getMatrixState();

            // 正交
            matrixState.setProjectOrtho(-viewPort.getGlRateW(), viewPort.getGlRateW(), -viewPort.getGlRateH(), viewPort.getGlRateH(), 1, 100);

            // Camera at z 20 looking at the origin with y up; with near 1 and far 100, depths from
            // 19 down to -80 stay visible.
            matrixState.setCamera(0, 0, 20f, 0f, 0f, 0f,
                    0f, 1.0f, 0.0f);
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            super.onSurfaceCreated(gl, config);
            // Fully transparent clear colour, so the views beneath show through where no snake is
            // drawn.
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f); // 背景色
            GLES20.glDisable(GL10.GL_DEPTH_TEST);//关闭深度测试
            GLES20.glDisable(GL10.GL_DITHER);//关闭抗抖动
            GLES20.glEnable(GL10.GL_BLEND);//打开混合
            GLES20.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);//设置混合类型：基于源图像Alpha通道值的半透明混合

        }
    }
}
