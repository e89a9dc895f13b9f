/*
 * Stores the clip result path in GamePrefUtil under a fixed key. getResultPath returns the last
 * path set, or "" if none has been stored.
 */
package com.talvavia.snake.lib.clip;

import com.talvavia.lib.clip.service.IClipService;
import com.talvavia.snake.storage.GamePrefUtil;

public class SnakeClipService implements IClipService {

    public static final String LOCAL_HEAD_IMAGE = "temp_clip_image";

    @Override
    public String getResultPath() {
        return GamePrefUtil.getInstance().getString(LOCAL_HEAD_IMAGE, "");
    }

    @Override
    public void setResultPath(String resultPath) {
        GamePrefUtil.getInstance().setString(LOCAL_HEAD_IMAGE, resultPath);
    }
}
