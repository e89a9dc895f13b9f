/*
 * Holds one image Uri, set once by the constructor, for an obtained photo.
 */
package com.talvavia.snake.model.eventbus.home.other;

import android.net.Uri;

/********************************
 *
 * 功能描述: 照片获取成功
 ********************************/
public class ImageGotEvent {
    public Uri path;

    public ImageGotEvent(Uri path) {
        this.path = path;
    }
}
