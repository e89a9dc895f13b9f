/* Stand-in for the JPush (JiGuang) push SDK, which is not available: no push service; only the members the app calls. */
package cn.jpush.android.api;

/** A custom (pass-through) message. */
public class CustomMessage {
    public String messageId;
    public String extra;
    public String message;
    public String contentType;
    public String title;
    public String senderId;
    public String appId;

    @Override
    public String toString() {
        return "CustomMessage{messageId=" + messageId + ", title=" + title + ", message=" + message + "}";
    }
}
