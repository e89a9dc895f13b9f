/*
 * Notified when recording prepares, starts or resumes, and stops or pauses.
 */
package com.talvavia.snake.lib.media;

public interface RecordStateListener {

    void onRecordPrepare();

    void onRecordStart();

    void onRecordStop();
}
