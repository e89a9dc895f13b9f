/*
 * Lays out a fixed row of five GroupMemberView slots and fills them from the global group state.
 * refreshUI pushes each group uid into the slots in order, with an owner-dependent delete state,
 * and blanks the remaining slots. refreshVolumeUI only updates the voice indicators, using the
 * uids the slots already hold. updateClanMode switches padding and spacing between the clan and
 * normal layouts, and it also runs once during construction.
 */
package com.talvavia.snake.module.olgame.makeTeam.clan.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.olgame.matching.MatchingFloaterView;
import com.talvavia.snake.online.main.GameStatus;

import java.util.ArrayList;

public class GroupMembersView extends RelativeLayout {
    private LinearLayout membersContainer;

    /**
     * The five slots are filled from the layout ids member1 to member5. Group uids beyond the
     * fifth are not shown.
     */
    private GroupMemberView[] mMembersView = new GroupMemberView[5];

    public GroupMembersView(Context context) {
        this(context, null);
    }

    public GroupMembersView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // init must run first because updateClanMode uses membersContainer.
        init();

        updateClanMode();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.online_group_members_view, this);

        membersContainer = (LinearLayout) findViewById(R.id.members_container_layout);
        mMembersView[0] = (GroupMemberView) findViewById(R.id.member1);
        mMembersView[1] = (GroupMemberView) findViewById(R.id.member2);
        mMembersView[2] = (GroupMemberView) findViewById(R.id.member3);
        mMembersView[3] = (GroupMemberView) findViewById(R.id.member4);
        mMembersView[4] = (GroupMemberView) findViewById(R.id.member5);
    }

    /**
     * An empty uid yields null without consulting the table; otherwise the value comes from the
     * champion volume table keyed by uid.
     */
    private Integer getVolumeState(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return null;
        }

        return GameStatus.gameInfo.championPlayerVolumeInfos.get(uid);
    }

    private void updateSingleItemUI(GroupMemberView view, String uid, Integer state) {
        view.setData(uid, state);
        view.updateVolumeUI(getVolumeState(uid));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Asks the inner row to lay out again when the size actually changes.
        if (w != oldw || h != oldh) {
            membersContainer.requestLayout();
        }
    }

    public void refreshUI() {
        ArrayList<String> uids = GameStatus.groupInfo.getGroupUids();
        int uidSize = uids.size();

        // Ownership is computed once per refresh. A slot gets StateDelete only when the local user
        // owns the group, the slot holds someone else, and no matching is in progress. For
        // example, the owner in slot 0 gets StateNormal while a teammate in slot 1 gets
        // StateDelete.
        boolean isGroupOwner = GameStatus.groupInfo.isGroupOwner(LoginHelper.getUid());
        for (int i = 0; i < mMembersView.length; i++) {
            if (i < uidSize) {
                final String uid = uids.get(i);

                boolean isMe = LoginHelper.getUid().equals(uid);
                int state = 0;
                if (isGroupOwner && !isMe && !MatchingFloaterView.isMatching()) {
                    state = GroupMemberView.StateDelete;
                }
                updateSingleItemUI(mMembersView[i], uid, state);
            } else {
                // Slots past the group size are reset to empty with the normal state.
                updateSingleItemUI(mMembersView[i], null, 0);
            }
        }
    }

    public void refreshVolumeUI() {
        for (int i = 0; i < mMembersView.length; i++) {
            GroupMemberView member = mMembersView[i];

            // This relies on refreshUI having already set each slot's uid; an empty slot gets
            // null.
            member.updateVolumeUI(getVolumeState(member.getUid()));
        }
    }

    public void setMemberClickListener(GroupMemberView.OnMemberClickListener memberClickListener) {
        for (GroupMemberView member : mMembersView) {
            member.setOnMemberClickListener(memberClickListener);
        }
    }

    public void updateClanMode() {
        if (GameStatus.gameInfo.isGameModeClan()) {
            setPadding(ScreenUtil.dip2px(20), 0, ScreenUtil.dip2px(20), 0);
            // Clan mode widens the horizontal padding from 10 to 20 dp and inserts a divider
            // drawable between members. Normal mode removes the divider.
            membersContainer.setDividerDrawable(ContextCompat.getDrawable(getContext(), R.drawable.shape_00ffffff_w10dp));
        } else {
            setPadding(ScreenUtil.dip2px(10), 0, ScreenUtil.dip2px(10), 0);
            membersContainer.setDividerDrawable(null);
        }
        requestLayout();
    }
}
