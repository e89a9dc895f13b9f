/*
 * Draws the single full-map mask quad in one flat colour through a small shader of its own,
 * blended by destination alpha. The colour therefore shows only where earlier draws left the alpha
 * channel low. The shader is built in loadRenderData, and drawing waits until that has happened.
 */
package com.talvavia.snake.module.gameSingle.gameObject.protectionMask;

import android.opengl.GLES20;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.shader.ProgramLoader;
import com.talvavia.libgl.sprite2d.data.impl.ISprite;
import com.talvavia.libgl.sprite2d.data.sprite.SpriteRenderBuffer;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameRenderObject;

public class ProtectionMaskRenderObject extends GameRenderObject<ProtectionMaskObject> {
    /**
     * Packed as 0xRRGGBB and read on every draw, so changing it changes the mask colour from the
     * next frame on; any top byte is ignored.
     */
    public static int sColor = 0x97E0FF;
    private final CacheColorSprite cacheColorSprite = new CacheColorSprite(gameObject.getGlEngine());
    private volatile boolean shaderInited;

    public ProtectionMaskRenderObject(ProtectionMaskObject gameObject) {
        super(gameObject);
    }

    @Override
    public boolean doGameRender(ProtectionMaskObject gameObject) {
        if (!shaderInited) {
            return false;
        }
        // Source is weighted by one minus destination alpha and destination by its own alpha.
        // Pixels whose destination alpha is high keep their colour, while low-alpha pixels take
        // the mask colour.
        GLES20.glBlendFunc(GLES20.GL_ONE_MINUS_DST_ALPHA,
                GLES20.GL_DST_ALPHA);
        cacheColorSprite.drawSelf(sColor, renderBuffer);
        // Puts back the blend mode that expects premultiplied alpha, so later draws are not
        // affected by the mask's blend.
        GLES20.glBlendFunc(GLES20.GL_ONE,
                GLES20.GL_ONE_MINUS_SRC_ALPHA);
        return true;
    }

    @Override
    public boolean loadRenderData(ProtectionMaskObject gameObject) {
        if (shaderInited) {
            return true;
        }
        cacheColorSprite.initShader();
        shaderInited = true;
        return true;
    }


    /**
     * Sprite that draws vertex positions in a single uniform colour, with no texture or texture
     * coordinates.
     */
    public static class CacheColorSprite
            extends ISprite {
        //顶点着色脚本
        private static final String VERTEX_STR =
                "uniform mat4 uMVPMatrix;\n" +
                        "attribute vec3 aPosition;\n" +
                        "\n" +
                        "void main(){\n" +
                        "   gl_Position = uMVPMatrix * vec4(aPosition, 1.0);\n" +
                        "}\n";

        //片元着色脚本
        private static final String FRAG_STR =
                "precision mediump float;\n" +
                        "uniform vec3 uColor;\n" +
                        "\n" +
                        "void main(){\n" +
                        "    gl_FragColor = vec4(uColor, 1.0);\n" +
                        "}\n";

        private int mProgram;//自定义渲染管线程序id
        private int muMVPMatrixHandler;//总变换矩阵引用id
        private int muColorHandler;//color引用
        private int maPositionHandler; //顶点位置属性引用id

        /**
         * Must run on a thread with a current GL context before drawSelf, since the handles it
         * stores are read there.
         */
        @Override
        public void initShader() {
            //基于顶点着色器与片元着色器创建程序
            mProgram = ProgramLoader.loadProgramFromString(
                    VERTEX_STR, FRAG_STR);

            //获取程序中总变换矩阵引用id
            muMVPMatrixHandler = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");

            //获取程序中Color引用
            muColorHandler = GLES20.glGetUniformLocation(mProgram, "uColor");

            //获取程序中顶点位置属性引用id
            maPositionHandler = GLES20.glGetAttribLocation(mProgram, "aPosition");
        }

        /**
         * Returns early for an invalid buffer. Otherwise it sets the colour and matrix and draws
         * every sprite in the buffer as two triangles.
         */
        public void drawSelf(int color, SpriteRenderBuffer renderBuffer) {
            if (!SpriteRenderBuffer.isValid(renderBuffer)) {
                return;
            }

            GLES20.glUseProgram(mProgram);

            // Splits the packed colour into bytes: 0x102030 gives r 16, g 32 and b 48, which
            // become about 0.063, 0.125 and 0.188.
            int b = (color >> 0) & 0xff;
            int g = (color >> 8) & 0xff;
            int r = (color >> 16) & 0xff;

            GLES20.glUniform3f(muColorHandler,
                    r / 255f, g / 255f, b / 255f);


            GLES20.glUniformMatrix4fv(muMVPMatrixHandler, 1, false, glEngine.getMatrixState().get(), 0);

            // Three floats per vertex, 12 bytes apart, matching the vec3 aPosition attribute.
            GLES20.glVertexAttribPointer(
                    maPositionHandler,
                    3,
                    GLES20.GL_FLOAT,
                    false,
                    3 * 4,
                    renderBuffer.vertexBuffer
            );
            GLES20.glEnableVertexAttribArray(maPositionHandler);

            // Six indices per sprite, two triangles for each quad.
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, renderBuffer.iCount * 6, GLES20.GL_UNSIGNED_SHORT,
                    renderBuffer.indexBuffer);
        }

        public CacheColorSprite(GLEngine glEngine) {
            super(glEngine);
        }
    }

}
