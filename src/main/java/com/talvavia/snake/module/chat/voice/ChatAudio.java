/*
 * A voice message value with duration, local file path, remote url and sender uid, converted to
 * and from a JSON string. fromString requires url and duration and treats local_path and uid as
 * optional, defaulting both to empty strings. toMsgString writes all four keys. The public
 * constructors start localPath equal to url until setLocalPath overrides it.
 */
package com.talvavia.snake.module.chat.voice;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ChatAudio {
    private int duration;     // 录音时长
    private String localPath; // 本地路径
    private String url;       // 远程url地址
    private String uid = "";  // 用户id

    // fromString使用
    private ChatAudio() {
    }

    // 语音消息对象
    public ChatAudio(String url, int duration) {
        this.url = url;
        this.duration = duration;
        // The local path starts out as the url, so a freshly built message points at its own
        // source until a real path is set.
        this.localPath = url;
    }

    public ChatAudio(String url, int duration, String uid) {
        this.url = url;
        this.duration = duration;
        this.localPath = url;
        this.uid = uid;
    }

    public static ChatAudio fromString(String msg) {
        ChatAudio ret;

        try {
            JSONObject json = new JSONObject(msg);

            String url = json.getString("url");
            int duration = json.getInt("duration");
            String localPath = json.has("local_path") ? json.getString("local_path") : "";
            String uid = json.has("uid") ? json.getString("uid") : "";

            ret = new ChatAudio(url, duration, uid);
            // A message without local_path ends up with an empty localPath, not the url the
            // constructor copied in.
            ret.setLocalPath(localPath);
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON or a missing or mistyped url or duration gives an empty object: url
            // and localPath null, duration 0, uid "".
            ret = new ChatAudio();
        }

        return ret;
    }

    public int getDuration() {
        return duration;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String toMsgString() {
        String ret;

        try {
            JSONStringer stringfyer = new JSONStringer();


            stringfyer.object();

            stringfyer.key("url").value(this.url);
            stringfyer.key("duration").value(this.duration);
            stringfyer.key("local_path").value(this.localPath);
            stringfyer.key("uid").value(this.uid);

            stringfyer.endObject();

            ret = stringfyer.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // On a serialization failure the caller gets an empty string rather than partial JSON.
            ret = "";
        }

        return ret;
    }
}
