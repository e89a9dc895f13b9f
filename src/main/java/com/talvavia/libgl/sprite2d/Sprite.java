/*
 * Draws a textured, indexed mesh with one of the engine's default shaders, chosen by holdRender.
 * The Mesh owns the vertex, texture-coordinate and index data, and the GlNode overrides forward
 * array access, buffer refreshes and sizing to it. drawSelf reads the buffers and the engine's
 * current final matrix at draw time.
 */
package com.talvavia.libgl.sprite2d;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.shader.render.DefaultRender;
import com.talvavia.libgl.sprite2d.mesh.Mesh;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.lib.crashlog.CrashLog;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class Sprite extends GlNode {

    private DefaultRender defaultRender;

    private Mesh mesh = new Mesh();

    public Sprite(boolean holdRender, GLEngine engine) {
        super(engine);
        this.defaultRender = engine.renderDefine.getDefaultShader(holdRender);
        defaultRender.initShader();
    }

    public void drawSelf(int texId) {
        // Texture id 0 is only logged, and the draw still goes ahead.
        if (texId == 0) {
            CrashLog.logException(new Exception("draw_sprite_texture_0"));
        }

        FloatBuffer p = mesh.getVertexBuffer();
        FloatBuffer t = mesh.getTextureBuffer();
        // Both the vertex and texture buffers are required, but the index buffer is not checked
        // and is passed on as is.
        if (p == null || t == null) {
            return;
        }

        ShortBuffer b = mesh.getIndexBuffer();
        int n = mesh.getRenderCount();
        float[] m = glEngine().getMatrixState().getFinalMatrix();

        defaultRender.draw(n, texId, m, p, t, b);
    }

    public void drawSelf(GLTexture texture) {
        // A null texture skips drawing instead of failing.
        if (texture == null) {
            return;
        }
        drawSelf(texture.getTextureId());
    }

    @Override
    public float[] getTextureArray() {
        return mesh.getTextureArray();
    }

    @Override
    public float[] getVertexArray() {
        return mesh.getVertexArray();
    }

    @Override
    public void refreshTextureBuffer() {
        mesh.refreshTextureBuffer();
    }

    @Override
    public void refreshVertexBuffer() {
        mesh.refreshVertexBuffer();
    }

    @Override
    public void setDefaultTextureCood() {
        mesh.setDefaultTextureCood();
    }

    public void setIndex(short[] indexArray) {
        mesh.setIndex(indexArray);
    }

    @Override
    public void setSpriteCount(int count) {
        mesh.setSpriteCount(count);
    }
}
