package com.talvavia.channel.base.platform;

import com.talvavia.channel.base.platform.platformBase.PlatformBase;

import java.util.HashMap;

/**
 * The channels the app offers, by name (e.g. "AliGame").
 */
public class PlatformsConfigBase {
    public HashMap<String, PlatformBase> platforms = new HashMap<>();
}
