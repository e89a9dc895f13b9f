/*
 * Keeps the four corners of the clip-space square from -1 to 1, and the matching 0 to 1 texture
 * coordinates, in direct float buffers created for each instance. It also reports the vertex count
 * and strides needed to draw them as a four-vertex triangle strip.
 */
package com.talvavia.snake.lib.media.project.gles;

import java.nio.FloatBuffer;

/**
 * A full-viewport rectangle as a triangle strip, with matching texture coordinates.
 */
public class Drawable2d {
    private static final int SIZEOF_FLOAT = 4;
    private static final int COORDS_PER_VERTEX = 2;

    /**
     * The order bottom-left, bottom-right, top-left, top-right forms two triangles that cover the
     * viewport as a strip.
     */
    private static final float[] RECT_COORDS = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
    /**
     * Uses the same vertex order as RECT_COORDS, with texture v = 0 at the bottom edge.
     */
    private static final float[] RECT_TEX_COORDS = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    private final FloatBuffer mVertexArray = GlUtil.createFloatBuffer(RECT_COORDS);
    private final FloatBuffer mTexCoordArray = GlUtil.createFloatBuffer(RECT_TEX_COORDS);

    public FloatBuffer getVertexArray() {
        return mVertexArray;
    }

    public FloatBuffer getTexCoordArray() {
        return mTexCoordArray;
    }

    public int getVertexCount() {
        // 8 floats / 2 per vertex = 4 vertices.
        return RECT_COORDS.length / COORDS_PER_VERTEX;
    }

    public int getCoordsPerVertex() {
        return COORDS_PER_VERTEX;
    }

    public int getVertexStride() {
        // 2 floats x 4 bytes = 8 bytes per vertex.
        return COORDS_PER_VERTEX * SIZEOF_FLOAT;
    }

    public int getTexCoordStride() {
        return 2 * SIZEOF_FLOAT;
    }
}
