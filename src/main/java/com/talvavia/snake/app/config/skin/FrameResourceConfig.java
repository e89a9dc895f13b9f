/*
 * Holds a frame-animation skin's zip URL and file names. It reports ready once SnakeResHelper
 * confirms the files, and otherwise asks that helper to prepare the zip.
 */
package com.talvavia.snake.app.config.skin;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.game.source.config.SnakeResHelper;
import com.talvavia.snake.game.source.config.model.NameModel;
import com.talvavia.snake.interf.IResReady;

import java.util.ArrayList;

/**
 * Description: 逐帧动画资源数据封装
 */
public class FrameResourceConfig implements IResReady {
    //资源压缩包地址
    @SerializedName("resource_url")
    public String resourceUrl;
    //资源名称数据
    @SerializedName("resource_names")
    public ArrayList<NameModel> resourceNames = new ArrayList<>();
    //文件是否完整
    private boolean fileComplete = false;

    /**
     * Latches: once the check passes it is not repeated, while a failed check runs again on every
     * call.
     */
    @Override
    public boolean isReady() {
        if (!fileComplete) {
            fileComplete = SnakeResHelper.checkSnakeRes(resourceUrl, resourceNames);
        }
        return fileComplete;
    }

    public void preload() {
        if (isReady()) {
            return;
        }

        if (TextUtils.isEmpty(resourceUrl)) {
            return;
        }

        // Hands this object, the URL and a reference to isReady to the helper. Ready configs and
        // empty URLs have already returned above.
        SnakeResHelper.prepareZipRes(this, resourceUrl, this::isReady);
    }

}
