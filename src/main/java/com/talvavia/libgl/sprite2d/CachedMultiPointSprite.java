/*
 * Draws point sprites: each vertex in a SpriteRenderBuffer becomes a screen-aligned square of
 * pointSize pixels, textured through gl_PointCoord. The texture is picked per point from the
 * vertex z, within ±0.1 of 1..8. initShader compiles once and caches the locations. The core
 * drawSelf sets the program, matrix, positions and size, then runs a Runnable that binds textures,
 * then calls glDrawArrays with GL_POINTS. The texture-array overloads supply that Runnable.
 */
package com.talvavia.libgl.sprite2d;

import android.opengl.GLES20;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.shader.ProgramLoader;
import com.talvavia.libgl.sprite2d.data.impl.ISprite;
import com.talvavia.libgl.sprite2d.data.sprite.SpriteRenderBuffer;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.libgl.tools.RenderThread;

import java.nio.FloatBuffer;

public class CachedMultiPointSprite extends ISprite {
    protected int mProgram;
    protected int muMVPMatrixHandler;
    protected int maPositionHandler;
    /**
     * Despite the name, this holds the location of the aPointSize uniform; it is written with
     * glUniform1f, not as an attribute.
     */
    protected int maPointSizeHandler;

    protected int mSpriteCount;
    protected FloatBuffer vertexBuffer;

    /**
     * Locations for usTexture0..7, filled by initShader; actTexture reads this array's length, so
     * initShader must run first.
     */
    private int[] mTexHandlerArray;
    private boolean inited = false;

    /**
     * Ten units are listed, but binding stops after eight because mTexHandlerArray has eight
     * entries.
     */
    protected int[] mGLTexUnitArray = new int[]{
            GLES20.GL_TEXTURE0,
            GLES20.GL_TEXTURE1,
            GLES20.GL_TEXTURE2,
            GLES20.GL_TEXTURE3,
            GLES20.GL_TEXTURE4,
            GLES20.GL_TEXTURE5,
            GLES20.GL_TEXTURE6,
            GLES20.GL_TEXTURE7,
            GLES20.GL_TEXTURE8,
            GLES20.GL_TEXTURE9,
    };

    public CachedMultiPointSprite(GLEngine glEngine) {
        super(glEngine);
    }

