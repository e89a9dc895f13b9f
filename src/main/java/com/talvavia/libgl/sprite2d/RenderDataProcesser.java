/*
 * Callback that is given vertex and texture-coordinate arrays and returns a boolean.
 */
package com.talvavia.libgl.sprite2d;

/**
 * 渲染数据处理器
 */

public interface RenderDataProcesser {

    boolean process(float[] vertexs, float[] textureCoors);
}
