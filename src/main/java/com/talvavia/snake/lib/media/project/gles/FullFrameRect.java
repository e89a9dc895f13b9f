package com.talvavia.snake.lib.media.project.gles;

/**
 * This class essentially represents a viewport-sized sprite that will be rendered with
 * a texture.
 */
public class FullFrameRect {
    private final Drawable2d mRectDrawable = new Drawable2d();

    private
    Texture2dProgram mProgram;

    /**
     * Creates the program used to draw the rectangular Drawable.
     */
    public FullFrameRect() {
        mProgram = new Texture2dProgram();
    }

    /**
     * Draws a viewport-filling rect, texturing it with the specified texture object.
     */
    public void drawFrame(int textureId) {
        // Use the identity matrix for MVP and for the texture transform.
        mProgram.draw(GlUtil.IDENTITY_MATRIX,
                mRectDrawable.getVertexArray(),
                0,
                mRectDrawable.getVertexCount(),
                mRectDrawable.getCoordsPerVertex(),
                mRectDrawable.getVertexStride(),
                GlUtil.IDENTITY_MATRIX,
                mRectDrawable.getTexCoordArray(),
                textureId,
                mRectDrawable.getTexCoordStride());
    }

    /**
     * Releases resources.
     * <p>
     * Pass false to skip releasing the program, e.g. when the EGL context is about to be
     * destroyed anyway.
     */
    public void release(boolean doEglCleanup) {
        // After release mProgram is null, so calling release again does nothing but drawFrame
        // would throw a NullPointerException.
        if (mProgram != null) {
            if (doEglCleanup) {
                mProgram.release();
            }
            // The reference is dropped even when the GL program is kept, so with false the program
            // is left to be freed when its EGL context is destroyed.
            mProgram = null;
        }
    }
}
