package com.talvavia.libgl.sprite2d;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.sprite2d.base.IGLEngineProvider;

/**
 * Base of the mesh sprites: keeps the engine and declares the vertex/texture array access that
 * the game renders use to fill a sprite before drawing it.
 */
public abstract class GlNode implements IGLEngineProvider {

    protected GLEngine glEngine;

    public GlNode(GLEngine glEngine) {
        this.glEngine = glEngine;
    }

    @Override
    public GLEngine glEngine() {
        return glEngine;
    }

    public abstract float[] getTextureArray();

    public abstract float[] getVertexArray();

    public abstract void refreshTextureBuffer();

    public abstract void refreshVertexBuffer();

    public abstract void setDefaultTextureCood();

    public abstract void setSpriteCount(int count);
}
