/*
 * Wraps the ZIMFacade SDK in static calls for Unity. It can read meta info, install the SDK with a
 * Context, and run a verification for a certify id. verify builds its facade from
 * UnityPlayer.currentActivity, so a live Unity activity must exist. Its outcome reaches Unity
 * asynchronously as a message, not as a return value.
 */
package com.talvavia.snake.unity;

import android.content.Context;
import android.util.Log;

import com.alipay.face.api.ZIMCallback;
import com.alipay.face.api.ZIMFacade;
import com.alipay.face.api.ZIMFacadeBuilder;
import com.alipay.face.api.ZIMResponse;
import com.unity3d.player.UnityPlayer;

/**
 * ZIM can do: verify existing certify result by certify_id
 */
public class ZIMUnityBridge {
    private static final String TAG = "ZIM";

    /**
     * GameObject and method names that UnitySendMessage targets; both must match names on the
     * Unity side or the result is lost.
     */
    private static final String RECEIVER_OBJECT = "ZIMCallbackReceiver";
    private static final String CALLBACK_METHOD = "OnVerifyResult";

    public static String getMetaInfos(final Context context){
        Log.i(TAG, "getMetaInfos start");
        String bizData = ZIMFacade.getMetaInfos(context);
        // Only the length is logged, and 0 when the SDK returns null; the null itself is still
        // returned.
        Log.i(TAG, "getMetaInfos done, length=" + (bizData != null ? bizData.length() : 0));
        return bizData;
    }

    public static void install(final Context context){
        Log.i(TAG, "install start");
        ZIMFacade.install(context);
        Log.i(TAG, "install done");
    }

    public static void verify(final String certifyId, boolean showResult){
        Log.i(TAG, "verify start, certifyId=" + certifyId + " useMsgBox=" + showResult);
        final ZIMFacade zimFacade = ZIMFacadeBuilder.create(UnityPlayer.currentActivity);
        zimFacade.verify(certifyId,showResult,null,new ZIMCallback() {
            @Override
            public boolean response(ZIMResponse response) {
                // Packs the result as code and reason joined by '|', with a null reason sent as
                // empty, so the receiver can split on the first '|'.
                final String msg = response.code + "|" + (response.reason == null ? "" : response.reason);
                Log.i(TAG, "verify callback, msg=" + msg);
                UnityPlayer.UnitySendMessage(RECEIVER_OBJECT, CALLBACK_METHOD, msg);
                return true;
            }
        });
    }
}
