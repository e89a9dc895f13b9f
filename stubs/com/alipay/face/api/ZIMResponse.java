// Stand-in for the Alipay face verification SDK (com.alipay.face.api, ZIM), which cannot be had
// here: the answer handed to ZIMCallback.
package com.alipay.face.api;

public class ZIMResponse {
    public int code;
    public String reason;
}
