/*
 * Shares a picture built from a link. The image comes either from an inline base64 data URI in
 * imgurl or from a URL-decoded imgurl address, and a QR code made from qrcode_url is drawn onto
 * it. jump parses and checks the query, then sharePicture builds the bitmap in an Rx chain and
 * calls ShareView.share on the main thread. The share uses the platform named by platform_type and
 * uploads a share event carrying share_type and activity_id. Cancelling reports onJumpBack, and
 * bad input reports onJumpFailed.
 */
package com.talvavia.snake.helper.jump.internal.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.app.config.activity.ShareModel;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.lib.plugin.QrCodeFactory;
import com.talvavia.snake.lib.plugin.ShareBitmapFactory;
import com.talvavia.snake.lib.plugin.ShareInfo;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.resource.BitmapUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.module.game.ui.ShareView;
import com.talvavia.snake.module.jump.LinkHelper;
import com.talvavia.snake.net.http.api.UploadApi;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.dialog.base.impl.CancelListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.functions.Function;

@InjectJump(Host = "shareImage")
public class ShareImageJump extends IJumpChain {

    public static final String Host = "shareImage";

    @Override
    public void jump(@Nullable Context context, int from, @Nullable Uri uri, @Nullable IJumpCallback callback) {
        // Only uri is checked here. context goes on to sharePicture unchecked.
        if (uri == null) {
            if (callback != null) {
                callback.onJumpFailed();
            }
            return;
        }

        String imgurl = null;
        Bitmap bitmap = null;
        try {

            imgurl = uri.getQueryParameter("imgurl");
            // Inline images look like "data:image/png;base64,...". Splitting on commas must give
            // exactly two parts, the header and the payload; otherwise bitmap stays null.
            if (imgurl != null && imgurl.startsWith("data:image/")) {
                try {
                    String[] split = imgurl.split(",");
                    if (split.length == 2) {
                        String base64Str = split[1];
                        // Flag 0 is Base64.DEFAULT. A bad payload throws, which the inner catch
                        // absorbs, and bytes that are not an image make decodeByteArray return
                        // null.
                        byte[] bytes = Base64.decode(base64Str, 0);
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Both kinds of decoding failure end here as onJumpFailed, before any sharing work
                // starts.
                if (bitmap == null) {
                    if (callback != null) {
                        callback.onJumpFailed();
                    }
                    return;
                }
                // 内嵌图片直接使用解码后的 bitmap，不再按地址加载
                imgurl = null;
            } else {
                // A missing imgurl becomes "" through urlDecode, so sharePicture takes the
                // material-bitmap branch.
                imgurl = urlDecode(imgurl);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onJumpFailed();
            }
            return;
        }

        // qrcode_url is decoded and then passed through ShareModel.getShareLink. That result is
        // what sharePicture renders as the QR code.
        String qrCodeUrl = urlDecode(LinkHelper.getUriQuery(uri, "qrcode_url"));
        String shareType = LinkHelper.getUriQuery(uri, "share_type");
        String activityId = LinkHelper.getUriQuery(uri, "activity_id");
        String platformType = LinkHelper.getUriQuery(uri, "platform_type");
        String finalImgurl = imgurl;
        Bitmap finalBitmap = bitmap;
        // Only the cancel listener is wired to the callback. Finishing a share does not call it.
        sharePicture(context, finalImgurl, finalBitmap, ShareModel.getShareLink(qrCodeUrl), platformType, shareType, activityId, new CancelListener() {
            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onJumpBack();
                }
            }
        });
    }

    @Override
    public String getHost() {
        return Host;
    }


    /**
     * A non-empty material_url takes priority over material. An empty qrcodeUrl means the picture
     * gets no real QR code. The bitmap is built in three steps: QR generation, a blank fallback,
     * then composition.
     */
    private void sharePicture(Context context, String material_url, Bitmap material, String qrcodeUrl, String platform_type, String shareType, String activity_id, CancelListener cancelListener) {

        Single.just(qrcodeUrl)
                .flatMap((Function<String, SingleSource<? extends Bitmap>>) qrCodeUrl -> {

                    Single<Bitmap> qrcodeSingle;
                    // An empty link raises an error on purpose. The blank image is not built here
                    // but comes from onErrorReturnItem below.
                    if (TextUtils.isEmpty(qrCodeUrl)) {
                        // 如果 qrCodeUrl 为空 则构造一个1*1的空白图
                        qrcodeSingle = Single.error(new Exception());
                    } else {
                        qrcodeSingle = QrCodeFactory.rqQrCode(qrCodeUrl, Color.WHITE);
                    }
                    return qrcodeSingle;

                })
                .onErrorReturnItem(BitmapUtil.getEmptyBitmap(1, 1))
                .flatMap(qrBitmap -> {
                    Single<Bitmap> resultSingle;
                    // For the one channel compared here, the QR bitmap is ignored and the image is
                    // shared without composition.
                    if (StringUtil.equal(PacketUtil.getChannel(), "newxiaomi")) { // 小米渠道 去除了二维码区域
                        if (!TextUtils.isEmpty(material_url)) {
                            resultSingle = ImageLoaderUtil.loadBitmap(material_url);
                        } else {
                            resultSingle = Single.just(material);
                        }
                    } else {
                        if (!TextUtils.isEmpty(material_url)) {
                            // The downloaded image and the QR bitmap are merged by
                            // ShareBitmapFactory.makeShareBitmap in the map step.
                            resultSingle = ImageLoaderUtil.loadBitmap(material_url)
                                    .subscribeOn(AndroidSchedulers.mainThread())  //让下载动作运行在主线程
                                    .map(bitmap -> ShareBitmapFactory.makeShareBitmap(bitmap, qrBitmap));
                        } else {
                            // With no address, the decoded material bitmap is composed right away,
                            // inside this flatMap on the IO scheduler.
                            resultSingle = Single.just(ShareBitmapFactory.makeShareBitmap(material, qrBitmap));
                        }
                    }
                    return resultSingle;
                })
                .subscribeOn(RxSchedulers.MiddleIOScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        super.onSuccess(bitmap);

                        ShareView.share(context,
                                new ShareInfo.Builder()
                                        .setShareMode(ShareInfo.ShareMode.Picture)
                                        .setPlatformType(ShareInfo.SharePlatform.getValue(platform_type))
                                        .setBitmap(bitmap).build(),
                                new ShareView.ShareCallback() {
                                    @Override
                                    public void sharePlatform(UploadApi.ShareChannel shareChannel) {
                                        // Each platform chosen in the share view uploads one share
                                        // event tagged with shareType and activity_id; the last
                                        // argument is null.
                                        UploadApi.uploadShareEvent(shareChannel, shareType, activity_id, null);
                                    }
                                },
                                cancelListener);
                    }
                });
    }

    /**
     * Both null and "" give "", so callers never receive null. Other strings go through
     * Uri.decode, so "a%20b" becomes "a b".
     */
    private String urlDecode(String urlStr) {
        if (TextUtils.isEmpty(urlStr)) {
            return "";
        } else {
            return Uri.decode(urlStr);
        }
    }
}
