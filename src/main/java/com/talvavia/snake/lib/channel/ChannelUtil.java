/*
 * Answers per-channel questions by comparing the packaging channel from PacketUtil against fixed
 * channel names.
 */
package com.talvavia.snake.lib.channel;

import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.string.StringUtil;

/**
 * 渠道通用处理
 */

public class ChannelUtil {

    /**
     * 渠道是否需要退出进程处理
     */
    public static boolean channelNeedExitProcess() {
        String channel = PacketUtil.getChannel();
        // True when the channel exactly matches any one of these five names.
        return StringUtil.equal(channel, "aliyouxi")
                || StringUtil.equal(channel, "newxiaomi")
                || StringUtil.equal(channel, "toutiao")
                || StringUtil.equal(channel, "oppo")
                || StringUtil.equal(channel, "newbaidu");
    }

    /**
     * 该渠道是否 需要拿到权限才初始化的需求
     */
    public static boolean channelInitOnlyAfterPermission(){
        // True only for the "oppo" channel.
        return StringUtil.equal(PacketUtil.getChannel(), "oppo");
    }
}
