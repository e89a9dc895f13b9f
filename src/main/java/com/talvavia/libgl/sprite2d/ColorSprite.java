/*
 * Draws a sprite mesh that carries a colour buffer through the DefaultColorRender taken from the
 * engine's render definitions. The Mesh owns the vertex, texture, colour and index data, and the
 * setters and refresh methods here pass straight to it. drawSelf hands the mesh's buffers, its
 * render count and the current final matrix to the render.
 */
package com.talvavia.libgl.sprite2d;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.shader.render.DefaultColorRender;
import com.talvavia.libgl.sprite2d.mesh.Mesh;
import com.talvavia.libgl.texture.GLTexture;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class ColorSprite extends GlNode {

    private Mesh mesh = new Mesh();

    private DefaultColorRender defaultColorRender;

    /**
     * The render is read from the engine's renderDefine field, so sprites built on one engine
     * share that render object.
     */
    public ColorSprite(GLEngine glEngine) {
        super(glEngine);

        //获取渲染对象并初始化着色器
        defaultColorRender = glEngine.renderDefine.DefaultColorRender;
        defaultColorRender.initShader();
    }

    /**
     * textureId is a GL texture id. Drawing is skipped until the vertex, texture and color buffers all
     * exist; the index buffer is not checked. The transform is read at call time, so matrix
     * changes must be made before this call.
     */
    public void drawSelf(int textureId) {
        FloatBuffer vertexBuffer = mesh.getVertexBuffer();
        FloatBuffer textureBuffer = mesh.getTextureBuffer();
        FloatBuffer colorBuffer = mesh.getColorBuffer();

        if (vertexBuffer == null || textureBuffer == null || colorBuffer == null)
            return;

        ShortBuffer sBuffer = mesh.getIndexBuffer();
        // The render count comes from the mesh as it stands now and is passed to the render
        // unchanged.
        int vCount = mesh.getRenderCount();

        //获取最终变换矩阵
        float[] matrixStack = glEngine().getMatrixState().getFinalMatrix();

        defaultColorRender.drawSelf(vCount, textureId, matrixStack, vertexBuffer, textureBuffer, colorBuffer, sBuffer);
    }

    /**
     * A null glTexture throws NullPointerException here, before any buffer check.
     */
    public void drawSelf(GLTexture glTexture) {
        drawSelf(glTexture.getTextureId());
    }

    @Override
    public float[] getVertexArray() {
        return mesh.getVertexArray();
    }

    @Override
    public float[] getTextureArray() {
        return mesh.getTextureArray();
    }

    /**
     * Not an override like the vertex and texture getters; it returns the mesh's colour data.
     */
    public float[] getColorArray() {
        return mesh.getColorArray();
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

    /**
     * Colour counterpart of refreshVertexBuffer, again passed to the mesh.
     */
    public void refreshColorBuffer() {
        mesh.refreshColorBuffer();
    }

    @Override
    public void setDefaultTextureCood() {
        mesh.setDefaultTextureCood();
    }

    /**
     * The index buffer is not among the buffers drawSelf checks, so the mesh's current index
     * buffer is sent to the render as it is.
     */
    public void setIndex(short[] index) {
        mesh.setIndex(index);
    }
}
