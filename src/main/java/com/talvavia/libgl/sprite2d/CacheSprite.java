/*
 * Draws a batch of textured quads from a SpriteRenderBuffer with one texture on unit 0, using the
 * engine's current MVP matrix. The constructor's alphaMask flag decides which fragment shader
 * initShader compiles: a plain texture sample, or the sample scaled by the fractional part of the
 * vertex z. initShader runs once on the render thread before any drawSelf call.
 */
package com.talvavia.libgl.sprite2d;

import android.opengl.GLES20;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.shader.ProgramLoader;
import com.talvavia.libgl.sprite2d.data.impl.ISprite;
import com.talvavia.libgl.sprite2d.data.sprite.SpriteRenderBuffer;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.libgl.tools.RenderThread;
import com.talvavia.snake.lib.crashlog.CrashLog;

public class CacheSprite extends ISprite {

    /**
     * Set before compiling, so later initShader calls return early even if the first compile
     * failed.
     */
    private boolean inited = false;

    private int muMVPMatrixHandler;
    private int maPositionHandler;
    private int maTextureCoordHandler;

    private int mProgram;
    /**
     * Read only inside initShader, so it has to be fixed at construction.
     */
    private boolean needAlpha;

    public CacheSprite(GLEngine glEngine) {
        this(glEngine, false);
    }

    public CacheSprite(GLEngine glEngine, boolean alphaMask) {
        super(glEngine);
        this.needAlpha = alphaMask;
    }

    /**
     * A texture id of 0 is reported to CrashLog, but the draw still proceeds. An invalid buffer
     * returns before any GL state is touched.
     */
    public void drawSelf(int texture, SpriteRenderBuffer buffer) {
        if (texture == 0) {
            CrashLog.logException(new Exception("draw_sprite_texture_0"));
        }

        if(!SpriteRenderBuffer.isValid(buffer)) {
            return;
        }

        // 制定使用的着色器
        GLES20.glUseProgram(mProgram);
        // 将最终变换矩阵传入着色器程序
        GLES20.glUniformMatrix4fv(muMVPMatrixHandler, 1, false, glEngine.getMatrixState().get(), 0);
        // 为画笔指定顶点位置数据
        GLES20.glVertexAttribPointer(maPositionHandler, 3, GLES20.GL_FLOAT, false, 12, buffer.vertexBuffer);
        // 为画笔指定顶点纹理数据
        GLES20.glVertexAttribPointer(maTextureCoordHandler, 2, GLES20.GL_FLOAT, false, 8, buffer.textureBuffer);
        // 允许顶点位置数据数组
        GLES20.glEnableVertexAttribArray(maPositionHandler);
        GLES20.glEnableVertexAttribArray(maTextureCoordHandler);

        // No glUniform1i call is made for usTexture. Sampler uniforms default to 0, so the shader
        // reads unit 0, which is where the texture is bound.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // Six indices per iCount unit (two triangles each); for example, iCount = 3 draws 18
        // indices.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, buffer.iCount * 6, GLES20.GL_UNSIGNED_SHORT, buffer.indexBuffer);
    }

    /**
     * texture must be non-null, since its id is read directly.
     */
    public void drawSelf(GLTexture texture, SpriteRenderBuffer buffer) {
        drawSelf(texture.getTextureId(), buffer);
    }

    @RenderThread
    @Override
    public void initShader() {
        if(inited) {
            return;
        }
        inited = true;
        // In the alpha variant every channel is scaled by fract(z). For example, z = 2.25 gives
        // ×0.25, and z = 1.0 gives 0, which is fully transparent black. The plain variant ignores
        // vPosition.
        mProgram = ProgramLoader.loadProgramFromString("uniform mat4 uMVPMatrix; //总变换矩阵\n" +
                "attribute vec3 aPosition;  //顶点位置\n" +
                "attribute vec2 aTextureCoord;//顶点纹理坐标\n" +
                "varying vec2 vTextureCoord; //传递给片元着色器的纹理坐标\n" +
                "varying vec3 vPosition;\n" +
                "\n" +
                "void main(){\n" +
                "   gl_Position = uMVPMatrix * vec4(aPosition, 1.0);//根据总变换矩阵计算此次绘制此顶点位置\n" +
                "   vTextureCoord = aTextureCoord;//将接收的纹理坐标传递给片元着色器\n" +
                "   vPosition = aPosition;\n" +
                "}\n", !needAlpha ? "precision mediump float;\n" +
                "varying vec2 vTextureCoord;//接收从顶点着色器过来的参数\n" +
                "uniform sampler2D usTexture;//纹理内容数据\n" +
                "\nvoid main(){\n" +
                "    gl_FragColor = texture2D(usTexture, vTextureCoord);\n}" : "precision mediump float;\n" +
                "varying vec2 vTextureCoord;//接收从顶点着色器过来的参数\n" +
                "varying vec3 vPosition;\n" +
                "uniform sampler2D usTexture;//纹理内容数据\n" +
                "\nvoid main(){\n" +
                "    gl_FragColor = texture2D(usTexture, vTextureCoord) * fract(vPosition.z);\n}");

        muMVPMatrixHandler = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
        maPositionHandler = GLES20.glGetAttribLocation(mProgram, "aPosition");
        maTextureCoordHandler = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
    }
}
