/*
 * Draws textured point sprites: each vertex becomes a square of pointSize pixels that samples the
 * whole bound texture through gl_PointCoord. draw lazily initializes the program via isAvailable,
 * then sets the matrix and point-size uniforms, feeds the position buffer and draws, while
 * initShader compiles the shaders and caches the three locations.
 */
package com.talvavia.libgl.shader.render;

import android.opengl.GLES20;

import com.talvavia.libgl.factory.LogHandler;
import com.talvavia.libgl.shader.ProgramLoader;
import com.talvavia.libgl.shader.base.ShaderProgram;
import com.talvavia.libgl.utils.ExceptionHelper;
import com.talvavia.snake.lib.crashlog.CrashLog;

import java.nio.FloatBuffer;

/**
 * Point点渲染
 */

public class DefaultPointRender extends ShaderProgram {

    private int muMVPMatrixHandler;  //总变换矩阵引用id
    private int maPositionHandler; //顶点位置属性引用id
    /**
     * Despite its prefix this is a uniform location, fetched with glGetUniformLocation and set
     * with glUniform1f.
     */
    private int maPointSizeHandler; //点的半径

    public DefaultPointRender() {
        super(
                "uniform mat4 uMVPMatrix;//总变换矩阵\n"
                        + "attribute vec3 aPosition; //从渲染管线接收的顶点位置属性\n"
                        + "uniform float aPointSize;//点的半径\n\n"
                        + "void main() {\n"
                        + "    gl_Position = uMVPMatrix * vec4(aPosition, 1.0);//根据总变换矩阵计算此次绘制此顶点位置\n"
                        + "    gl_PointSize = aPointSize;\n}",
                "precision mediump float;\n"
                        + "uniform sampler2D usTexture;//纹理内容数据\n\n"
                        + "void main() {\n"
                        + "    gl_FragColor = texture2D(usTexture, gl_PointCoord);\n}"
        );
    }

    /**
     * vertexCount points are drawn in order from positionBuffer's current position, three floats
     * each; no index buffer is used.
     */
    public void draw(int vertexCount, int textureId, float pointSize, float[] matrix, FloatBuffer positionBuffer) {
        if (!isAvailable()) {
            return;
        }
        GLES20.glUseProgram(mProgram); //制定使用某套着色器程序
        GLES20.glUniformMatrix4fv(muMVPMatrixHandler, 1, false, matrix, 0); //将最终变换矩阵传入着色器
        GLES20.glVertexAttribPointer(maPositionHandler, 3, GLES20.GL_FLOAT, false, 3 * 4, positionBuffer); //传送顶点位置数据
        GLES20.glEnableVertexAttribArray(maPositionHandler);
        // Uniforms apply to the program in use, so this must follow glUseProgram; the rasterized
        // size is clamped to the implementation's supported point-size range.
        GLES20.glUniform1f(maPointSizeHandler,pointSize);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // usTexture is never set and stays at unit 0, matching the unit activated above.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, vertexCount);

    }

    @Override
    public void initShader() {
        try {
            mProgram = ProgramLoader.loadProgramFromString(getSourceVertexShader(), getSourceFragmentShader()); //加载vertexShader, fragmentShader
            //获取程序中总变换矩阵引用
            muMVPMatrixHandler = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
            maPositionHandler = GLES20.glGetAttribLocation(mProgram, "aPosition"); //获取程序中顶点位置属性引用id
            maPointSizeHandler = GLES20.glGetUniformLocation(mProgram, "aPointSize");

        } catch (Throwable t) {
            t.printStackTrace();
            CrashLog.logException(t);
            LogHandler.onLog("init shader error thrown :\n" + ExceptionHelper.getStackTrace(t));
        }

    }
}
