/*
 * Transparent GL texture view that draws one mask texture as two vertical strips at the left and
 * right edges of the viewport, leaving the middle third clear. The sprite and texture are created
 * lazily on the first unstopped frame on the GL thread. The strip geometry is rebuilt only when
 * maskLayoutDirty is set, which happens at construction and on every surface size change.
 * Rendering stays in mode 0 throughout: pauseRender and resumeRender each request one frame, which
 * is either cleared or drawn with the mask.
 */
package com.talvavia.snake.preview.gl;

import android.content.Context;
import android.opengl.GLES20;
import android.util.AttributeSet;

import com.talvavia.libgl.glbase.GlViewPort;
import com.talvavia.libgl.glbase.MatrixState;
import com.talvavia.libgl.sprite2d.Sprite;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.R;
import com.talvavia.snake.game.glbase.WGLRender;
import com.talvavia.snake.lib.widget.gl.GL20TextureView;
import com.talvavia.snake.lib.widget.gl.GLTextureView;
import com.talvavia.snake.resource.loader.TextureLoader;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SkinMaskView extends GL20TextureView {

    private boolean stopRender = false;
    private Sprite maskSprite;
    private GLTexture maskTexture;
    /**
     * Starts true so the first drawn frame builds the strip geometry.
     */
    private boolean maskLayoutDirty = true;

    public SkinMaskView(Context context) {
        super(context);
        init();
    }

    public SkinMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Same GL setup as PreviewView, without the activity lifecycle tracking.
     */
    private void init() {
        setEGLContextClientVersion(2);
        setDebugFlags(3);
        init(2, true, 16, 0);
        setRenderer(new GLTextureView.Renderer() {

            @Override
            public void onDrawFrame(GL10 gl) {
                glRender.onDrawFrame(gl);
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                glRender.onSurfaceChanged(gl, width, height);

            }

            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                glRender.onSurfaceCreated(gl, config);
            }
        });


        // 保持每次只渲染一次避免一直渲染耗电
        setRenderMode(0);
    }

    public void pauseRender() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // Setting stopRender before the one requested frame makes that frame only clear
                // the surface.
                stopRender = true;
                setRenderMode(0);
                requestRender(); // 请求渲染一帧
            }
        });
    }

    public void resumeRender() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                stopRender = false;
                // Stays in mode 0, so resuming redraws the mask once rather than starting
                // continuous rendering.
                setRenderMode(0);
                requestRender();
            }
        });
    }

    /**
     * Package-private renderer that the GLTextureView.Renderer set in init forwards to.
     */
    WGLRender glRender = new WGLRender() {

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
            super.onSurfaceCreated(gl, eglConfig);

            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

            GLES20.glDisable(GLES20.GL_DEPTH_TEST);     // 关闭深度测试
            GLES20.glDisable(GLES20.GL_DITHER);         // 关闭抗抖动
            GLES20.glEnable(GLES20.GL_BLEND);           // 打开混合

            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        }

        @Override
        public void onSurfaceChanged(GL10 gl, int w, int h) {
            super.onSurfaceChanged(gl, w, h);
            GlViewPort viewPort = glEngine().getViewPort();
            MatrixState matrixState = glEngine().getMatrixState();

            // 调用此方法计算产生正交投影矩阵
            matrixState.setProjectOrtho(-viewPort.getGlRateW(), viewPort.getGlRateW(), -viewPort.getGlRateH(), viewPort.getGlRateH(), 1, 100);
            // 调用此方法产生摄像机9参数位置矩阵
            matrixState.setCamera(0, 0, 20, 0, 0, 0, 0, 1.0f, 0);
            // The viewport rates change with the surface size, so the strips are recomputed on the
            // next frame.
            maskLayoutDirty = true;
        }

        @Override
        public void onRenderFrame(GL10 gl) {
            super.onRenderFrame(gl);
            // The clear comes before the stop check, so a paused view shows nothing.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

            if (stopRender) {
                return;
            }
            // GL resources are created here on the render thread, where the context is current.
            // Two sprites give room for two quads: vertex indices 0–23 and texture indices 0–15,
            // as used below.
            if (maskSprite == null) {
                maskSprite = glEngine().createSprite(false);
                maskTexture = TextureLoader.getGlTextureFromRes(R.drawable.skin_preview_mask_bg);
                maskSprite.setSpriteCount(2);
            }
            if (maskLayoutDirty) {
                maskLayoutDirty = false;
                float[] vertexArray = maskSprite.getVertexArray();
                float[] textureArray = maskSprite.getTextureArray();
                GlViewPort glViewPort = maskSprite.glEngine().getViewPort();
                // halfWidth is two thirds of the half-width GlRateW, which is one third of the
                // full width. Example: GlRateW 1.5 gives halfWidth 1.0, strips at x −1.5..−0.5 and
                // 0.5..1.5, and an empty middle from −0.5 to 0.5.
                float halfWidth = glViewPort.getGlRateW() * 2f / 3f;
                // 左侧顶点数据
                vertexArray[0] = -glViewPort.getGlRateW();  // x
                vertexArray[1] = glViewPort.getGlRateH();   // y
                vertexArray[2] = 1f;                        // z
                vertexArray[3] = -glViewPort.getGlRateW();  // x
                vertexArray[4] = -glViewPort.getGlRateH();  // y
                vertexArray[5] = 1f;                        // z
                vertexArray[6] = -glViewPort.getGlRateW() + halfWidth;  // x
                vertexArray[7] = -glViewPort.getGlRateH();      // y
                vertexArray[8] = 1f;                        // z
                vertexArray[9] = -glViewPort.getGlRateW() + halfWidth;  // x
                vertexArray[10] = glViewPort.getGlRateH();      // y
                vertexArray[11] = 1f; // z

                // 左侧纹理数据
                textureArray[0] = 0f;
                textureArray[1] = 0f;
                textureArray[2] = 0f;
                textureArray[3] = 1f;
                textureArray[4] = 1f;
                textureArray[5] = 1f;
                textureArray[6] = 1f;
                textureArray[7] = 0f;

                // 右侧顶点数据
                vertexArray[12] = glViewPort.getGlRateW() - halfWidth;  // x
                vertexArray[13] = glViewPort.getGlRateH();              // y
                vertexArray[14] = 1f;                                   // z
                vertexArray[15] = glViewPort.getGlRateW() - halfWidth;  // x
                vertexArray[16] = -glViewPort.getGlRateH();             // y
                vertexArray[17] = 1f;                                   // z
                vertexArray[18] = glViewPort.getGlRateW();              // x
                vertexArray[19] = -glViewPort.getGlRateH();             // y
                vertexArray[20] = 1f;                                   // z
                vertexArray[21] = glViewPort.getGlRateW();              // x
                vertexArray[22] = glViewPort.getGlRateH();              // y
                vertexArray[23] = 1f;                                   // z

                // 右侧纹理数据
                textureArray[8] = 1f;
                textureArray[9] = 1f;
                textureArray[10] = 1f;
                textureArray[11] = 0f;
                textureArray[12] = 0f;
                textureArray[13] = 0f;
                textureArray[14] = 0f;
                textureArray[15] = 1f;
                // Pushes the edited arrays into the sprite's buffers; without this the new
                // coordinates would not take effect.
                maskSprite.refreshVertexBuffer();
                maskSprite.refreshTextureBuffer();
            }

            // Both quads are drawn on every unstopped frame, whether or not the layout was
            // rebuilt.
            maskSprite.drawSelf(maskTexture);

        }

    };
}
