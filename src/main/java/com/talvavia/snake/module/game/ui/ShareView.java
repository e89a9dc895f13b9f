/*
 * Shows a bottom dialog of share buttons for a ShareInfo, or starts a share on one fixed platform
 * without showing the dialog. The static share methods build a ShareView, attach the caller's
 * ShareCallback, and either show it through DialogUtil or call one trackAnd method directly. Each
 * trackAnd method follows the same order: an optional install check, the platform share, a
 * statistics event, then a sharePlatform notice to the callback. The share methods read the
 * per-channel mode from ConfigManager and either hand off to a ShareUtil window share or fill a
 * WeShareInfo.Builder and pass it to shareView. shareView reports the result through
 * weShareCallback.
 */
package com.talvavia.snake.module.game.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.daltetec.share.WeShareCallback;
import com.daltetec.share.WeShareInfo;
import com.talvavia.snake.R;
import com.talvavia.snake.app.config.share.ShareConfig;
import com.talvavia.snake.helper.InstallAppHelper;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.plugin.ShareInfo;
import com.talvavia.snake.lib.plugin.ShareUtil;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.framework.TouchEffectUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.net.http.api.UploadApi;
import com.talvavia.snake.third.share.douyin.DouYinClient;
import com.talvavia.snake.third.share.ks.KwaiClient;
import com.talvavia.snake.ui.dialog.DialogUtil;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;
import com.talvavia.snake.ui.dialog.base.impl.CancelListener;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;
import com.xingin.xhssharesdk.XhsShareSdkTools;

/**
 * A dialog body that is built in code from a Context and a ShareInfo only, so it has no XML
 * inflation constructor.
 */
@SuppressLint("ViewConstructor")
public class ShareView extends DialogContainerView {


    /*1 qq，2 微信，3 微博*/
    public static final int INSTALL_QQ =1;
    /**
     * The INSTALL_ values are the only appId values that checkInstall maps to an install test.
     */
    public static final int INSTALL_WX = 2;
    public static final int INSTALL_WB = 3;
    /**
     * The context passed to the constructor; init and the window shares use it instead of
     * getContext().
     */
    private Context mContext;
    private View wechatCircle;
    private View wechatFriend;
    private View qqCircle;
    private View qqFriend;
    private View weibo;

    /**
     * The content being shared; every share method reads title, desc, link, bitmap, shareMode or
     * sharePlatform from it.
     */
    private ShareInfo userShareInfo;
    /**
     * The caller's callback; it may be null, and each use checks for that.
     */
    private ShareCallback shareCallback;
    /**
     * Cached install flags from InstallAppHelper; -1 means not loaded yet, so checkInstall loads
     * them on its first use only.
     */
    private int installInfo = -1;

    /**
     * Callers only have to implement sharePlatform; onFail and onSuccess default to doing nothing.
     */
    public abstract static class ShareCallback implements WeShareCallback {
        //子类不需要重写onFail、onSuccess
        @Override
        public void onFail(String s) {
        }

        @Override
        public void onSuccess() {
        }

        public abstract void sharePlatform(UploadApi.ShareChannel shareChannel);
    }

    /**
     * The result listener passed to ShareUtil for every builder share: it shows a toast, forwards
     * to shareCallback if one is set, and on success also calls ShareUtil.getShareReward.
     */
    WeShareCallback weShareCallback = new WeShareCallback() {
        @Override
        public void onFail(String s) {
            ToastUtil.show(s);
            if (shareCallback != null) {
                shareCallback.onFail(s);
            }
        }

        @Override
        public void onSuccess() {
            ToastUtil.show("分享成功");
            if (shareCallback != null) {
                shareCallback.onSuccess();
            }
            ShareUtil.getShareReward();
        }
    };

    /**
     * Must be set before a share button runs, because the trackAnd methods read shareCallback when
     * they run.
     */
    public void setShareCallBack(ShareCallback callBack) {
        this.shareCallback = callBack;
    }


