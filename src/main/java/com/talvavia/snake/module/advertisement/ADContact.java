/*
 * Tag strings for ad slot kinds, in an older group and a newer group.
 */
package com.talvavia.snake.module.advertisement;

public interface ADContact {
    String NGAD = "nga";
    String NGAD_CUSTOM = "nga_custom";
    String NGAD_NATIVE_INTERSTITIAL = "nga_native";

    String NGAD_NEW_CUSTOM = "native1";
    String NGAD_NEW_REWARD = "reward1";
    String NGAD_NEW_INTERSTITIAL = "intervideo1";
}
