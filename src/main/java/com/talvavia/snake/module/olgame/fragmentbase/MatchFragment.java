/*
 * A fragment-style layout that hosts the matchmaking view and passes lifecycle and EventBus events
 * on to it. Show writes the chosen mode into the shared GameStatus and shows a new instance,
 * unless one is already visible for that same mode. setMode picks MakeTeamView for mode 5 and
 * competition modes and ClanTeamView for everything else, and reuses the current view only when
 * its type matches. The fragment registers with EventBus in onShowed and unregisters in onHidden,
 * so its subscribers only run while it is shown. Every way of leaving goes through extracted,
 * which may ask for confirmation, then exits the group, resets GameStatus, closes the activity or
 * the fragment, and finally runs an optional follow-up task.
 */
package com.talvavia.snake.module.olgame.fragmentbase;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.app.config.game.QualifyingConfig;
import com.talvavia.snake.helper.jump.deeplink.CheckGameActivityProcessMatchEvent;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.helper.statictics.part.ScreenStaticsUtil;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.CenterToast;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.user.UserOnlineModel;
import com.talvavia.snake.model.eventbus.StartMakeTeamEvent;
import com.talvavia.snake.model.eventbus.home.clan.ClanKickOutEvent;
import com.talvavia.snake.model.eventbus.match.CloseChooseSkinDialog;
import com.talvavia.snake.model.eventbus.match.ClosePropDrawDialog;
import com.talvavia.snake.model.eventbus.race.TeamMatchRaceEvent;
import com.talvavia.snake.model.manager.user.UserManager;
import com.talvavia.snake.module.guide.TeamBattleGuideHelper;
import com.talvavia.snake.module.olgame.makeTeam.IMakeTeamView;
import com.talvavia.snake.module.olgame.makeTeam.clan.ClanTeamView;
import com.talvavia.snake.module.olgame.makeTeam.newUI.MakeTeamView;
import com.talvavia.snake.net.http.handler.user.UserInfoCallback;
import com.talvavia.snake.net.tcp.api.match.GroupApi;
import com.talvavia.snake.online.eventbus.event.InviteHandlePushInfo;
import com.talvavia.snake.online.eventbus.event.MatchingStateEvent;
import com.talvavia.snake.online.eventbus.event.fragmentRefreshEvents.MatchFragmentAllEvent;
import com.talvavia.snake.online.eventbus.event.fragmentRefreshEvents.MatchFragmentBackPressEvent;
import com.talvavia.snake.online.eventbus.event.fragmentRefreshEvents.MatchFragmentGroupDissolveEvent;
import com.talvavia.snake.online.eventbus.event.fragmentRefreshEvents.MatchFragmentStackEvent;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.ui.dialog.DialogUtil;
import com.talvavia.snake.ui.dialog.ui.impl.DoubleButtonDialogCallback;
import com.talvavia.snake.uiframework.fragment.FragmentHelper;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import gamemode.GameModeChecks;

public class MatchFragment extends FragmentLayoutWrapper {
    IMakeTeamView makeTeamView;

    public static  void Show(Context context,int game_mode){
        // If a visible instance has a different mode, it is hidden and a fresh instance is
        // created, rather than switching the mode in place.
        if(FragmentHelper.checkFragmentVisible(context,MatchFragment.class)){
            if(GameStatus.gameInfo.game_mode == game_mode){
                return;
            }else {
                FragmentHelper.hideFragment(context,MatchFragment.class);
            }
        }
        GameStatus.gameInfo.game_mode = game_mode;
        MatchFragment matchFragment = new MatchFragment(context);
        matchFragment.setMode(game_mode);
        FragmentUtil.show(context, matchFragment);
    }

    public static void jumpToMatchFragment(String game_id,String game_type){
        // The post runs on the main thread, so MAIN-mode subscribers handle the check event
        // synchronously. Any of them can set processed, and the code reads it right after posting
        // to decide whether to start team making.
        MainHandlerUtil.post(()->{
            CheckGameActivityProcessMatchEvent event = new CheckGameActivityProcessMatchEvent(game_id,game_type);
            EventBus.getDefault().post(event);
            if(event.processed) return;
            EventBus.getDefault().post(new StartMakeTeamEvent(game_id,game_type));
        });
    }


    public MatchFragment(@NonNull Context context) {
        super(context);
    }

    @Override
    protected String getScreenUrl() {
       return  ScreenStaticsUtil.Screen_qualifyingPrepareMatch;
    }