    /**
     * A null array binds nothing. Otherwise id i goes to unit i, and entries beyond the eighth are
     * ignored.
     */
    private void actTexture(int[] textureIds) {
        if (textureIds == null) {
            return;
        }

        for (int i = 0; i < textureIds.length; i++) {
            if (i >= mTexHandlerArray.length) {
                return;
            }

            GLES20.glActiveTexture(mGLTexUnitArray[i]);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[i]);
            GLES20.glUniform1i(mTexHandlerArray[i], i);
        }
    }

    private void actTexture(GLTexture[] textureRegions) {
        if (textureRegions == null) {
            return;
        }
        for (int i = 0; i < textureRegions.length; i++) {
            if (i >= mTexHandlerArray.length) {
                return;
            }
            GLES20.glActiveTexture(mGLTexUnitArray[i]);
            // A null entry binds texture 0 on that unit rather than leaving the previous binding.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureRegions[i] != null ? textureRegions[i].getTextureId() : 0);
            GLES20.glUniform1i(mTexHandlerArray[i], i);
        }
    }

    @RenderThread
    public void drawSelf(Runnable textCallback, final float pointSize, SpriteRenderBuffer buffer) {
        if (!SpriteRenderBuffer.isValidVertex(buffer)) {
            return;
        }
        // 制定使用的着色器
        GLES20.glUseProgram(mProgram);
        // 将最终变换矩阵传入着色器程序
        GLES20.glUniformMatrix4fv(muMVPMatrixHandler, 1, false, glEngine.getMatrixState().get(), 0);
        // 为画笔指定顶点位置数据
        GLES20.glVertexAttribPointer(maPositionHandler, 3, GLES20.GL_FLOAT, false, 12, buffer.vertexBuffer);
        // 允许顶点位置数据数组
        GLES20.glEnableVertexAttribArray(maPositionHandler);
        // 设置各个点的半径
        GLES20.glUniform1f(maPointSizeHandler, pointSize);
        // Textures are bound last, just before the draw, so the callback sees the program and size
        // already set.
        textCallback.run();
        // Draws buffer.iCount points starting at vertex 0; the rendered size is limited by the
        // device's supported point-size range.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, buffer.iCount);
    }

    @RenderThread
    public void drawSelf(final int[] textureRegions, final float pointSize, SpriteRenderBuffer buffer) {
        if (textureRegions == null) {
            return;
        }

        drawSelf(new Runnable() {
            @Override
            public void run() {
                actTexture(textureRegions);
            }
        }, pointSize, buffer);
    }

    @RenderThread
    public void drawSelf(final GLTexture[] textureRegions, final float pointSize, SpriteRenderBuffer buffer) {
        if (textureRegions == null) {
            return;
        }

        drawSelf(new Runnable() {
            @Override
            public void run() {
                actTexture(textureRegions);
            }
        }, pointSize, buffer);
    }

    @RenderThread
    @Override
    public void initShader() {
        // The guard makes initShader run once; it is set before compiling, so a failed compile is
        // not retried.
        if (inited) {
            return;
        }

        inited = true;
        // For example, a point at z = 2.0 samples usTexture1 across its square, with gl_PointCoord
        // running 0..1 over the point. A z of 0 or 10 falls back to usTexture0. The colour is
        // output unchanged.
        mProgram = ProgramLoader.loadProgramFromString(
                "uniform mat4 uMVPMatrix;//总变换矩阵\n" +
                        "attribute vec3 aPosition; //从渲染管线接收的顶点位置属性\n" +
                        "uniform float aPointSize;//点的半径\n" +
                        "\n" +
                        "varying vec3 vPosition; //传递给片元着色器的顶点坐标\n" +
                        "\n" +
                        "void main() {\n" +
                        "    gl_Position = uMVPMatrix * vec4(aPosition, 1.0);//根据总变换矩阵计算此次绘制此顶点位置\n" +
                        "    gl_PointSize = aPointSize;\n" +
                        "    vPosition = aPosition;\n" +
                        "}",
                "precision mediump float;\n" +
                        "varying vec3 vPosition;\n" +
                        "uniform sampler2D usTexture0;//纹理内容数据\n" +
                        "uniform sampler2D usTexture1;\n" +
                        "uniform sampler2D usTexture2;\n" +
                        "uniform sampler2D usTexture3;\n" +
                        "uniform sampler2D usTexture4;\n" +
                        "uniform sampler2D usTexture5;\n" +
                        "uniform sampler2D usTexture6;\n" +
                        "uniform sampler2D usTexture7;\n" +
                        "\n\n" +
                        "void main(){\n" +
                        "    float zp = vPosition.z;\n" +
                        "    vec4 finalColor;\n" +
                        "    if(zp > 0.9 && zp < 1.1) {\n" +
                        "        finalColor = texture2D(usTexture0, gl_PointCoord);\n" +
                        "    }else if(zp > 1.9 && zp < 2.1) {\n" +
                        "        finalColor = texture2D(usTexture1, gl_PointCoord);\n" +
                        "    }else if(zp > 2.9 && zp < 3.1) {\n" +
                        "        finalColor = texture2D(usTexture2, gl_PointCoord);\n" +
                        "    }else if(zp > 3.9 && zp < 4.1) {\n" +
                        "        finalColor = texture2D(usTexture3, gl_PointCoord);\n" +
                        "    }else if(zp > 4.9 && zp < 5.1) {\n" +
                        "        finalColor = texture2D(usTexture4, gl_PointCoord);\n" +
                        "    }else if(zp > 5.9 && zp < 6.1) {\n" +
                        "        finalColor = texture2D(usTexture5, gl_PointCoord);\n" +
                        "    }else if(zp > 6.9 && zp < 7.1) {\n" +
                        "        finalColor = texture2D(usTexture6, gl_PointCoord);\n" +
                        "    }else if(zp > 7.9 && zp < 8.1) {\n" +
                        "        finalColor = texture2D(usTexture7, gl_PointCoord);\n" +
                        "    }else {\n" +
                        "        finalColor = texture2D(usTexture0, gl_PointCoord);\n" +
                        "    }\n\n" +
                        "    gl_FragColor = finalColor;\n\n" +
                        "}");

        // 获取程序中总变换矩阵引用id
        muMVPMatrixHandler = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
        // 获取程序中顶点位置属性引用id
        maPositionHandler = GLES20.glGetAttribLocation(mProgram, "aPosition");

        // Looked up with glGetUniformLocation because aPointSize is declared as a uniform in the
        // vertex shader.
        maPointSizeHandler = GLES20.glGetUniformLocation(mProgram, "aPointSize");

        // Eight sampler locations in unit order, matching usTexture0..7 in the fragment shader.
        mTexHandlerArray = new int[8];
        for (int i = 0; i <= 7; i++) {
            mTexHandlerArray[i] = GLES20.glGetUniformLocation(mProgram, "usTexture" + i);
        }
    }
}
