/*
 * Contract with a single method that returns a Bitmap via getMaskShot.
 */
package com.talvavia.snake.lib.media;

import android.graphics.Bitmap;

public interface IScreenShot {

    Bitmap getMaskShot();
}
