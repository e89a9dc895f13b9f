/*
 * Holds per-type server grade lists as tag to integer entries, plus an ad switch that defaults to
 * open and a flag for ignoring server grades.
 */
package com.talvavia.ad.entity;

import java.util.ArrayList;

public class ADServerConfig {

    public ArrayList<KeyValueParam<Integer>> interstitialConfig = new ArrayList<>();
    public ArrayList<KeyValueParam<Integer>> videoConfig = new ArrayList<>();
    public ArrayList<KeyValueParam<Integer>> customConfig = new ArrayList<>();

    public boolean ad_switch = true;

    public boolean ignoreServerConfig = false;

    public boolean isAdOpen() {
        return ad_switch;
    }
}
