/*
 * Draws the mesh outlines produced by MeshVisualizerCalculateObject as grey GL lines. The shader
 * program is built once, on the first loadRenderData call. Every draw call before that returns
 * without drawing. LineRender binds the shared transform matrix and the position attribute, then
 * issues a single GL_LINES draw over the buffer.
 */
package com.talvavia.snake.module.gameSingle.gameObject.debug.meshVisualizerGObj;

import android.opengl.GLES20;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.shader.ProgramLoader;
import com.talvavia.libgl.sprite2d.data.impl.ISprite;
import com.talvavia.libgl.sprite2d.data.sprite.SpriteRenderBuffer;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameRenderObject;

class MeshVisualizerRenderObject extends GameRenderObject<MeshVisualizerObject> {
    public MeshVisualizerRenderObject(MeshVisualizerObject gameObject) {
        super(gameObject);
    }

    private LineRender lineRender;
    /**
     * Volatile, so a draw on another thread sees the load once lineRender is assigned.
     */
    private volatile boolean loaded;

    @Override
    public boolean doGameRender(MeshVisualizerObject gameObject) {
        if(!loaded){
            return false;
        }

        lineRender.drawSelf(renderBuffer);
        return false;
    }

    @Override
    public boolean loadRenderData(MeshVisualizerObject gameObject) {
        // Later calls skip shader setup because the program has already been created.
        if(loaded){
            return true;
        }

        lineRender = new LineRender(this.gameObject.getGlEngine());
        lineRender.initShader();

        loaded = true;
        return true;
    }

    /**
     * A minimal sprite that uses only vertex positions and colours every fragment the same fixed
     * grey.
     */
    static class LineRender extends ISprite{

        private static final String NORMAL_SPRITE_FRAG_STR =
                "precision mediump float;\n" +
                        "\n" +
                        "void main(){\n" +
                        "    gl_FragColor = vec4(0.3, 0.3, 0.3, 1.0);\n" +
                        "}";

        private int mProgram;
        private int muMVPMatrixHandler;
        private int maPositionHandler;

        public LineRender(GLEngine glEngine) {
            super(glEngine);
        }

        public void drawSelf(SpriteRenderBuffer renderBuffer) {
            // An invalid or missing buffer draws nothing.
            if(!SpriteRenderBuffer.isValid(renderBuffer)){
                return;
            }

            GLES20.glUseProgram(mProgram);
            // 传入变换矩阵
            GLES20.glUniformMatrix4fv(muMVPMatrixHandler, 1, false, glEngine.getMatrixState().get(), 0);
            // The stride of 3 * 4 bytes matches the three floats per vertex that updateVertex
            // writes.
            GLES20.glVertexAttribPointer(maPositionHandler, 3, GLES20.GL_FLOAT, false, 3 * 4, renderBuffer.vertexBuffer);
            GLES20.glEnableVertexAttribArray(maPositionHandler);

            GLES20.glLineWidth(3);
            // This draws iCount * 4 vertices. That is four per counted unit, or eight per
            // rectangle, since rectangles are counted twice.
            GLES20.glDrawArrays(GLES20.GL_LINES, 0, renderBuffer.iCount *4);


        }

        @Override
        public void initShader() {
            // The vertex shader multiplies aPosition by uMVPMatrix. Only the position and matrix
            // locations are looked up below, and only the position attribute is enabled in
            // drawSelf.
            mProgram = ProgramLoader.loadProgramFromString("uniform mat4 uMVPMatrix; //\u603b\u53d8\u6362\u77e9\u9635\nattribute vec3 aPosition;  //\u9876\u70b9\u4f4d\u7f6e\nattribute vec2 aTextureCoord;//\u9876\u70b9\u7eb9\u7406\u5750\u6807\nvarying vec2 vTextureCoord; //\u4f20\u9012\u7ed9\u7247\u5143\u7740\u8272\u5668\u7684\u7eb9\u7406\u5750\u6807\nvarying vec3 vPosition;\n\nvoid main(){\n   gl_Position = uMVPMatrix * vec4(aPosition, 1.0);//\u6839\u636e\u603b\u53d8\u6362\u77e9\u9635\u8ba1\u7b97\u6b64\u6b21\u7ed8\u5236\u6b64\u9876\u70b9\u4f4d\u7f6e\n   vTextureCoord = aTextureCoord;//\u5c06\u63a5\u6536\u7684\u7eb9\u7406\u5750\u6807\u4f20\u9012\u7ed9\u7247\u5143\u7740\u8272\u5668\n   vPosition = aPosition;\n}\n",
                    NORMAL_SPRITE_FRAG_STR);
            //獲取程序中總變換矩陣引用
            muMVPMatrixHandler = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");

            //獲取程序中頂點位置引用
            maPositionHandler = GLES20.glGetAttribLocation(mProgram, "aPosition");
        }
    }
}
