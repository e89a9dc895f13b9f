package com.talvavia.snake.helper.jump.internal;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

/**
 * 跳转信息
 * 跳转责任链
 */
public abstract class IJumpChain {

    public interface IJumpCallback {
        void onJumpFailed();

        void onJumpBack();

    }


    /**
     * 获取host
     */
    public abstract String getHost();


    /**
     * 获取通用跳转链接 snake://host
     */
    public Uri getCommonLink() {
        return Uri.parse("snake://" + getHost());
    }


    /**
     * 针对入参进行解析，若能落地则进行跳转
     */
    public abstract void jump(@Nullable Context context, int jumpType, @Nullable Uri uri, @Nullable IJumpCallback callback);

    /**
     * Every chain counts as active and unlocked unless a subclass overrides these.
     */
    public boolean isActive() {
        return true;
    }

    public boolean isLock() {
        return false;
    }
}
