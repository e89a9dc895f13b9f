/*
 * Shows an incoming team invitation and lets the user accept it, refuse it with a message, or mute
 * further invites from the sender. updateView copies the push data and sender into fields and
 * fills each section. A shared click listener then sends taps to the accept, refuse, ignore or
 * close actions, which all read those fields, so updateView must run before the dialog is used.
 * Two ConstraintLayout groups, an invite panel and a refuse panel, take turns being visible.
 * Accepting either opens the group screen and sends the accept through InviteApi, or, for a set of
 * Unity-hosted modes, passes the invite data to a Unity scene instead.
 */
package com.talvavia.snake.online.main.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.google.gson.JsonObject;
import com.talvavia.snake.R;
import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.helper.jump.internal.game.TeamKillJump;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.user.GradeInfo;
import com.talvavia.snake.model.eventbus.chat.InvitationAcceptedEvent;
import com.talvavia.snake.model.manager.social.friend.InviteManager;
import com.talvavia.snake.module.qualifying.QualifyingManage;
import com.talvavia.snake.net.tcp.api.NetApi;
import com.talvavia.snake.net.tcp.api.match.GroupApi;
import com.talvavia.snake.net.tcp.api.match.InviteApi;
import com.talvavia.snake.net.tcp.packet.SMatch;
import com.talvavia.snake.online.eventbus.entity.InvitePushInfo;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;
import com.talvavia.snake.ui.widget.HeadIconView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.UnityScene;
import com.talvavia.snake.utils.NicknameUtils;

import org.greenrobot.eventbus.EventBus;

import gamemode.GameModeChecks;

public class InviteDialogView extends DialogContainerView {

    private Context mContext;

    private ImageView inviteIgnore;
    private TextView tvIgnoreTips;
    /**
     * Set by updateView; acceptInviteAction calls hideDialog on it, so it must be non-null before
     * Accept is tapped.
     */
    private InviteDialogUtil inviteDialogUtil;
    private TextView title;

    private HeadIconView headIcon;
    private ImageView genderIcon;
    private TextView nickTx;
    private TextView descTx;
    private TextView cancelBt;
    private TextView sureBt;

    private TextView graderTx;
    private ImageView graderImg;

    private TextView onlineRefuseSendBt;
    private EditText onlineRefuseReasonEt;
    private ImageView onlineCloseIv;
    private Group gpOnlineInvite;
    private Group gpRefuseInvite;

    /**
     * Invite parameters copied from the push in updateView and reused by every action; uid,
     * groupId and gameMode identify the invite in both the accept and refuse requests.
     */
    private String uid;
    private int groupId;
    private int gameMode;
    private int src;
    private int modeVersion;

    /**
     * Chooses the refuse path: true sends a match.RejectInvite protobuf request, false goes
     * through InviteApi.handleInvite.
     */
    private boolean isMatchx = false;

