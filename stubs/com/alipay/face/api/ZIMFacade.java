// Stand-in for the Alipay face verification SDK (com.alipay.face.api, ZIM). No face verification
// is available: meta infos are empty and every verify answers "not verified".
package com.alipay.face.api;

import android.content.Context;

import java.util.Map;

public class ZIMFacade {
    /** Code of the stand-in's answer: verification did not take place. */
    public static final int CODE_NOT_AVAILABLE = -1;

    public static String getMetaInfos(Context context) {
        return "";
    }

    public static void install(Context context) {
    }

    public void verify(String certifyId, boolean useMsgBox, Map<String, String> extParams, ZIMCallback callback) {
        if (callback != null) {
            ZIMResponse response = new ZIMResponse();
            response.code = CODE_NOT_AVAILABLE;
            response.reason = "face verification not available";
            callback.response(response);
        }
    }
}
