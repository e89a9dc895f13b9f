/*
 * Draws a batch of GL_POINTS as textured point sprites, where each point's z coordinate picks one
 * of eight textures. The constructor hands both shader sources to the base class. initShader links
 * them and looks up the matrix, position, point-size and eight sampler locations. Each drawSelf
 * overload then uses those locations to set the matrix, point size and vertex pointer, binds up to
 * eight textures to units 0-7 and draws. initShader must run with a current GL context before any
 * draw, since only it fills mTexHandlerArray, which the binding loop reads.
 */
package com.talvavia.libgl.shader.render;

import android.opengl.GLES20;

import com.talvavia.libgl.factory.LogHandler;
import com.talvavia.libgl.shader.ProgramLoader;
import com.talvavia.libgl.shader.base.ShaderProgram;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.libgl.utils.ExceptionHelper;
import com.talvavia.snake.lib.crashlog.CrashLog;

import java.nio.FloatBuffer;

public class MultiPointRender extends ShaderProgram
{
    /**
     * aPosition is passed on unchanged as vPosition, so the fragment shader sees the model-space z
     * rather than the projected one; gl_PointSize comes straight from the aPointSize uniform, so
     * every point in one draw has the same size in pixels.
     */
    private static final String VERTEX_SHADER =
        "uniform mat4 uMVPMatrix;//总变换矩阵\n"
            + "attribute vec3 aPosition; //从渲染管线接收的顶点位置属性\n"
            + "uniform float aPointSize;//点的半径\n"
            + "\n"
            + "varying vec3 vPosition; //传递给片元着色器的顶点坐标\n"
            + "\n"
            + "void main() {\n"
            + "    gl_Position = uMVPMatrix * vec4(aPosition, 1.0);//根据总变换矩阵计算此次绘制此顶点位置\n"
            + "    gl_PointSize = aPointSize;\n"
            + "    vPosition = aPosition;\n"
            + "}";

    /**
     * The sampler is chosen from vPosition.z using a ±0.1 window around each integer 1 to 8: z =
     * 3.0 falls in (2.9, 3.1) and samples usTexture2, while z = 2.5 or 0 matches no window and
     * falls back to usTexture0. gl_PointCoord runs 0..1 across the sprite, so the whole texture
     * covers each point.
     */
    private static final String FRAGMENT_SHADER =
        "precision mediump float;\n"
            + "varying vec3 vPosition;\n"
            + "uniform sampler2D usTexture0;//纹理内容数据\n"
            + "uniform sampler2D usTexture1;\n"
            + "uniform sampler2D usTexture2;\n"
            + "uniform sampler2D usTexture3;\n"
            + "uniform sampler2D usTexture4;\n"
            + "uniform sampler2D usTexture5;\n"
            + "uniform sampler2D usTexture6;\n"
            + "uniform sampler2D usTexture7;\n"
            + "\n"
            + "\n"
            + "void main(){\n"
            + "    float zp = vPosition.z;\n"
            + "    vec4 finalColor;\n"
            + "    if(zp > 0.9 && zp < 1.1) {\n"
            + "        finalColor = texture2D(usTexture0, gl_PointCoord);\n"
            + "    }else if(zp > 1.9 && zp < 2.1) {\n"
            + "        finalColor = texture2D(usTexture1, gl_PointCoord);\n"
            + "    }else if(zp > 2.9 && zp < 3.1) {\n"
            + "        finalColor = texture2D(usTexture2, gl_PointCoord);\n"
            + "    }else if(zp > 3.9 && zp < 4.1) {\n"
            + "        finalColor = texture2D(usTexture3, gl_PointCoord);\n"
            + "    }else if(zp > 4.9 && zp < 5.1) {\n"
            + "        finalColor = texture2D(usTexture4, gl_PointCoord);\n"
            + "    }else if(zp > 5.9 && zp < 6.1) {\n"
            + "        finalColor = texture2D(usTexture5, gl_PointCoord);\n"
            + "    }else if(zp > 6.9 && zp < 7.1) {\n"
            + "        finalColor = texture2D(usTexture6, gl_PointCoord);\n"
            + "    }else if(zp > 7.9 && zp < 8.1) {\n"
            + "        finalColor = texture2D(usTexture7, gl_PointCoord);\n"
            + "    }else {\n"
            + "        finalColor = texture2D(usTexture0, gl_PointCoord);\n"
            + "    }\n"
            + "\n"
            + "    gl_FragColor = finalColor;\n"
            + "\n"
            + "}";

