/*
 * Handles "unityGame" links by opening the Unity scene named in the url query parameter, or
 * EscMatchScene when that parameter is absent or empty. convertExt packs every other query
 * parameter into a JSON string that travels with the scene name. UnityModeDispatcher gets the
 * first chance to handle the jump. Only when it returns false do the voice-room check and the
 * enterUnityGame path run.
 */
package com.talvavia.snake.helper.jump.internal.game;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.R;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.room.IRoomAssembly;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.UnityScene;
import com.talvavia.snake.unity.dispatcher.UnityModeDispatcher;

import java.util.Set;

@InjectJump(Host = "unityGame")
public class UnityGameJump extends IJumpChain {

    public static final String Host = "unityGame";

    private static final String KEY_URL = "url";

    @Override
    public void jump(@Nullable Context context, int jumpFrom, @Nullable Uri uri, @Nullable IJumpCallback callback) {
        // A URI is required because both the scene name and the extra data come from its query.
        if (uri == null) {
            if (callback != null) {
                callback.onJumpFailed();
            }
            return;
        }

        String targetURL = uri.getQueryParameter(KEY_URL);

        if (TextUtils.isEmpty(targetURL)) {
            targetURL = UnityScene.EscMatchScene;
        }

        //外部传入的数据
        String jsonString = convertExt(uri);

        //由新Dispatcher处理
        if (UnityModeDispatcher.doJump(context, targetURL, jsonString)) {
            return;
        }

        if (AssemblyServer.get(IRoomAssembly.class).isInVoiceRoom()) {
            ToastUtil.show(R.string.sk_leave_voice_room_first);
            if (callback != null) {
                callback.onJumpFailed();
            }
            return;
        }

        UnityBindPublisher.enterUnityGame(targetURL, jsonString);
    }

    @Override
    public String getHost() {
        return Host;
    }

    /**
     * Builds a flat JSON object from all query parameters except url, with every value stored as a
     * string, and returns null rather than "{}" when no other parameter exists. Example:
     * ?url=A&TargetFormId=5&x=1 gives {"TargetFormId":"5","x":"1","CloseAllPage":true}.
     */
    private String convertExt(@NonNull Uri uri) {
        JsonObject json = null;

        //取出所有参数
        Set<String> queryParameterNames = uri.getQueryParameterNames();
        for (String queryKey : queryParameterNames) {
            // The key is skipped in any letter case, so a parameter named URL is left out of the
            // JSON as well.
            if (queryKey.equalsIgnoreCase(KEY_URL)) {
                continue;
            }

            // For a repeated key, getQueryParameter returns only the first value.
            String value = uri.getQueryParameter(queryKey);

            if (json == null) {
                json = new JsonObject();
            }

            json.addProperty(queryKey, value);
        }

        // CloseAllPage is added as a boolean true, and only when TargetFormId is present.
        if (json != null && json.has("TargetFormId")) {
            json.addProperty("CloseAllPage", true);
        }

        return json != null ? json.toString() : null;
    }

}
