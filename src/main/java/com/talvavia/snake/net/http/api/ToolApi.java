/*
 * Tool requests that each carry the app's package name: uploading an authorization code, fetching
 * share settings, and uploading a push alias. The two uploads report through CommonHandler's
 * common callback. The share fetch is parsed into DouYinShare by CustomHandler and delivered to
 * the RPCCall.
 */
package com.talvavia.snake.net.http.api;

import com.talvavia.snake.app.UrlConfig;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.model.entity.tool.DouYinShare;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.base.CommonHandler;
import com.talvavia.snake.net.http.handler.base.CustomHandler;
import com.talvavia.snake.net.http.handler.base.RPCCall;

import java.util.HashMap;

public class ToolApi {

    public static void uploadDouYinCode(String authCode, final CommonHandler.CommonCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("auth_code", authCode);
        // package_name comes from PacketUtil and is sent on every request in this class.
        params.put("package_name", PacketUtil.getPacketName());
        SkHttpClient.post(UrlConfig.UPLOAD_DOUYIN_CODE, params, new CommonHandler(callback));
    }

    public static void getDouYinShare(RPCCall<DouYinShare> call) {
        HashMap<String, String> params = new HashMap<>();
        params.put("package_name", PacketUtil.getPacketName());
        // CustomHandler is given the target class so it can deserialize the reply before calling
        // call.
        SkHttpClient.post(UrlConfig.GET_DOUYIN_SHARE, params, new CustomHandler(call, DouYinShare.class));
    }

    // 上传jpush id
    public static void uploadJGAlias(String push_alias, final CommonHandler.CommonCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("package_name", PacketUtil.getPacketName());
        // The alias is sent under the key "push_id".
        params.put("push_id", push_alias);
        SkHttpClient.post(UrlConfig.TOOL_API_UPLOAD_JIGUANG_ALIAS, params, new CommonHandler(callback));
    }


}
