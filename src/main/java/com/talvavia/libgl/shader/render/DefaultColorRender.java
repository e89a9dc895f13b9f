/*
 * Draws indexed triangles whose texture color is multiplied per fragment by an interpolated vertex
 * color. initShader compiles the two embedded shaders and caches uniform and attribute locations.
 * drawSelf first calls isAvailable, which runs that initialization while the program handle is 0.
 * It then binds the matrix, three client-side vertex buffers and one texture, and issues the draw.
 * Every GL call here needs a current GL context on the calling thread.
 */
package com.talvavia.libgl.shader.render;

import android.opengl.GLES20;

import com.talvavia.libgl.factory.LogHandler;
import com.talvavia.libgl.shader.ProgramLoader;
import com.talvavia.libgl.shader.base.ShaderProgram;
import com.talvavia.libgl.utils.ExceptionHelper;
import com.talvavia.snake.lib.crashlog.CrashLog;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * 每个顶点有一个颜色属性(r,g,b),非常适合在shader中做颜色着色
 */

public class DefaultColorRender extends ShaderProgram {

    private int muMVPMatrixHandler;  //总变换矩阵引用id
    private int maPositionHandler; //顶点位置属性引用id
    private int maTextureCoordHandler; //顶点纹理坐标属性引用id
    private int maColorHandler;

    public DefaultColorRender() {
        super(
                "uniform mat4 uMVPMatrix; //总变换矩阵\n"
                        + "attribute vec3 aPosition;  //顶点位置\n"
                        + "attribute vec2 aTextureCoord;//顶点纹理坐标\n"
                        + "attribute vec4 aColor;\n\n"
                        + "varying vec2 vTextureCoord; //传递给片元着色器的纹理坐标\n"
                        + "varying vec4 vColor;\n\n"
                        + "void main(){\n"
                        + "   gl_Position = uMVPMatrix * vec4(aPosition, 1.0);//根据总变换矩阵计算此次绘制此顶点位置\n"
                        + "   vTextureCoord = aTextureCoord;//将接收的纹理坐标传递给片元着色器\n"
                        + "   vColor = aColor;\n}",
                "precision mediump float;\n"
                        + "varying vec2 vTextureCoord;//接收从顶点着色器过来的参数\n"
                        + "uniform sampler2D usTexture;//纹理内容数据\n"
                        + "varying vec4 vColor;\n\n\n"
                        + "void main(){\n"
                        + "    gl_FragColor = texture2D(usTexture, vTextureCoord) * vColor;\n}"
        );
    }

    /**
     * vertexCount goes to glDrawElements as the number of indices read from bufferIndex, so a quad
     * built from two triangles over four shared vertices needs 6, not 4.
     */
    public void drawSelf(int vertexCount, int textureId, float[] matrix, FloatBuffer positionBuffer, FloatBuffer textureCoordBuffer, FloatBuffer colorBuffer, ShortBuffer bufferIndex) {
        if (!isAvailable()) {
            return;
        }

        GLES20.glUseProgram(mProgram); //制定使用某套着色器程序
        GLES20.glUniformMatrix4fv(muMVPMatrixHandler, 1, false, matrix, 0); //将最终变换矩阵传入着色器
        // Buffers are read from their current position as tightly packed floats: stride 3 * 4 = 12
        // bytes for xyz, 2 * 4 = 8 bytes for uv.
        GLES20.glVertexAttribPointer(maPositionHandler, 3, GLES20.GL_FLOAT, false, 3 * 4, positionBuffer); //传送顶点位置数据
        GLES20.glVertexAttribPointer(maTextureCoordHandler, 2, GLES20.GL_FLOAT, false, 2 * 4, textureCoordBuffer); //传送顶点纹理数据
        // Only three floats per vertex feed the vec4 aColor, so GL fills alpha with 1.0 and the
        // color acts as an opaque multiplier.
        GLES20.glVertexAttribPointer(maColorHandler, 3, GLES20.GL_FLOAT, false, 3 * 4, colorBuffer);

        GLES20.glEnableVertexAttribArray(maPositionHandler);
        GLES20.glEnableVertexAttribArray(maTextureCoordHandler);
        GLES20.glEnableVertexAttribArray(maColorHandler);

        // usTexture is never assigned, so it keeps its default value 0 and samples from the unit 0
        // activated here.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, vertexCount, GLES20.GL_UNSIGNED_SHORT, bufferIndex);
    }

    @Override
    public void initShader() {
        try {
            mProgram = ProgramLoader.loadProgramFromString(getSourceVertexShader(), getSourceFragmentShader()); //加载vertexShader, fragmentShader

            //获取程序中总变换矩阵引用
            muMVPMatrixHandler = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
            maPositionHandler = GLES20.glGetAttribLocation(mProgram, "aPosition"); //获取程序中顶点位置属性引用id
            maTextureCoordHandler = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
            maColorHandler = GLES20.glGetAttribLocation(mProgram, "aColor");
        } catch (Throwable t) {
            // Failures are logged and swallowed; if the load throws, mProgram keeps its previous
            // value, and a 0 handle makes the next draw retry initShader.
            t.printStackTrace();
            CrashLog.logException(t);

            LogHandler.onLog("init shader error thrown :\n" + ExceptionHelper.getStackTrace(t));
        }
    }

}
