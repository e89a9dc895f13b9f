// Stand-in for the Douyin (TikTok China) open SDK (com.bytedance.sdk.open). Douyin is never
// installed here: authorize and share do nothing and report false.
package com.bytedance.sdk.open.douyin;

public class DouYinOpenConfig {
    public final String clientKey;

    public DouYinOpenConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}