    private boolean isTeamUI(int mode){
        return mode==5||GameModeChecks.isCompetitionModes(mode);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRaceBannerEvent(TeamMatchRaceEvent event){
        extracted(()->{
            JumpManager.doJumpByUrl(HomeActivity.homeActivity, QualifyingConfig.getBannerLink(),3);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMatchEvent(MatchFragmentAllEvent event){
        // These handlers assume makeTeamView was set by setMode before the fragment was shown, as
        // Show does.
        makeTeamView.refreshAllUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMatchGroupDissolveEvent(MatchFragmentGroupDissolveEvent event){
        // Reposting the refresh-all event also reaches this fragment's own onRefreshMatchEvent,
        // and then the team chat is reset.
        EventBus.getDefault().post(new MatchFragmentAllEvent());
        makeTeamView.refreshTeamChatDefault();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchFragmentBackPressEvent(MatchFragmentBackPressEvent event){
        onBackPress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchingStateEvent(MatchingStateEvent event){
        makeTeamView.refreshAllUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKickOutEvent(ClanKickOutEvent event){
        // The user leaves only in clan mode while this view is visible.
        if(onKickOutEvent()){
            onMeLeaved();
        }
    }

    public void  setMode(int mode){
        if(makeTeamView != null){
            // The current view is kept only when it is a MakeTeamView and the mode is a team mode,
            // or a ClanTeamView and the mode is not. For example, a ClanTeamView with mode 5 fails
            // both checks and is dropped.
            if(!(makeTeamView instanceof MakeTeamView)||!isTeamUI(mode)){ //移除之前的车馆ui
                if(!(makeTeamView instanceof ClanTeamView)||isTeamUI(mode)){ //移除之前的车馆ui
                    makeTeamView = null;
                }
            }
        }
        if(makeTeamView==null){
            if(isTeamUI(mode)){
                makeTeamView = new MakeTeamView(getContext());
            }else{
                makeTeamView  = new ClanTeamView(getContext());
            }
            // The old child is removed so that the layout only ever holds the current matchmaking
            // view.
            removeAllViews();
            addView((View) makeTeamView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        makeTeamView.setMode(mode);
        if(makeTeamView instanceof MakeTeamView&&isTeamUI(mode)){
            TeamBattleGuideHelper.getInstance().getIsInMakeTeamGuide();
        }
    }

    @Override
    public boolean onBackPress() {
        extracted(null);
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnlineDataEvent(UserOnlineModel model){
        makeTeamView.refreshByOnlineState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInviteHandlePs(InviteHandlePushInfo event){
        String friend_uid = event.friend_uid;
        int handle_type = event.handle_type;
        // For handle type 3, the friend's nickname is looked up and shown in a toast together with
        // event.msg. An empty uid or nickname shows nothing, and a failed lookup is ignored.
        if(handle_type==3){
            if (TextUtils.isEmpty(friend_uid)) {
                return;
            }
            UserManager.getInstance().getUserInfo(friend_uid, new UserInfoCallback() {
                @Override
                public void onSuccess(Person person) {
                    String nickname = person.nickname;
                    if(!TextUtils.isEmpty(nickname)) {
                        CenterToast.make()
                                .setText(nickname+"婉拒了您的邀请并表示："
                                        ,event.msg).shortShow();
                    }
                }

                @Override
                public void onFail(String msg) {

                }
            });
        }
        Log.i("999",
                "------->OGameActivity InviteHandlePushInfo friend_uid="+friend_uid
                        +" handle_type="+ handle_type
                        + " msg"+ event.msg);
    }

    /**
     * Returns true only when the current game mode is clan and this view is VISIBLE.
     */
    public boolean  onKickOutEvent(){
        if(!GameStatus.gameInfo.isGameModeClan()) return false;
        return getVisibility() ==VISIBLE;
    }

    private void onMeLeaved() {
        if(GameStatus.gameInfo.isGameModeClan()){
            GroupApi.exitGroup(GameStatus.groupInfo.getGroup_id(), null);
            // GameStatus is reset before onBackPress, so extracted's group checks read the reset
            // state.
            GameStatus.reset();
            onBackPress();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.e("snake","match fragment onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.e("snake","match fragment onDetachedFromWindow");
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        makeTeamView.onPause();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        makeTeamView.onResume();
    }

    @Override
    public void onShowed(IFragmentLayoutManager manager) {
        // The guard prevents a second registration, which EventBus rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        //打开之后马上检查逻辑
        GroupApi.teamGameOverCheckStartGroupReady();
        makeTeamView.onResume();
        makeTeamView.show();
        GroupApi.uploadAttribute(null);
    }

    @Override
    public void onTopFragmentChange(FragmentLayoutBase first, FragmentLayoutBase second) {
        super.onTopFragmentChange(first, second);
        // Tells other listeners whether this fragment is the second fragment passed to the
        // top-change callback.
        EventBus.getDefault().post(new MatchFragmentStackEvent(this==second));
    }

    @Override
    public void onHidden(IFragmentLayoutManager manager) {
        super.onHidden(manager);
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        // Hiding also closes any open skin-choice dialog before the view is hidden.
        EventBus.getDefault().post(new CloseChooseSkinDialog());
        makeTeamView.hide();
    }

    @Override
    public void onRemoved(IFragmentLayoutManager manager) {
        // Removal closes the prop-draw dialog and hides the view, but unlike onHidden it does not
        // unregister from EventBus.
        EventBus.getDefault().post(new ClosePropDrawDialog(5));
        makeTeamView.hide();
    }

    private void extracted(Runnable nextTask) {
        // Leaving needs confirmation only when the user is in a group that lists two or more uids.
        boolean dialog = GameStatus.isInGroup() && GameStatus.groupInfo.getGroupUids().size()>=2;//离开前两人以上需要二次确认，
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The group is exited only if the user is in one, but GameStatus is reset in every
                // case.
                if(GameStatus.isInGroup()){
                    GroupApi.exitGroup(GameStatus.groupInfo.getGroup_id(), null);
                }
                GameStatus.reset();
                Activity activity = ContextUtil.scanActivity(getContext());
                // When hosted in OGameActivity, the whole activity is finished; otherwise only
                // this fragment is finished. The follow-up task runs after either.
                if(activity!=null&&activity instanceof  OGameActivity){
                    activity.finish();
                }else{
                    finish();
                }
                if(nextTask!=null){
                    nextTask.run();
                }
            }
        };
        if(dialog){
            DialogUtil.showDoubleButtonDialog(getContext(), null, "确定离开队伍吗", "确定","取消", new DoubleButtonDialogCallback() {
                @Override
                public void onClickCancel() {
                }

                @Override
                public void onClickSure() {
                    runnable.run();
                }
            });
        }else{
            runnable.run();
        }
    }
}
