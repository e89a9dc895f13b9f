/*
 * Base for sprites built around a GLEngine given at construction; each subclass sets up its own
 * shader in initShader.
 */
package com.talvavia.libgl.sprite2d.data.impl;

import com.talvavia.libgl.factory.GLEngine;

public abstract class ISprite {

    /**
     * 供内部渲染->创建shader等等等
     */
    protected GLEngine glEngine;

    public ISprite(GLEngine glEngine) {
        this.glEngine = glEngine;
    }

    public abstract void initShader();


}
