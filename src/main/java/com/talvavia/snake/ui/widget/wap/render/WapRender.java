/*
 * Draws a frame from an external OES texture onto a quad as a translucent image: the fragment
 * shader takes color from one half of the frame and alpha from the red channel of the other half.
 * bindProgram compiles and links the shaders through ShaderHelper, looks up attribute and uniform
 * locations, and fills direct buffers for indices, corners and both coordinate sets; it needs a
 * current GL context and must run before drawTexture. Each drawTexture call rewrites the corners,
 * uploads both matrices and draws two triangles.
 */
package com.talvavia.snake.ui.widget.wap.render;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class WapRender {
    private static final float HALF = 0.5F;
    /**
     * Two triangles, 0-1-2 and 0-2-3, covering the quad's four corners.
     */
    private static final short[] mDrawOrder = new short[]{0, 1, 2, 0, 2, 3};
    private static final String VertexShader = "uniform mat4 uMVPMatrix;\nattribute vec4 vPosition;\nattribute vec4 vTexCoordinate;\nattribute vec4 vTexAlphaCoordinate;\nuniform mat4 textureTransform;\nvarying vec2 v_TexCoordinate;\nvarying vec2 v_TexAlphaCoordinate;\nvoid main () {\n    v_TexCoordinate = (textureTransform * vTexCoordinate).xy;\n    v_TexAlphaCoordinate = (textureTransform * vTexAlphaCoordinate).xy;\n    gl_Position = uMVPMatrix * vPosition;\n}";
    private static final String FragmentShader = "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nuniform samplerExternalOES texture;\nvarying vec2 v_TexCoordinate;\nvarying vec2 v_TexAlphaCoordinate;\n\nvoid main () {\n    vec4 color = texture2D(texture, v_TexCoordinate);\n    vec4 alphaColor = texture2D(texture, v_TexAlphaCoordinate);\n    gl_FragColor = vec4(color.r, color.g, color.b, alphaColor.r);\n}\n";
    private FloatBuffer mTextureBuffer;
    private ShortBuffer mDrawListBuffer;
    private FloatBuffer mVertexBuffer;
    private FloatBuffer mTextureBuffer2;
    /**
     * Corners in order top-left, bottom-left, bottom-right, top-right; drawTexture overwrites them
     * every frame.
     */
    private float[] mSquareCoords = new float[]{-1.0F, 1.0F, -1.0F, -1.0F, 1.0F, -1.0F, 1.0F, 1.0F};
    /**
     * Per-vertex (s, t, 0, 1) color coordinates: t is 1 at the top corners and 0.5 at the bottom
     * ones, so color comes from the t 0.5 to 1 half before textureTransform applies.
     */
    private float[] mTextureCoords = new float[]{0.0F, 1.0F, 0.0F, 1.0F, 0.0F, HALF, 0.0F, 1.0F, 1.0F, HALF, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 1.0F};
    /**
     * Alpha coordinates for the same corners, covering t 0.5 down to 0, the other half of the
     * frame.
     */
    private float[] mTextureCoords2 = new float[]{0.0F, HALF, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, HALF, 0.0F, 1.0F};
    private int muMVPMatrixHandler;
    private int mTextureCoordinateHandle;
    private int mPositionHandle;
    private int mTextureAlphaCoordinateHandle;
    private int mShaderProgram;
    private int mTextureTranformHandle;
    private int mTextureParamHandle;

    public void bindProgram() {
        setupGraphics();
        setupVertexBuffer();
        setupTexture();
    }

    /**
     * width and height are half-extents before the MVP transform, so 1 and 1 give corners at plus
     * or minus 1. Returns without drawing until bindProgram has built the buffers.
     */
    public void drawTexture(float width, float height, int textureId, float[] textureMatrix, float[] mMVPMatrix) {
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
        mVertexBuffer.put(mSquareCoords);
        // put leaves the position at 8, and glVertexAttribPointer reads from the current position,
        // so it must be rewound.
        mVertexBuffer.position(0);
        GLES20.glUseProgram(mShaderProgram);
        GLES20.glUniformMatrix4fv(muMVPMatrixHandler, 1, false, mMVPMatrix, 0);
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Points the samplerExternalOES uniform at texture unit 0.
        GLES20.glUniform1i(mTextureParamHandle, 0);

        //获取texture的坐标，传值进行渲染
        GLES20.glEnableVertexAttribArray(mTextureCoordinateHandle);
        // Four floats per vertex fill the vec4 attribute; stride 0 means tightly packed.
        GLES20.glVertexAttribPointer(mTextureCoordinateHandle, 4, GLES20.GL_FLOAT, false, 0, mTextureBuffer);

        GLES20.glEnableVertexAttribArray(mTextureAlphaCoordinateHandle);
        GLES20.glVertexAttribPointer(mTextureAlphaCoordinateHandle, 4, GLES20.GL_FLOAT, false, 0, mTextureBuffer2);

        GLES20.glUniformMatrix4fv(mTextureTranformHandle, 1, false, textureMatrix, 0);

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mDrawOrder.length, GLES20.GL_UNSIGNED_SHORT, mDrawListBuffer);

        // Disabling the arrays stops later draws in the same context from reading these buffers.
        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mTextureCoordinateHandle);
        GLES20.glDisableVertexAttribArray(mTextureAlphaCoordinateHandle);
    }

    /**
     * Direct native-order buffers let GL read the coordinates straight from memory; 16 floats at 4
     * bytes each give 64 bytes per buffer.
     */
    private void setupTexture() {
        //一个float是4个字节
        ByteBuffer textureByteBuf = ByteBuffer.allocateDirect(mTextureCoords.length * 4);
        textureByteBuf.order(ByteOrder.nativeOrder());
        mTextureBuffer = textureByteBuf.asFloatBuffer();
        mTextureBuffer.put(mTextureCoords);
        mTextureBuffer.position(0);

        ByteBuffer textureByteBuf2 = ByteBuffer.allocateDirect(mTextureCoords2.length * 4);
        textureByteBuf2.order(ByteOrder.nativeOrder());
        mTextureBuffer2 = textureByteBuf2.asFloatBuffer();
        mTextureBuffer2.put(mTextureCoords2);
        mTextureBuffer2.position(0);
    }

    private void setupVertexBuffer() {
        // Six indices at 2 bytes give 12 bytes, matching GL_UNSIGNED_SHORT in glDrawElements.
        ByteBuffer byteBuf = ByteBuffer.allocateDirect(mDrawOrder.length * 2);
        byteBuf.order(ByteOrder.nativeOrder());
        mDrawListBuffer = byteBuf.asShortBuffer();
        mDrawListBuffer.put(mDrawOrder);
        mDrawListBuffer.position(0);

        ByteBuffer byteBuf2 = ByteBuffer.allocateDirect(mSquareCoords.length * 4);
        byteBuf2.order(ByteOrder.nativeOrder());
        mVertexBuffer = byteBuf2.asFloatBuffer();
        mVertexBuffer.put(mSquareCoords);
        mVertexBuffer.position(0);
    }

    private void setupGraphics() {
        int vertexShaderId = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, VertexShader);
        int fragmentShaderId = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, FragmentShader);
        // The handles below are queried after linking, so drawing uses whatever locations the
        // linked program actually has.
        String[] attributes = new String[]{"texture", "vPosition", "vTexCoordinate", "textureTransform"};
        mShaderProgram = ShaderHelper.createAndLinkProgram(vertexShaderId, fragmentShaderId, attributes);
        muMVPMatrixHandler = GLES20.glGetUniformLocation(mShaderProgram, "uMVPMatrix");
        mTextureParamHandle = GLES20.glGetUniformLocation(mShaderProgram, "texture");
        mTextureCoordinateHandle = GLES20.glGetAttribLocation(mShaderProgram, "vTexCoordinate");
        mTextureAlphaCoordinateHandle = GLES20.glGetAttribLocation(mShaderProgram, "vTexAlphaCoordinate");
        mPositionHandle = GLES20.glGetAttribLocation(mShaderProgram, "vPosition");
        mTextureTranformHandle = GLES20.glGetUniformLocation(mShaderProgram, "textureTransform");
    }
}
