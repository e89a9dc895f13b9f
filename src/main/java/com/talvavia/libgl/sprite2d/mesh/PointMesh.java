/*
 * Keeps point positions as three floats per point in an array mirrored by a FloatBuffer.
 * setSpriteCount sets how many points to draw and reallocates both when capacity is exceeded;
 * callers then write the array and call refreshVertexBuffer.
 */
package com.talvavia.libgl.sprite2d.mesh;

import com.talvavia.libgl.utils.BufferUtil;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class PointMesh {

    private int mSpriteCount;
    private FloatBuffer vertexBuffer;

    private float[] vertexArray;
    private int iCount;

    private void initVertex(int i) {
        // A fresh zeroed array, so earlier positions are lost.
        vertexArray = new float[(i * 3)];
        vertexBuffer = BufferUtil.covertBuffer(vertexArray);
    }

    public int getRenderCount() {
        return iCount;
    }

    public float[] getVertexArray() {
        return vertexArray;
    }

    public FloatBuffer getVertexBuffer() {
        return vertexBuffer;
    }


    public void refreshVertexBuffer() {
        if (vertexArray != null && vertexBuffer != null) {
            ((Buffer) vertexBuffer).clear();
            vertexBuffer.put(vertexArray);
            ((Buffer) vertexBuffer).position(0);
        }
    }



    public void setSpriteCount(int i) {
        iCount = i;
        if (i > mSpriteCount) {
            // Capacity grows by i: from 0, a request of 100 gives 100 points (300 floats), and a
            // later 150 gives 250.
            mSpriteCount += i;
            i = mSpriteCount;
            initVertex(i);
        }
    }
}
