/*
 * Carries one of six record or game lifecycle codes, numbered 1 to 6. post wraps a code and
 * publishes it on the default EventBus.
 */
package com.talvavia.snake.model.eventbus.gameend;

import org.greenrobot.eventbus.EventBus;

/**
 * <b>描述：</b>Codec线程和UI线程之间的通信
 */

public class MediaRecordEvent {
    public static final int RecordStart = 1;
    public static final int RecordPause = 2;
    public static final int RecordStop = 3;
    public static final int GameStart = 4;
    public static final int GamePause = 5;
    public static final int GameResume = 6;


    public int eventType;


    public MediaRecordEvent(int eventType) {
        this.eventType = eventType;
    }

    /**
     * Accepts any int, because nothing checks the value against the constants above.
     */
    public static void post(int eventType) {
        EventBus.getDefault().post(new MediaRecordEvent(eventType));
    }
}
