/*
 * Entry points for opening a user profile. Every overload ends in the six-argument start, which
 * returns without action while a game match is in progress and otherwise calls
 * UnityUserInfoView.show. Shorter overloads pass null for the tab and the target form.
 */
package com.talvavia.snake.module.user;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.game.IGameAssembly;

/**
 * 个人信息页面
 */
public class UserInfoView {

    /**
     * Tab values passed as target and sent to Unity under the tab key.
     */
    public static final String TargetTabGame = "game";
    public static final String TargetTabPhoto = "photo";
    public static final String TargetTabSkin = "skin";
    public static final String TargetTabCouple = "cp";
    public static final String TargetTabMentor = "mentor";
    public static final String TargetGift = "gift";//跳转送礼物
    public static final String TargetOpenAvatar = "avatar";//跳转放大头像
    public static final String TargetTabShow = "show";


    public static void start(Context context, String target, int from, String targetUid, String source){
        start(context,target,from,targetUid,source,null);
    }

    public static void start(Context context, int from, String targetUid, String source) {
        start(context, null, from, targetUid, source);
    }

    public static void start(Context context, String target, int from, String targetUid, String source,String targetForm) {
        if (AssemblyServer.get(IGameAssembly.class).checkMatching()) {
            return; // 匹配中时不打开
        }
        UnityUserInfoView.show(context, target, from, targetUid, source, targetForm);
    }

    /**
     * Builds the call from a deep-link URI's from, uid, source and tab query parameters;
     * targetForm is left null.
     */
    public static void start(Context context, Uri uri) {
        String from = uri.getQueryParameter("from");
        String targetUid = uri.getQueryParameter("uid");
        String source = uri.getQueryParameter("source");
        String target = uri.getQueryParameter("tab");
        // from defaults to 0 when it is absent or not an integer: from=3 gives 3 and from=abc
        // gives 0.
        int intFrom = 0;
        try {
            if (!TextUtils.isEmpty(from)) {
                intFrom = Integer.parseInt(from);
            }
        } catch (Throwable e) {
        }
        start(context, target,intFrom, targetUid, source);
    }

}
