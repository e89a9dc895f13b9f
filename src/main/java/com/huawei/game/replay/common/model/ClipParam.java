/*
 * Holds the tag, output file name and duration for a clip request; each setter returns this, so
 * calls can be chained.
 */
package com.huawei.game.replay.common.model;

public class ClipParam {

    public String tag;

    public String fileName;

    public int duration;

    public int getDuration() {
        return duration;
    }

    public String getFileName() {
        return fileName;
    }

    public String getTag() {
        return tag;
    }

    public ClipParam setDuration(final int duration) {
        this.duration = duration;
        return this;
    }

    public ClipParam setFileName(final String fileName) {
        this.fileName = fileName;
        return this;
    }

    public ClipParam setTag(final String tag) {
        this.tag = tag;
        return this;
    }
}
