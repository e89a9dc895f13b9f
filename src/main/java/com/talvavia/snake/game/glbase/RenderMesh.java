/*
 * Holds reusable vertex and UV arrays for a batch of quads: 4 vertices of 3 coordinates and 4 UVs
 * of 2 coordinates each, matching GLTransform.setVertex.
 */
package com.talvavia.snake.game.glbase;

public class RenderMesh {

    private int initialCapacity;

    public RenderMesh(){
        this(200);
    }

    public RenderMesh(int offset){
        initialCapacity = offset;
    }

    public float[] getVertexs() {
        return vertexs;
    }

    public float[] getUvs() {
        return uvs;
    }

    private float[] vertexs;
    private float[] uvs;

    private int size;

    /**
     * Grows only when the requested quad count exceeds the current capacity, adding max(offset,
     * initialCapacity) to it. For example, from 0, alloc(50) makes 200 quads (2400 and 1600
     * floats), and a later alloc(250) makes 450. The arrays are replaced, not copied, so their old
     * contents are lost.
     */
    public void alloc(int offset) {
        if (size >= offset) {
            return;
        }
        size += Math.max(offset, initialCapacity);
        vertexs = new float[size * 4 * 3];
        uvs = new float[size * 4 * 2];
    }
}
