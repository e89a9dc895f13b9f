/*
 * Builds a banner jump link by filling the targetUid and giftId placeholders, either directly in
 * the link or inside its encoded url query parameter.
 */
package com.talvavia.snake.module.gift.sendGift;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.module.jump.LinkHelper;

import java.net.URLEncoder;

public final class GiftLinkExt {

    /**
     * 拼接礼物 banner 的跳转链接
     * 若 linkUrl 带有 url 参数，则替换该参数内容中的占位符
     */
    public static String getGiftBannerLink(String linkUrl, String targetUid, int giftId) {
        String destLink;
        String oriUrl = LinkHelper.getUrlQuery(linkUrl, "url");
        // The inner url is located again in linkUrl by its URLEncoder.encode form. The swap
        // therefore only happens when linkUrl holds it encoded exactly that way.
        if (!TextUtils.isEmpty(oriUrl)) {
            String encodeUrl = URLEncoder.encode(replaceLinkHolder(oriUrl, targetUid, giftId));
            destLink = linkUrl.replace(URLEncoder.encode(oriUrl), encodeUrl);
        } else {
            //直接跳转，无二次重定向
            destLink = replaceLinkHolder(linkUrl, targetUid, giftId);
        }
        LogUtils.d("giftLink", "origin = ", linkUrl, " dest = ", destLink);
        return destLink;
    }

    @NonNull
    private static String replaceLinkHolder(String linkUrl, String targetUid, int giftId) {
        String targetLink = linkUrl;
        String holderUid = "targetUid=targetUid";
        // For example, targetUid=targetUid&giftId=giftId with uid 42 and gift 7 gives
        // targetUid=42&giftId=7. An empty uid removes the targetUid placeholder text entirely.
        if (targetLink.contains(holderUid)) {
            if (!TextUtils.isEmpty(targetUid)) {
                targetLink = targetLink.replace(holderUid, String.format("targetUid=%s", targetUid));
            } else {
                targetLink = targetLink.replace(holderUid, "");
            }
        }
        String holderGiftId = "giftId=giftId";
        if (targetLink.contains(holderGiftId)) {
            targetLink = targetLink.replace(holderGiftId, "giftId=" + giftId);
        }
        LogUtils.d("giftLink", "replaceLinkHolder ", "origin = ", linkUrl, " dest = ", targetLink);
        return targetLink;
    }


}
