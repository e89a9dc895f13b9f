/*
 * Declares the user module's contract. It covers reading the user's own state (anchor flag, head
 * frame, unbound account) and refreshing it. It also covers opening user-facing views and dialogs
 * such as friend, profile, picture wall, gift wall rank and level screens, and following a user or
 * updating the head frame.
 */
package com.talvavia.snake.assembly.module.user;

import android.content.Context;

import com.talvavia.snake.assembly.internal.IAssembly;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;

import io.reactivex.rxjava3.core.Single;

public interface IUserAssembly extends IAssembly{

    boolean isAnchor();
    int getUserHeadFrameId();
    boolean notBindAccount();

    /**
     * Emits one Boolean when the refresh ends, per RxJava Single's single-value contract.
     */
    Single<Boolean> refreshSelfInfo();

    Object convertTitle(int type, float size, boolean isMine);

    void showFriendView(final Context context, int uid, int source);
    void showUserInfoView(final Context context, String uid);
    void showChatWorldVerifyDialog(Context context, Runnable runnable);

    void onAddFocus(String uid, int formId);

    void showPictureWallPreview(Context context, int index, String pictures);

    /**
     * The callback is the UI framework's finish listener, passed on so the caller learns when the
     * dialog closes.
     */
    void showGiftWallRankDialog(Context context, String starIndex, int formId, long giftId, boolean canClickUidBehavior, FragmentLayoutWrapper.OnFinishCallListener callback);

    void showGiftIluTipsDialog(Context context, String giftId, String content);

    void showShowLevel(Context context, String playerName, int score);

    void showQualifyingExpalinView(Context context, Object extra);

    void silentUnInstallGameFace(int id);

    void updateUserHeadFrame(int modelIndex);
}
