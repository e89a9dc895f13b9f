/*
 * Routes a web link by its path, either to an app-scheme link or to the original URL. The first
 * path segment decides the target. "status" becomes a detail link and "u" becomes a user-info
 * link, each taking the last segment as its id and opened through
 * JumpManager.doJump2ProgramOutByLink. Any other path opens the original URL through
 * JumpManager.doJump2WebByUrl.
 */
package com.talvavia.snake.helper.jump.internal.view;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.helper.jump.internal.JumpManager;

import java.util.List;

/**
 * 新浪微博 客户端 跳转
 */
@InjectJump(Host = "sinaClient")
public class SinaAppJump extends IJumpChain {

    public static final String Host = "sinaClient";

    @Override
    public void jump(@Nullable Context context, int from, @Nullable Uri uri, @Nullable IJumpCallback callback) {
        if (uri == null) {
            if (callback != null) {
                callback.onJumpFailed();
            }
            return;
        }
        //解析 jump 得到具体的uri
        String sinaUrl = String.valueOf(uri);

        List<String> pathSegments = uri.getPathSegments();
        // At least two segments are needed. For example, "/status/abc" gives ["status", "abc"] and
        // the id "abc", while "/status" alone falls through to the web path.
        if (pathSegments.size() > 1) {
            String head = pathSegments.get(0);
            if (head.equals("status")) {
                // The id is the last segment, not the second one, so "/status/x/abc" also yields
                // "abc".
                Uri sinaUri = Uri.parse("sinaweibo://detail?mblogid=" + uri.getLastPathSegment());
                JumpManager.doJump2ProgramOutByLink(context, sinaUri, from, callback);
            } else if (head.equals("u")) {
                Uri sinaUri = Uri.parse("sinaweibo://userinfo?uid=" + uri.getLastPathSegment());
                JumpManager.doJump2ProgramOutByLink(context, sinaUri, from, callback);
            } else {
                JumpManager.doJump2WebByUrl(context, sinaUrl, from, callback);
            }
        } else {
            JumpManager.doJump2WebByUrl(context, sinaUrl, from, callback);
        }
    }

    @Override
    public String getHost() {
        return Host;
    }
}
