/*
 * Mutable holder of recording settings: output folder, file tag, frame size, density, bitrate and
 * frame rate. Every setter changes this object and returns it, so calls can be chained and there
 * is no separate build step. Both static factories return a fresh instance with the defaults, so
 * changing one instance never changes another.
 */
package com.talvavia.snake.lib.media.recorder;

import com.talvavia.snake.FileContracts;

public class RecordOptions {

    private String recordFileDir = FileContracts.SCREEN_RECORD_FOLDER;
    private String fileTag = "record";

    private int width = 720;
    private int height = 1080;
    /**
     * Defaults to 1, unlike the encoder's own field, which starts at 0 until these options are
     * applied.
     */
    private int dpi = 1;
    private int bitRate = 2000000;
    private int frameRate = 30;

    /**
     * Same result as newBuilder; the defaults live in the field initializers.
     */
    public static RecordOptions getDefaultOptions(){
        return newBuilder();
    }

    public static RecordOptions newBuilder(){
        return new RecordOptions();
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getDpi() {
        return dpi;
    }

    public String getFileTag() {
        return fileTag;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getHeight() {
        return height;
    }

    public String getRecordFileDir() {
        return recordFileDir;
    }

    public int getWidth() {
        return width;
    }


    /**
     * No range checks are made here; the video encoder may adjust the value to fit the device
     * codec.
     */
    public RecordOptions setBitRate(int bitRate) {
        this.bitRate = bitRate;
        return this;
    }

    public RecordOptions setDpi(int dpi) {
        this.dpi = dpi;
        return this;
    }

    public RecordOptions setFileTag(String fileTag) {
        this.fileTag = fileTag;
        return this;
    }

    public RecordOptions setFrameRate(int frameRate) {
        this.frameRate = frameRate;
        return this;
    }

    public RecordOptions setHeight(int height) {
        this.height = height;
        return this;
    }

    public RecordOptions setRecordFileDir(String recordFileDir) {
        this.recordFileDir = recordFileDir;
        return this;
    }

    public RecordOptions setWidth(int width) {
        this.width = width;
        return this;
    }
}
