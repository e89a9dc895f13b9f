/*
 * Draws a batch of textured points: a PointMesh holds the vertex data, and the engine's shared
 * default point shader, initialized in the constructor, draws it with the engine's final matrix.
 * Callers size the mesh with setSpriteCount, edit the array from getVertexArray, then call
 * refreshVertexBuffer before drawSelf.
 */
package com.talvavia.libgl.sprite2d;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.shader.render.DefaultPointRender;
import com.talvavia.libgl.sprite2d.base.IGLEngineProvider;
import com.talvavia.libgl.sprite2d.mesh.PointMesh;
import com.talvavia.libgl.texture.GLTexture;

import java.nio.FloatBuffer;

// 点精灵
public class PointSprite implements IGLEngineProvider {

    private GLEngine glEngine;

    private PointMesh pointMesh = new PointMesh();

    private DefaultPointRender pointShader;

    public PointSprite(GLEngine engine) {
        glEngine = engine;
        pointShader = glEngine.renderDefine.DefaultPointRender;
        // The shader object comes from the engine's render definition, so initShader runs again
        // for each new sprite.
        pointShader.initShader();
    }

    public void drawSelf(int textureId, float pointSize) {
        FloatBuffer p = pointMesh.getVertexBuffer();
        // Without a vertex buffer there is nothing to draw, so the call is a silent no-op.
        if (p == null) {
            return;
        }
        int n = pointMesh.getRenderCount();
        float[] m = glEngine.getMatrixState().getFinalMatrix();

        pointShader.draw(n, textureId, pointSize, m, p);
    }

    public void drawSelf(GLTexture texture, float pointSize) {
        // A null texture skips drawing instead of failing.
        if (texture == null) {
            return;
        }
        drawSelf(texture.getTextureId(), pointSize);
    }

    public float[] getVertexArray() {
        return pointMesh.getVertexArray();
    }

    @Override
    public GLEngine glEngine() {
        return glEngine;
    }

    public void refreshVertexBuffer() {
        pointMesh.refreshVertexBuffer();
    }

    public void setSpriteCount(int count) {
        pointMesh.setSpriteCount(count);
    }
}
