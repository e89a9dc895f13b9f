/*
 * Wraps a granted MediaProjection. createDisplay mirrors the screen into a public virtual display
 * that draws into the given surface, replacing any display made earlier. release frees the display
 * and then stops the projection. The encoder argument is not used.
 */
package com.talvavia.snake.lib.media.project;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.view.Surface;

import com.talvavia.snake.lib.media.recorder.IMediaVideoProject;
import com.talvavia.snake.lib.media.recorder.MediaEncoder;

public class MediaVideoProject implements IMediaVideoProject {

    private MediaProjection mediaProjection;
    private VirtualDisplay mVirtualDisplay;

    public MediaVideoProject(MediaProjection projection) {
        this.mediaProjection = projection;
    }

    @Override
    public void createDisplay(MediaEncoder encoder, int width, int height, int dpi, Surface surface) {
        // Releasing the old display first keeps repeated calls from leaving two displays drawing
        // into surfaces.
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }

        mVirtualDisplay = mediaProjection.createVirtualDisplay(
            "MainScreen-display",
            width,
            height,
            dpi,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
            surface,
            null,
            null
        );
    }

    @Override
    public void release() {
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        if (mediaProjection != null) {
            // After stop the projection is dropped, so createDisplay must not be called after
            // release.
            mediaProjection.stop();
            mediaProjection = null;
        }
    }
}
