package com.talvavia.channel.qq;

import android.content.Context;

import com.talvavia.channel.base.platform.PlatformKeys;
import com.talvavia.channel.base.platform.platformBase.PlatformBase;
import com.talvavia.channel.base.platform.platformBase.PlatformConfig;

/**
 * The QQ sign-in channel: its config holds the QQ app id. OfficialConfig builds it and registers
 * QQLoginModule on it.
 */
public class QQPlatform extends PlatformBase<PlatformConfig> {

    public QQPlatform(Context context, PlatformConfig config) {
        super(context, config);
    }

    @Override
    public String getName() {
        return PlatformKeys.QQ;
    }
}
