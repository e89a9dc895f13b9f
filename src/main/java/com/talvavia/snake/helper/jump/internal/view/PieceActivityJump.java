/*
 * Registers the pieceActivity host without opening anything: jump only ever calls onJumpFailed so
 * callers carry on, and checkIsPuzzlePiece tests a URL's host against it.
 */
package com.talvavia.snake.helper.jump.internal.view;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.helper.jump.internal.JumpManager;

/**
 * 拼图活动跳转
 */
@InjectJump(Host = PieceActivityJump.Host)
public class PieceActivityJump extends IJumpChain {
    public static final String Host = "pieceActivity";


    /**
     * Uses equalsIgnoreCase on the host from JumpManager.getSnakeUrlHost, so PieceActivity and
     * pieceactivity both match.
     */
    public static boolean checkIsPuzzlePiece(String url) {
        String urlHost = JumpManager.getSnakeUrlHost(url);
        return PieceActivityJump.Host.equalsIgnoreCase(urlHost);
    }


    @Override
    public String getHost() {
        return Host;
    }

    @Override
    public void jump(@Nullable Context context, int from, @Nullable Uri uri, @Nullable final IJumpCallback callback) {
        // 不需要跳转
        if (callback != null) {
            callback.onJumpFailed();
        }
    }
}
