/*
 * Draws a sprite mesh with several textures per draw through one of two renders taken from the
 * engine, MultiRender or MultiShadowRender. The constructor picks the render. Each drawSelf
 * overload reads the mesh buffers, the render count and the current final matrix, then sends them
 * to whichever render is set. Mesh data is changed through the delegating methods, which pass
 * straight to the Mesh.
 */
package com.talvavia.libgl.sprite2d;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.shader.RenderDefine;
import com.talvavia.libgl.shader.render.MultiRender;
import com.talvavia.libgl.shader.render.MultiShadowRender;
import com.talvavia.libgl.sprite2d.base.IMultiNodeDraw;
import com.talvavia.libgl.sprite2d.mesh.Mesh;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.libgl.texture.TextureRegion;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class MultiSprite extends GlNode implements IMultiNodeDraw {

    private Mesh mesh = new Mesh();

    private MultiRender multiRender;
    /**
     * After either constructor, exactly one of multiRender and multiShadowRender is set, so each
     * draw goes through a single render.
     */
    private MultiShadowRender multiShadowRender;


    /**
     * hasShadow true selects MultiShadowRender. false selects the multi shader without alpha, the
     * same as MultiSprite(false, glEngine). Only the argument order, engine first, tells this
     * constructor apart from the needAlpha one.
     */
    public MultiSprite(GLEngine glEngine, boolean hasShadow) {
        super(glEngine);

        RenderDefine renderDefine = glEngine.renderDefine;

        if (!hasShadow) {
            multiRender = renderDefine.getMultiShader(false);
            multiRender.initShader();
        } else {
            multiShadowRender = renderDefine.MultiShadowRender;
            multiShadowRender.initShader();
        }

    }

    /**
     * Never uses the shadow render; needAlpha decides which multi shader the engine returns.
     */
    public MultiSprite(boolean needAlpha, GLEngine glEngine) {
        super(glEngine);

        multiRender = glEngine.renderDefine.getMultiShader(needAlpha);
        multiRender.initShader();
    }

    @Override
    public void drawSelf(int[] textureIds) {
        FloatBuffer vertexBuffer = mesh.getVertexBuffer();
        FloatBuffer textureBuffer = mesh.getTextureBuffer();

        // Draws only when both vertex and texture buffers exist. The index buffer is not checked,
        // as in the other overloads, which return early instead.
        if (vertexBuffer != null && textureBuffer != null) {
            ShortBuffer sBuffer = mesh.getIndexBuffer();
            int vCount = mesh.getRenderCount();

            //获取最终变换矩阵
            float[] matrixStack = glEngine().getMatrixState().getFinalMatrix();

            if (multiRender != null)
                multiRender.drawSelf(vCount, textureIds, matrixStack, vertexBuffer, textureBuffer, sBuffer);
            if (multiShadowRender != null)
                multiShadowRender.drawSelf(vCount, textureIds, matrixStack, vertexBuffer, textureBuffer, sBuffer);
        }

    }

    /**
     * Same path as the int[] overload, with GLTexture objects.
     */
    @Override
    public void drawSelf(GLTexture[] glTexture) {
        FloatBuffer vertexBuffer = mesh.getVertexBuffer();
        FloatBuffer textureBuffer = mesh.getTextureBuffer();

        if (vertexBuffer == null || textureBuffer == null)
            return;

        ShortBuffer sBuffer = mesh.getIndexBuffer();
        int vCount = mesh.getRenderCount();

        //获取最终变换矩阵
        float[] matrixStack = glEngine().getMatrixState().getFinalMatrix();

        if (multiRender != null)
            multiRender.drawSelf(vCount, glTexture, matrixStack, vertexBuffer, textureBuffer, sBuffer);
        if (multiShadowRender != null)
            multiShadowRender.drawSelf(vCount, glTexture, matrixStack, vertexBuffer, textureBuffer, sBuffer);
    }

    /**
     * Passes the regions to the render unchanged. The texture coordinates sent alongside them
     * still come from the mesh's texture buffer.
     */
    @Override
    public void drawSelf(TextureRegion[] textureRegions) {
        FloatBuffer vertexBuffer = mesh.getVertexBuffer();
        FloatBuffer textureBuffer = mesh.getTextureBuffer();

        if (vertexBuffer == null || textureBuffer == null)
            return;

        ShortBuffer sBuffer = mesh.getIndexBuffer();
        int vCount = mesh.getRenderCount();

        //获取最终变换矩阵
        float[] matrixStack = glEngine().getMatrixState().getFinalMatrix();

        if (multiRender != null)
            multiRender.drawSelf(vCount, textureRegions, matrixStack, vertexBuffer, textureBuffer, sBuffer);
        if (multiShadowRender != null)
            multiShadowRender.drawSelf(vCount, textureRegions, matrixStack, vertexBuffer, textureBuffer, sBuffer);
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

    /**
     * Passes the indices to the mesh, whose index buffer every drawSelf sends to the render.
     */
    public void setIndex(short[] index) {
        mesh.setIndex(index);
    }
}
