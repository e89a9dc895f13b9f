/*
 * Shows team-invite dialogs from push messages, keeping at most one dialog and view per inviter
 * uid in two maps that share the same keys. A push is first filtered by isCanShowInviteDialog,
 * which checks verification, online region, busy state, block and ignore lists, cancellation, game
 * mode, group ownership and the top activity. The inviter's Person is then fetched asynchronously
 * through UserManager before showDialog replaces any dialog already open for that uid. A view's
 * close listener removes its entries, and hideDialog dismisses every open dialog and empties both
 * maps.
 */
package com.talvavia.snake.online.main.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.talvavia.snake.agame.AGameActivity;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.model.define.game.GameViewDef;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.manager.social.friend.FriendManager;
import com.talvavia.snake.model.manager.social.friend.InviteManager;
import com.talvavia.snake.model.manager.user.UserManager;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.online.UserStateManager;
import com.talvavia.snake.module.setting.accountcancellation.CancellationFragment;
import com.talvavia.snake.module.setting.verifyID.VerifyManager;
import com.talvavia.snake.net.http.handler.user.UserInfoCallback;
import com.talvavia.snake.online.eventbus.entity.InvitePushInfo;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.ui.dialog.base.DialogBuilder;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;
import com.talvavia.snake.unity.UnityBindPublisher;

import java.util.HashMap;
import java.util.Map;

import gamemode.GameModeChecks;

/**
 * 组队邀请对话框管理类
 */
public class InviteDialogUtil {

    // 组队邀请
    private HashMap<String, Dialog> dialogMap = new HashMap<>();
    /**
     * Parallel to dialogMap and keyed by the same inviter uid; entries are added and removed
     * together.
     */
    private HashMap<String, DialogContainerView> inviteViewMap = new HashMap<>();

    /**
     * The view receives this util as well as the inviter and push info.
     */
    private DialogContainerView createInviteContentView1(Context context, Person inviteUser, InvitePushInfo info) {
        InviteDialogView inviteContentView1 = new InviteDialogView(context);
        inviteContentView1.updateView(this, inviteUser, info);

        return inviteContentView1;
    }


    /**
     * Checks run in order and the first failing one returns false; only when all pass does the
     * top-activity check decide.
     */
    private boolean isCanShowInviteDialog(InvitePushInfo invitePushInfo) {
        // 青少年限制
        if (!VerifyManager.isVerified() || VerifyManager.isMinorFeaturesLimit())
            return false;


        // 测试测没有联机区域的用户，不可以显示组队邀请
        OnlineBetaManager onlineBetaManager = OnlineBetaManager.getInstance();
        // The online-region permission matters only for the team-kind, 901 and 908 modes tested
        // below.
        boolean canPlayOnlineGame = onlineBetaManager.canPlayOnlineGame();

        // 在线对战模式，才限制区域
        boolean isTeamGame = GameModeChecks.isTeamKindMode(invitePushInfo.game_mode) || GameModeChecks.isMode901(invitePushInfo.game_mode) || GameModeChecks.isMode908(invitePushInfo.game_mode);
        // Other modes skip the region check, so a user without online access can still get those
        // invites.
        if (isTeamGame && !canPlayOnlineGame)
            return false;

        // 游戏中
        if (UserStateManager.isBusy)
            return false;

        // 是否在黑名单内
        FriendManager manager = FriendManager.getInstance();
        // Invites from a blocked uid are dropped without notice.
        if (manager.isInBlockList(invitePushInfo.invite_uid))
            return false;

        // 是否被忽略
        InviteManager inviteManager = InviteManager.getInstance();
        // An inviter the user chose to ignore is filtered out here.
        if (inviteManager.checkIsIgnored(invitePushInfo.invite_uid))
            return false;

        // 弹出注销提醒
        if (CancellationFragment.needShow())
            return false;

        // Special modes never produce an invite dialog.
        if (GameModeChecks.isSpecialGameMode(invitePushInfo.game_mode))
            return false;

        // 战队匹配界面且自己是多人队伍的队长
        if ((GameViewDef.isClanMatchShown() && GameStatus.groupInfo.getCount() > 1)
                && GameStatus.groupInfo.isGroupOwner(LoginHelper.getUid()))
            return false;

        // 组队匹配界面且自己是多人队伍的队长
        if ((GameViewDef.isTeamMatchShown() && GameStatus.groupInfo.getCount() > 1)
                && GameStatus.groupInfo.isGroupOwner(LoginHelper.getUid()))
            return false;

        // Reached only if the user is not the owner of a multi-member group on the clan or team
        // match screen; the top activity makes the final call.
        return isInviteContext();
    }

