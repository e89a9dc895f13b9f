/*
 * Fixed ad setup. Each ad getter returns a new one-element list holding one source, configured
 * with app and position ids, a name and a trailing integer. It also provides a fixed SDK filter
 * list and leaves server ad switches in effect.
 */
package com.talvavia.snake.module.advertisement;

import com.talvavia.adbase.AdTypeBase;
import com.talvavia.adbase.entity.AdTypeConfig;
import com.talvavia.libali.NgadCustom;
import com.talvavia.libali.NgadCustomConfig;
import com.talvavia.libali.NgadInterstitial;
import com.talvavia.libali.NgadVideo;
import com.talvavia.snake.R;
import com.talvavia.snake.resource.ResHelper;

import java.util.ArrayList;

public class UnityADSdkApi implements IUnityADSdkApi {

    @Override
    public ArrayList<AdTypeBase> getCustomAd() {
        ArrayList<AdTypeBase> advs = new ArrayList<>();
        NgadCustomConfig unityADCustomConfig = new NgadCustomConfig("YOUR_AD_APP_ID", "YOUR_NATIVE_POS_ID", "native1", 3);
        // The native ad container size comes from dimension resources, read in pixels.
        unityADCustomConfig.containerWidth = ResHelper.getDimensionPixelSize(R.dimen.qb_px_200);
        unityADCustomConfig.containerHeight = ResHelper.getDimensionPixelSize(R.dimen.qb_px_146);
        advs.add(new NgadCustom(unityADCustomConfig));
        return advs;
    }


    @Override
    public ArrayList<AdTypeBase> getInterstitialAd() {
        ArrayList<AdTypeBase> advs = new ArrayList<>();

        // The interstitial source takes a plain AdTypeConfig, whereas the custom ad uses its own
        // NgadCustomConfig type.
        NgadInterstitial unityADInterConfig = new NgadInterstitial(new AdTypeConfig("YOUR_AD_APP_ID", "YOUR_INTER_POS_ID", "intervideo1", 2));
        advs.add(unityADInterConfig);
        return advs;
    }


    @Override
    public ArrayList<AdTypeBase> getVideoAd() {
        ArrayList<AdTypeBase> advs = new ArrayList<>();

        NgadVideo unityADVideoConfig = new NgadVideo(new AdTypeConfig("YOUR_AD_APP_ID", "YOUR_VIDEO_POS_ID", "reward1", 1));
        advs.add(unityADVideoConfig);
        return advs;
    }

    @Override
    public ArrayList<String> GetFilterList() {
        // A new list is built on each call, so callers may change it without affecting later
        // calls.
        ArrayList<String> filters = new ArrayList<>();
        filters.add("yumi");
        filters.add("toutiao");
        filters.add("toutiao_v");
        return filters;
    }

    @Override
    public boolean isIgnoreServerConfig() {
        // Always returns false, so the server ad switch configuration is not ignored.
        return false;
    }
}
