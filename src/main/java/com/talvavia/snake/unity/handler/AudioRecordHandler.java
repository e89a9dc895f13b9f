/*
 * Drives voice recording for Unity. handle maps the "start", "end" and "cancel" actions onto the
 * shared AudioRecorder, whose listener updates static state and reports back to Unity as command 7
 * messages. Recording ends on its own at 60 seconds, and each new whole second sends a "recording"
 * message with the seconds left. The "end" message also carries the file path and duration.
 */
package com.talvavia.snake.unity.handler;

import android.text.TextUtils;

import com.talvavia.snake.lib.util.file.FileUtil;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.model.DataModel;

import org.json.JSONObject;

/**
 * AudioRecord 录音，通讯管理
 */
public class AudioRecordHandler {
    private static int sDuration = 0;
    private static String sLocalPath = "";
    private static boolean sCancelRecord = false;
    /**
     * Cleared after a successful stop, so a later "end" is ignored until startRecord or reset sets
     * it again.
     */
    private static boolean sCanStop = true;

    private final static int CODE_OK = 0;
    private final static int CODE_ERROR = 1;

    private final static String ACTION_START = "start";
    private final static String ACTION_END = "end";
    private final static String ACTION_RECORDING = "recording";
    private final static String ACTION_CANCEL = "cancel";

    private static final AudioRecorder.RecordVolumeListener sVolumeListener = new AudioRecorder.RecordVolumeListener() {

        @Override
        public void onRecordTime(int second) {
            // Sends one "recording" message per new whole second, although the timer calls this
            // about every 100 ms.
            if (second - sDuration > 0) {
                sDuration = second;
                onRecordingState();
            }
            // Reaching 60 seconds ends the recording as a normal "end"; repeated ticks do nothing
            // once AudioRecorder has stopped.
            if (second >= 60) {
                stopRecord(false);
            }
        }

        @Override
        public void onStartRecord(boolean success) {
            if (!success) {
                callback2Unity(ACTION_START, CODE_ERROR);
                return;
            }
            // Clears the previous recording's state before the new path is stored.
            reset();
            sLocalPath = sAudioRecorder.getRecordPath();
            callback2Unity(ACTION_START, CODE_OK);
        }

        @Override
        public void onStopRecord(boolean success) {
            // Sent before any cleanup, so an "end" message carries this recording's path and
            // duration.
            callback2Unity(sCancelRecord ? ACTION_CANCEL : ACTION_END, success ? CODE_OK : CODE_ERROR);
            if (!success || TextUtils.isEmpty(sLocalPath)) {
                reset();
                return;
            }
            sCanStop = false;

            // A cancelled recording or one shorter than one second is deleted after Unity has been
            // told.
            if (sCancelRecord || sDuration < 1) {
                FileUtil.safeDeleteFile(sLocalPath);
            }
        }
    };
    private static final AudioRecorder sAudioRecorder = new AudioRecorder(sVolumeListener);

    private static void callback2Unity(String action, int code) {
        DataModel model = new DataModel()
                .setCommand(7)
                .addParam("status", action)
                .addParam("code", code);
        if (ACTION_RECORDING.equals(action)) {
            // E.g. with sDuration 12, remain_seconds is 48.
            model.addParam("remain_seconds", 60 - sDuration);
        }
        if (ACTION_END.equals(action)) {
            //end 消息需要返回录音文件路径
            model.addParam("file_path", sLocalPath);
            model.addParam("duration", sDuration);
        }
        UnityBindPublisher.sendMessage(model);
    }

    public static void handle(JSONObject jsonObject) {
        switch (jsonObject.optString("action")) {
            case ACTION_START:
                startRecord();
                break;
            case ACTION_END:
                // Ignored after a successful stop until the next start.
                if (sCanStop) stopRecord(false);
                break;
            case ACTION_CANCEL:
                stopRecord(true);
                break;
            default:
                break;

        }
    }

    private static void reset() {
        sCancelRecord = false;
        sCanStop = true;
        sLocalPath = "";
        sDuration = 0;
    }

    private static void startRecord() {
        sCanStop = true;
        sAudioRecorder.startRecord();
    }

    private static void stopRecord(boolean isCancel) {
        sCancelRecord = isCancel;
        sAudioRecorder.stopRecord();
    }

    private static void onRecordingState() {
        callback2Unity(ACTION_RECORDING, CODE_OK);
    }
}
