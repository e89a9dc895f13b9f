/*
 * Draws indexed triangle meshes with a GLES 2.0 program that picks one of eight 2D textures per
 * fragment from the vertex z value, then outputs the sampled colour multiplied by (0, 0, 0, 0.3).
 * The result is black at 30% of the sampled alpha. initShader must run first with a current GL
 * context, because it compiles the program and caches the uniform and attribute locations. Each
 * drawSelf overload then selects the program, loads the matrix and the two vertex buffers, binds
 * textures to units 0 and up through actTexture, and issues glDrawElements. The overloads differ
 * only in how they get each texture id.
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

public class MultiShadowRender extends ShaderProgram {

    private int muMVPMatrixHandler;
    private int maPositionHandler;
    private int maTextureCoordHandler;

    /**
     * Sampler uniform locations for usTexture0..usTexture7; index i is always paired with texture
     * unit i. The array stays null until initShader runs, and actTexture reads its length, so
     * every draw requires initShader to have run first.
     */
    private int[] mTexHandlerArray;

    /**
     * Ten unit constants are listed, but the actTexture loops stop at mTexHandlerArray.length (8),
     * so only GL_TEXTURE0 to GL_TEXTURE7 are ever activated.
     */
    private int[] mGLTexUnitArray = new int[]{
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

    public MultiShadowRender() {
        // The vertex shader copies aPosition into vPosition so the fragment shader can read z. A z
        // within ±0.1 of k (k = 1..8) samples usTexture(k-1): z = 3.0 uses usTexture2, while z =
        // 0.5 or 9.0 falls back to usTexture0. The final multiply zeroes RGB and scales alpha, so
        // a sampled alpha of 1.0 becomes 0.3.
        super("uniform mat4 uMVPMatrix; //总变换矩阵\n" +
                "attribute vec3 aPosition;  //顶点位置\n" +
                "attribute vec2 aTextureCoord;//顶点纹理坐标\n" +
                "varying vec2 vTextureCoord; //传递给片元着色器的纹理坐标\n" +
                "varying vec3 vPosition; //传递给片元着色器的顶点坐标\n" +
                "\n" +
                "void main(){\n" +
                "   gl_Position = uMVPMatrix * vec4(aPosition, 1.0);//根据总变换矩阵计算此次绘制此顶点位置\n" +
                "   vTextureCoord = aTextureCoord;//将接收的纹理坐标传递给片元着色器\n" +
                "   vPosition = aPosition;\n" +
                "}", "precision mediump float;\n" +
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
                "\n\n" +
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
                "    }\n\n" +
                "    gl_FragColor = finalColor * vec4(0, 0, 0, 0.3);\n\n" +
                "}");

    }

    /**
     * Binds textureIds[i] to unit i and points sampler i at it. Entries past the eighth are
     * ignored, and the array must be non-null because its length is read unguarded.
     */
    private void actTexture(int[] textureIds) {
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
        for (int i = 0; i < textureRegions.length; i++) {
            if (i >= mTexHandlerArray.length) {
                return;
            }

            GLES20.glActiveTexture(mGLTexUnitArray[i]);
            // A null entry binds texture name 0 to that unit instead of skipping it, so the unit
            // never keeps a texture bound by an earlier draw.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureRegions[i] != null ? textureRegions[i].getTextureId() : 0);
            GLES20.glUniform1i(mTexHandlerArray[i], i);
        }
    }

    private void actTexture(TextureRegion[] textureRegions) {
        for (int i = 0; i < textureRegions.length; i++) {
            if (i >= mTexHandlerArray.length) {
                return;
            }

            GLES20.glActiveTexture(mGLTexUnitArray[i]);
            // Uses the region's underlying GLTexture; a null region, or a region without a
            // texture, binds 0 the same way.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, (textureRegions[i] != null && textureRegions[i].getGlTexture() != null) ? textureRegions[i].getGlTexture().getTextureId() : 0);
            GLES20.glUniform1i(mTexHandlerArray[i], i);
        }
    }


    /**
     * count is the number of indices, not triangles; for example, two quads drawn as four
     * triangles need count = 12. The matrix and buffers must follow the layouts set below.
     */
    public void drawSelf(int count, int[] textureIds, float[] matrixState, FloatBuffer vertexBuffer, FloatBuffer textureBuffer, ShortBuffer indexBuffer) {
        if(!isAvailable()) {
            return;
        }

        // The program is made current before the uniform calls, because glUniform* writes to
        // whichever program is in use.
        GLES20.glUseProgram(mProgram);
        GLES20.glUniformMatrix4fv(muMVPMatrixHandler, 1, false, matrixState, 0);

        // Strides are in bytes: 3 floats × 4 = 12 for positions and 2 floats × 4 = 8 for texture
        // coordinates, so both buffers must be tightly packed.
        GLES20.glVertexAttribPointer(maPositionHandler, 3, GLES20.GL_FLOAT, false, 12, vertexBuffer);
        GLES20.glVertexAttribPointer(maTextureCoordHandler, 2, GLES20.GL_FLOAT, false, 8, textureBuffer);
        GLES20.glEnableVertexAttribArray(maPositionHandler);
        GLES20.glEnableVertexAttribArray(maTextureCoordHandler);

        actTexture(textureIds);

        // Indices are unsigned shorts, so a mesh can address vertices 0..65535 at most.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, count, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
    }

    /**
     * Same steps as the int[] overload; only the texture lookup in actTexture differs.
     */
    public void drawSelf(int count, GLTexture[] textureRegions, float[] matrixState, FloatBuffer vertexBuffer, FloatBuffer textureBuffer, ShortBuffer indexBuffer) {
        if(!isAvailable()) {
            return;
        }

        GLES20.glUseProgram(mProgram);
        GLES20.glUniformMatrix4fv(muMVPMatrixHandler, 1, false, matrixState, 0);

        GLES20.glVertexAttribPointer(maPositionHandler, 3, GLES20.GL_FLOAT, false, 12, vertexBuffer);
        GLES20.glVertexAttribPointer(maTextureCoordHandler, 2, GLES20.GL_FLOAT, false, 8, textureBuffer);
        GLES20.glEnableVertexAttribArray(maPositionHandler);
        GLES20.glEnableVertexAttribArray(maTextureCoordHandler);

        actTexture(textureRegions);

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, count, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
    }

    /**
     * Same steps again, resolving each TextureRegion to its GLTexture id.
     */
    public void drawSelf(int count, TextureRegion[] textureRegions, float[] matrixState, FloatBuffer vertexBuffer, FloatBuffer textureBuffer, ShortBuffer indexBuffer) {
        if(!isAvailable()) {
            return;
        }

        GLES20.glUseProgram(mProgram);
        GLES20.glUniformMatrix4fv(muMVPMatrixHandler, 1, false, matrixState, 0);

        GLES20.glVertexAttribPointer(maPositionHandler, 3, GLES20.GL_FLOAT, false, 12, vertexBuffer);
        GLES20.glVertexAttribPointer(maTextureCoordHandler, 2, GLES20.GL_FLOAT, false, 8, textureBuffer);
        GLES20.glEnableVertexAttribArray(maPositionHandler);
        GLES20.glEnableVertexAttribArray(maTextureCoordHandler);

        actTexture(textureRegions);

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, count, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
    }

    @Override
    public void initShader() {
        // Any Throwable is caught and not rethrown. It is printed, sent to CrashLog and
        // LogHandler, and the handles keep whatever values were assigned before the failure.
        try {
            mProgram = ProgramLoader.loadProgramFromString(getSourceVertexShader(), getSourceFragmentShader());
            muMVPMatrixHandler = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
            maPositionHandler = GLES20.glGetAttribLocation(mProgram, "aPosition");
            maTextureCoordHandler = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");

            // Eight locations, matching the eight sampler names declared in the fragment shader.
            mTexHandlerArray = new int[8];
            for (int i = 0; i <= 7; i++) {
                mTexHandlerArray[i] = GLES20.glGetUniformLocation(mProgram, "usTexture" + i);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            CrashLog.logException(e);
            LogHandler.onLog("init shader error thrown :\n" + ExceptionHelper.getStackTrace(e));
        }
    }
}
