/*
 * A linked icon gated by a time window and a minimum app version, which callers check through the
 * two methods.
 */
package com.talvavia.snake.app.config.game;

import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.net.ServerTimeHelper;

public class JumpIcon {

    public String icon;

    public String link;

    public long start_time;

    public long end_time;

    public String support_version;

    /**
     * Uses ServerTimeHelper seconds; start_time counts as inside the window and end_time does not.
     */
    public boolean inActiveTime() {
        long now = ServerTimeHelper.getCorrectTimeSeconds();
        return now >= start_time && now < end_time;
    }

    /**
     * Passes when the current version compares equal to or above support_version.
     */
    public boolean isSupportVersion() {
        String nowVersionName = PacketUtil.getVersionName();
        return StringUtil.compareVersion(nowVersionName, support_version) >= 0;
    }
}
