package com.talvavia.channel.base;

/**
 * description: SDK渠道资源类
 */
public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131755159;

        private string() {
        }
    }
}
