/*
 * Routes in-app navigation requests to handler objects looked up by host name in a shared
 * InjectJumpCollect registry. Callers enter through doJumpByHost, doJumpByLink or doJumpByUrl.
 * doJumpByUrl sorts requests by scheme: "snake" links go to the handler for the link's host, http
 * and https links go to the "sinaClient" or web handlers, and any other scheme goes to the
 * "programOut" handler. Shorter overloads fill a missing from with -1 and a missing callback with
 * null. When no handler is registered for the needed host, the callback, if given, gets
 * onJumpFailed.
 */
package com.talvavia.snake.helper.jump.internal;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.net.Uri;
import android.text.TextUtils;

import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.module.consume.article.base.detail.GetItemDescDialog;
import com.talvavia.snake.module.jump.LinkHelper;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.report.EventBuilder;
import com.talvavia.snake.system.policy.UserPolicyApi2;

/**
 * 跳转工具类
 */
public class JumpManager {

    //Link参数
    public static final String LINK_IN_SCHEME = "snake";
    public static final String LINK_OUT_HTTP_SCHEME = "http";
    public static final String LINK_OUT_HTTPS_SCHEME = "https";

    //地址
    public static final String SYSTEM_LINK = "snakegoto=systembrowser"; //打开系统浏览器

    public static final String SINA_HOST = "weibo.com";

    //收拢集合
    private static final InjectJumpCollect m_jumpCollect = new InjectJumpCollect();


    //----------------------------------------------- 统一的跳转方式 -----------------------------------------------
    /**
     * 使用host来跳转
     */
    public static void doJumpByHost(Context context, String host) {
        // -1 marks an unspecified origin, and the other overloads without a from argument pass it
        // down the same way.
        doJumpByHost(context, host, -1);
    }

    /**
     * 使用host来跳转
     */
    public static void doJumpByHost(Context context, String host, int from) {
        doJumpByHost(context, host, from, null);
    }

    /**
     * 使用host来跳转
     * 如果没有找到对应Jump，callback会收到onJumpFailed回调
     */
    public static void doJumpByHost(Context context, String host, int from, final IJumpChain.IJumpCallback callback) {
        // Only a host is known here, so the handler's own getCommonLink supplies the link it
        // receives.
        IJumpChain jump = getJumpByHost(host);
        if (jump != null) {
            // Handlers receive the wrapper's base context instead of the MutableContextWrapper
            // itself, so they work on whatever context the wrapper currently points to.
            if (context instanceof MutableContextWrapper) {
                context = ((MutableContextWrapper) context).getBaseContext();
            }
            jump.jump(context, from, jump.getCommonLink(), callback);
        } else if (callback != null) {
            callback.onJumpFailed();
        }
    }

    /**
     * LINK跳转
     */
    public static void doJumpByLink(Context context, Uri link) {
        doJumpByLink(context, link, -1);
    }

    /**
     * LINK跳转
     */
    public static void doJumpByLink(Context context, Uri link, int from) {
        doJumpByLink(context, link, from, null);
    }

    /**
     * LINK跳转
     * callback会收到onJumpFailed
     */
    public static void doJumpByLink(Context context, Uri link, int from, final IJumpChain.IJumpCallback callback) {
        // The link's host picks the handler, and the full link is passed on so the handler can
        // read its query parameters.
        IJumpChain jump = getJumpByHost(link.getHost());
        if (jump != null) {
            if (context instanceof MutableContextWrapper) {
                context = ((MutableContextWrapper) context).getBaseContext();
            }
            jump.jump(context, from, link, callback);
        } else if (callback != null) {
            callback.onJumpFailed();
        }
    }

    /**
     * URL跳转
     */
    public static void doJumpByUrl(Context context, String url) {
        doJumpByUrl(context, url, -1);
    }

    /**
     * URL跳转
     */
    public static void doJumpByUrl(Context context, String url, int from) {
        doJumpByUrl(context, url, from, null);
    }

