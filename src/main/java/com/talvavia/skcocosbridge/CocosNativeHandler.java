/*
 * Contract for code that answers a page's call with a string result.
 */
package com.talvavia.skcocosbridge;

/**
 * H5 -> Java 桥接处理器。
 */
public interface CocosNativeHandler {
    String handle(String token, String data, CocosBridgeEngine.JsCallback callback);
}
