/*
 * Drives sharing through the WeShareUtil library and keeps a count of shares that may earn a
 * server reward. check2Init configures the library with ids read from ManifestConfig, and does
 * nothing until PolicyUtils reports the policy passed. shareNormal and sharePicture each fill the
 * caller's WeShareInfo.Builder, raise shareNeedRewardCount and hand the share off; getShareReward
 * later consumes one count per server request. The ...ByWindow methods copy the share title plus
 * link to the clipboard and show a dialog whose button opens the target app's launch intent.
 */
package com.talvavia.snake.lib.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.daltetec.share.WeShareCallback;
import com.daltetec.share.WeShareInfo;
import com.daltetec.share.WeShareUtil;
import com.daltetec.share.utils.ShareFileProvider;
import com.talvavia.snake.R;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.config.ManifestConfig;
import com.talvavia.snake.helper.policy.PolicyUtils;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.framework.ClipboardUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.api.ShareApi;
import com.talvavia.snake.net.http.handler.base.GetShareRewardHandler;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.system.permission.PermissionRequestHelper;
import com.talvavia.snake.system.policy.PolicyToastHolder;
import com.talvavia.snake.system.policy.UserPolicyApi2;
import com.talvavia.snake.third.share.douyin.DouYinShareHelper;
import com.talvavia.snake.third.share.ks.KwaiShareHelper;
import com.talvavia.snake.third.share.redbook.XhsShareHelper;
import com.talvavia.snake.ui.dialog.v1.DialogTextContentFragment;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ShareUtil {

    private static final String TAG = ShareUtil.class.getSimpleName();
    /**
     * Read once when the class loads; check2Init passes WECHAT_ID, SINA_ID and QQ_ID to the
     * library.
     */
    public static final String WECHAT_ID = ManifestConfig.getWechatId();
    public static final String WECHAT_KEY = ManifestConfig.getWechatKey();
    public static final String SINA_ID = ManifestConfig.getWeiboId(); // 第三方私有Id
    public static final String QQ_ID = ManifestConfig.getQQId();

    /**
     * Skipped entirely while the policy is not passed, so it has to be called again after consent
     * for the library to be configured.
     */
    public static void check2Init() {
        if (PolicyUtils.isPassPolicy()) {
            WeShareUtil.newConfig().qq_id(QQ_ID)//qq appid
                    .wx_id(WECHAT_ID)//wx appid
                    .sina_id(SINA_ID)//sina appid
                    .init(SkApplication.getInstance());
        }
    }

    /**
     * 在底图上绘制用户昵称和圆形头像
     */
    private static Bitmap drawableName(Bitmap base, String name) {
        // All drawing goes onto this new ARGB_8888 bitmap of the same size as base, with base
        // painted first as the background, so base itself is not drawn on.
        Bitmap temp_bitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(temp_bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(base, 0, 0, null);
        //画用户名
        TextPaint paint = new TextPaint();
        paint.setColor(Color.parseColor("#ffffff"));//颜色
        paint.setTextSize(36);// 文字大小

        // The text comes from LoginHelper.getNickname(), cut with a trailing ellipsis to fit 400
        // px at size 36.
        name = TextUtils.ellipsize(LoginHelper.getNickname(), paint, 400f, TextUtils.TruncateAt.END).toString();
        int size = 36;
        // Then lowers the size one step at a time until the text measures at most 320 px or the
        // size reaches 1; a name measuring 360 px at 36 ends near size 32, since width scales
        // about linearly with size.
        while (size > 1 && paint.measureText(name, 0, name.length()) > 320) {
            size--;
            paint.setTextSize(size);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        Rect textBounds = new Rect();
        paint.getTextBounds(name, 0, name.length(), textBounds);
        // With CENTER alignment x=400 is the horizontal centre, and subtracting exactCenterY,
        // which is negative for glyphs above the baseline, places the text's vertical centre at
        // y=831.
        canvas.drawText(name, 0, name.length(), 400, 831 - textBounds.exactCenterY(), paint);

        //画头像
        Bitmap headBitmap = ImageLoaderUtil.loadHeadImageSync(LoginHelper.getAvatar(), 96, 96);
        // The avatar is built in its own 100x100 bitmap: a filled circle of radius 48 acts as a
        // mask, and SRC_IN keeps only avatar pixels inside it, so the avatar drawn into
        // Rect(2,2,98,98) comes out round.
        Bitmap target = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(target);
        Paint paint1 = new Paint();
        paint1.setAntiAlias(true);
        paint1.setFilterBitmap(true);
        paint1.setXfermode(null);
        paint1.setColor(Color.parseColor("#ff5758"));
        paint1.setStyle(Paint.Style.FILL);
        canvas1.drawCircle(50, 50, 48, paint1);
        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas1.drawBitmap(headBitmap, null, new Rect(2, 2, 98, 98), paint1);
        //画描边
        paint1.setXfermode(null);
        // The xfermode is cleared first so this outline, in the same color as the mask, paints
        // over the avatar edge at radius 49 with a 3 px stroke.
        paint1.setStrokeWidth(3);
        paint1.setStyle(Paint.Style.STROKE);
        canvas1.drawCircle(50, 50, 49, paint1);
        // At (126,783) the 100 px avatar box spans y 783 to 883, centred at 833, beside the name
        // centred at 831.
        canvas.drawBitmap(target, 126, 783, paint1);
        return temp_bitmap;
    }

    /**
     * Returns the decoded asset, or null when the asset cannot be opened or BitmapFactory cannot
     * decode it; the stream is closed in finally on every path.
     */
    public static Bitmap getBitmapFromAsset(Context context, String strName) {
        AssetManager am = context.getAssets();
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            is = am.open(strName);
            bitmap = BitmapFactory.decodeStream(is);
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    //分享得奖励
    private static volatile int shareNeedRewardCount = 0;

    /**
     * Each share handed off by shareNormal or sharePicture adds one pending reward request. Each
     * call uses up one, and nothing is sent while the count is 0 or below. On success the
     * server's coin total replaces the local one.
     */
    public static void getShareReward() {
        if (shareNeedRewardCount <= 0) {
            return;
        }
        shareNeedRewardCount--;
        // The count was lowered before the request, so a failed request still uses up its pending
        // reward; onFailure only logs.
        ShareApi.getShareReward(new GetShareRewardHandler.Callback() {
            @Override
            public void onSuccess(int coin, String message) {
                //flush coin
                LoginHelper.setCoin(coin);
                Log.v("777", message);
            }

            @Override
            public void onFailure(String msg) {
                Log.v("777", msg);
            }
        });
    }

    /**
     * Asks for READ_MEDIA_IMAGES from Android 13 (TIRAMISU) on and WRITE_EXTERNAL_STORAGE below
     * it; runnable runs only on grant, and on refusal nothing runs and true is returned to
     * PermissionRequestHelper.
     */
    public static void requestPermission(Context context, java.lang.Runnable runnable) {
        String permission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        PermissionRequestHelper.requestOnePermission(context, permission, 1, new PermissionRequestHelper.ResultCallback() {
            @Override
            public void onGranted(String permission) {
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public boolean onRefused(String permission, boolean isForceRefused) {
                return true;
            }
        });
    }

    /**
     * Being named Runnable, this shadows java.lang.Runnable inside ShareUtil, which is why
     * requestPermission spells out java.lang.Runnable; getShareImage passes the loaded bitmap
     * through it.
     */
    private interface Runnable {
        void run(@NonNull Bitmap bitmap);
    }

    private static final String SHARE_PIC_NAME = "share.jpg";

    /**
     * Writes bait as PNG into the file ShareFileProvider gives for id and returns its absolute
     * path; an empty string comes back when bait is null, the file cannot be created or writing
     * throws, so callers must treat an empty string as no file.
     */
    private static String saveBitmap(Bitmap bait, String id) {
        if (bait == null) return "";
        File file = ShareFileProvider.getExtShareDirPath(UtilConfig.getApplication(), id);
        FileOutputStream fos = null;
        try {
            // An existing file is reused, and FileOutputStream truncates it before the new image
            // is written.
            if (!file.exists() && !file.createNewFile()) {
                return "";
            }
            fos = new FileOutputStream(file);
            bait.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            Log.i(TAG, "保存成功：path=" + file.getAbsolutePath());
            return file.getAbsolutePath();
        } catch (FileNotFoundException ef) {
            ef.printStackTrace();
        } catch (IOException f) {
            f.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException k) {
                    k.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * Copies the share text to the clipboard and shows it in a dialog; the button opens the launch
     * intent of the package that checkWxClient also checks, or shows a toast when there is none.
     */
    public static void share2WXByWindow(final Context context, ShareInfo shareInfo) {
        String shareContent = shareInfo.link;
        // Built from ConfigManager's share title rather than shareInfo.title, simply concatenated:
        // title "Play" and link "/s/1" give "Play/s/1".
        String title = ConfigManager.getInstance().getShareTitle() + shareContent;
        //把分享内容,也就是网址,复制到剪贴版
        ClipboardUtil.put(context, title);
        new DialogTextContentFragment.Builder()
                .setTitle("链接复制成功")
                .setSizeStyle(ResHelper.getDimensionPixelSize(R.dimen.qb_px_300), ResHelper.getDimensionPixelSize(R.dimen.qb_px_200))
                .setContent(title)
                .setButton("去微信分享")
                .setClickListener(new SingleClickListener() {
                    @Override
                    public void onClicked(View v) {
                        PackageManager packageManager = context.getPackageManager();
                        Intent it = UserPolicyApi2.getLaunchIntentForPackage("com.tencent.mm");
                        if (it == null) {
                            ToastUtil.show(R.string.sk_wx_client_not_found);
                            return;
                        }
                        // Starting an activity from a non-Activity context requires
                        // FLAG_ACTIVITY_NEW_TASK, otherwise Android throws; an Activity context
                        // starts it in its own task.
                        if (!(context instanceof Activity)) {
                            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(it);
                        //跳转微信
                    }
                })
                .create(context)
                .show();
    }

    /**
     * Treats the app as installed exactly when UserPolicyApi2 returns a launch intent for the
     * package; a null intent gives false.
     */
    public static boolean checkQQClient(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent it = UserPolicyApi2.getLaunchIntentForPackage("com.tencent.mobileqq");
        if (it == null) {
            return false;//没检测到QQ
        }
        return true;
    }

    /**
     * Same check as checkQQClient, for the package that share2WXByWindow launches.
     */
    public static boolean checkWxClient(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent it = UserPolicyApi2.getLaunchIntentForPackage("com.tencent.mm");
        if (it == null) {
            return false;
        }
        return true;
    }

    /**
     * Loads the bundled asset XIAOMI_SHARE_IMG_DEFAULT_PATH inside a task given to
     * RxSchedulers.runMIO and calls runnable from that task; with a null runnable nothing is
     * scheduled.
     */
    private static void getShareImage(final Context context, final Runnable runnable) {
        if (null != runnable) {
            RxSchedulers.runMIO(() -> {
                        runnable.run(getBitmapFromAsset(context, XIAOMI_SHARE_IMG_DEFAULT_PATH));
                    }
            );
        }
    }

    private static final String XIAOMI_SHARE_IMG_DEFAULT_PATH = "xiaomi_share_img.jpg";

    /**
     * Only the five types accepted by isSupportNormalShare proceed; any other type returns before
     * a reward is counted or anything is shared.
     */
    public static void shareNormal(WeShareInfo.Builder builder, WeShareCallback callback) {
        if (!isSupportNormalShare(builder.share_type)) {
            return;
        }
        // finalBuilder is the same object as builder, so the thumbnail and mediaType calls also
        // change the caller's builder.
        final WeShareInfo.Builder finalBuilder = builder;
        Bitmap b = builder.getThumbnail();
        // A builder without a thumbnail gets the share_sdk_icon drawable decoded from app
        // resources.
        if (b == null) {
            b = BitmapFactory.decodeResource(SkApplication.getInstance().getResources(), R.drawable.share_sdk_icon, null);
        }
        finalBuilder.thumbnail(b).mediaType(3);
        // The pending reward is counted when the share is handed off, before callback reports any
        // outcome.
        shareNeedRewardCount++;
        WeShareUtil.share(finalBuilder.build(), callback);
        PolicyToastHolder.clearToast(100);
    }

    /**
     * 分享图片；快手、抖音、小红书另外交由各自的分享工具处理
     *
     * @param builder
     * @param bitmap
     * @param callback
     */
    public static void sharePicture(WeShareInfo.Builder builder, Bitmap bitmap, WeShareCallback callback) {
        // A null bitmap shows a toast and stops before any file is saved or reward counted.
        if (bitmap == null) {
            ToastUtil.show("分享图片异常");
            return;
        }
        //生成图片存入sdard
        final WeShareInfo.Builder finalBuilder = builder;
        ArrayList<String> imagePathArray = new ArrayList<>();
        // Prefixing the current time in millis gives each saved picture its own name of the form
        // <millis>share.jpg; if saving fails, the path stored is an empty string.
        String imagePath = saveBitmap(bitmap, System.currentTimeMillis() + SHARE_PIC_NAME);
        imagePathArray.add(imagePath);
        // mediaType(2), the bitmap, its path and a one-item path list are all set on the caller's
        // builder before build.
        finalBuilder.mediaType(2).imageBitmap(bitmap).imagePath(imagePath).imagePathArray(imagePathArray);
        shareNeedRewardCount++;
        WeShareUtil.share(finalBuilder.build(), callback);

        // share_type is matched by number: 6, 7 and 8 map to KUAISHOU, DOUYIN and RED_BOOK and are
        // also passed to their own helpers with a newly built WeShareInfo; every other value,
        // including unknown ones that fall back to ALl, takes the default branch.
        ShareInfo.SharePlatform platform = ShareInfo.SharePlatform.getValue(String.valueOf(builder.share_type));
        switch (platform) {
            case KUAISHOU:
                KwaiShareHelper.sharePicture(builder.build(), callback);
                break;
            case DOUYIN:
                DouYinShareHelper.sharePicture(builder.build(), callback);
                break;
            case RED_BOOK:
                XhsShareHelper.sharePicture(builder.build(), callback);
                break;
            default:
                break;
        }
        PolicyToastHolder.clearToast(100);
    }

    /**
     * True only for share types 1 to 5 (WX_FRIEND, WX_FRIEND_CIRCLE, QQ, QZ, SINA); 0 (ALl) and 6
     * to 8 give false.
     */
    public static boolean isSupportNormalShare(int shareType) {
        if (shareType == ShareInfo.SharePlatform.WX_FRIEND.getPlatformType() || shareType == ShareInfo.SharePlatform.WX_FRIEND_CIRCLE.getPlatformType()
                || shareType == ShareInfo.SharePlatform.QQ.getPlatformType() || shareType == ShareInfo.SharePlatform.QZ.getPlatformType()
                || shareType == ShareInfo.SharePlatform.SINA.getPlatformType()) {
            return true;
        }
        return false;
    }

    /**
     * Same clipboard-and-dialog flow as share2WXByWindow for the package checkQQClient checks; it
     * takes an Activity, so no FLAG_ACTIVITY_NEW_TASK is added before launching.
     */
    public static void shareToQQByWindow(final Activity activity, ShareInfo shareInfo) {
        String shareContent = shareInfo.link;
        String title = ConfigManager.getInstance().getShareTitle() + shareContent;
        //把分享内容,也就是网址,复制到剪贴版
        ClipboardUtil.put(activity, title);
        new DialogTextContentFragment.Builder()
                .setTitle("链接复制成功")
                .setSizeStyle(ResHelper.getDimensionPixelSize(R.dimen.qb_px_300), ResHelper.getDimensionPixelSize(R.dimen.qb_px_200))
                .setContent(title)
                .setButton("去QQ分享")
                .setClickListener(new SingleClickListener() {
                    @Override
                    public void onClicked(View v) {
                        PackageManager packageManager = activity.getPackageManager();
                        Intent it = UserPolicyApi2.getLaunchIntentForPackage("com.tencent.mobileqq");
                        if (it == null) {
                            ToastUtil.show(R.string.sk_qq_client_not_found);
                            return;
                        }
                        activity.startActivity(it);//QQ主页
                    }
                })
                .create(activity)
                .show();
    }

    /**
     * Same flow again with a literal toast text instead of a string resource, and unlike the other
     * two ...ByWindow methods it calls PolicyToastHolder.clearToast after launching.
     */
    public static void shareToWeiboByWindow(final Activity activity, ShareInfo shareInfo) {
        String shareContent = shareInfo.link;
        String title = ConfigManager.getInstance().getShareTitle() + shareContent;
        //把分享内容,也就是网址,复制到剪贴版
        ClipboardUtil.put(activity, title);
        new DialogTextContentFragment.Builder()
                .setTitle("链接复制成功")
                .setSizeStyle(ResHelper.getDimensionPixelSize(R.dimen.qb_px_300), ResHelper.getDimensionPixelSize(R.dimen.qb_px_200))
                .setContent(title)
                .setButton("去微博分享")
                .setClickListener(new SingleClickListener() {
                    @Override
                    public void onClicked(View v) {
                        PackageManager packageManager = activity.getPackageManager();
                        Intent it = UserPolicyApi2.getLaunchIntentForPackage("com.sina.weibo");
                        if (it == null) {
                            ToastUtil.show("找不到微博客户端");
                            return;
                        }
                        activity.startActivity(it);//微博主页
                        PolicyToastHolder.clearToast(100);
                    }
                })
                .create(activity)
                .show();
    }
}