    /**
     * 当前顶层界面是否可以接受邀请
     */
    private boolean isInviteContext() {
        // A null top activity, for example when no activity is tracked, refuses the invite.
        Context context = getContext();
        if (context == null)
            return false;

        // 在首页界面
        if (context instanceof HomeActivity)
            return true;

        // Only HomeActivity, AGameActivity and OGameActivity accept invites; any other top
        // activity refuses.
        if (context instanceof AGameActivity)
            return true;

        if (context instanceof OGameActivity)
            return true;

        return false;
    }


    @Nullable
    public Context getContext() {
        // Looked up on every call, so the dialog attaches to whichever activity is on top at that
        // moment.
        return AssemblyServer.get(ICommAssembly.class).getTopActivity();
    }

    /**
     * Runs from the user-info callback, so the top activity is read again here and may have
     * changed since the checks.
     */
    private void showDialog(Person inviteUser, InvitePushInfo invitePushInfo) {
        Context context = getContext();
        if (context == null)
            return;

        // 生成dialog
        String invite_uid = inviteUser.uid;
        // A showing dialog from the same inviter is dismissed first, so a repeated invite replaces
        // the old one.
        if (dialogMap.containsKey(invite_uid)) {
            Dialog dialog = dialogMap.get(invite_uid);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        // Both entries are removed whether or not an earlier dialog existed, then filled again for
        // the new one.
        dialogMap.remove(invite_uid);
        inviteViewMap.remove(invite_uid);
        DialogContainerView view = createInviteContentView1(context, inviteUser, invitePushInfo);
        // A touch outside does not close it; the view's own close listener dismisses it.
        Dialog dialog = DialogBuilder.newBuilder()
                                .setContentView(view)
                                .setCanceledOnTouchOutside(false)
                                .show();

        dialogMap.put(invite_uid, dialog);
        inviteViewMap.put(invite_uid, view);

        // When the view closes, its dialog is dismissed and the uid's entries are removed from
        // both maps.
        view.registerOnCloseListener(() -> {
            dialog.dismiss();
            dialogMap.remove(invite_uid);
            inviteViewMap.remove(invite_uid);
        });
    }

    public void hideDialog() {
        // Each dismiss is wrapped in its own try, so one failing dialog does not stop the others.
        for (Map.Entry<String, Dialog> entry : dialogMap.entrySet()) {
            try
            {
                Dialog dialog = entry.getValue();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // The maps are cleared after the loop, not inside it, because removing during entrySet
        // iteration would throw ConcurrentModificationException.
        dialogMap.clear();
        inviteViewMap.clear();

    }

    // 显示组队邀请
    public void showInviteDialog(final InvitePushInfo invitePushInfo){
        // The shared checks run first, then the extra ones for this path: not in a Unity game, not
        // matching and not gaming.
        if (!isCanShowInviteDialog(invitePushInfo))
            return;
        //联机时，不显示组队邀请
        if (UnityBindPublisher.inUnityGame()){
            return;
        }
        // 匹配中或游戏中不显示
        if (GameStatus.gameInfo.hasMatchInfo() || GameStatus.isGaming())
            return;

        // An empty or null inviter uid cannot be looked up, so nothing is shown.
        if (TextUtils.isEmpty(invitePushInfo.invite_uid))
            return;

        // The lookup is asynchronous; a null Person or a failed lookup shows nothing.
        UserManager.getInstance().getUserInfo(invitePushInfo.invite_uid, new UserInfoCallback() {
            @Override
            public void onSuccess(Person person) {
                if (person == null) return;
                showDialog(person, invitePushInfo);
            }

            @Override
            public void onFail(String errMsg) {

            }
        });
    }


    /**
     * Unlike showInviteDialog, this skips the Unity-game, match and gaming checks and relies only
     * on isCanShowInviteDialog.
     */
    public void showUnityInviteDialog(final InvitePushInfo invitePushInfo) {
        if (!isCanShowInviteDialog(invitePushInfo))
            return;


        if (TextUtils.isEmpty(invitePushInfo.invite_uid))
            return;

        // Same lookup and display path as showInviteDialog, and a failed lookup shows nothing.
        UserManager.getInstance().getUserInfo(invitePushInfo.invite_uid, new UserInfoCallback() {
            @Override
            public void onSuccess(Person person) {
                if (person == null) return;
                showDialog(person, invitePushInfo);
            }

            @Override
            public void onFail(String errMsg) {

            }
        });
    }

}