    /**
     * URL跳转
     * callback会收到onJumpFailed
     */
    public static void doJumpByUrl(Context context, String url, int from, final IJumpChain.IJumpCallback callback) {
        LogUtils.i("JumpManager", "url: " + url + ", from: " + from);
        // Unwrapping happens before the null check, so a wrapper whose base context is null also
        // ends in onJumpFailed.
        if (context instanceof MutableContextWrapper) {
            context = ((MutableContextWrapper) context).getBaseContext();
        }
        if (context == null || TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onJumpFailed();
            }
            return;
        }
        Uri link;
        try {
            link = Uri.parse(url);
        } catch (Throwable t) {
            t.printStackTrace();
            if (callback != null) {
                callback.onJumpFailed();
            }
            return;
        }
        // A URL without a scheme, such as a bare relative path like "page/1", cannot be routed and
        // fails here.
        String scheme = link.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            if (callback != null) {
                callback.onJumpFailed();
            }
            return;
        }
        if (LINK_IN_SCHEME.equalsIgnoreCase(scheme)) {
            doJumpByLink(context, link, from, callback);
        } else if (LINK_OUT_HTTPS_SCHEME.equalsIgnoreCase(scheme) || LINK_OUT_HTTP_SCHEME.equalsIgnoreCase(scheme)) {
            String host = link.getHost();
            // This is evaluated for every http or https URL. The "sinaClient" handler is used only
            // when the host equals SINA_HOST (ignoring case) and a launch intent exists for that
            // client's package; everything else goes to the web path.
            boolean isSinaInstalled = context.getPackageManager() != null && UserPolicyApi2.getLaunchIntentForPackage("com.sina.weibo") != null;
            if (!TextUtils.isEmpty(host) && SINA_HOST.equalsIgnoreCase(host) && isSinaInstalled) {
                IJumpChain jump = getJumpByHost("sinaClient");
                if (jump != null) {
                    // This branch passes -1 as from, not the caller's value.
                    jump.jump(context, -1, link, callback);
                } else if (callback != null) {
                    callback.onJumpFailed();
                }
            } else {
                doJump2WebByUrl(context, url, from, callback);
            }
            // 外部链接统计
            checkTrackExternalLink(url, link);
        } else {
            // Any other non-empty scheme, for example "tel" or another app's own scheme, goes to
            // the "programOut" handler.
            doJump2ProgramOutByLink(context, link, from, callback);
            // 外部链接统计
            checkTrackExternalLink(url, link);
        }
    }


    //----------------------------------------------- 针对特定类型的跳转 -----------------------------------------------
    //跳转站外应用
    public static void doJump2ProgramOutByLink(Context context, Uri link, IJumpChain.IJumpCallback callback) {
        doJump2ProgramOutByLink(context, link, -1, callback);
    }

    //跳转站外应用
    // callback会收到onJumpFailed
    public static void doJump2ProgramOutByLink(Context context, Uri link, int from, final IJumpChain.IJumpCallback callback) {
        IJumpChain jump = getJumpByHost("programOut");
        if (jump != null) {
            if (context instanceof MutableContextWrapper) {
                context = ((MutableContextWrapper) context).getBaseContext();
            }
            jump.jump(context, from, link, callback);
        } else if (callback != null) {
            callback.onJumpFailed();
        }
    }

    //跳转网页地址
    public static void doJump2WebByUrl(Context context, String url, IJumpChain.IJumpCallback callback) {
        doJump2WebByUrl(context, url, -1, callback);
    }

    //跳转网页地址
    // callback会收到onJumpFailed
    public static void doJump2WebByUrl(Context context, String url, int from, final IJumpChain.IJumpCallback callback) {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onJumpFailed();
            }
            return;
        }
        if (context instanceof MutableContextWrapper) {
            context = ((MutableContextWrapper) context).getBaseContext();
        }
        // This is a plain substring test, so the SYSTEM_LINK marker may appear anywhere in the
        // URL, typically as a query parameter, to force the system browser.
        if (url.contains(SYSTEM_LINK)) { //打开系统浏览器
            doJump2SystemBrowserByUrl(context, url, from, callback);
        } else {
            IJumpChain jump = getJumpByHost("webActivity");
            if (jump != null) {
                // The target is wrapped as a snake link for the "webActivity" handler.
                // appendQueryParameter percent-encodes characters such as ':', '/', '?' and '=',
                // so the original URL, including its own query, stays inside the single url
                // parameter.
                Uri link = (new Uri.Builder()).scheme(JumpManager.LINK_IN_SCHEME).authority("webActivity").appendQueryParameter("url", url).build();
                jump.jump(context, from, link, callback);
            } else if (callback != null) {
                callback.onJumpFailed();
            }
        }
    }

    //跳转内置网页
    // callback会收到onJumpFailed
    public static void doJump2WebActivityByUrl(Context context, String url, int from, final IJumpChain.IJumpCallback callback) {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onJumpFailed();
            }
            return;
        }
        // Unlike doJump2WebByUrl, this method never checks for SYSTEM_LINK and passes the context
        // on without unwrapping a MutableContextWrapper.
        IJumpChain jump = getJumpByHost("webActivity");
        if (jump != null) {
            Uri link = (new Uri.Builder()).scheme(JumpManager.LINK_IN_SCHEME).authority("webActivity").appendQueryParameter("url", url).build();
            jump.jump(context, from, link, callback);
        } else if (callback != null) {
            callback.onJumpFailed();
        }
    }

    //跳转系统浏览器的链接
    //callback会收到onJumpFailed
    public static void doJump2SystemBrowserByLink(Context context, Uri link, int from, final IJumpChain.IJumpCallback callback) {
        // The link goes to the "systemBrowser" handler as given, with no context unwrapping or
        // null checks.
        IJumpChain jump = getJumpByHost("systemBrowser");
        if (jump != null) {
            jump.jump(context, from, link, callback);
        } else if (callback != null) {
            callback.onJumpFailed();
        }
    }

    //跳转系统浏览器的地址
    //callback会收到onJumpFailed
    public static void doJump2SystemBrowserByUrl(Context context, String url, int from, final IJumpChain.IJumpCallback callback) {
        // Placeholders are substituted before the empty check, so the browser receives the URL
        // with the uid, sid and channel values already filled in.
        url = replaceUrlParam(url);
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onJumpFailed();
            }
            return;
        }
        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // uri stays null if parsing threw, and that case becomes onJumpFailed.
        if (uri == null) {
            if (callback != null) {
                callback.onJumpFailed();
            }
        } else {
            JumpManager.doJump2SystemBrowserByLink(context, uri, from, callback);
        }
    }


    //----------------------------------------------- 工具类方法 -----------------------------------------------
    //链接地址中的{uid},{sid},{market}全局替换
    public static String replaceUrlParam(String url) {
        // Empty or null input is returned unchanged.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // Each placeholder is replaced at every occurrence. For example, "?u={uid}&m={market}"
        // becomes "?u=" followed by the login uid, then "&m=" followed by the channel from
        // PacketUtil.
        url = url.replace("{uid}", LoginHelper.getUid());
        url = url.replace("{sid}", LoginHelper.getSid());
        url = url.replace("{market}", PacketUtil.getChannel());
        return url;
    }

    //只提供显示
    //只针对 "qualifying", "InfiniteTab", "LimitTab", "happyMode", "challengeTab"
    public static void doJumpWithDialogByUrl(Context context, String url, String nickName, int from) {
        doJumpWithDialogByUrl(context, url, nickName, from, null);
    }

    //只提供显示
    //只针对 "qualifying", "InfiniteTab", "LimitTab", "happyMode", "challengeTab"
    public static void doJumpWithDialogByUrl(Context context, String url, String nickName, int from, final IJumpChain.IJumpCallback callback) {
        String host = getSnakeUrlHost(url);
        boolean showDialog =
                (!TextUtils.isEmpty(host) && (
                        host.equalsIgnoreCase("qualifying") ||
                                host.equalsIgnoreCase("InfiniteTab") ||
                                host.equalsIgnoreCase("LimitTab") ||
                                host.equalsIgnoreCase("happyMode") ||
                                host.equalsIgnoreCase("challengeTab")
                )) || "1".equals(LinkHelper.getUrlQuery(url, "showdialog"))
                //可跳转host只显示
        ;
        // An empty URL also falls into the dialog branch instead of being routed.
        if (!TextUtils.isEmpty(url) && !showDialog) {
            doJumpByUrl(context, url, from, callback);
        } else {
            // The lambda handed to the dialog reports onJumpBack, not onJumpFailed, to the
            // caller's callback when the dialog invokes it.
            GetItemDescDialog.show(context, nickName, url, from, () -> {
                if (callback != null) {
                    callback.onJumpBack();
                }
            });
        }
    }


    //----------------------------------------------- 内部工具类方法 -----------------------------------------------
    /**
     * 使用Link获取Jump
     */
    public static IJumpChain getJumpByLink(String link) {
        if (TextUtils.isEmpty(link)) {
            return null;
        }
        // The lookup uses only the parsed link's host; the scheme is not checked.
        Uri uri = Uri.parse(link);
        if (uri == null) {
            return null;
        }
        return getJumpByHost(uri.getHost());
    }

    /**
     * 使用host获取Jump
     */
    public static IJumpChain getJumpByHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        Object ijump = m_jumpCollect.getJump(host);
        // A host with no entry and an entry that is not an IJumpChain both yield null, which
        // callers treat as a failed jump.
        if (ijump == null || !(ijump instanceof IJumpChain)) {
            return null;
        }
        return (IJumpChain) ijump;
    }


    //----------------------------------------------- 内部统计方法 -----------------------------------------------
    //检测外部链接统计
    private static void checkTrackExternalLink(String url, Uri uri) {
        // Android's Uri.getQueryParameter throws on opaque URIs (a scheme with no "//" part), so
        // those are skipped before any parameter is read.
        if(TextUtils.isEmpty(url)||uri==null||!uri.isHierarchical()){
            return;
        }
        // Only links carrying a non-empty snakefrom parameter are reported, together with the raw
        // URL and that value.
        String from_source = uri.getQueryParameter("snakefrom");
        if(TextUtils.isEmpty(from_source)){
            return;
        }
        new EventBuilder("ExternalLinkClick")
                .addParam("url", url)
                .addParam("from_source", from_source)
                .execute(4);
    }

    //----------------------------------------------- 工具方法 -----------------------------------------------
    /**
     * 判断该url是否之直接进入游戏
     */
    public static boolean isJumpActivity(String url) {
        // This uses the same host source as doJumpWithDialogByUrl but a wider list. Besides the
        // five dialog hosts, it also accepts littleGame, unityGame, teamKill, teamMelee and
        // 3dMode, all compared ignoring case.
        String host = getSnakeUrlHost(url);
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        return host.equalsIgnoreCase("happyMode") || host.equalsIgnoreCase("InfiniteTab") || host.equalsIgnoreCase("LimitTab") ||
                host.equalsIgnoreCase("challengeTab") || host.equalsIgnoreCase("qualifying") ||
                host.equalsIgnoreCase("littleGame") ||
                host.equalsIgnoreCase("unityGame") || host.equalsIgnoreCase("teamKill") || host.equalsIgnoreCase("teamMelee") || host.equalsIgnoreCase("3dMode");
    }

    /**
     * 获取链接的Host
     */
    public static String getSnakeUrlHost(String url) {
        return LinkHelper.getSnakeUrlHost(url);
    }
}
