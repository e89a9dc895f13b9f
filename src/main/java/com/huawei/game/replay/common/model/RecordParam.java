/*
 * Holds the output file name and duration for a recording request, with chained setters.
 */
package com.huawei.game.replay.common.model;

public class RecordParam {

    public String fileName;

    public int duration;

    public int getDuration() {
        return duration;
    }

    public String getFileName() {
        return fileName;
    }

    public RecordParam setDuration(final int duration) {
        this.duration = duration;
        return this;
    }

    public RecordParam setFileName(final String fileName) {
        this.fileName = fileName;
        return this;
    }
}
