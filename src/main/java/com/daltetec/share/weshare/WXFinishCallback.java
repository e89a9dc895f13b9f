/*
 * Lets a WeChat result handler learn when handling is done.
 */
package com.daltetec.share.weshare;

public interface WXFinishCallback {
    void onFinish();
}