    /**
     * Builds the whole view at once: the layout, its buttons and their listeners are all ready
     * when the constructor returns.
     */
    public ShareView(Context context,ShareInfo shareInfo) {
        super(context);
        mContext = context;
        userShareInfo = shareInfo;
        init();
    }


    /**
     * Returns whether the app for appId is installed, and shows a toast naming the app when it is
     * not.
     */
    private boolean checkInstall(int appId){
        // Any packet channel other than this one skips the check and reports the app as installed.
        if(!StringUtil.equal(PacketUtil.getChannel(), "huaweicar")){
            //此处仅华为车机需要检测，其他渠道直接返回
            return true;
        }

        // The install flags are loaded once per view and then reused by later checks.
        if (installInfo == -1){
            installInfo = InstallAppHelper.getInstallInfo(mContext);
        }

        String appStr = "";
        boolean isInstall=false;
        // An appId outside the three constants leaves isInstall false and appStr empty, so the
        // result is false and the toast shows no app name.
        switch (appId){
            case INSTALL_QQ:
                //QQ
                isInstall = InstallAppHelper.isQQinstall(installInfo);
                appStr = "QQ";
                break;
            case INSTALL_WX:
                //WX
                isInstall = InstallAppHelper.isWXinstall(installInfo);
                appStr = "微信";
                break;
            case INSTALL_WB:
                //WB
                isInstall = InstallAppHelper.isWBinstall(installInfo);
                appStr = "微博";
                break;
        }
        // The toast is shown only on the not-installed path.
        if(!isInstall)
            ToastUtil.show("未安装"+ appStr);
        return isInstall;
    }



    /**
     * 隐藏分享渠道
     */
    private void filterShareChannel() {
        // Leaves only the wechatFriend and qqFriend buttons visible; it must run after init, which
        // assigns these views.
        wechatCircle.setVisibility(View.GONE);
        wechatFriend.setVisibility(View.VISIBLE);
        qqCircle.setVisibility(View.GONE);
        qqFriend.setVisibility(View.VISIBLE);
        weibo.setVisibility(View.GONE);
    }


