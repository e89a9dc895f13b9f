/*
 * Ad config for NgadCustom that adds the size used both in the ad request and in the ad view's
 * layout params, 212 by 158 by default.
 */
package com.talvavia.libali;

import com.talvavia.adbase.entity.AdTypeConfig;

public class NgadCustomConfig extends AdTypeConfig {

    public int containerWidth = 212;
    public int containerHeight = 158;

    public NgadCustomConfig(String tag, String key, String pos, int weight) {
        super(tag, key, pos, weight);
    }

}
