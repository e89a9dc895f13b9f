/*
 * Listener that a push service implementation notifies of custom and notification messages,
 * message clicks, and registration success or failure.
 */
package com.talvavia.snake.lib.util.push;

import org.json.JSONObject;

public interface PushBaseImpl {
    void onReceiveCustomMessage(JSONObject s);

    void onReceiveMessage(String title,String content,String jsonExtra,boolean isForeground ,Object source);

    void onMessageClicked(String messageStr,Object source);

    void onRegisterSuccess(String regId);

    void onRegisterFailed(Throwable throwable);
}