    /**
     * Holds the sampler locations for usTexture0..usTexture7, filled by initShader; its length of
     * 8 caps how many textures one draw binds.
     */
    protected int[] mTexHandlerArray;
    private int maPointSizeHandler;
    private int muMVPMatrixHandler;
    private int maPositionHandler;
    /**
     * Only the first eight units are reached, because the binding loops stop at
     * mTexHandlerArray.length.
     */
    private int[] mGLTexUnitArray = new int[]{GLES20.GL_TEXTURE0, GLES20.GL_TEXTURE1, GLES20.GL_TEXTURE2, GLES20.GL_TEXTURE3, GLES20.GL_TEXTURE4, GLES20.GL_TEXTURE5, GLES20.GL_TEXTURE6, GLES20.GL_TEXTURE7, GLES20.GL_TEXTURE8, GLES20.GL_TEXTURE9};

    public MultiPointRender()
    {
        super
            (
                VERTEX_SHADER
                ,
                FRAGMENT_SHADER
            );
    }

    /**
     * Slot order must match the z bands, so textureIds[0] serves z ≈ 1 and textureIds[1] serves z
     * ≈ 2. Ids past the eighth are ignored, and with fewer than eight ids the remaining units keep
     * their earlier bindings.
     */
    private void actTexture(int[] textureIds) {
        for(int i = 0 ; i < textureIds.length ; i ++) {
            if(i >= mTexHandlerArray.length) {
                return;
            }

            // glUniform1i takes the unit index i, not the GL_TEXTUREi enum, so the unit array and
            // the uniform value share the index.
            GLES20.glActiveTexture( mGLTexUnitArray[i] );
            GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, textureIds[i] );
            GLES20.glUniform1i( mTexHandlerArray[i], i );
        }
    }

    private void actTexture(GLTexture[] textures) {
        for(int i = 0 ; i < textures.length ; i ++) {
            if(i >= mTexHandlerArray.length) {
                return;
            }

            GLES20.glActiveTexture( mGLTexUnitArray[i] );
            // A null entry binds texture 0 on that unit instead of throwing.
            GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, textures[i] != null ? textures[i].getTextureId() : 0 );
            GLES20.glUniform1i( mTexHandlerArray[i], i );
        }
    }

    /**
     * Draws vertexCount points from tightly packed x, y, z floats, or does nothing when
     * isAvailable() is false.
     */
    public void drawSelf(int vertexCount, int[] textureIds, float pointSize, float[] mvpMatrix, FloatBuffer vertexBuffer)
    {
        if(!isAvailable()) {
            return;
        }

        // The program must be current before the glUniform calls below, because uniforms apply to
        // the program in use.
        GLES20.glUseProgram( mProgram );

        GLES20.glUniformMatrix4fv( muMVPMatrixHandler, 1, false, mvpMatrix, 0 );

        // The stride is 3 * 4 = 12 bytes: three four-byte floats per vertex.
        GLES20.glVertexAttribPointer ( maPositionHandler, 3, GLES20.GL_FLOAT, false, 3 * 4, vertexBuffer );

        GLES20.glEnableVertexAttribArray(maPositionHandler);

        // 传入size
        GLES20.glUniform1f( maPointSizeHandler, pointSize );

        // 传入纹理数据
        actTexture(textureIds);

        // 绘制点了
        GLES20.glDrawArrays( GLES20.GL_POINTS, 0, vertexCount );
    }

    public void drawSelf(int vertexCount, GLTexture[] textures, float pointSize, float[] mvpMatrix, FloatBuffer vertexBuffer)
    {
        if(!isAvailable()) {
            return;
        }

        GLES20.glUseProgram( mProgram );

        GLES20.glUniformMatrix4fv( muMVPMatrixHandler, 1, false, mvpMatrix, 0 );

        GLES20.glVertexAttribPointer ( maPositionHandler, 3, GLES20.GL_FLOAT, false, 3 * 4, vertexBuffer );

        GLES20.glEnableVertexAttribArray(maPositionHandler);

        // 传入size
        GLES20.glUniform1f( maPointSizeHandler, pointSize );

        // 传入纹理数据
        actTexture(textures);

        // 绘制点了
        GLES20.glDrawArrays( GLES20.GL_POINTS, 0, vertexCount );
    }

    @Override
    public void initShader()
    {
        try
        {
            mProgram = ProgramLoader.loadProgramFromString( VERTEX_SHADER , FRAGMENT_SHADER );
            muMVPMatrixHandler = GLES20.glGetUniformLocation( mProgram, "uMVPMatrix" );
            maPositionHandler = GLES20.glGetAttribLocation ( mProgram, "aPosition" );

            maPointSizeHandler = GLES20.glGetUniformLocation( mProgram, "aPointSize" );

            // A sampler the compiler dropped yields location -1, and GL ignores glUniform1i on -1.
            mTexHandlerArray = new int[8];
            for(int i = 0 ; i <= 7 ; i ++) {
                mTexHandlerArray[i] = GLES20.glGetUniformLocation( mProgram, "usTexture" + i );
            }

        }
        catch (Throwable e)
        {
            // Errors are only logged, so the handles can stay unset after a failure.
            e.printStackTrace();
            CrashLog.logException(e);
            LogHandler.onLog("init shader error thrown :\n" + ExceptionHelper.getStackTrace(e));
        }
    }

}
