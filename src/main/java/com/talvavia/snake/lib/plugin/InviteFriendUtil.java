/*
 * Starts a friend invite on QQ or WeChat. Each method first checks that the client app is
 * installed and shows a toast otherwise. It then fetches share info from the server, builds a
 * ShareInfo from the returned link and the platform, and opens the share view. When the user picks
 * a channel there, that choice is reported as a friend-invite share event.
 */
package com.talvavia.snake.lib.plugin;

import android.app.Activity;
import android.content.Context;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.entity.user.UserShareInfo;
import com.talvavia.snake.model.manager.social.ShareInfoManager;
import com.talvavia.snake.module.game.ui.ShareView;
import com.talvavia.snake.net.http.api.UploadApi;
import com.talvavia.snake.net.http.handler.ShareInfoHandler;

public class InviteFriendUtil {

    /**
     * Takes an Activity, while the WeChat variant accepts any Context.
     */
    public static void inviteQQ(final Activity context){
        if(!ShareUtil.checkQQClient(context)){
            ToastUtil.show(R.string.sk_qq_client_not_found);
            return;
        }

        ShareInfoManager.getInstance().getServerShareInfo(new ShareInfoHandler.ShareInfoCallback() {
            @Override
            public void onSuccess(String msg,UserShareInfo shareInfo) {
                // Only the share link from the server response is used.
                ShareInfo share = new ShareInfo.Builder().setLink(shareInfo.share_link).setPlatformType(ShareInfo.SharePlatform.QQ).build();
                ShareView.share(context, share, new ShareView.ShareCallback() {
                    @Override
                    public void sharePlatform(UploadApi.ShareChannel platform) {
                        // Reports the channel the share view passes back, which can differ from
                        // the platform preset above.
                        UploadApi.uploadShareEvent(platform, UploadApi.ShareType.FRIEND_INVITE,null);
                    }
                },null);

            }

            // When fetching share info fails, the user is shown nothing.
            @Override
            public void onFail(String msg) {

            }
        });
    }

    /**
     * Same flow as inviteQQ, with the platform preset to WeChat friends.
     */
    public static void inviteWechat(final Context context) {

        if (!ShareUtil.checkWxClient(context)) {
            ToastUtil.show(R.string.sk_wx_client_not_found);
            return;
        }

        ShareInfoManager.getInstance().getServerShareInfo(new ShareInfoHandler.ShareInfoCallback() {
            @Override
            public void onSuccess(String msg, UserShareInfo shareInfo) {
                ShareInfo share = new ShareInfo.Builder().setLink(shareInfo.share_link).setPlatformType(ShareInfo.SharePlatform.WX_FRIEND).build();
                ShareView.share(context, share, new ShareView.ShareCallback() {
                    @Override
                    public void sharePlatform(UploadApi.ShareChannel platform) {
                        UploadApi.uploadShareEvent(platform, UploadApi.ShareType.FRIEND_INVITE,null);
                    }
                },null);

            }

            @Override
            public void onFail(String msg) {

            }
        });

    }

}
