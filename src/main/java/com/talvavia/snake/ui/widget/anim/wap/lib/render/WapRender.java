/*
 * Draws one textured quad from an external (OES) texture whose frame packs colour and alpha into
 * separate halves. The vertex shader transforms two coordinate sets with the same texture matrix.
 * The fragment shader takes RGB from the upper half (t 0.5 to 1) and alpha from the red channel of
 * the lower half (t 0 to 0.5). bindProgram must run once on a thread with a current GL context
 * before drawTexture. It compiles the program, caches its handles and fills the direct buffers
 * that every later draw reuses.
 */
package com.talvavia.snake.ui.widget.anim.wap.lib.render;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.talvavia.snake.ui.widget.wap.render.ShaderHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class WapRender {

    /**
     * Location of the uMVPMatrix uniform, filled in by setupGraphics and reused on each draw.
     */
    private int muMVPMatrixHandler;

    /**
     * Attribute locations for the colour-half and alpha-half coordinates, both vec4 in the shader.
     */
    private int mTextureCoordinateHandle;
    private int mTextureAlphaCoordinateHandle;

    private int mTextureParamHandle;
    private int mTextureTranformHandle;

    private int mPositionHandle;

    private int mShaderProgram;

    /**
     * Passes the position through uMVPMatrix and keeps only xy of each coordinate after
     * textureTransform. The coordinates are vec4 so a 4x4 matrix can apply to them.
     */
    private static final String VertexShader =
            "uniform mat4 uMVPMatrix;\n" +
                    "attribute vec4 vPosition;\n" +
                    "attribute vec4 vTexCoordinate;\n" +
                    "attribute vec4 vTexAlphaCoordinate;\n" +
                    "uniform mat4 textureTransform;\n" +
                    "varying vec2 v_TexCoordinate;\n" +
                    "varying vec2 v_TexAlphaCoordinate;\n" +
                    "void main () {\n" +
                    "    v_TexCoordinate = (textureTransform * vTexCoordinate).xy;\n" +
                    "    v_TexAlphaCoordinate = (textureTransform * vTexAlphaCoordinate).xy;\n" +
                    "    gl_Position = uMVPMatrix * vPosition;\n" +
                    "}";

    /**
     * Samples the same external texture twice per fragment; the output alpha is the red channel of
     * the second sample. The external sampler needs the GL_OES_EGL_image_external extension.
     */
    private static final String FragmentShader =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;\n" +
                    "uniform samplerExternalOES texture;\n" +
                    "varying vec2 v_TexCoordinate;\n" +
                    "varying vec2 v_TexAlphaCoordinate;\n" +
                    "\n" +
                    "void main () {\n" +
                    "    vec4 color = texture2D(texture, v_TexCoordinate);\n" +
                    "    vec4 alphaColor = texture2D(texture, v_TexAlphaCoordinate);\n" +
                    "    gl_FragColor = vec4(color.r, color.g, color.b, alphaColor.r);\n" +
                    "}\n";

    /**
     * Two triangles, (0,1,2) and (0,2,3), cover the quad. Vertices run top-left, bottom-left,
     * bottom-right, top-right, as in mSquareCoords.
     */
    private static final short[] mDrawOrder = {0, 1, 2, 0, 2, 3};
    private static final float HALF = 0.5f;

    /**
     * x,y pairs for the four corners; drawTexture overwrites them on every call from the given
     * width and height.
     */
    private float mSquareCoords[] = {
            -1.0f, 1.0f,
            -1.0f, -1.0f,
            1.0f, -1.0f,
            1.0f, 1.0f,
    };

    /**
     * Four floats per vertex (s, t, 0, 1) so textureTransform can be applied. The quad's top edge
     * maps to t=1 and its bottom edge to t=0.5, so only the colour half is shown.
     */
    private float mTextureCoords[] = {
            0.0f, 1.0f, 0.0f, 1.0f,
            0.0f, HALF, 0.0f, 1.0f,
            1.0f, HALF, 0.0f, 1.0f,
            1.0f, 1.0f, 0.0f, 1.0f
    };

    /**
     * Same layout as mTextureCoords, but the quad maps to t 0.5 down to 0, the half the alpha is
     * read from.
     */
    private float mTextureCoords2[] = {
            0.0f, HALF, 0.0f, 1.0f,
            0.0f, 0.0f, 0.0f, 1.0f,
            1.0f, 0.0f, 0.0f, 1.0f,
            1.0f, HALF, 0.0f, 1.0f
    };

    private FloatBuffer mTextureBuffer;
    private FloatBuffer mTextureBuffer2;
    private ShortBuffer mDrawListBuffer;
    private FloatBuffer mVertexBuffer;

    /**
     * Needs a current GL context, because every call here goes to GLES20 or ShaderHelper.
     */
    private void setupGraphics() {
        int vertexShader = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, WapRender.VertexShader);

        int fragmentShader = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, WapRender.FragmentShader);

        mShaderProgram = ShaderHelper.createAndLinkProgram(vertexShader, fragmentShader, new String[]{
                "texture",
                "vPosition",
                "vTexCoordinate",
                "textureTransform"
        });

        // get handle to the matrix of uniform vertex shader
        muMVPMatrixHandler = GLES20.glGetUniformLocation(mShaderProgram, "uMVPMatrix");

        // Sampler uniform; drawTexture sets it to texture unit 0.
        mTextureParamHandle = GLES20.glGetUniformLocation(mShaderProgram, "texture");

        // get handle to the vertex shader's vTexCoordinate member
        mTextureCoordinateHandle = GLES20.glGetAttribLocation(mShaderProgram, "vTexCoordinate");

        mTextureAlphaCoordinateHandle = GLES20.glGetAttribLocation(mShaderProgram, "vTexAlphaCoordinate");

        // get handle to the vertex shader's vPosition member
        mPositionHandle = GLES20.glGetAttribLocation(mShaderProgram, "vPosition");

        mTextureTranformHandle = GLES20.glGetUniformLocation(mShaderProgram, "textureTransform");

    }

    private void setupTexture() {
        // 4 bytes per float, so 16 floats need 64 bytes. The buffer is direct and in native byte
        // order so GL can read it as-is.
        ByteBuffer bb = ByteBuffer.allocateDirect(mTextureCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        mTextureBuffer = bb.asFloatBuffer();
        mTextureBuffer.put(mTextureCoords);
        // Rewinds so GL reads from the first float rather than from the end left by put.
        mTextureBuffer.position(0);

        ByteBuffer bb2 = ByteBuffer.allocateDirect(mTextureCoords2.length * 4);
        bb2.order(ByteOrder.nativeOrder());
        mTextureBuffer2 = bb2.asFloatBuffer();
        mTextureBuffer2.put(mTextureCoords2);
        mTextureBuffer2.position(0);
    }

    private void setupVertexBuffer() {
        // initialize byte buffer for the draw list
        ByteBuffer dlb = ByteBuffer.allocateDirect(mDrawOrder.length * 2);
        dlb.order(ByteOrder.nativeOrder());
        mDrawListBuffer = dlb.asShortBuffer();
        mDrawListBuffer.put(mDrawOrder);
        mDrawListBuffer.position(0);

        // initialize vertex byte buffer for shape coordinates
        ByteBuffer bb = ByteBuffer.allocateDirect(mSquareCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        mVertexBuffer = bb.asFloatBuffer();
        mVertexBuffer.put(mSquareCoords);
        mVertexBuffer.position(0);
    }

    /**
     * Until this runs mVertexBuffer stays null, and drawTexture then returns without drawing.
     */
    public void bindProgram() {
        setupGraphics();
        setupVertexBuffer();
        setupTexture();
    }

    /**
     * width and height are half-extents in the space mMVPMatrix maps from; for example, 1 and 1
     * restore the -1..1 square. textureUnitNum is bound as the texture name on the OES target.
     */
    public void drawTexture(float width, float height, int textureUnitNum, float[] textureTransform,float[] mMVPMatrix) {
        if (mVertexBuffer == null) {
            return;
        }

        mSquareCoords[0] = -width;
        mSquareCoords[1] = height;
        mSquareCoords[2] = -width;
        mSquareCoords[3] = -height;
        mSquareCoords[4] = width;
        mSquareCoords[5] = -height;
        mSquareCoords[6] = width;
        mSquareCoords[7] = height;

        // The buffer holds exactly 8 floats, so the write must start at position 0. The
        // position(0) calls after each fill keep it there.
        mVertexBuffer.put(mSquareCoords);
        mVertexBuffer.position(0);

        // Add program to OpenGL environment
        GLES20.glUseProgram(mShaderProgram);

        // Apply a ModelView Projection transformation
        GLES20.glUniformMatrix4fv(muMVPMatrixHandler, 1, false, mMVPMatrix, 0);


        // Prepare the triangle coordinate data
        GLES20.glEnableVertexAttribArray(mPositionHandle); //激活属性槽位，使属性接收缓冲区中的数据
        // Two floats per vertex, tightly packed (stride 0).
        GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 0, mVertexBuffer);

        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureUnitNum);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The sampler reads texture unit 0, the unit made active on the line above.
        GLES20.glUniform1i(mTextureParamHandle, 0);
        GLES20.glEnableVertexAttribArray(mTextureCoordinateHandle);
        // Four components per vertex, matching the (s, t, 0, 1) layout of mTextureCoords.
        GLES20.glVertexAttribPointer(mTextureCoordinateHandle, 4, GLES20.GL_FLOAT, false, 0, mTextureBuffer);

        GLES20.glEnableVertexAttribArray(mTextureAlphaCoordinateHandle);
        GLES20.glVertexAttribPointer(mTextureAlphaCoordinateHandle, 4, GLES20.GL_FLOAT, false, 0, mTextureBuffer2);

        // The same matrix applies to both coordinate sets, so the colour and alpha samples stay
        // aligned.
        GLES20.glUniformMatrix4fv(mTextureTranformHandle, 1, false, textureTransform, 0);

        // Draw the square
        GLES20.glDrawElements(
                GLES20.GL_TRIANGLES, mDrawOrder.length,
                GLES20.GL_UNSIGNED_SHORT, mDrawListBuffer);

        // Disable vertex array
        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mTextureCoordinateHandle);
        GLES20.glDisableVertexAttribArray(mTextureAlphaCoordinateHandle);
    }

}
