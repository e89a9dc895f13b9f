/*
 * Displays one team member slot: avatar, nickname and grade badge filled from a profile fetched by
 * uid, plus a delete or ready icon, equipment, voice volume, a team-suit owner badge and a
 * floating notice over the avatar. setData stores the uid and starts an asynchronous fetch whose
 * callbacks apply the profile or a failure look, while an empty uid gets an empty look. Responses
 * that no longer match the stored uid are ignored. Taps report a delete to the registered listener
 * or open the member's profile page, and if no profile is loaded and no fetch is running, a tap
 * starts a new fetch.
 */
package com.talvavia.snake.module.olgame.makeTeam.newUI.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.helper.clickaudio.ClickAudioHelper;
import com.talvavia.snake.lib.uncertain_class.view.ViewHelper;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.lib.widget.ChatVolumeView;
import com.talvavia.snake.lib.widget.wedding.RingView;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.user.GradeInfo;
import com.talvavia.snake.model.manager.user.UserManager;
import com.talvavia.snake.module.olgame.matching.MatchingFloaterView;
import com.talvavia.snake.module.qualifying.QualifyingManage;
import com.talvavia.snake.module.user.UserInfoView;
import com.talvavia.snake.net.http.handler.user.UserInfoCallback;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.dialog.BasePopupWindow;
import com.talvavia.snake.ui.widget.HeadIconView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;
import com.talvavia.snake.utils.NicknameUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class GroupMemberView extends RelativeLayout {
    public interface OnMemberClickListener {
        void onDelete(View view, String uid);
    }

    OnMemberClickListener onMemberClickListener;

    /**
     * Values accepted by setData's state argument; they control only the look and enabled state of
     * the corner icon deleteIv.
     */
    public static final int StateNormal = 0;
    public static final int StateDelete = 1;
    public static final int StateChampionReady = 2;

    private String uid;
    private HeadIconView headIconView;
    //删除button
    private ImageView deleteIv;
    private ImageView ivTeamSuitOwner;  //战队装扮拥有者标识

    private RingView ringView;

    private TextView groupNicknameTx;
    private ImageView matchItamGraderImg;
    private TextView matchItamGraderTx;
    private ChatVolumeView onlineGroupVoiceView;
    private ImageView teamKillMatchingPropImg;

    private Person userInfo;

    private boolean isTeamMeleeMode = false;
    private BasePopupWindow evaluatingPopWindow; //用户评分中弹窗

    /**
     * True from the start of a fetch until any response arrives, including one for an uid that is
     * no longer shown; it keeps taps from starting a second fetch.
     */
    private boolean isLoadingUserInfo;

    /**
     * Makes up to three attempts in total: each failure decrements the shared counter (3 to 2,
     * then 1) and re-requests after 500 ms with this same callback object, and only the failure
     * that brings it to 0 reaches the caller's onFail.
     */
    private void getUserInfoWithRetry(final String uid, UserInfoCallback callback) {
        //重试次数
        final AtomicInteger num = new AtomicInteger(3);
        UserManager.getInstance().getUserInfo(uid, new UserInfoCallback() {
            @Override
            public void onSuccess(Person person) {
                if (callback != null) {
                    callback.onSuccess(person);
                }
            }

            @Override
            public void onFail(String msg) {
                int remainTimes = num.decrementAndGet();
                if (remainTimes > 0) {
                    postDelayed(() -> UserManager.getInstance().getUserInfo(uid, this), 500);
                } else {
                    if (callback != null) {
                        callback.onFail(msg);
                    }
                }
            }
        });
    }

    /**
     * Shared by the delete icon and the whole view; the branch is chosen by which view was
     * clicked.
     */
    SingleClickListener singleClickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            if (v == deleteIv) {
                if(onMemberClickListener != null) {
                    onMemberClickListener.onDelete(v, uid);
                }
            }else if (v == GroupMemberView.this) {
                if (userInfo != null) {
                    // No profile page opens while matching is running, and this return also skips
                    // the reload below.
                    if (MatchingFloaterView.checkMatching()) {
                        return;
                    }

                    // The tab key depends on whether the current game mode is team melee.
                    String subTabKey = GameStatus.gameInfo.isGameModeTeamMelee() ? "57" : "56";

                    UserInfoView.start(getContext(), 56, userInfo.uid, subTabKey);
                }

                // A tap on a slot whose profile is missing, for example after a failed fetch,
                // retries the fetch instead of opening a page.
                if (!TextUtils.isEmpty(uid) && userInfo == null && !isLoadingUserInfo) {
                    loadUserData(uid);
                }
            }
        }
    };

    public GroupMemberView(Context context) {
        this(context, null);
    }

    public GroupMemberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.online_team_melee_match_group_member_view, this);
        setGravity(Gravity.CENTER);
        teamKillMatchingPropImg = findViewById(R.id.team_kill_matching_prop_img);
        ringView = findViewById(R.id.ring_view);
        onlineGroupVoiceView = findViewById(R.id.online_group_voice_view);
        headIconView = findViewById(R.id.head_icon_view);
        groupNicknameTx = findViewById(R.id.group_nickname_tx);
        matchItamGraderImg = findViewById(R.id.match_itam_grader_img);
        matchItamGraderTx = findViewById(R.id.match_itam_grader_tx);
        deleteIv = findViewById(R.id.delete_iv);
        ivTeamSuitOwner = findViewById(R.id.iv_online_group_team_suit_owner);


        deleteIv.setOnClickListener(singleClickListener);
        setOnClickListener(singleClickListener);

        // Turns off the click sound for this slot view.
        ClickAudioHelper.getInstance().disabledClickAudio(this);
    }

    /**
     * The uid field can change while a fetch is running, so success compares the returned person's
     * uid and failure compares the requested uid with the current field. A stale response only
     * clears the loading flag and leaves the view alone.
     */
    private void loadUserData(final String loadUid) {
        isLoadingUserInfo = true;

        getUserInfoWithRetry(loadUid, new UserInfoCallback() {
            @Override
            public void onSuccess(Person personModel) {
                isLoadingUserInfo = false;
                if (StringUtil.equal(personModel.uid, uid)) {
                    userInfo = personModel;
                    setUserInfoSuccess(userInfo);
                }
            }

            @Override
            public void onFail(String msg) {
                isLoadingUserInfo = false;
                if (StringUtil.equal(loadUid, uid)) {
                    setUserInfoFailed();
                }
            }
        });
    }

    /**
     * Look for a slot with no uid; it differs from the failure look only in the default avatar
     * drawable.
     */
    private void setUserInfoEmpty() {
        groupNicknameTx.setText("");
        matchItamGraderImg.setImageBitmap(null);
        matchItamGraderTx.setText("");

        headIconView.reset();
        headIconView.setBorderVisible(true);
        headIconView.updateOnlyAvatar(R.drawable.match_head_new_default);
    }

    private void setUserInfoFailed() {
        headIconView.reset();
        headIconView.setBorderVisible(true);
        matchItamGraderImg.setImageBitmap(null);
        matchItamGraderTx.setText("");
        groupNicknameTx.setText("");
        headIconView.updateOnlyAvatar(R.drawable.default_head_icon);
    }

    /**
     * The base nickname color follows isTeamMeleeMode at the moment the profile arrives, and
     * NicknameUtils picks the final color from that base and the charm level.
     */
    private void setUserInfoSuccess(@NonNull Person userInfo) {
        headIconView.setBorderVisible(true);
        headIconView.update(userInfo);
        int colorId = isTeamMeleeMode ? R.color.sk_white : R.color.blue_5365b4;
        NicknameUtils.setTextColor(groupNicknameTx, userInfo.charm_exp_level, colorId);
        groupNicknameTx.setText(userInfo.nickname);

        GradeInfo gradeInfo = userInfo.grade_info;
        // Requires grade_info to be non-null. Grade image and text are cleared when no level
        // is found.
        RankConfig.LevelInfo levelInfo = QualifyingManage.getInstance().checkReturnMaxChallenger(userInfo.uid, gradeInfo.star, gradeInfo.isChallenger());
        if (levelInfo != null) {
            ImageLoaderUtil.loadNormalImage(levelInfo.url, matchItamGraderImg);
            matchItamGraderTx.setText(levelInfo.name);
        } else {
            matchItamGraderImg.setImageBitmap(null);
            matchItamGraderTx.setText("");
        }
    }

    /**
     * Recolors the current texts at once; the mode flag affects only profiles applied after this
     * call.
     */
    public void changeToTeamMeleeUI() {
        isTeamMeleeMode = true;
        groupNicknameTx.setTextColor(Color.WHITE);
        matchItamGraderTx.setTextColor(Color.WHITE);
    }

    //昵称和等级文字大小
    public void setTextStyle(int nickNameTxSize, int gradeTxSize) {
        // Both sizes are raw pixels, not sp.
        groupNicknameTx.setTextSize(TypedValue.COMPLEX_UNIT_PX, nickNameTxSize);
        matchItamGraderTx.setTextSize(TypedValue.COMPLEX_UNIT_PX, gradeTxSize);
    }


    /**
     * Clears any earlier profile so a tap cannot open the previous member's page while the new
     * fetch runs.
     */
    public void setData(String uid, int state) {
        this.uid = uid;
        this.userInfo = null;
        if (!TextUtils.isEmpty(uid)) {
            loadUserData(uid);
        } else {
            setUserInfoEmpty();
        }

        switch (state) {
            case StateNormal:
                deleteIv.setVisibility(View.INVISIBLE);
                deleteIv.setEnabled(false);
                break;
            case StateDelete:
                deleteIv.setVisibility(View.VISIBLE);
                deleteIv.setImageResource(R.drawable.delete_friend_icon);
                deleteIv.setEnabled(true);
                break;
            // The ready icon is visible but disabled, so a tap on it does not call onDelete.
            case StateChampionReady:
                deleteIv.setVisibility(View.VISIBLE);
                deleteIv.setImageResource(R.drawable.match_champion_ready_icon);
                deleteIv.setEnabled(false);
            default:
                break;
        }
    }

    //更新勋章以及道具等UI
    public void update(Integer ringId, Integer propId) {
        ViewHelper.showPropView(teamKillMatchingPropImg, propId);
        ViewHelper.showRingView(ringView, ringId);
    }

    //显示声量状态
    public void updateVolumeUI(Integer state) {
        onlineGroupVoiceView.refreshRumpetState(state);
    }

    //队员状态
    public void updateUserState(int status) {
        // Only 0 and 1 change anything; other values are ignored.
        LogUtils.d("TAG", "updateUserState: " + status);
        if (status == 0) {
            //正常状态
            if(clearEvaluatingPop()){
                // The dimming mask is removed only when dismissing the popup did not throw.
                headIconView.setCircleImageViewMask(null);
            }

        } else if (status == 1) {
            //玩家正在做评分确认，显示正在结算提示
            post(() -> {
                if (showEvaluatingPop()) {
                    headIconView.setCircleImageViewMask(new PorterDuffColorFilter(
                            getResources().getColor(R.color.color_transparent50), PorterDuff.Mode.SRC_ATOP));
                }
            });
        }
    }

    /**
     * Creates the popup once and reuses it. It does not take focus or touches and has no
     * animation. Returns true when the popup is already showing or has just been shown, and false
     * when the head icon has no size yet or any step throws.
     */
    private boolean showEvaluatingPop() {
        try {
            int w = ScreenUtil.dip2px(66);
            int h = ScreenUtil.dip2px(28);

            if (evaluatingPopWindow == null) {
                int hPadding = ScreenUtil.dip2px(12);
                int bPadding = ScreenUtil.dip2px(4);

                TextView content = new TextView(this.getContext());
                content.setText("结算中");
                content.setGravity(Gravity.CENTER);
                content.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dip2px(14));
                content.setPadding(hPadding, 0, hPadding, bPadding);
                content.setTextColor(ContextCompat.getColor(getContext(), R.color.sk_white));
                content.setBackgroundResource(R.drawable.make_team_game_score_rank_bg);

                evaluatingPopWindow = new BasePopupWindow(this.getContext());
                evaluatingPopWindow.setContentView(content);
                evaluatingPopWindow.setFocusable(false);
                evaluatingPopWindow.setTouchable(false);
                evaluatingPopWindow.setOutsideTouchable(false);
                evaluatingPopWindow.setWidth(w);
                evaluatingPopWindow.setHeight(h);
                evaluatingPopWindow.setBackgroundDrawable(new ColorDrawable());
                evaluatingPopWindow.setAnimationStyle(0); //隐藏动画
            }

            if (!evaluatingPopWindow.isShowing()) {
                int headW = headIconView.getWidth();
                int headH = headIconView.getHeight();
                if (headW == 0 || headH == 0) {
                    return false;
                }

                // Centers the popup over the head icon and lifts its bottom to the icon's top,
                // e.g. icon 180 px wide and popup 198 px give offsetX -9.
                int offsetX = (headW - w) / 2;
                int offsetY = -(headH + h);
                evaluatingPopWindow.showAsDropDown(headIconView, offsetX, offsetY);
            }

            return true;
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return false;
    }

    /**
     * Returns true even when there was no popup to dismiss; false only when dismissing throws.
     */
    public boolean clearEvaluatingPop() {
        try {
            if (evaluatingPopWindow != null && evaluatingPopWindow.isShowing()) {
                evaluatingPopWindow.dismiss();
            }

            return true;
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return false;
    }

    public String getUid() {
        return uid;
    }

    public void setOnMemberClickListener(OnMemberClickListener onMemberClickListener) {
        this.onMemberClickListener = onMemberClickListener;
    }

    //设置战队装扮拥有者
	public void updateTeamSuitOwner(String owner) {
        // The badge is shown only when owner equals this slot's current uid, so it should be
        // called after setData; an empty owner hides it.
        ivTeamSuitOwner.setVisibility(!TextUtils.isEmpty(owner) && owner.equals(uid) ? VISIBLE : GONE);
    }
}
