/*
 * Used by MediaRecorderWrapper to route video into its recorder surface at the given size and dpi.
 */
package com.talvavia.snake.lib.media.recorder;

import android.view.Surface;

public interface IMediaVideoProject {
    void createDisplay(MediaEncoder mediaMuxerWrapper, int width, int height, int dpi,
                       Surface surface);

    void release();
}
