/*
 * A fluent builder for a screen event with title, path, URL and two record counts. execute() hands
 * the builder object itself to RecordReporter.onReport, so the receiver sees this same mutable
 * instance. Nothing is delivered if no OnReportEvent is registered.
 */
package com.talvavia.snake.record;

public class ScreenEventBuilder {

    public int countInRecord;

    public int sameInRecord;

    public String title;

    public String path;

    public String url;


    public void execute() {
        // The builder is passed by reference, so a setter called after execute() also changes what
        // the receiver holds.
        RecordReporter.onReport(this);
    }

    public ScreenEventBuilder setCountInRecord(int countInRecord) {
        this.countInRecord = countInRecord;
        return this;
    }

    public ScreenEventBuilder setPath(String path) {
        this.path = path;
        return this;
    }

    public ScreenEventBuilder setSameInRecord(int sameInRecord) {
        this.sameInRecord = sameInRecord;
        return this;
    }

    public ScreenEventBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ScreenEventBuilder setUrl(String url) {
        this.url = url;
        return this;
    }
}