    public InviteDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public InviteDialogView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }


    /**
     * Fields are stored before the refresh calls because the refresh helpers and later clicks read
     * them; refreshInviteView(true) resets the view to the invite panel on each call, so a reused
     * view never opens on the refuse panel.
     */
    public void updateView(InviteDialogUtil inviteDialogUtil, Person person, InvitePushInfo data) {
        this.inviteDialogUtil = inviteDialogUtil;
        groupId = data.group_id;
        gameMode = data.game_mode;
        uid = person.uid;
        src = data.source;
        modeVersion = data.mode_version;
        isMatchx = data.is_matchx;

        refreshTitle(src);
        refreshUserInfo(person);
        refreshGrade(person);
        refreshInviteView(true);
        refreshInviteMode(gameMode, src);
    }

    private void refreshTitle(int viewSrc) {
        String headerTag = "";
        if (viewSrc == 2) {
            headerTag = "（来自附近的人）";
        }
        title.setText("邀请" + headerTag);
    }

    private void refreshUserInfo(Person person) {
        headIcon.update(person);
        NicknameUtils.setTextColor(nickTx, person.charm_exp_level, R.color.blue_43478C);
        nickTx.setText(person.nickname);

        // The drawable is set in both cases, even when the icon is hidden because the person has
        // no gender; isMale returning false picks the girl drawable.
        genderIcon.setVisibility(person.hasGender() ? VISIBLE : GONE);
        genderIcon.setImageResource(person.isMale() ? R.drawable.gender_boy_with_background : R.drawable.gender_girl_with_background);
    }

    private void refreshInviteMode(int gameMode, int src) {
        String modeName = GameModeChecks.getModeName(gameMode);
        String descStr = "邀请你组队" + modeName;
        SpannableString desc = new SpannableString(descStr);
        // The prefix before the mode name is 5 characters, so the span starts at index 5 and
        // covers exactly the name; for a 4-character name, indices 5 to 8 are coloured and the
        // span end is 9.
        desc.setSpan(new ForegroundColorSpan(Color.parseColor("#43478C")), 5, 5 + modeName.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        descTx.setText(desc);
    }


    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.online_dialog_invite_friend, this);

        title = (TextView) findViewById(R.id.online_invite_tl);
        headIcon = (HeadIconView) findViewById(R.id.online_invite_head_icon);
        genderIcon = (ImageView) findViewById(R.id.online_invite_gender_icon);
        nickTx = (TextView) findViewById(R.id.online_invite_nick_tx);
        descTx = (TextView) findViewById(R.id.online_invite_desc_tx);
        cancelBt = (TextView) findViewById(R.id.online_invite_cancel_bt);
        sureBt = (TextView) findViewById(R.id.online_invite_sure_bt);

        graderImg = (ImageView) findViewById(R.id.online_invite_grader_icon);
        graderTx = (TextView) findViewById(R.id.online_invite_grader_tx);

        inviteIgnore = (ImageView) findViewById(R.id.invite_ignore_icon);
        tvIgnoreTips = (TextView) findViewById(R.id.tv_ignore_invite);

        onlineRefuseSendBt = (TextView) findViewById(R.id.online_refuse_send_bt);
        onlineRefuseReasonEt = (EditText) findViewById(R.id.online_refuse_reason_et);
        onlineCloseIv = (ImageView) findViewById(R.id.online_close_iv);

        gpOnlineInvite = (Group) findViewById(R.id.gp_online_invite);
        gpRefuseInvite = (Group) findViewById(R.id.gp_refuse_invite);

        cancelBt.setOnClickListener(clickListener);
        sureBt.setOnClickListener(clickListener);
        inviteIgnore.setOnClickListener(clickListener);
        tvIgnoreTips.setOnClickListener(clickListener);
        onlineRefuseSendBt.setOnClickListener(clickListener);
        onlineCloseIv.setOnClickListener(clickListener);
    }

    private void refreshGrade(Person person) {
        GradeInfo gradeInfo = person.grade_info;
        // grade_info is dereferenced with no null check, so the person must carry it; the
        // LevelInfo returned for the uid, star count and challenger flag supplies the grade icon
        // URL and name.
        RankConfig.LevelInfo levelInfo = QualifyingManage.getInstance().checkReturnMaxChallenger(person.uid, gradeInfo.star, gradeInfo.isChallenger());
        ImageLoaderUtil.loadNormalImage(levelInfo.url, graderImg);
        graderTx.setText(levelInfo.name);
    }

    private void refreshInviteView(boolean isInvite) {
        gpOnlineInvite.setVisibility(isInvite ? VISIBLE : GONE);
        gpRefuseInvite.setVisibility(isInvite ? GONE : VISIBLE);
    }

    SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            // Cancel does not close the dialog; it switches to the refuse panel, where the send
            // button refuses and the close icon dismisses without sending anything.
            if (v == tvIgnoreTips || v == inviteIgnore) {
                inviteIgnoreAction();
            } else if (v == sureBt) {
                acceptInviteAction();
            } else if (v == cancelBt) {
                refreshInviteView(false);
            } else if (v == onlineCloseIv) {
                close();
            } else if (v == onlineRefuseSendBt) {
                refuseInviteAction();
            }
        }
    };

    private void refuseInviteAction() {
        // An untouched field falls back to a default refusal message, text of only whitespace is
        // rejected with a toast and the panel stays open, and any other text is sent as typed,
        // untrimmed.
        String message = onlineRefuseReasonEt.getText().toString();
        if (message.isEmpty()) {
            message = "不好意思，现在不方便，下次约。";
        } else {
            if (message.trim().isEmpty()) {
                ToastUtil.show("内容不能为空");
                return;
            }
        }
        final String finalMsg = message;
        final int convertedSrc = convertSrcType();
        // The matchx request carries the raw src value, while the InviteApi call passes the
        // converted one; this InviteApi call passes 3 as its action argument, where accepting
        // passes 1.
        if (isMatchx) {
            SMatch.RejectInviteReq req = SMatch.RejectInviteReq.newBuilder()
                    .setGameMode(gameMode)
                    .setSourceUid(uid)
                    .setSource(src)
                    .setMessage(finalMsg)
                    .build();
            NetApi.sendReq(10, "match.RejectInvite", req, SMatch.RejectInviteRsp.class)
                    .subscribe();
        } else {
            InviteApi.handleInvite(gameMode, groupId, uid, 3, convertedSrc, finalMsg, null);
        }
        // Reached only after a request has been sent; the whitespace-only case returned earlier.
        close();
    }

    // src 为 2（来自附近的人）时转换为 4，其余为 0
    private int convertSrcType() {
        if (src == 2) {
            return 4;
        }
        return 0;
    }

    private void acceptInviteAction() {
        // The dialog is closed and hidden before any check, so if the team-kill check below fails,
        // the invite just disappears with no accept or refuse sent.
        close();
        inviteDialogUtil.hideDialog();

        // Only mode 18 runs the TeamKillJump entry check.
        if (gameMode == 18 && !TeamKillJump.checkCanEnterTeamKill()) {
            return;
        }

        // Deferred so that it runs only in the non-Unity branch: it opens the group in the current
        // OGameActivity or starts one, posts InvitationAcceptedEvent, then sends the accept.
        Runnable handleInvite = () -> {
            if (mContext instanceof OGameActivity) {
                ((OGameActivity) mContext).onShowGroup(gameMode);
            } else {
                OGameActivity.go(mContext, gameMode, -1);
            }
            EventBus.getDefault().post(new InvitationAcceptedEvent(gameMode));
            int convertedSrc = convertSrcType();
            InviteApi.handleInvite(gameMode, groupId, uid, 1, convertedSrc);
        };
        // For these modes the Runnable never runs, so InviteApi.handleInvite is not called; the
        // invite parameters go to the Unity scene mapped from gameMode as a JSON string instead.
        if (GameModeChecks.isMode901(gameMode) || GameModeChecks.isTreasureMode(gameMode) || GameModeChecks.isTrueLoveMode(gameMode) || GameModeChecks.isSugarEscapeMode(gameMode) || GameModeChecks.isSheepBattleMode(gameMode) || GameModeChecks.isMode908(gameMode)) {
            if (mContext instanceof OGameActivity) {
                // When this dialog sits inside OGameActivity, the current group from GameStatus is
                // exited and the activity finished before switching to Unity.
                GroupApi.exitGroup(GameStatus.groupInfo.getGroup_id(), null);
                ((OGameActivity) mContext).finish();
            }
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("invite_uid", uid);
            jsonObject.addProperty("group_id", groupId);
            jsonObject.addProperty("src_type", convertSrcType());
            jsonObject.addProperty("mode_version", modeVersion);
            jsonObject.addProperty("game_mode", gameMode);

            UnityBindPublisher.enterUnityGame(UnityScene.covertGameScene(gameMode), jsonObject.toString());
        } else {

            handleInvite.run();
        }
    }

    private void inviteIgnoreAction() {
        // The icon's selected state holds the ignore flag for this view; Accept is disabled while
        // the sender is ignored and re-enabled when the toggle is cleared, and InviteManager is
        // updated to match.
        inviteIgnore.setSelected(!inviteIgnore.isSelected());
        sureBt.setEnabled(!inviteIgnore.isSelected());
        if (inviteIgnore.isSelected()) {
            InviteManager.getInstance().setInviteIgnoreUser(uid);
        } else {
            InviteManager.getInstance().removeInviteIgnore(uid);
        }
    }
}
