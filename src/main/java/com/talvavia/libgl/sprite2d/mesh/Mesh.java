/*
 * Keeps quad geometry as plain arrays mirrored by NIO buffers: per vertex three position floats,
 * two UV floats and three color floats, with four vertices and six indices per sprite.
 * setSpriteCount records how many indices to draw and, when capacity is exceeded, replaces every
 * array and buffer. Callers write into the arrays and then call the refresh methods so the buffers
 * match. Index data is written only when it is allocated.
 */
package com.talvavia.libgl.sprite2d.mesh;

import com.talvavia.libgl.utils.BufferUtil;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class Mesh {

    /**
     * Capacity in sprites; iCount below is the number of indices to draw, not sprites.
     */
    private int mSpriteCount;
    private ShortBuffer indexBuffer;
    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBuffer;
    private FloatBuffer colorBuffer;

    private float[] vertexArray;
    private float[] textureArray;
    private float[] colorArray;
    private int iCount;

    private void initColor(int i) {
        // A fresh zeroed array; earlier colors are not copied over.
        this.colorArray = new float[(i * 3)];
        this.colorBuffer = BufferUtil.covertBuffer(this.colorArray);
    }

    // Two triangles (0,1,2) and (2,3,0) per quad of four vertices
    private void initIndex(int i) {
        // i is a sprite count, so 10 sprites give 60 indices covering vertices 0 to 39.
        short[] indices = new short[(i * 6)];
        int index = 0;
        int vertex = 0;
        while (index < indices.length) {
            indices[index] = (short) vertex;
            indices[index + 1] = (short) (vertex + 1);
            indices[index + 2] = (short) (vertex + 2);
            indices[index + 3] = (short) (vertex + 2);
            indices[index + 4] = (short) (vertex + 3);
            indices[index + 5] = (short) vertex;
            index += 6;
            vertex += 4;
        }
        this.indexBuffer = BufferUtil.covertBuffer(indices);
        // setIndex copies the indices into the new buffer and rewinds it to position 0.
        setIndex(indices);
    }

    private void initTexture(int i) {
        // A fresh array, so earlier UVs are lost after growth until setDefaultTextureCood or the
        // caller fills them again.
        this.textureArray = new float[(i * 2)];
        this.textureBuffer = BufferUtil.covertBuffer(this.textureArray);
    }

    private void initVertex(int i) {
        this.vertexArray = new float[(i * 3)];
        this.vertexBuffer = BufferUtil.covertBuffer(this.vertexArray);
    }

    public float[] getColorArray() {
        return this.colorArray;
    }

    public FloatBuffer getColorBuffer() {
        return this.colorBuffer;
    }

    public ShortBuffer getIndexBuffer() {
        return this.indexBuffer;
    }

    /**
     * Returns indices to draw, six per sprite.
     */
    public int getRenderCount() {
        return this.iCount;
    }

    public float[] getTextureArray() {
        return this.textureArray;
    }

    public FloatBuffer getTextureBuffer() {
        return this.textureBuffer;
    }

    public float[] getVertexArray() {
        return this.vertexArray;
    }

    public FloatBuffer getVertexBuffer() {
        return this.vertexBuffer;
    }

    public void refreshColorBuffer() {
        if (this.colorArray != null && this.colorBuffer != null) {
            ((Buffer) this.colorBuffer).clear();
            this.colorBuffer.put(this.colorArray);
            ((Buffer) this.colorBuffer).position(0);
        }
    }

    public void refreshTextureBuffer() {
        if (this.textureArray != null && this.textureBuffer != null) {
            ((Buffer) this.textureBuffer).clear();
            this.textureBuffer.put(this.textureArray);
            ((Buffer) this.textureBuffer).position(0);
        }
    }

    public void refreshVertexBuffer() {
        if (this.vertexArray != null && this.vertexBuffer != null) {
            ((Buffer) this.vertexBuffer).clear();
            this.vertexBuffer.put(this.vertexArray);
            ((Buffer) this.vertexBuffer).position(0);
        }
    }

    public void setDefaultTextureCood() {
        float[] textureArray = getTextureArray();
        if (textureArray == null) {
            return;
        }
        // Same layout as the sprite data: each quad gets UVs (0,0), (0,1), (1,1), (1,0), after
        // which the buffer is refreshed.
        for (int i = 0; i < textureArray.length; i += 8) {
            textureArray[i] = 0.0f;
            textureArray[i + 1] = 0.0f;
            textureArray[i + 2] = 0.0f;
            textureArray[i + 3] = 1.0f;
            textureArray[i + 4] = 1.0f;
            textureArray[i + 5] = 1.0f;
            textureArray[i + 6] = 1.0f;
            textureArray[i + 7] = 0.0f;
        }
        refreshTextureBuffer();
    }

    /**
     * indexBuffer must already exist and hold at least indices.length shorts.
     */
    public void setIndex(short[] indices) {
        ((Buffer) this.indexBuffer).clear();
        this.indexBuffer.put(indices);
        ((Buffer) this.indexBuffer).position(0);
    }

    public void setSpriteCount(int i) {
        // Set before any growth, so 15 sprites always give 90 indices.
        this.iCount = i * 6;
        if (i > this.mSpriteCount) {
            // Capacity grows by i, not to i: from 10, a request of 15 gives 25 sprites, 100
            // vertices, 300 position floats and 150 indices.
            this.mSpriteCount += i;
            i = this.mSpriteCount * 4;
            initVertex(i);
            initTexture(i);
            initColor(i);
            initIndex(this.mSpriteCount);
        }
    }
}
