/*
 * Mutable bundle for one playback request: resource id, path or URL, whether to publish the audio,
 * start offset in milliseconds, and a short-file flag. toString prints all five fields.
 */
package com.talvavia.voice.internal.media;

public class MediaParams {

    /**
     * 资源id
     */
    public int id;

    /**
     * 音乐资源路径(url或本地路径)
     */
    public String path;

    /**
     * 是否推流
     */
    public boolean publishing;

    /**
     * 开始播放的起始位置(ms)
     */
    public long position;

    /**
     * 是否为短音频文件
     */
    public boolean isShortFile;

    @Override
    public String toString() {
        return "MediaParams{" +
                "id=" + id +
                ", path='" + path + '\'' +
                ", publishing=" + publishing +
                ", position=" + position +
                ", isShortFile=" + isShortFile +
                '}';
    }
}
