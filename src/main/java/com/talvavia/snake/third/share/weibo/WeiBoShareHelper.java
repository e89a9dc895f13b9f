/*
 * Shares a local video to Sina Weibo through WeShareUtil, using a description built from the
 * configured Weibo tags, each wrapped as "#tag#". The video path becomes a content URI from
 * SnakeFileProvider on Android N and later, and a plain file URI on older versions. On success the
 * callback shows a toast and sends a "ShareVideoSuccess" statistics event; on failure it shows the
 * message it receives. After starting the share it calls PolicyToastHolder.clearToast with 100L.
 */
package com.talvavia.snake.third.share.weibo;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.daltetec.share.WeShareCallback;
import com.daltetec.share.WeShareInfo;
import com.daltetec.share.WeShareUtil;
import com.talvavia.snake.app.SnakeFileProvider;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.system.policy.PolicyToastHolder;

import java.io.File;

public class WeiBoShareHelper {

    public static void startShare(final Activity activity, String videoPath) {
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = SnakeFileProvider.getFileUriForFile(activity, videoPath);
        } else {
            fileUri = Uri.fromFile(new File(videoPath));
        }
        StringBuilder builder = new StringBuilder();
        // Any failure while reading the config chain is caught, and the description keeps whatever
        // tags were added before it, possibly none.
        try {
            for (String tag : ConfigManager.getInstance().getmConfig().shareConfig.shareTag.getWeiboTags()) {
                if (!TextUtils.isEmpty(tag)) {
                    // Empty tags are skipped, so tags ["snake", "", "game"] give "#snake##game#".
                    builder.append(String.format("#%s#", tag));
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        WeShareUtil.share(
                WeShareInfo.newBuilder()
                        .context(activity)
                        .desc(builder.toString())
                        .shareType(WeShareInfo.SHARE_TYPE_SINA)
                        .videoUri(fileUri)
                        .build(),
                new WeShareCallback() {
                    @Override
                    public void onSuccess() {
                        ToastUtil.show("分享成功");
                        new AppStaticsUtil.EventBuilder(activity).eventId("ShareVideoSuccess")
                                .addParam("share_source", "微博").sendToSensor();
                    }

                    @Override
                    public void onFail(String s) {
                        ToastUtil.show(s);
                    }
                }
        );
        PolicyToastHolder.clearToast(100L);
    }


}
