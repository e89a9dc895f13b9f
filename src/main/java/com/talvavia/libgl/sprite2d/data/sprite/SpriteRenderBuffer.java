/*
 * Holds the NIO vertex, texture and index buffers and the sprite count that drawing reads.
 * fillRendData copies each array from a SpriteRendData, taking the real side in cache mode and the
 * cache side otherwise, and keeps whatever buffer BufferUtil.fillBuffer returns. The static checks
 * tell callers whether there is anything to draw.
 */
package com.talvavia.libgl.sprite2d.data.sprite;

import com.talvavia.libgl.utils.BufferUtil;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class SpriteRenderBuffer {


    /**
     * 顶点信息
     */
    public FloatBuffer vertexBuffer;
    /**
     * 贴图信息
     */
    public FloatBuffer textureBuffer;
    /**
     * 索引信息
     */
    public ShortBuffer indexBuffer;

    /**
     * 渲染的图片实际个数
     */
    public int iCount;


    public static boolean isValid(SpriteRenderBuffer renderBuffer) {

        // The index buffer is not checked, and a zero count is invalid even when buffers exist.
        return renderBuffer != null && renderBuffer.textureBuffer != null && renderBuffer.vertexBuffer != null && renderBuffer.iCount > 0;
    }

    public static boolean isValidVertex(SpriteRenderBuffer renderBuffer) {

        // Suits vertex-only drawing, so the texture buffer may be null.
        return renderBuffer != null && renderBuffer.vertexBuffer != null && renderBuffer.iCount > 0;
    }

    public void fillRendData(SpriteRendData rendData) {

        if (rendData.isUseCacheMode()) {
            vertexBuffer = BufferUtil.fillBuffer(this.vertexBuffer, rendData.vertexSwap.getRealObject());
            textureBuffer = BufferUtil.fillBuffer(this.textureBuffer, rendData.textureSwap.getRealObject());
            indexBuffer = BufferUtil.fillBuffer(this.indexBuffer, rendData.indexSwap.getRealObject());

            // This is the requested sprite count, not the capacity, so the buffers can hold more
            // quads than are drawn.
            iCount = rendData.countSwap.getRealObject();
        } else {
            vertexBuffer = BufferUtil.fillBuffer(this.vertexBuffer, rendData.vertexSwap.getCacheObject());
            textureBuffer = BufferUtil.fillBuffer(this.textureBuffer, rendData.textureSwap.getCacheObject());
            indexBuffer = BufferUtil.fillBuffer(this.indexBuffer, rendData.indexSwap.getCacheObject());

            iCount = rendData.countSwap.getCacheObject();
        }
    }


}
