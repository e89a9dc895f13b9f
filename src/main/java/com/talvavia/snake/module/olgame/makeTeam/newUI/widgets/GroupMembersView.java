/*
 * Lays out five member slots and fills them from the shared group state in GameStatus.groupInfo:
 * refreshUI assigns each slot a uid with its delete state, equipment, volume, notice state and
 * team-suit badge, and clears unused slots. While attached, the view listens on EventBus for match
 * fragment stack changes to show the notice popups when the match screen returns to the top and to
 * clear them otherwise, and it clears them again on detach. updateClanMode stores the game mode
 * that refreshUI later reads, so it should run before a refresh.
 */
package com.talvavia.snake.module.olgame.makeTeam.newUI.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentManagerBase;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentRecord;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.manager.game.GamePropManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.olgame.fragmentbase.MatchFragment;
import com.talvavia.snake.module.olgame.matching.MatchingFloaterView;
import com.talvavia.snake.online.eventbus.event.fragmentRefreshEvents.MatchFragmentStackEvent;
import com.talvavia.snake.online.main.GameStatus;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import gamemode.GameModeChecks;

public class GroupMembersView extends LinearLayout {
    /**
     * Slot i shows the i-th uid of the group list; the array is filled once in init from the
     * inflated layout.
     */
    private GroupMemberView[] membersView = new GroupMemberView[5];
    private LinearLayout membersContainer;
    private LinearLayout membersSecondPartLayout;

    private int gameMode;

    @LayoutRes
    private int layResId = R.layout.online_group_members_new_view;

    public GroupMembersView(Context context) {
        this(context, null);
    }

