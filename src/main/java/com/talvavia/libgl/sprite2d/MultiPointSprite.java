/*
 * Draws a point mesh with several textures through the engine's shared MultiPointRender. It
 * implements IGLEngineProvider directly and keeps its own engine reference. Its only mesh data is
 * vertices, which are set through getVertexArray, setSpriteCount and refreshVertexBuffer, all
 * passed to the PointMesh.
 */
package com.talvavia.libgl.sprite2d;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.shader.render.MultiPointRender;
import com.talvavia.libgl.sprite2d.base.IGLEngineProvider;
import com.talvavia.libgl.sprite2d.mesh.PointMesh;
import com.talvavia.libgl.texture.GLTexture;

import java.nio.FloatBuffer;

public class MultiPointSprite implements IGLEngineProvider {

    private MultiPointRender pointShader;

    private PointMesh pointMesh = new PointMesh();

    private GLEngine glEngine;

    /**
     * Calls initShader on the shared point render each time a sprite is constructed.
     */
    public MultiPointSprite(GLEngine glEngine)
    {
        this.glEngine = glEngine;

        //获取渲染对象并初始化着色器
        pointShader = glEngine.renderDefine.MultiPointRender;
        pointShader.initShader();
    }

    /**
     * Only the vertex buffer is required, since points carry no texture coordinates. pointSize is passed
     * to the render unchanged, and the transform is read at call time.
     */
    public void drawSelf(int[] textureIds, float pointSize) {
        FloatBuffer vertexBuffer = pointMesh.getVertexBuffer();

        if (vertexBuffer == null)
            return;

        int vCount = pointMesh.getRenderCount();

        //获取最终变换矩阵
        float[] matrixStack = glEngine.getMatrixState().getFinalMatrix();

        pointShader.drawSelf(vCount, textureIds, pointSize, matrixStack, vertexBuffer);
    }

    /**
     * Same as the int[] overload but with GLTexture objects; pointSize and the matrix are passed
     * the same way.
     */
    public void drawSelf(GLTexture[] glTextures, float pointSize) {
        FloatBuffer vertexBuffer = pointMesh.getVertexBuffer();

        if (vertexBuffer == null)
            return;

        int vCount = pointMesh.getRenderCount();

        //获取最终变换矩阵
        float[] matrixStack = glEngine.getMatrixState().getFinalMatrix();

        pointShader.drawSelf(vCount, glTextures, pointSize, matrixStack, vertexBuffer);
    }

    public float[] getVertexArray() {
        return pointMesh.getVertexArray();
    }

    /**
     * The mesh holds the point count; drawSelf reads the render count back from the mesh.
     */
    public void setSpriteCount(int size) {
        pointMesh.setSpriteCount(size);
    }

    public void refreshVertexBuffer() {
        pointMesh.refreshVertexBuffer();
    }

    /**
     * Returns the engine given to the constructor.
     */
    @Override
    public GLEngine glEngine() {
        return glEngine;
    }
}
