package com.talvavia.snake.cocos.cocosInner;

import java.util.ArrayList;
import java.util.List;

/**
 * Interstitial ad list exchanged with the Cocos process as JSON (Gson): ad class names and the ad
 * position id.
 */
public class InterADParam {
    public List<String> adList = new ArrayList<>();
    public int ad_position_id;
}
