/*
 * Fluent builder that collects AdTypeBase entries into three lists: table, video and custom. Each
 * single add method ignores null and returns this so calls can be chained. The list variants skip
 * a null list but add its elements as they are.
 */
package com.talvavia.ad.entity;

import android.app.Application;

import com.talvavia.adbase.AdTypeBase;
import com.talvavia.framework.ADBaseUtil;

import java.util.ArrayList;

public class ADConfig {
    /**
     * Starts as true, but ADBaseUtil.init is only called once setDebug is used.
     */
    public boolean isDebug = true;
    public Application application;

    public ArrayList<AdTypeBase> tableADS;
    public ArrayList<AdTypeBase> videoADS;
    public ArrayList<AdTypeBase> customADS;

    public ADConfig(Application application) {
        this.application = application;
        tableADS = new ArrayList<>();
        videoADS = new ArrayList<>();
        customADS = new ArrayList<>();
    }

    public ADConfig setDebug(boolean isDebug) {
        this.isDebug = isDebug;
        // Keeps the shared ADBaseUtil debug state in step with this config each time it changes.
        ADBaseUtil.init(isDebug);
        return this;
    }

    public static ADConfig newBuilder(Application application) {
        return new ADConfig(application);
    }

    public ADConfig addCustomAd(AdTypeBase adBase) {
        if (adBase == null) {
            return this;
        }
        customADS.add(adBase);
        return this;
    }

    public ADConfig addCustomAds(ArrayList<AdTypeBase> adBases) {
        if (adBases == null) {
            return this;
        }
        // addAll does not filter, so null elements inside the list are stored as well.
        customADS.addAll(adBases);
        return this;
    }

    public ADConfig addTableAd(AdTypeBase adBase) {
        if (adBase == null) {
            return this;
        }
        tableADS.add(adBase);
        return this;
    }

    public ADConfig addTableAds(ArrayList<AdTypeBase> adBases) {
        if (adBases == null) {
            return this;
        }
        tableADS.addAll(adBases);
        return this;
    }

    public ADConfig addVideoAd(AdTypeBase adBase) {
        if (adBase == null) {
            return this;
        }
        videoADS.add(adBase);
        return this;
    }

    public ADConfig addVideoAds(ArrayList<AdTypeBase> adBases) {
        if (adBases == null) {
            return this;
        }
        videoADS.addAll(adBases);
        return this;
    }


}
