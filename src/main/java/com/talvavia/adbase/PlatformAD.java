/*
 * Registry of one platform's ad handlers, grouped by ad type. injectAd adds handlers, and
 * useAdType finds them either by type or by type plus config tag. clearCache and getCacheSize work
 * across every handler of every type. The LinkedHashMap keeps types in the order each was first
 * injected.
 */
package com.talvavia.adbase;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 *平台广告通用注册接口
 *
 */

public abstract class PlatformAD {

    public enum ADType {
        VIDEO,
        INTERSTITIAL,
        BANNER,
        SPLASH,
        CUSTOM
    }

    /**
     * Each list keeps insertion order and never holds the same instance twice, as judged by
     * equals.
     */
    private LinkedHashMap<ADType, List<AdTypeBase>> registerAd;

    public PlatformAD() {
        registerAd = new LinkedHashMap<>();
    }

    public boolean clearCache() {
        boolean result = true;
        for (List<AdTypeBase> adTypeBases : registerAd.values()) {
            for (int i = 0; i < adTypeBases.size(); i++) {
                // &= does not short-circuit, so every handler is cleared even after one returns
                // false, and the result is false if any handler fails.
                result &= adTypeBases.get(i).clearCache();
            }
        }
        return result;
    }

    public long getCacheSize() {
        long size = 0L;
        for (List<AdTypeBase> adTypeBases : registerAd.values()) {
            for (int i = 0; i < adTypeBases.size(); i++) {
                size += adTypeBases.get(i).getCacheSize();
            }
        }
        return size;
    }

    /**
     * 清除已经注册的平台广告类型
     */
    public void clearInject() {
        // Removes only the registrations; the handlers and their caches are not cleared.
        this.registerAd.clear();
    }

    /**
     * 注册广告信息
     *
     * @param ADType       广告类型
     * @param adTypeManage 需要添加的广告
     */
    public void injectAd(ADType ADType, AdTypeBase adTypeManage) {
        if (adTypeManage == null) {
            return;
        }
        // 是否已经注册过该广告
        if (registerAd.containsKey(ADType)) {
            List<AdTypeBase> adTypeBases = registerAd.get(ADType);
            // Duplicates are checked by equals, not by tag, so two instances with the same tag are
            // both kept, and the tag lookup returns the earlier one.
            if (!adTypeBases.contains(adTypeManage)) {
                adTypeBases.add(adTypeManage);
            }
        } else {
            List<AdTypeBase> adTypeBases = new ArrayList<>();
            adTypeBases.add(adTypeManage);
            registerAd.put(ADType, adTypeBases);
        }
    }

    /**
     * 获取注册好的广告
     * 使用tag 区分实例广告类型
     *
     * @param ADType 广告类型
     * @return 已经注册好的广告
     */
    public AdTypeBase useAdType(ADType ADType, String tag) throws Exception {
        if (!registerAd.containsKey(ADType)) {
            throw new Exception("have no register" + ADType + "ad");
        }
        AdTypeBase adTypeManage = null;
        List<AdTypeBase> adTypeBases = registerAd.get(ADType);
        for (AdTypeBase adTypeBase : adTypeBases) {
            // TextUtils.equals treats two nulls as equal, so a null tag matches a handler whose
            // config tag is null; the first match wins.
            if (TextUtils.equals(tag, adTypeBase.getConfig().tag)) {
                adTypeManage = adTypeBase;
                break;
            }
        }
        if (adTypeManage == null) {
            throw new Exception("have no register tag == " + tag + " ad");
        }
        return adTypeManage;
    }

    public List<AdTypeBase> useAdType(ADType ADType) throws Exception {
        if (!registerAd.containsKey(ADType)) {
            throw new Exception("have no register " + ADType + " ad");
        }
        // Returns the registry's own list, so a caller who changes it changes the registry.
        return registerAd.get(ADType);
    }

}
