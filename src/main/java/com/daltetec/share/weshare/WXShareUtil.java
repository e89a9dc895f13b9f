/*
 * Shares text, an image or a web page to WeChat chats or Moments and turns WeChat's reply into
 * WeShareUtil success or failure. shareWXFriend and shareFriendCircle pick the scene, and share
 * picks a builder by media_type. Each builder checks that WeChat is installed and sends one
 * SendMessageToWX request. The reply arrives later as an intent that handleWXResp decodes before
 * calling the caller's finish callback.
 */
package com.daltetec.share.weshare;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.daltetec.share.WeShareDef;
import com.daltetec.share.WeShareInfo;
import com.daltetec.share.WeShareUtil;

public class WXShareUtil {

    /**
     * Thumbnails are scaled to exactly 150×150 pixels, so the aspect ratio is not kept.
     */
    private static final int THUMB_SIZE = 150;

    public static void handleWXResp(Context context, Intent intent, final WXFinishCallback finishCallback) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, WeShareUtil.config.wx_id);
        iwxapi.handleIntent(intent, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
            }

            @Override
            public void onResp(BaseResp baseResp) {
                // A null reply finishes without reporting success or failure.
                if (baseResp == null) {
                    finishCallback.onFinish();
                    return;
                }

                // Replies of any other type neither report nor call onFinish.
                if (baseResp instanceof SendMessageToWX.Resp) {
                    int errCode = baseResp.errCode;
                    if (errCode == BaseResp.ErrCode.ERR_OK) {
                        WeShareUtil.invokeSuccess();
                    } else {
                        if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                            WeShareUtil.invokeFail(WeShareDef.ShareCancel);
                        } else {
                            // For example, errCode -3 gives ShareFail followed by " code=-3".
                            String msg = WeShareDef.ShareFail + " code=" + errCode;
                            WeShareUtil.invokeFail(msg);
                        }

                    }

                    finishCallback.onFinish();
                }
            }
        });
    }

    // media_type: 1 text, 2 image, 3 web page
    private static void share(WeShareInfo weShareInfo, int shareType) {

        // Any other media_type sends nothing and reports nothing.
        if (weShareInfo.media_type == 1) {
            shareText(weShareInfo, shareType);
        } else if (weShareInfo.media_type == 2) {
            shareImage(weShareInfo, shareType);
        } else if (weShareInfo.media_type == 3) {
            shareWeb(weShareInfo, shareType);
        }

    }

    private static void shareImage(WeShareInfo weShareInfo, int shareType) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(weShareInfo.context, WeShareUtil.config.wx_id);
        boolean installed = iwxapi.isWXAppInstalled();
        if (!installed) {
            WeShareUtil.invokeFail(WeShareDef.WxInstallTips);
            return;
        }

        // image_bitmap must be non-null here; it is both the payload and the thumbnail source.
        WXImageObject imgObj = new WXImageObject(weShareInfo.image_bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        Bitmap bmp = weShareInfo.image_bitmap;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        msg.setThumbImage(thumbBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = shareType;
        iwxapi.sendReq(req);
    }

    private static void shareText(WeShareInfo weShareInfo, int shareType) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(weShareInfo.context, WeShareUtil.config.wx_id);
        boolean installed = iwxapi.isWXAppInstalled();
        if (!installed) {
            WeShareUtil.invokeFail(WeShareDef.WxInstallTips);
            return;
        }

        // 初始化一个WXTextObject对象，填写分享的文本内容
        WXTextObject textObj = new WXTextObject();
        // The title becomes the shared text, and desc goes only into the message description.
        textObj.text = weShareInfo.title;

        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = weShareInfo.desc;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = shareType;

        // 调用api接口发送数据到微信
        iwxapi.sendReq(req);
    }

    private static void shareWeb(WeShareInfo weShareInfo, int shareType) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(weShareInfo.context, WeShareUtil.config.wx_id);
        boolean installed = iwxapi.isWXAppInstalled();
        if (!installed) {
            WeShareUtil.invokeFail(WeShareDef.WxInstallTips);
            return;
        }

        WXWebpageObject webObj = new WXWebpageObject();
        webObj.webpageUrl = weShareInfo.link_url;
        WXMediaMessage msg = new WXMediaMessage(webObj);
        msg.title = weShareInfo.title;
        msg.description = weShareInfo.desc;
        // The thumbnail is optional; the web card is sent without one when it is null.
        if (weShareInfo.thumbnail != null) {
            Bitmap bmp = weShareInfo.thumbnail;
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            msg.setThumbImage(thumbBmp);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("web");
        req.message = msg;
        req.scene = shareType;
        iwxapi.sendReq(req);

    }

    private static String buildTransaction(final String type) {
        // Gives "img", "text" or "web" followed by the current milliseconds, or only the
        // milliseconds for a null type.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    public static void shareFriendCircle(WeShareInfo weShareInfo) {
        share(weShareInfo, SendMessageToWX.Req.WXSceneTimeline);
    }

    public static void shareWXFriend(WeShareInfo weShareInfo) {
        share(weShareInfo, SendMessageToWX.Req.WXSceneSession);
    }
}
