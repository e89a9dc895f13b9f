/*
 * Draws indexed triangles whose fragments are textured from one of eight samplers, chosen per
 * fragment from the interpolated model-space z of the vertices. The constructor picks one of two
 * fragment shaders by useFloorZ. initShader compiles whatever sources the base class returns, then
 * records the matrix, position, texture-coordinate and sampler locations. The three drawSelf
 * overloads differ only in how texture ids arrive: raw ids, GLTexture or TextureRegion. Each sets
 * the matrix and both attribute pointers, binds up to eight textures to units 0-7 and calls
 * glDrawElements. initShader must run first, as only it creates mTexHandlerArray.
 */
package com.talvavia.libgl.shader.render;

import android.opengl.GLES20;

import com.talvavia.libgl.factory.LogHandler;
import com.talvavia.libgl.shader.ProgramLoader;
import com.talvavia.libgl.shader.base.ShaderProgram;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.libgl.texture.TextureRegion;
import com.talvavia.libgl.utils.ExceptionHelper;
import com.talvavia.snake.lib.crashlog.CrashLog;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class MultiRender extends ShaderProgram
{
    private int[] mTexHandlerArray;
    private int muMVPMatrixHandler;
    private int maPositionHandler;
    private int maTextureCoordHandler;
    private int[] mGLTexUnitArray = new int[]{GLES20.GL_TEXTURE0, GLES20.GL_TEXTURE1, GLES20.GL_TEXTURE2, GLES20.GL_TEXTURE3, GLES20.GL_TEXTURE4, GLES20.GL_TEXTURE5, GLES20.GL_TEXTURE6, GLES20.GL_TEXTURE7, GLES20.GL_TEXTURE8, GLES20.GL_TEXTURE9};

    public MultiRender(boolean useFloorZ)
    {
        // vPosition carries the model-space z interpolated across each triangle. With useFloorZ
        // false, z selects usTexture0..7 only within ±0.1 of 1..8: z = 4.0 samples usTexture3, and
        // z = 4.5 falls back to usTexture0. With useFloorZ true, floor(z) selects the texture and
        // fract(z) scales the whole colour, alpha included: z = 4.5 gives usTexture3 times 0.5,
        // and z = 4.0 gives fract 0 and an all-zero colour.
        super
            (
                "uniform mat4 uMVPMatrix; //总变换矩阵\n" +
                    "attribute vec3 aPosition;  //顶点位置\n" +
                    "attribute vec2 aTextureCoord;//顶点纹理坐标\n" +
                    "varying vec2 vTextureCoord; //传递给片元着色器的纹理坐标\n" +
                    "varying vec3 vPosition; //传递给片元着色器的顶点坐标\n" +
                    "\n" +
                    "void main(){\n" +
                    "   gl_Position = uMVPMatrix * vec4(aPosition, 1.0);//根据总变换矩阵计算此次绘制此顶点位置\n" +
                    "   vTextureCoord = aTextureCoord;//将接收的纹理坐标传递给片元着色器\n" +
                    "   vPosition = aPosition;\n" +
                    "}"
                ,
                !useFloorZ

                ?

                "precision mediump float;\n" +
                    "varying vec2 vTextureCoord;//接收从顶点着色器过来的参数\n" +
                    "varying vec3 vPosition;\n" +
                    "uniform sampler2D usTexture0;//纹理内容数据\n" +
                    "uniform sampler2D usTexture1;\n" +
                    "uniform sampler2D usTexture2;\n" +
                    "uniform sampler2D usTexture3;\n" +
                    "uniform sampler2D usTexture4;\n" +
                    "uniform sampler2D usTexture5;\n" +
                    "uniform sampler2D usTexture6;\n" +
                    "uniform sampler2D usTexture7;\n" +
                    "\n" +
                    "\n" +
                    "void main(){\n" +
                    "    float zp = vPosition.z;\n" +
                    "    vec4 finalColor;\n" +
                    "    if(zp > 0.9 && zp < 1.1) {\n" +
                    "        finalColor = texture2D(usTexture0, vTextureCoord);\n" +
                    "    }else if(zp > 1.9 && zp < 2.1) {\n" +
                    "        finalColor = texture2D(usTexture1, vTextureCoord);\n" +
                    "    }else if(zp > 2.9 && zp < 3.1) {\n" +
                    "        finalColor = texture2D(usTexture2, vTextureCoord);\n" +
                    "    }else if(zp > 3.9 && zp < 4.1) {\n" +
                    "        finalColor = texture2D(usTexture3, vTextureCoord);\n" +
                    "    }else if(zp > 4.9 && zp < 5.1) {\n" +
                    "        finalColor = texture2D(usTexture4, vTextureCoord);\n" +
                    "    }else if(zp > 5.9 && zp < 6.1) {\n" +
                    "        finalColor = texture2D(usTexture5, vTextureCoord);\n" +
                    "    }else if(zp > 6.9 && zp < 7.1) {\n" +
                    "        finalColor = texture2D(usTexture6, vTextureCoord);\n" +
                    "    }else if(zp > 7.9 && zp < 8.1) {\n" +
                    "        finalColor = texture2D(usTexture7, vTextureCoord);\n" +
                    "    }else {\n" +
                    "        finalColor = texture2D(usTexture0, vTextureCoord);\n" +
                    "    }\n" +
                    "\n" +
                    "    gl_FragColor = finalColor;\n" +
                    "\n" +
                    "}"

                    :

                    "precision mediump float;\n" +
                        "varying vec2 vTextureCoord;//接收从顶点着色器过来的参数\n" +
                        "varying vec3 vPosition;\n" +
                        "uniform sampler2D usTexture0;//纹理内容数据\n" +
                        "uniform sampler2D usTexture1;\n" +
                        "uniform sampler2D usTexture2;\n" +
                        "uniform sampler2D usTexture3;\n" +
                        "uniform sampler2D usTexture4;\n" +
                        "uniform sampler2D usTexture5;\n" +
                        "uniform sampler2D usTexture6;\n" +
                        "uniform sampler2D usTexture7;\n" +
                        "\n" +
                        "\n" +
                        "void main(){\n" +
                        "    float zp = floor(vPosition.z);\n" +
                        "\n" +
                        "    vec4 finalColor;\n" +
                        "    if(zp > 0.9 && zp < 1.1) {\n" +
                        "        finalColor = texture2D(usTexture0, vTextureCoord);\n" +
                        "    }else if(zp > 1.9 && zp < 2.1) {\n" +
                        "        finalColor = texture2D(usTexture1, vTextureCoord);\n" +
                        "    }else if(zp > 2.9 && zp < 3.1) {\n" +
                        "        finalColor = texture2D(usTexture2, vTextureCoord);\n" +
                        "    }else if(zp > 3.9 && zp < 4.1) {\n" +
                        "        finalColor = texture2D(usTexture3, vTextureCoord);\n" +
                        "    }else if(zp > 4.9 && zp < 5.1) {\n" +
                        "        finalColor = texture2D(usTexture4, vTextureCoord);\n" +
                        "    }else if(zp > 5.9 && zp < 6.1) {\n" +
                        "        finalColor = texture2D(usTexture5, vTextureCoord);\n" +
                        "    }else if(zp > 6.9 && zp < 7.1) {\n" +
                        "        finalColor = texture2D(usTexture6, vTextureCoord);\n" +
                        "    }else if(zp > 7.9 && zp < 8.1) {\n" +
                        "        finalColor = texture2D(usTexture7, vTextureCoord);\n" +
                        "    }else {\n" +
                        "        finalColor = texture2D(usTexture0, vTextureCoord);\n" +
                        "    }\n" +
                        "\n" +
                        "    gl_FragColor = finalColor * fract(vPosition.z);\n" +
                        "\n" +
                        "}"
            );
    }

    /**
     * Binds textureIds[i] to unit i and points sampler i at it. Order must follow the z bands, so
     * textureIds[0] serves z ≈ 1, and entries past the eighth are dropped.
     */
    private void actTexture(int[] textureIds) {
        for(int i = 0 ; i < textureIds.length ; i ++) {
            if(i >= mTexHandlerArray.length) {
                return;
            }

            GLES20.glActiveTexture( mGLTexUnitArray[i] );
            GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, textureIds[i] );
            GLES20.glUniform1i( mTexHandlerArray[i], i );
        }
    }

    /**
     * A null GLTexture binds texture 0 on its unit.
     */
    private void actTexture(GLTexture[] textures) {
        for(int i = 0 ; i < textures.length ; i ++) {
            if(i >= mTexHandlerArray.length) {
                return;
            }

            GLES20.glActiveTexture( mGLTexUnitArray[i] );
            GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, textures[i] != null ? textures[i].getTextureId() : 0 );
            GLES20.glUniform1i( mTexHandlerArray[i], i );
        }
    }

    /**
     * A null region, or one with no GLTexture, binds texture 0. No region bounds are applied here,
     * so the sampled area comes only from textureCoordBuffer.
     */
    private void actTexture(TextureRegion[] regions) {
        for(int i = 0 ; i < regions.length ; i ++) {
            if(i >= mTexHandlerArray.length) {
                return;
            }

            GLES20.glActiveTexture( mGLTexUnitArray[i] );
            GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, regions[i] != null && regions[i].getGlTexture() != null ? regions[i].getGlTexture().getTextureId() : 0 );
            GLES20.glUniform1i( mTexHandlerArray[i], i );
        }
    }

    /**
     * Draws indexLength indices as GL_TRIANGLES, three indices per triangle. vertexBuffer holds x,
     * y, z and textureCoordBuffer holds u, v for each vertex, and the same index reads both.
     * Nothing is drawn when isAvailable() is false.
     */
    public void drawSelf(int indexLength, int[] textureIds, float[] mvpMatrix, FloatBuffer vertexBuffer, FloatBuffer textureCoordBuffer, ShortBuffer indexBuffer)
    {
        if(!isAvailable()) {
            return;
        }

        // Uniform calls apply to the current program, so this call has to come first.
        GLES20.glUseProgram(mProgram);

        GLES20.glUniformMatrix4fv(muMVPMatrixHandler, 1, false, mvpMatrix, 0);

        // 12-byte stride for three floats; the texture-coordinate stride below is 8 bytes for two
        // floats.
        GLES20.glVertexAttribPointer(maPositionHandler, 3, GLES20.GL_FLOAT, false, 4 * 3, vertexBuffer);

        GLES20.glVertexAttribPointer(maTextureCoordHandler, 2, GLES20.GL_FLOAT, false, 2 * 4, textureCoordBuffer);

        GLES20.glEnableVertexAttribArray(maPositionHandler);

        GLES20.glEnableVertexAttribArray(maTextureCoordHandler);

        actTexture(textureIds);

        // GL_UNSIGNED_SHORT limits indices to 0..65535, so one draw can address at most 65536
        // vertices.
        GLES20.glDrawElements( GLES20.GL_TRIANGLES, indexLength, GLES20.GL_UNSIGNED_SHORT, indexBuffer );
    }

    /**
     * Same steps as the int[] overload, with ids read from GLTexture objects.
     */
    public void drawSelf(int indexLength, GLTexture[] textures, float[] mvpMatrix, FloatBuffer vertexBuffer, FloatBuffer textureCoordBuffer, ShortBuffer indexBuffer)
    {
        if(!isAvailable()) {
            return;
        }

        GLES20.glUseProgram(mProgram);

        GLES20.glUniformMatrix4fv(muMVPMatrixHandler, 1, false, mvpMatrix, 0);

        GLES20.glVertexAttribPointer(maPositionHandler, 3, GLES20.GL_FLOAT, false, 4 * 3, vertexBuffer);

        GLES20.glVertexAttribPointer(maTextureCoordHandler, 2, GLES20.GL_FLOAT, false, 2 * 4, textureCoordBuffer);

        GLES20.glEnableVertexAttribArray(maPositionHandler);

        GLES20.glEnableVertexAttribArray(maTextureCoordHandler);

        actTexture(textures);

        GLES20.glDrawElements( GLES20.GL_TRIANGLES, indexLength, GLES20.GL_UNSIGNED_SHORT, indexBuffer );
    }

    /**
     * Same steps again, with ids taken from each region's backing texture.
     */
    public void drawSelf(int indexLength, TextureRegion[] textureRegions, float[] mvpMatrix, FloatBuffer vertexBuffer, FloatBuffer textureCoordBuffer, ShortBuffer indexBuffer)
    {
        if(!isAvailable()) {
            return;
        }

        GLES20.glUseProgram(mProgram);

        GLES20.glUniformMatrix4fv(muMVPMatrixHandler, 1, false, mvpMatrix, 0);

        GLES20.glVertexAttribPointer(maPositionHandler, 3, GLES20.GL_FLOAT, false, 4 * 3, vertexBuffer);

        GLES20.glVertexAttribPointer(maTextureCoordHandler, 2, GLES20.GL_FLOAT, false, 2 * 4, textureCoordBuffer);

        GLES20.glEnableVertexAttribArray(maPositionHandler);

        GLES20.glEnableVertexAttribArray(maTextureCoordHandler);

        actTexture(textureRegions);

        GLES20.glDrawElements( GLES20.GL_TRIANGLES, indexLength, GLES20.GL_UNSIGNED_SHORT, indexBuffer );
    }

    @Override
    public void initShader()
    {
        try {
            // The sources are read back through the base-class getters because the fragment shader
            // here depends on the constructor argument.
            mProgram = ProgramLoader.loadProgramFromString( getSourceVertexShader() , getSourceFragmentShader() );

            muMVPMatrixHandler = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");

            maPositionHandler  = GLES20.glGetAttribLocation (mProgram, "aPosition");

            maTextureCoordHandler = GLES20.glGetAttribLocation (mProgram, "aTextureCoord");

            // Eight locations, one for each of usTexture0..7; this length is what caps the binding
            // loops.
            mTexHandlerArray = new int[8];

            for(int i = 0 ; i <= 7 ; i ++) {
                mTexHandlerArray[i] = GLES20.glGetUniformLocation( mProgram, "usTexture" + i );
            }

        } catch (Throwable e) {
            // Errors are logged and not rethrown, so after a failed compile the handles keep
            // whatever values they held before.
            e.printStackTrace();
            CrashLog.logException(e);
            LogHandler.onLog("init shader error thrown :\n" + ExceptionHelper.getStackTrace(e));
        }
    }

}
