/*
 * Carries a local avatar file path, its uploaded address and a GIF-selection flag; the
 * two-argument constructor always sets that flag to false.
 */
package com.talvavia.snake.model.eventbus.home.other;

/**
 * 发送个人头像已经上传的消息
 */
public class AvatarUploadedEvent {

    // 文件路径
    public String filePath;

    // 上传成功的地址
    public String uploadUrl;

    public boolean isSelectGif;     // 从gif中选中

    public AvatarUploadedEvent(String path, String url) {
        this(path, url, false);
    }

    public AvatarUploadedEvent(String path, String url, boolean isSelectGif) {
        this.filePath = path;
        this.uploadUrl = url;
        this.isSelectGif = isSelectGif;
    }
}
