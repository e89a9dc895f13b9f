/*
 * Tags where a resolved skin image lives: the packaged assets or the on-disk cache folder.
 */
package com.talvavia.snake.resource.internal;

public enum PathType {
    FROM_ASSET,
    FROM_SDCARD,
}
