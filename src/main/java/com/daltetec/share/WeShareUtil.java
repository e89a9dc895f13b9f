/*
 * Entry point for sharing. share stores a single static callback and dispatches on share_type to
 * the QQ, WeChat or Sina helper, which report back through invokeSuccess or invokeFail. Both
 * report methods clear the callback, so a result reaches the caller once and later reports are
 * dropped until the next share. QQ and Sina results arrive through onActivityResult, which the
 * host activity has to forward, and WeChat results arrive through handleWXResp. newConfig followed
 * by init should run before sharing so the result strings and the Sina SDK are ready.
 */
package com.daltetec.share;

import android.content.Context;
import android.content.Intent;

import com.daltetec.share.weshare.QQShareUtil;
import com.daltetec.share.weshare.SinaShareUtil;
import com.daltetec.share.weshare.WXFinishCallback;
import com.daltetec.share.weshare.WXShareUtil;

/**
 * @ClassName: WeShareUtil
 * @Description: 分享工具类, 需要 startActivityForResult 代码流程
 */
public class WeShareUtil {

    /**
     * Only one pending callback exists; starting a new share replaces a callback that has not
     * fired yet.
     */
    private static WeShareCallback mCallback;
    public static ConfigBuilder config;

    public static void invokeFail(String msg) {
        if (mCallback != null) {
            mCallback.onFail(msg);
        }
        clear();
    }

    public static void invokeSuccess() {
        if (mCallback != null) {
            mCallback.onSuccess();
        }
        clear();
    }

    /**
     * Passes each result, unfiltered, to both the QQ helper and the Sina helper.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        QQShareUtil.onActivityResult(requestCode, resultCode, data);
        SinaShareUtil.onActivityResult(requestCode, resultCode, data);
    }

    public static void share(WeShareInfo weShareInfo, WeShareCallback callback) {
        mCallback = callback;
        share2WeShare(weShareInfo);
    }

    private static void share2WeShare(WeShareInfo shareInfo) {
        int share_type = shareInfo.share_type;
        if (share_type == WeShareInfo.SHARE_TYPE_QQ_FRIEND) {
            QQShareUtil.share2QQFriend(shareInfo);
        } else if (share_type == WeShareInfo.SHARE_TYPE_QZONE) {
            QQShareUtil.share2Qzone(shareInfo);
        } else if (share_type == WeShareInfo.SHARE_TYPE_WX_FRIEND) {
            WXShareUtil.shareWXFriend(shareInfo);
        } else if (share_type == WeShareInfo.SHARE_TYPE_FRIEND_CIRCLE) {
            WXShareUtil.shareFriendCircle(shareInfo);
        } else if (share_type == WeShareInfo.SHARE_TYPE_SINA) {
            SinaShareUtil.share(shareInfo);
        }
    }

    public static void clear() {
        mCallback = null;
    }

    public static void handleWXResp(Context context, Intent intent, WXFinishCallback wxFinishCallback) {
        WXShareUtil.handleWXResp(context, intent, wxFinishCallback);
    }

    /**
     * Replaces the static config each time it is called.
     */
    public static ConfigBuilder newConfig() {
        return config = new ConfigBuilder();
    }

    public static class ConfigBuilder {

        public String wx_id, qq_id, sina_id;

        /**
         * Loads the result strings using the application context and initialises Sina with the
         * given context.
         */
        public ConfigBuilder init(Context context) {
            WeShareDef.init(context.getApplicationContext());
            SinaShareUtil.initSina(context);
            return this;
        }

        private ConfigBuilder() {
        }

        public ConfigBuilder wx_id(String wx_id) {
            this.wx_id = wx_id;
            return this;
        }

        public ConfigBuilder qq_id(String qq_id) {
            this.qq_id = qq_id;
            return this;
        }

        public ConfigBuilder sina_id(String sina_id) {
            this.sina_id = sina_id;
            return this;
        }

    }

}