    public GroupMembersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(layResId, this);
        membersContainer = findViewById(R.id.members_container_layout);
        membersView[0] = findViewById(R.id.member1);
        membersView[1] = findViewById(R.id.member2);
        membersView[2] = findViewById(R.id.member3);
        membersView[3] = findViewById(R.id.member4);
        membersView[4] = findViewById(R.id.member5);
        membersSecondPartLayout = findViewById(R.id.members_second_part_layout);
        updateMemberViewUIState();
    }

    private void updateMemberViewUIState() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus throws when an object is registered twice, so registration is guarded for
        // repeated attaches.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Dismisses every slot's popup so none stays on screen after this view leaves the window.
        clearAllEvaluatingPop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchFragmentStackEvent(MatchFragmentStackEvent event) {
        if (event != null) {
            if (event.isResumeTop()) {
                checkShowEvaluatingPop(event.isResumeTop());
            } else {
                clearAllEvaluatingPop();
            }
        }
    }

    /**
     * Returns false only when a top fragment exists, is not a MatchFragment, and the record list
     * is null or has at least two entries; e.g. a MatchFragment on top or no top fragment gives
     * true. Any exception also gives false.
     */
    private boolean canShowEvaluatingPop() {
        try {
            FragmentManagerBase fragmentManager = FragmentUtil.getFragmentManager(getContext());
            List<FragmentRecord> fragmentRecords = fragmentManager.getFragmentRecords();
            FragmentLayoutBase topFragmentBase = fragmentManager.getTopFragmentBase();

            if ((topFragmentBase == null || fragmentRecords == null || fragmentManager.getFragmentRecords().size() >= 2) && topFragmentBase != null && !(topFragmentBase instanceof MatchFragment)) {
                return false;
            }

            return true;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    /**
     * Occupied slots are updated only when the uid and state lists have the same size; the local
     * user always gets 0, and so does everyone when isResumeTop is false. Slots past the player
     * count are then reset, e.g. three players reset slots 3 and 4.
     */
    private void checkShowEvaluatingPop(boolean isResumeTop) {
        ArrayList<String> playerList = GameStatus.groupInfo.getGroupUids();
        ArrayList<Integer> playerStateList = GameStatus.groupInfo.getUserStates();

        if (playerList != null && playerStateList != null && playerList.size() == playerStateList.size()) {
            for (int i = 0; i < playerList.size(); i++) {
                String playerUid = playerList.get(i);
                boolean selfMember = LoginHelper.getUid().equals(playerUid);

                if (i < playerStateList.size()) {
                    int state = (!selfMember && isResumeTop) ? playerStateList.get(i) : 0;
                    membersView[i].updateUserState(state);
                }
            }
        }

        if (playerList != null && playerList.size() > 0) {
            for (int i = playerList.size(); i < membersView.length; i++) {
                membersView[i].updateUserState(0);
            }
        }
    }

    private void clearAllEvaluatingPop() {
        for (GroupMemberView groupMemberView : membersView) {
            groupMemberView.updateUserState(0);
        }
    }

    //声量视图刷新
    public void refreshVolumeUI() {
        // Uses the uid each slot already holds, so empty slots get null.
        for (int i = 0; i < membersView.length; i++) {
            GroupMemberView member = membersView[i];
            member.updateVolumeUI(getVolumeState(member.getUid()));
        }
    }

    //队员列表刷新
    public void refreshUI(boolean showVolume) {
        // Reads the live group state on every call; the owner badge uid is set only in team-kind
        // modes and stays empty, hiding all badges, otherwise.
        ArrayList<String> playerList = GameStatus.groupInfo.getGroupUids();
        boolean isRoomOwner = GameStatus.groupInfo.isGroupOwner(LoginHelper.getUid());

        String ownerUid = "";
        if (GameModeChecks.isTeamKindMode(gameMode)) {
            ownerUid = GameStatus.groupInfo.getTeamSuitInfo().first;
        }

        for (int i = 0; i < membersView.length; i++) {
            int userState = 0;
            if (i < playerList.size()) {
                //显示装备的id
                Integer ringId = 0;
                Integer propId = 0;
                String groupMemberUid = playerList.get(i);
                boolean selfMember = LoginHelper.getUid().equals(groupMemberUid);

                // Delete is offered only to the group owner, never on the local user's own slot
                // and not while matching.
                int state = (isRoomOwner && !selfMember && !MatchingFloaterView.isMatching()) ? GroupMemberView.StateDelete : GroupMemberView.StateNormal;
                updateSingleItemUI(showVolume, membersView[i], groupMemberUid, state);

                //封王战队只有一个道具，GamePropManager.getCurrentPropId()获取的就是当前的道具
                try {
                    if (selfMember && gameMode == 18) {
                        propId = GamePropManager.getInstance().getCurrentPropId();
                    } else if (i < GameStatus.groupInfo.getProps().size()) {
                        propId = GameStatus.groupInfo.getProps().get(i);
                    }

                    if (i < GameStatus.groupInfo.getRings().size()) {
                        ringId = GameStatus.groupInfo.getRings().get(i);
                    }

                    if (i < GameStatus.groupInfo.getUserStates().size()) {
                        userState = GameStatus.groupInfo.getUserStates().get(i);

                        // The notice state is kept only while the fragment stack allows the popup
                        // and never for the local user.
                        if (!canShowEvaluatingPop()) {
                            userState = 0;
                        }

                        if (selfMember) {
                            userState = 0;
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                membersView[i].update(ringId, propId);
                membersView[i].updateUserState(userState);

                // Called after setData has stored this slot's uid, which the owner comparison
                // needs.
                membersView[i].updateTeamSuitOwner(ownerUid);
            } else {
                // A null uid makes setData show the empty look, and the slot's equipment, notice
                // and badge are reset.
                updateSingleItemUI(showVolume, membersView[i], null, GroupMemberView.StateNormal);
                membersView[i].update(0, 0);
                membersView[i].updateUserState(0);
                membersView[i].updateTeamSuitOwner("");
            }
        }
    }

    /**
     * Passing null hides the volume indicator when volume is not to be shown.
     */
    private void updateSingleItemUI(boolean showVolume, GroupMemberView memberView, String uid, int state) {
        memberView.setData(uid, state);

        if (showVolume) {
            Integer volumeState = getVolumeState(uid);
            memberView.updateVolumeUI(volumeState);
        } else {
            memberView.updateVolumeUI(null);
        }
    }

    /**
     * Returns null for an empty uid, and for the local user while group voice is unavailable;
     * otherwise the map value, which is null when the uid has no entry.
     */
    private Integer getVolumeState(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return null;
        }

        if (uid.equals(LoginHelper.getUid())) {
            //本人是否可以交流
            return GameStatus.groupInfo.isVoiceAvailable() ? GameStatus.gameInfo.championPlayerVolumeInfos.get(uid) : null;
        }

        return GameStatus.gameInfo.championPlayerVolumeInfos.get(uid);
    }

    public void setMemberClickListener(GroupMemberView.OnMemberClickListener onMemberClickListener) {
        for (GroupMemberView groupMemberView : membersView) {
            groupMemberView.setOnMemberClickListener(onMemberClickListener);
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Asks the member container to lay out again whenever this view's size really changes.
        if (w != oldw || h != oldh) {
            membersContainer.requestLayout();
        }
    }

    /**
     * Stores the mode that refreshUI reads for prop choice and owner badges; mode 18 hides the
     * second part of the member layout. Dividers are removed for every mode.
     */
    public void updateClanMode(int gameMode) {
        this.gameMode = gameMode;
        membersContainer.setDividerDrawable(null);

        if (gameMode == 18) {
            membersSecondPartLayout.setVisibility(GONE);
        } else {
            membersSecondPartLayout.setVisibility(VISIBLE);
        }

        requestLayout();
    }
}