    /**
     * Inflates share_view into this container, wraps each share button in a touch effect and a
     * SingleClickListener, and makes the blank area close the dialog.
     */
    private void init() {
        // Passing this as the root attaches the inflated layout directly to the view.
        LayoutInflater.from(mContext).inflate(R.layout.share_view, this);

        // 微信
        wechatCircle = findViewById(R.id.share_wechat_circle);
        wechatFriend = findViewById(R.id.share_wechat_friend);
        qqCircle =  findViewById(R.id.share_qq_circle);
        qqFriend = findViewById(R.id.share_qq_friend);
        // 微博
        weibo = findViewById(R.id.share_weibo);

        // Touch effects are only visual; the click listeners below do the work.
        TouchEffectUtil.addTouchEffect(wechatCircle);
        TouchEffectUtil.addTouchEffect(wechatFriend);
        TouchEffectUtil.addTouchEffect(qqCircle);
        TouchEffectUtil.addTouchEffect(qqFriend);
        TouchEffectUtil.addTouchEffect(weibo);


        // The five buttons map one to one to the trackAnd methods. There is no button for the
        // KUAISHOU, DOUYIN or RED_BOOK platforms, so those shares can only come from share() with
        // a fixed platform.
        wechatCircle.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                trackAndWxCircleShare();
            }
        });
        wechatFriend.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                trackAndWxFriendShare();
            }
        });

        qqCircle.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                trackAndQZShare();
            }
        });
        qqFriend.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                trackAndQQShare();
            }
        });

        weibo.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                trackAndSinaShare();
            }
        });

        // A tap on the space outside the buttons closes the dialog without sharing.
        findViewById(R.id.share_view_space_lay).setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                ShareView.this.close();
            }
        });

    }

    /**
     * 分享面板
     *
     * @param context
     * @param shareInfo
     * @param shareCallback
     */
    public static void share(Context context, ShareInfo shareInfo, ShareCallback shareCallback) {
        // Shows all channels and uses no cancel listener.
        share(context, shareInfo, false, shareCallback, null);
    }

    /**
     * 分享面板
     *
     * @param context
     * @param shareInfo
     * @param shareCallback
     */
    public static void share(Context context, ShareInfo shareInfo, ShareCallback shareCallback, CancelListener cancelListener) {
        // Same as above, but cancelListener is passed on to DialogUtil.
        share(context, shareInfo, false, shareCallback, cancelListener);
    }

    /**
     * 分享控制
     *
     * @param context
     * @param shareInfo       分享内容
     * @param filterChannel   true 只显示微信好友和QQ好友；false 显示所有渠道（默认）
     * @param shareCallback
     */
    public static void share(Context context, ShareInfo shareInfo, boolean filterChannel, ShareCallback shareCallback) {
        // filterChannel only affects the dialog path; a fixed platform ignores it.
        share(context, shareInfo, filterChannel, shareCallback, null);
    }


    /**
     * 分享控制
     *
     * @param context
     * @param shareInfo       分享内容
     * @param filterChannel   true 只显示微信好友和QQ好友；false 显示所有渠道（默认）
     * @param shareCallback
     */
    public static void share(Context context, ShareInfo shareInfo, boolean filterChannel, ShareCallback shareCallback, CancelListener cancelListener) {
        // 防止异常
        if (shareInfo == null) {
            // A null shareInfo does nothing at all, and shareCallback is never called.
            return;
        }
        // 指定分享
        if (shareInfo.sharePlatform != ShareInfo.SharePlatform.ALl) {
            // For a fixed platform the view is built but never shown: the matching trackAnd method
            // runs at once, and filterChannel and cancelListener are not used. A platform not
            // listed in this chain creates the view and returns without sharing.
            ShareView shareView = new ShareView(context, shareInfo);
            shareView.setShareCallBack(shareCallback);
            if (shareInfo.sharePlatform == ShareInfo.SharePlatform.WX_FRIEND) {
                shareView.trackAndWxFriendShare();
            } else if (shareInfo.sharePlatform == ShareInfo.SharePlatform.WX_FRIEND_CIRCLE) {
                shareView.trackAndWxCircleShare();
            } else if (shareInfo.sharePlatform == ShareInfo.SharePlatform.QQ) {
                shareView.trackAndQQShare();
            } else if (shareInfo.sharePlatform == ShareInfo.SharePlatform.QZ) {
                shareView.trackAndQZShare();
            } else if (shareInfo.sharePlatform == ShareInfo.SharePlatform.SINA) {
                shareView.trackAndSinaShare();
            } else if (shareInfo.sharePlatform == ShareInfo.SharePlatform.KUAISHOU) {
                shareView.trackAndKwaiShare();
            } else if (shareInfo.sharePlatform == ShareInfo.SharePlatform.DOUYIN) {
                shareView.trackAndDouYinShare();
            }else if (shareInfo.sharePlatform == ShareInfo.SharePlatform.RED_BOOK) {
                shareView.trackAndRedBookShare();
            }
            return;
        }
        // 默认分享平台 普通弹窗
        ShareView shareView = new ShareView(context, shareInfo);
        // Filtering must happen before the dialog is shown so the hidden buttons never appear.
        if (filterChannel) {
            shareView.filterShareChannel();
        }
        shareView.setShareCallBack(shareCallback);
        // Only the SharePlatform ALl path reaches this call and shows the dialog.
        DialogUtil.showCommonView(context, shareView, 2, cancelListener);

    }

    /**
     * Unlike share(), a null shareInfo becomes an empty ShareInfo instead of an early return. The
     * filtered dialog is always shown, with no cancel listener.
     */
    public static void showShareNormalViewWithChannel(Context context, ShareInfo shareInfo, ShareCallback shareCallback) {
        if (shareInfo == null){
            shareInfo = new ShareInfo();
        }
        ShareView shareView = new ShareView(context, shareInfo);
        shareView.filterShareChannel();
        shareView.setShareCallBack(shareCallback);
        DialogUtil.showCommonView(context, shareView, 2);
    }

    /**
     * Stops with no share, event or callback when checkInstall fails. Both WX buttons log the same
     * share_wx event, so only the ShareChannel passed to sharePlatform tells friend from circle.
     */
    private void trackAndWxCircleShare() {
        if(!checkInstall(INSTALL_WX))
            return;
        shareWechatCircle();
        AppStaticsUtil.onNormalEvent(getContext(), "share_wx");
        if (shareCallback != null) {
            shareCallback.sharePlatform(UploadApi.ShareChannel.WECHAT_CIRCLE);
        }
    }

    private void trackAndWxFriendShare() {
        if(!checkInstall(INSTALL_WX))
            return;
        shareWechatFriend();
        AppStaticsUtil.onNormalEvent(getContext(), "share_wx");
        if (shareCallback != null) {
            shareCallback.sharePlatform(UploadApi.ShareChannel.WECHAT_FRIEND);
        }
    }

    /**
     * Here the share starts and the event is logged before any install check. The install result
     * only decides whether sharePlatform is called.
     */
    private void trackAndDouYinShare() {
        shareDouYin();
        AppStaticsUtil.onNormalEvent(getContext(), "share_douyin");
        if (!DouYinClient.isDouYinInstalled(ContextUtil.scanActivity(getContext()))){
            ToastUtil.show("抖音未安装");
            return;
        }
        if (shareCallback != null) {
            shareCallback.sharePlatform(UploadApi.ShareChannel.DOUYIN);
        }
    }

    /**
     * Same order as the DOUYIN path: share and event first, then the install check, which only
     * gates sharePlatform.
     */
    private void trackAndKwaiShare() {
        shareKuaiShou();
        AppStaticsUtil.onNormalEvent(getContext(), "share_kuaishou");
        if (!KwaiClient.isKwaiInstalled(ContextUtil.scanActivity(getContext()))){
            ToastUtil.show("快手未安装");
            return;
        }
        if (shareCallback != null) {
            shareCallback.sharePlatform(UploadApi.ShareChannel.KUAISHOU);
        }
    }

    /**
     * QQ zone and QQ friend both log share_qq; the callback gets QQ_ZONE here and QQ_FRIEND in the
     * next method.
     */
    private void trackAndQZShare() {
        if(!checkInstall(INSTALL_QQ))
            return;
        shareQQCircle();
        AppStaticsUtil.onNormalEvent(getContext(), "share_qq");
        if (shareCallback != null) {
            shareCallback.sharePlatform(UploadApi.ShareChannel.QQ_ZONE);
        }
    }

    private void trackAndQQShare() {
        if(!checkInstall(INSTALL_QQ))
            return;
        shareQQFriend();
        AppStaticsUtil.onNormalEvent(getContext(), "share_qq");
        if (shareCallback != null) {
            shareCallback.sharePlatform(UploadApi.ShareChannel.QQ_FRIEND);
        }
    }

    /**
     * Uses the INSTALL_WB check, which, like the others, only applies on the one packet channel
     * checked in checkInstall.
     */
    private void trackAndSinaShare() {
        if(!checkInstall(INSTALL_WB))
            return;
        shareWeibo();
        AppStaticsUtil.onNormalEvent(getContext(), "share_weibo");
        if (shareCallback != null) {
            shareCallback.sharePlatform(UploadApi.ShareChannel.WEIBO);
        }
    }

    /**
     * Same order as the DOUYIN and KUAISHOU paths, with the install check done through
     * XhsShareSdkTools.
     */
    private void trackAndRedBookShare(){
        shareRedBook();
        AppStaticsUtil.onNormalEvent(getContext(), "share_xiaohongshu");
        if (!XhsShareSdkTools.isXhsInstalled(getContext())){
            ToastUtil.show("小红书未安装");
            return;
        }
        if (shareCallback != null) {
            shareCallback.sharePlatform(UploadApi.ShareChannel.REDBOOK);
        }
    }

    /**
     * 微信分享好友
     */
    private void shareWechatFriend() {
        // The config value picks the share route: TYPE_WINDOW uses the ShareUtil window share, and
        // any other value is mapped to a builder platform by ShareConfig.getSharePlatform.
        int channel = ConfigManager.getInstance().getShareChannel().wechat_friend;
        if (channel == ShareConfig.ShareChannel.TYPE_WINDOW) {
            ShareUtil.share2WXByWindow(mContext, userShareInfo);
        } else {
            WeShareInfo.Builder builder = WeShareInfo.newBuilder();
                builder.shareType(WeShareInfo.SHARE_TYPE_WX_FRIEND)
                        .sharePlatform(ShareConfig.getSharePlatform(channel))
                        .title(userShareInfo.title)
                        .desc(userShareInfo.desc)
                        .linkUrl(userShareInfo.link);
            shareView(builder);
        }
        // The view is closed on both routes, right after the share call returns.
        close();
    }

    /**
     * 微信分享朋友圈
     */
    private void shareWechatCircle() {
        int channel = ConfigManager.getInstance().getShareChannel().wechat_circle;
        // The window route calls share2WXByWindow with the same arguments as the friend share, so
        // in window mode friend and circle behave the same here.
        if (channel == ShareConfig.ShareChannel.TYPE_WINDOW){
            ShareUtil.share2WXByWindow(mContext, userShareInfo);
        } else {
            WeShareInfo.Builder builder = WeShareInfo.newBuilder();
            builder.shareType(WeShareInfo.SHARE_TYPE_FRIEND_CIRCLE)
                    .sharePlatform(ShareConfig.getSharePlatform(channel))
                    .title(userShareInfo.title)
                    .desc(userShareInfo.desc)
                    .linkUrl(userShareInfo.link);
            shareView(builder);
        }
        close();
    }

    /**
     * QQ分享好友
     */
    private void shareQQFriend() {
        // Uses the qq_friend config entry; the window route needs an Activity, found with
        // ContextUtil.scanActivity.
        int channel = ConfigManager.getInstance().getShareChannel().qq_friend;
        if (channel == ShareConfig.ShareChannel.TYPE_WINDOW) {
            ShareUtil.shareToQQByWindow(ContextUtil.scanActivity(mContext), userShareInfo);
        } else {
            WeShareInfo.Builder builder = WeShareInfo.newBuilder();
            builder.shareType(WeShareInfo.SHARE_TYPE_QQ_FRIEND)
                    .sharePlatform(ShareConfig.getSharePlatform(channel));
            // Title, description and link are only set in Normal mode; in other modes the builder
            // keeps just the type and platform, and shareView sends the bitmap as a picture.
            if(userShareInfo.shareMode == ShareInfo.ShareMode.Normal) {
                builder.title(userShareInfo.title)
                        .desc(userShareInfo.desc)
                        .linkUrl(userShareInfo.link);
            }
            shareView(builder);
        }
        close();
    }

    /**
     * QQ分享到空间
     */
    private void shareQQCircle() {
        // QQ zone has its own config entry, but its window route calls the same shareToQQByWindow
        // as the friend share.
        int channel = ConfigManager.getInstance().getShareChannel().qq_circle;
        if (channel == ShareConfig.ShareChannel.TYPE_WINDOW){
            ShareUtil.shareToQQByWindow(ContextUtil.scanActivity(mContext), userShareInfo);
        } else {
            WeShareInfo.Builder builder = WeShareInfo.newBuilder();
            builder.shareType(WeShareInfo.SHARE_TYPE_QZONE)
                    .sharePlatform(ShareConfig.getSharePlatform(channel))
                    .title(userShareInfo.title)
                    .desc(userShareInfo.desc)
                    .linkUrl(userShareInfo.link);
            shareView(builder);
        }
        close();
    }

    /**
     * 执行分享
     * 1. 通用分享
     * 2. 图片分享
     *
     * @param builder 分享参数
     */
    private void shareView(WeShareInfo.Builder builder) {
        // The context is set here so that every share method can build without one.
        builder.context(getContext());
        // Normal mode sends a link card, with the bitmap as thumbnail only when there is one. Any
        // other mode calls sharePicture with the bitmap.
        if (userShareInfo.shareMode == ShareInfo.ShareMode.Normal) {
            // 设置缩略图
            if (userShareInfo.bitmap != null){
                builder.thumbnail(userShareInfo.bitmap);
            }
            // weShareCallback gets the result, so the success toast and share reward come from
            // there and not from the trackAnd methods.
            ShareUtil.shareNormal(builder, weShareCallback);
        } else {
            ShareUtil.sharePicture(builder, userShareInfo.bitmap, weShareCallback);
        }
    }

    /**
     * 微博分享
     */
    private void shareWeibo() {
        int channel = ConfigManager.getInstance().getShareChannel().weibo;

        if (channel == ShareConfig.ShareChannel.TYPE_WINDOW){
            ShareUtil.shareToWeiboByWindow(ContextUtil.scanActivity(mContext), userShareInfo);
        }else {
            WeShareInfo.Builder builder = WeShareInfo.newBuilder();
            // For WB, desc is the plain joining of title, desc and link; for example title "A",
            // desc "B" and link "C" give "ABC". A null field is added to the string as the text
            // "null".
            builder.shareType(WeShareInfo.SHARE_TYPE_SINA).sharePlatform(ShareConfig.getSharePlatform(channel));

            if(userShareInfo.shareMode == ShareInfo.ShareMode.Normal) {
                builder.title(userShareInfo.title)
                        .desc(userShareInfo.title+ userShareInfo.desc + userShareInfo.link)
                        .linkUrl(userShareInfo.link);
            }

            shareView(builder);
        }
        close();
    }

    /**
     * 快手分享
     */
    private void shareKuaiShou() {
        WeShareInfo.Builder builder = WeShareInfo.newBuilder();
        // There is no config or window route: shareType comes from the KUAISHOU enum value, and
        // the builder platform from userShareInfo.sharePlatform. When share() dispatches here,
        // both come from the same KUAISHOU value.
        builder.shareType(ShareInfo.SharePlatform.KUAISHOU.getPlatformType()).sharePlatform(userShareInfo.sharePlatform.getPlatformType());

        if (userShareInfo.shareMode == ShareInfo.ShareMode.Normal) {
            builder.title(userShareInfo.title)
                    .desc(userShareInfo.title+ userShareInfo.desc + userShareInfo.link)
                    .linkUrl(userShareInfo.link);
        }

        shareView(builder);
        close();
    }

    /**
     * 小红书分享
     */
    private void shareRedBook() {
        // Built the same way as the KUAISHOU share, with RED_BOOK as the share type.
        WeShareInfo.Builder builder = WeShareInfo.newBuilder();
        builder.shareType(ShareInfo.SharePlatform.RED_BOOK.getPlatformType()).sharePlatform(userShareInfo.sharePlatform.getPlatformType());

        if (userShareInfo.shareMode == ShareInfo.ShareMode.Normal) {
            builder.title(userShareInfo.title)
                    .desc(userShareInfo.title + userShareInfo.desc + userShareInfo.link)
                    .linkUrl(userShareInfo.link);
        }

        shareView(builder);
        close();
    }

    /**
     * 抖音分享
     */
    private void shareDouYin() {
        // Built the same way as the KUAISHOU share, with DOUYIN as the share type; close() runs
        // even though a fixed-platform share never showed the view.
        WeShareInfo.Builder builder = WeShareInfo.newBuilder();
        builder.shareType(ShareInfo.SharePlatform.DOUYIN.getPlatformType()).sharePlatform(userShareInfo.sharePlatform.getPlatformType());

        if (userShareInfo.shareMode == ShareInfo.ShareMode.Normal) {
            builder.title(userShareInfo.title)
                    .desc(userShareInfo.title+ userShareInfo.desc + userShareInfo.link)
                    .linkUrl(userShareInfo.link);
        }

        shareView(builder);
        close();
    }
}
