package com.talvavia.snake.helper.statictics;

import android.content.Context;
import android.util.Log;

/**
 * Wrapper of the TalkingData analytics SDK. This build carries no TalkingData SDK, so nothing is
 * sent and there is no TalkingData device id (getTDId gives "", which request params skip).
 */
public final class TalkingDataV2Util {

    private static final String TAG = "TalkingDataV2Util";

    private static volatile boolean sInited;

    private TalkingDataV2Util() {
    }

    public static void initSdk(Context context, String did) {
        sInited = true;
        Log.i(TAG, "initSdk did=" + did);
    }

    public static String getTDId() {
        return "";
    }

    public static void onUserLogin(boolean isRegister) {
        if (!sInited) {
            return;
        }
        Log.i(TAG, "onUserLogin register=" + isRegister);
    }
}
