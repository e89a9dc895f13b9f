/*
 * Draws a sprite mesh with several textures at once through the engine's shared MultiColorRender,
 * passing along one mix colour set by setMixColor. Mesh data is set and refreshed through the
 * delegating methods. Each drawSelf sends the mesh buffers, the render count and the current final
 * matrix to the render.
 */
package com.talvavia.libgl.sprite2d;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.shader.render.MultiColorRender;
import com.talvavia.libgl.sprite2d.mesh.Mesh;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.libgl.utils.BufferUtil;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class MultiColorSprite extends GlNode {

    private Mesh mesh = new Mesh();

    private MultiColorRender multiColorRender;

    /**
     * Holds the four RGBA floats from setMixColor. It stays null until that method is called, and
     * drawSelf passes it to the render unchanged.
     */
    private FloatBuffer colorBuffer;

    public MultiColorSprite(GLEngine glEngine) {
        super(glEngine);

        //获取渲染对象并初始化着色器
        multiColorRender = glEngine.renderDefine.MultiColorRender;
        multiColorRender.initShader();
    }

    public void drawSelf(int[] textureIds) {
        FloatBuffer vertexBuffer = mesh.getVertexBuffer();
        FloatBuffer textureBuffer = mesh.getTextureBuffer();

        // Only the vertex and texture buffers are checked; the index buffer and colorBuffer may
        // still be null when the render is called.
        if (vertexBuffer == null || textureBuffer == null)
            return;

        int vCount = mesh.getRenderCount();
        ShortBuffer sBuffer = mesh.getIndexBuffer();

        //获取最终变换矩阵
        float[] matrixStack = glEngine().getMatrixState().getFinalMatrix();

        multiColorRender.draw(vCount, textureIds, matrixStack, colorBuffer, vertexBuffer, textureBuffer, sBuffer);
    }

    /**
     * Same path as the int[] overload, taking GLTexture objects instead of raw ids.
     */
    public void drawSelf(GLTexture[] glTexture) {
        FloatBuffer vertexBuffer = mesh.getVertexBuffer();
        FloatBuffer textureBuffer = mesh.getTextureBuffer();

        if (vertexBuffer == null || textureBuffer == null)
            return;

        int vCount = mesh.getRenderCount();
        ShortBuffer sBuffer = mesh.getIndexBuffer();

        //获取最终变换矩阵
        float[] matrixStack = glEngine().getMatrixState().getFinalMatrix();

        multiColorRender.draw(vCount, glTexture, matrixStack, colorBuffer, vertexBuffer, textureBuffer, sBuffer);
    }

    @Override
    public float[] getVertexArray() {
        return mesh.getVertexArray();
    }

    @Override
    public float[] getTextureArray() {
        return mesh.getTextureArray();
    }

    @Override
    public void setSpriteCount(int size) {
        mesh.setSpriteCount(size);
    }

    @Override
    public void refreshVertexBuffer() {
        mesh.refreshVertexBuffer();
    }

    @Override
    public void refreshTextureBuffer() {
        mesh.refreshTextureBuffer();
    }

    @Override
    public void setDefaultTextureCood() {
        mesh.setDefaultTextureCood();
    }

    public void setIndex(short[] index) {
        mesh.setIndex(index);
    }

    /**
     * Each call replaces the buffer with a new four-float one. For example, setMixColor(1, 0, 0,
     * 0.5) yields a buffer holding 1, 0, 0, 0.5 in red, green, blue, alpha order, which is used
     * from the next drawSelf on.
     */
    public void setMixColor(float red, float green, float blue, float alpha) {
        float[] array = new float[]{red, green, blue, alpha};
        colorBuffer = BufferUtil.covertBuffer(array);
    }
}
