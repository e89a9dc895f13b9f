/*
 * Implements the user assembly contract by passing calls to the app's login state, chat, API and
 * UI classes. Most methods open a view or dialog, and several first check for empty, null or
 * wrongly typed input and then do nothing or show a toast. Account and role checks read
 * LoginHelper. refreshSelfInfo wraps its callback API in an RxJava Single that emits true on
 * success and a NetException on failure.
 */
package com.talvavia.snake.app.assembly;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.talvavia.net.exception.NetException;
import com.talvavia.snake.R;
import com.talvavia.snake.app.platform.DefaultChannelPlugin;
import com.talvavia.snake.assembly.module.user.IUserAssembly;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.model.manager.social.chat.ChatManager;
import com.talvavia.snake.module.chat.ui.dialog.ChatWorldVerifyDialog;
import com.talvavia.snake.module.gift.send.base.dialog.GiftSceneTipsDialog;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.UserLoginCallback;
import com.talvavia.snake.module.qualifying.QualifyingExpalinView;
import com.talvavia.snake.module.social.show.mineShow.MyShowLevelFragment;
import com.talvavia.snake.module.user.UserInfoView;
import com.talvavia.snake.module.user.gift.wall.GiftWallRankDialog;
import com.talvavia.snake.module.user.picture.picturewall.PictureWallPreview;
import com.talvavia.snake.net.http.api.GameFaceApi;
import com.talvavia.snake.net.http.api.UserApi;
import com.talvavia.snake.online.robcoin.ui.RobCoinTool;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

public final class AssemblyUser implements IUserAssembly {

    @Override
    public boolean notBindAccount() {
        // The account counts as unbound when the login type is 1 or when the channel plugin says
        // so; the plugin is asked only if the first test fails.
        return LoginHelper.getLoginType() == 1 || DefaultChannelPlugin.sChannelPlugin.notBindAccount();
    }

    @Override
    public void onAddFocus(String uid, int relation) {
        // Relation values 1 and 0 each add a different greeting message to the chat with uid; any
        // other value adds nothing.
        if (relation == 1) {
            ChatManager.getInstance().addFocusMsg(uid, "Hi，谢谢你关注我，现在我们可以开始聊天啦。");
        } else if (relation == 0) {
            ChatManager.getInstance().addFocusMsg(uid, "我们现在是好友啦，可以开始聊天了。");
        }
    }

    @Override
    public void showPictureWallPreview(Context context, int position, String uid) {
        // A null or empty uid shows an error toast instead of opening the preview.
        if (TextUtils.isEmpty(uid)) {
            ToastUtil.show(ResHelper.getString(R.string.sk_homepage_effect_data_error));
            return;
        }
        PictureWallPreview.show(context,position,uid);
    }

    @Override
    public void showQualifyingExpalinView(Context mContext, Object userInfo) {
        // Only a UserScoreInfo is handled, and grade_info and uid are read through its Person
        // type; any other object, including null, is ignored.
        if (userInfo instanceof UserScoreInfo){
            Person person = (UserScoreInfo) userInfo;
            QualifyingExpalinView.show(mContext, person.grade_info, person.uid);
        }
    }

    @Override
    public Object convertTitle(int roundColor, float roundCoin, boolean showTitle) {
        return RobCoinTool.convertTitle(roundColor, roundCoin, showTitle);
    }

    @Override
    public int getUserHeadFrameId() {
        return LoginHelper.getUserHeadFrameId();
    }

    @Override
    public void updateUserHeadFrame(int headFrameId) {
        LoginHelper.updateUserHeadFrame(headFrameId);
    }

    @Override
    public void showUserInfoView(Context context, String uri) {
        // The uri string is parsed with Uri.parse, which throws on null, before the view is
        // started.
        UserInfoView.start(context, Uri.parse(uri));
    }

    @Override
    public void showChatWorldVerifyDialog(Context context, Runnable onClickSure) {
        ChatWorldVerifyDialog.show(context, onClickSure);
    }

    @Override
    public void showGiftIluTipsDialog(Context context, String giftIcon, String giftName) {
        // The dialog is skipped when either the icon or the name is null.
        if (giftIcon != null && giftName != null) {
            GiftSceneTipsDialog.show(context, giftIcon, giftName);
        }
    }

    @Override
    public boolean isAnchor() {
        return LoginHelper.isAnchor();
    }

    @Override
    public void showShowLevel(Context context, String uid, int level) {
        MyShowLevelFragment.show(context, uid, level);
    }

    @Override
    public void showFriendView(Context context, int tab, int roomId) {
    }

    @Override
    public void showGiftWallRankDialog(Context context, String uid, int type,
                                       long rank, boolean isMine, FragmentLayoutWrapper.OnFinishCallListener closeCallListener) {
        GiftWallRankDialog.show(context, uid, type, rank, isMine, closeCallListener);
    }

    @Override
    public Single<Boolean> refreshSelfInfo() {
        // Emits true once the refresh reports a successful login callback; the UserInfo it
        // receives is not emitted.
        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<Boolean> emitter) throws Throwable {
                UserApi.refreshSelfInfo(new UserLoginCallback() {
                    @Override
                    public void onFail(String msg) {
                        emitter.onError(new NetException(msg));
                    }

                    @Override
                    public void onLoginSuccess(UserInfo userInfo) {
                        emitter.onSuccess(true);
                    }
                });
            }
        });
    }

    @Override
    public void silentUnInstallGameFace(int id) {
        GameFaceApi.silentUnInstallGameFace(id);
    }

}
