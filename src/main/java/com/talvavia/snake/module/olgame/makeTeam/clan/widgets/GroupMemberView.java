/*
 * Shows one party slot: avatar, nickname, grade badge, voice volume indicator and a corner action
 * icon. setData stores the slot's uid, drops any cached profile, and then either paints the empty
 * placeholder or starts an asynchronous profile fetch that makes up to three attempts. A fetch
 * result is applied only if the slot still holds the same uid. The state argument decides whether
 * the corner icon is hidden, a clickable delete button or a non-clickable ready badge. Delete
 * clicks are forwarded with the uid to the registered listener, and tapping the slot itself
 * restarts a fetch that failed.
 */
package com.talvavia.snake.module.olgame.makeTeam.clan.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.helper.clickaudio.ClickAudioHelper;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.lib.widget.ChatVolumeView;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.manager.user.UserManager;
import com.talvavia.snake.module.qualifying.QualifyingManage;
import com.talvavia.snake.net.http.handler.user.UserInfoCallback;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.HeadIconView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;
import com.talvavia.snake.utils.NicknameUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class GroupMemberView extends RelativeLayout {
    /**
     * These are the values for setData's state argument. Any other value leaves the corner icon as
     * it was.
     */
    public static final int StateNormal = 0;
    public static final int StateDelete = 1;
    public static final int StateChampionReady = 2;

    private ImageView graderImg;
    private TextView graderTx;
    private ImageView deleteView;
    private TextView nickNameView;
    private HeadIconView headIconView;
    private ChatVolumeView onlineGroupVoiceView;


    /**
     * Holds the profile for the current uid. It is set only by a successful fetch whose result
     * still matches uid, so null means not loaded yet or failed.
     */
    private Person userInfo;
    private String uid;
    /**
     * Guards the manual reload on tap, so a tap during a fetch does not start a second one.
     */
    private boolean isLoadingUserInfo;

    OnMemberClickListener onMemberClickListener;

    public interface OnMemberClickListener {
        void onDelete(View view, String uid);
    }

    public void setOnMemberClickListener(OnMemberClickListener onMemberClickListener) {
        this.onMemberClickListener = onMemberClickListener;
    }

    public GroupMemberView(Context context) {
        this(context, null);
    }

    SingleClickListener singleClickListener = new SingleClickListener() {
        @Override
        public void onClicked(View view) {
            // The delete icon only fires in StateDelete, because setData disables it in the other
            // states.
            if (view == deleteView) {
                if (onMemberClickListener != null) {
                    onMemberClickListener.onDelete(view, uid);
                }
            } else if (view == GroupMemberView.this) {
                // 这里在获取不到用户信息的时候可以手动获取
                if (!TextUtils.isEmpty(uid) && userInfo == null && !isLoadingUserInfo) {
                    loadUserData(uid);
                }
            }
        }
    };

    public GroupMemberView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void getUserInfoWithRetry(String uid, UserInfoCallback callback) {
        // The counter is shared across attempts and decremented on each failure. Failures that
        // leave 2 and then 1 schedule a retry, and the third failure, which reaches 0, is reported
        // to the caller.
        final AtomicInteger retryCount = new AtomicInteger(3); // 总共尝试3次

        UserManager.getInstance().getUserInfo(uid, new UserInfoCallback() {
            @Override
            public void onSuccess(Person person) {
                if (callback != null) {
                    callback.onSuccess(person);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // Inside the lambda, this refers to the anonymous callback, so each retry reuses
                // the same handler and counter. View.postDelayed runs the retry on the view's
                // thread after 500 ms.
                if (retryCount.decrementAndGet() > 0) {
                    // 延迟500ms后重试
                    postDelayed(() -> {
                        UserManager.getInstance().getUserInfo(uid, this);
                    }, 500);
                } else {
                    if (callback != null) {
                        callback.onFail(errorMsg);
                    }
                }
            }
        });
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.online_group_member_view, this);
        headIconView = findViewById(R.id.head_icon_view);
        onlineGroupVoiceView = findViewById(R.id.online_group_voice_view);
        nickNameView = findViewById(R.id.group_nickname_tx);
        deleteView = findViewById(R.id.delete_iv);
        graderImg = findViewById(R.id.match_itam_grader_img);
        graderTx = findViewById(R.id.match_itam_grader_tx);

        deleteView.setOnClickListener(singleClickListener);
        this.setOnClickListener(singleClickListener);

        // 禁用队伍组件的点击音效
        ClickAudioHelper.getInstance().disabledClickAudio(this);
    }

    /**
     * Marks a fetch as in flight and captures the requested uid. If setData has switched the slot
     * to another player before the reply arrives, the reply is dropped.
     */
    private void loadUserData(String loadUid) {
        isLoadingUserInfo = true;
        getUserInfoWithRetry(loadUid, new UserInfoCallback() {
            @Override
            public void onFail(String s) {
                isLoadingUserInfo = false;
                // A failure is matched against the requested uid, while a success below is matched
                // against the uid inside the returned profile.
                if (StringUtil.equal(loadUid, uid)) {
                    setUserInfoFailed();
                }
            }

            @Override
            public void onSuccess(Person person) {
                isLoadingUserInfo = false;
                if (StringUtil.equal(person.uid, uid)) {
                    userInfo = person;
                    setUserInfoSuccess(person);
                }
            }
        });
    }


    /**
     * In clan mode the corner icon is sized 24x24 dp and the nickname gets a 10 dp minimum height;
     * otherwise it is 28x28 dp with 12 dp. setLayoutParams applies the changed size.
     */
    private void resetViewState() {
        LayoutParams layoutParams = (LayoutParams) deleteView.getLayoutParams();

        if (GameStatus.gameInfo.isGameModeClan()) {
            layoutParams.width = ScreenUtil.dip2px(24);
            layoutParams.height = ScreenUtil.dip2px(24);

            nickNameView.setMinHeight(ScreenUtil.dip2px(10));
        } else {
            layoutParams.width = ScreenUtil.dip2px(28);
            layoutParams.height = ScreenUtil.dip2px(28);

            nickNameView.setMinHeight(ScreenUtil.dip2px(12));
        }

        deleteView.setLayoutParams(layoutParams);
    }

    /**
     * Placeholder for an unoccupied slot: blank name and grade, with the new-member default
     * avatar.
     */
    private void setUserInfoEmpty() {
        nickNameView.setText("");
        headIconView.reset();
        headIconView.setBorderVisible(true);
        headIconView.updateOnlyAvatar(R.drawable.match_head_new_default);
        graderImg.setImageBitmap(null);
        graderTx.setText("");
    }

    /**
     * Same as the empty placeholder except for a different default avatar drawable.
     */
    private void setUserInfoFailed() {
        headIconView.reset();
        headIconView.setBorderVisible(true);
        nickNameView.setText("");
        headIconView.updateOnlyAvatar(R.drawable.default_head_icon);
        graderImg.setImageBitmap(null);
        graderTx.setText("");
    }

    private void setUserInfoSuccess(Person userInfo) {
        headIconView.setBorderVisible(true);
        headIconView.update(userInfo);
        NicknameUtils.setTextColor(nickNameView, userInfo.charm_exp_level, R.color.blue_5365b4);
        nickNameView.setText(userInfo.nickname);
        QualifyingManage qualifyingManage = QualifyingManage.getInstance();
        // The display level is resolved from the player's uid, star count and challenger flag.
        // Because grade_info is dereferenced here, the profile must carry it.
        RankConfig.LevelInfo levelInfo = qualifyingManage.checkReturnMaxChallenger(userInfo.uid, userInfo.grade_info.star, userInfo.grade_info.isChallenger());
        // Grade image and text are shown only when a level is found. Otherwise they are cleared.
        if (null != levelInfo) {
            ImageLoaderUtil.loadNormalImage(levelInfo.url, graderImg);
            graderTx.setText(levelInfo.name);
        } else {
            graderImg.setImageBitmap(null);
            graderTx.setText("");
        }
    }

    public void setData(String uid, int state) {
        this.uid = uid;
        // Clearing the cached profile lets a tap on the slot trigger a reload if this fetch fails.
        userInfo = null;

        if (TextUtils.isEmpty(uid)) {
            setUserInfoEmpty();
        } else {
            loadUserData(uid);
        }

        switch (state) {
            case StateNormal:
                deleteView.setVisibility(INVISIBLE);
                deleteView.setEnabled(false);
                break;
            case StateDelete:
                deleteView.setVisibility(VISIBLE);
                deleteView.setImageResource(R.drawable.delete_friend_icon);
                deleteView.setEnabled(true);
                break;
            case StateChampionReady:
                deleteView.setVisibility(VISIBLE);
                deleteView.setImageResource(R.drawable.match_champion_ready_icon);
                deleteView.setEnabled(false);
                break;
            default:
        }

        // This runs on every setData because the clan-mode flag is read from global game state at
        // call time.
        resetViewState();
    }

    public String getUid() {
        return uid;
    }

    public void updateVolumeUI(Integer volume) {
        // The volume may be null; GroupMembersView passes null for an empty slot.
        onlineGroupVoiceView.refreshRumpetState(volume);
    }
}
