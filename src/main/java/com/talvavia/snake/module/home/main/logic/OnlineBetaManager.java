/*
 * Holds the per-user online-mode configuration (BetaInfo) returned by the server, caches it in the
 * file beta_info.a, and answers questions about it for the rest of the app: mode states, mode
 * versions, feature switches and unlock limits. The singleton loads the cached file when it is
 * created, so answers exist before any network reply. refreshBetaState and
 * refreshBetaStateWithCache replace mBetaInfo with server data, rewrite the cache and post a
 * sticky BetaStateRefreshEvent. Push payloads patch single mode versions through
 * setModeVersionContent, and version changes reset the match thread in GameConnect. Best-length
 * and kill queries read UserScoreRepo by game type.
 */
package com.talvavia.snake.module.home.main.logic;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.R;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.app.config.ApiExpireConfig;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.helper.other.PackageHelper;
import com.talvavia.snake.helper.push.PushServiceUtil;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.util.file.FileIOUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.model.define.game.UnityGameVersion;
import com.talvavia.snake.model.entity.beta.BetaInfo;
import com.talvavia.snake.model.entity.beta.ModeVersionPayload;
import com.talvavia.snake.model.entity.beta.element.Beta3D;
import com.talvavia.snake.model.entity.beta.element.BetaEndlessHuge;
import com.talvavia.snake.model.entity.beta.element.BetaLifeMode;
import com.talvavia.snake.model.entity.beta.element.BetaRaceNormal;
import com.talvavia.snake.model.entity.beta.element.BetaTeamKill;
import com.talvavia.snake.model.entity.beta.element.BetaTeamMelee;
import com.talvavia.snake.model.entity.beta.internal.BetaFlag;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.model.eventbus.home.BetaStateRefreshEvent;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.model.manager.social.rank.FriendRankManage;
import com.talvavia.snake.model.storage.UserScoreRepo;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.api.ConfigApi;
import com.talvavia.snake.net.http.handler.config.BetaStateHandler;
import com.talvavia.snake.net.http.handler.score_api.UserScoreInfoHandler;
import com.talvavia.snake.net.tcp.SocketServerManager;
import com.talvavia.snake.online.main.controller.GameConnect;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.storage.sp.DebugPreUtil;
import com.talvavia.snake.ui.dialog.v1.DialogTextContentFragment;

import org.greenrobot.eventbus.EventBus;

public class OnlineBetaManager {
    /**
     * Debug-preference key for the overtime flag flipped by switchOvertime.
     */
    private static final String KEY_OVER_TIME = "overtime_switch";
    /**
     * Sent with every beta-state request and compared against mode 901 push payloads. It is
     * static, so it keeps its value across clear() and a new instance.
     */
    private static String sHotVersion = "";

    private static OnlineBetaManager betaManage;
    /**
     * Creates the instance lazily. After clear(), the next call builds a new one, which reloads
     * beta_info.a.
     */
    public static OnlineBetaManager getInstance(){
        if(betaManage ==null){
            betaManage =new OnlineBetaManager();
        }
        return betaManage;
    }
    private OnlineBetaManager(){
        initLocalBetaInfo();
    }

    /**
     * Field initialisers run before the constructor body, so initLocalBetaInfo can replace this
     * default with the cached state.
     */
    BetaInfo mBetaInfo = new BetaInfo();
    /**
     * Epoch milliseconds of the last successful cached-path refresh. It stays 0 until then, so the
     * first elapsed-time check measures from the epoch.
     */
    private long lastOlGameApiTime;
    /**
     * Value of a state field that means enabled, compared in isFreedomBetaUser and isTeamBetaUser.
     */
    private static int YES = 1;
    private static int NO = 2;

    /**
     * Static, so a value set through setDevicePerformance outlives clear().
     */
    private static int sDevicePerformance;

    /**
     * Parses the cached JSON with the same BetaStateHandler parser the network path uses. An empty
     * or missing file keeps the default BetaInfo. Any exception is printed and swallowed, so it
     * does not escape the constructor.
     */
    private void initLocalBetaInfo(){
        try{
            String content = FileIOUtil.readFile("beta_info.a");
            if(TextUtils.isEmpty(content)){
                return;
            }

            BetaStateHandler.parseBetaInfo(new JsonParser().parse(content).getAsJsonObject(), new BetaStateHandler.Callback() {

                @Override
                public void onSuccess(BetaInfo data, String jsonStr) {
                    mBetaInfo = data;
                    LogUtils.i("999","---------->OnlineBetaManage initLocalBetaInfo onClosePayWindow, result=" +jsonStr);
                }

                @Override
                public void onFail(String error_msg) {
                    
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Posts a non-sticky refresh only when the endless best length already meets the rob-coin
     * score limit; otherwise nothing is posted.
     */
    public void checkRobCoinUnlock(){
        if(OnlineBetaManager.getInstance().canPlayRobCoinGame()){
            EventBus.getDefault().post(new BetaStateRefreshEvent());
        }
    }
    /**
     * The score request only triggers a sticky refresh event on success; the returned info is not
     * read here, and failures post nothing.
     */
    public void refreshSelfScore(){
        FriendRankManage.getInstance().getUserScoreInfo(LoginHelper.getUid(), new UserScoreInfoHandler.Callback() {
            @Override
            public void onSuccess(UserScoreInfo info, JsonObject server_data) {
                EventBus.getDefault().postSticky(new BetaStateRefreshEvent());
            }
            @Override
            public void onFail(String error_msg) {

            }
        });
    }

    /**
     * Forced refresh that passes true where the cached path passes false. On success it rewrites
     * the cache and posts a sticky event. Push init runs on both success and failure. The socket
     * connect starts right after the request is issued, without waiting for the reply.
     */
    public void refreshBetaState(){
        ConfigApi.getOlGameCondition(sHotVersion,true, new BetaStateHandler.Callback() {
            @Override
            public void onSuccess(BetaInfo data, String jsonStr) {
                mBetaInfo = data;
                // Saves the raw JSON so the next instance restores this state in
                // initLocalBetaInfo.
                FileIOUtil.writeFile("beta_info.a", jsonStr);
                // Sticky, so screens that subscribe later still receive the latest state.
                EventBus.getDefault().postSticky(new BetaStateRefreshEvent());
                onBetaChange();
            }

            @Override
            public void onFail(String error_msg) {
                onBetaChange();
            }
        });
        SocketServerManager.getInstance().connect();
    }

    public void refreshBetaStateWithCache(){
        // The configured expiry is in seconds. For example, 300 becomes 300000 ms, so a call
        // 200000 ms after the last success skips the request.
        int cacheTime = ApiExpireConfig.Config_api.get_beta_state * 1000;
        // Refreshes when the expiry has passed or no BetaInfo is held.
        boolean isNeedRefresh = System.currentTimeMillis()-lastOlGameApiTime > cacheTime || mBetaInfo ==null;
        if(isNeedRefresh){
            ConfigApi.getOlGameCondition(sHotVersion, false,new BetaStateHandler.Callback() {
                @Override
                public void onSuccess(BetaInfo data, String jsonStr) {
                    // The timestamp is set only on success, so after a failure the next call tries
                    // again.
                    lastOlGameApiTime = System.currentTimeMillis();

                    // Four mode versions are compared before mBetaInfo is replaced. For example,
                    // an old onlineGroup version of 10 and a new one of 11 makes isGroupChange
                    // true and resets the match thread. Changes to other modes such as teamMelee
                    // or clanMode do not reset it here.
                    boolean isGroupChange = data.onlineGroup.use_mode_version != mBetaInfo.onlineGroup.use_mode_version;
                    boolean isTeamKillChange = data.teamKill.use_mode_version != mBetaInfo.teamKill.use_mode_version;
                    boolean isRaceChange = data.raceNormal.use_mode_version != mBetaInfo.raceNormal.use_mode_version;
                    boolean isHappyChange = data.happyMode.use_mode_version != mBetaInfo.happyMode.use_mode_version;
                    mBetaInfo = data;
                    FileIOUtil.writeFile("beta_info.a", jsonStr);
                    EventBus.getDefault().postSticky(new BetaStateRefreshEvent());
                    if(isGroupChange || isTeamKillChange || isRaceChange || isHappyChange){
                        GameConnect.resetMatchThread();
                    }
                }

                @Override
                public void onFail(String error_msg) {

                }
            });
        }
    }

    public boolean isFreedomBetaUser(){
        return mBetaInfo.onlineMixed.state == YES;
    }
    public boolean isTeamBetaUser(){
        return mBetaInfo.onlineGroup.state == YES;
    }
    public boolean isRobCOinBetaUser(){
        return true;
    }
    /**
     * Depends only on the team unlock value from LoginHelper, not on mBetaInfo.
     */
    public boolean canPlayOnlineGame(){
        return LoginHelper.getTeamUnLock()!=0;
    }
    public boolean canPlayRobCoinGame(){
        // For example, with a limit of 5000 and a best of 4800, this stays false until a longer
        // endless run is stored.
        return UserScoreRepo.maxEndlessLength >= mBetaInfo.happyMode.robcoinScoreLimit;
    }
    public int getGoatGameModeVersion(){
        return mBetaInfo.goat_game_mode_version;
    }
    public int getFallGuysBrGameModeVersion(){
        return mBetaInfo.fallguys_br_game_mode_version;
    }
    public int getCoupleGameModeVersion(){
        return mBetaInfo.couple_game_mode_version;
    }
    public boolean isInternalDevice() {
        return mBetaInfo.is_internal_device;
    }

    public BetaFlag getOlEndless(){
        return mBetaInfo.olEndless;
    }

    public BetaTeamKill getTeamKill(){
        return mBetaInfo.teamKill;
    }

    /**
     * 组队乱斗
     */
    public BetaTeamMelee getTeamMelee(){
        return mBetaInfo.teamMelee;
    }

    public BetaLifeMode getBetaALifeMode() {
        return mBetaInfo.lifeMode;
    }

    public boolean replaceTeamRankVersion(){
        // True only for this exact onlineGroup version. Any other value, including one set later
        // by a push, gives false.
        return mBetaInfo.onlineGroup.use_mode_version == 21021;
    }

    public boolean replaceTeamKillVersion(){
        return false;
    }

    public boolean replaceRaceNormalVersion(){
        return false;
    }

    public boolean replaceHappyModeVersion(){
        // True only for this exact happyMode version, matched the same way as
        // replaceTeamRankVersion.
        return mBetaInfo.happyMode.use_mode_version == 23003;
    }

    public boolean replaceTeamMeleeVersion() {
        return false;
    }

    public boolean useHuaweiVoice() {
        // The feature switches here and below read the current BetaInfo, so their answers change
        // after each refresh or cache load.
        return mBetaInfo.feature.useHuaweiVoice();
    }

    public boolean useZegoVoice() {
        return mBetaInfo.feature.useZego();
    }

    public boolean canShowCrystal(){
        return mBetaInfo.feature.showCrystal();
    }

    public BetaRaceNormal getRaceNormal(){
        return mBetaInfo.raceNormal;
    }

    public Beta3D getU3dState(){
        return mBetaInfo.u3DState;
    }

    public BetaEndlessHuge getEndlessHuge(){
        return mBetaInfo.endlessHuge;
    }

    /**
     * Picks the dialog text by game type. Type 7 builds a message from
     * happyMode.robcoinScoreLimit, and every other type uses the qualifying unlock tip from
     * ConfigManager. The single button jumps to host "InfiniteTab" through JumpManager.
     */
    public void showScoreLockDialog(Context context,int gameType){
        String text;
        if(gameType == 7){
            text = "无尽模式达到"+mBetaInfo.happyMode.robcoinScoreLimit+"分，解锁赏金模式";
        }else{
            text = ConfigManager.getInstance().getmConfig().olGameConfig.qualifying.unlock_tip;
        }
        DialogTextContentFragment fragment = new DialogTextContentFragment.Builder().setTitle("提示")
                .setContent(text)
                .setButton("去完成")
                .setClickListener((v)->{
                    JumpManager.doJumpByHost(context, "InfiniteTab");
                }).create(context);
        fragment.setContextGravity(Gravity.CENTER);
        fragment.setContextCenter();
        fragment.setTextSize(context.getResources().getDimension(R.dimen.text_normal_size));
        fragment.show();
    }
    /**
     * Runs the callback in both branches, and a null callback is allowed. On the first call only,
     * it also records team unlock and online entry, so later calls go straight to the callback.
     */
    public void gotoGameActivity(Runnable callback){
        if(UserPrefUtil.getInstance().getBoolean("is_enter_online",false)){
            if(callback!=null){
                callback.run();
            }
        } else {
            // 从没次进过网络排位，就自动解锁
            if(!UserPrefUtil.getInstance().getBoolean("is_team_unlocked",false)){
                UserPrefUtil.getInstance().setBoolean("is_team_unlocked",true);
            }
            UserPrefUtil.getInstance().setBoolean("is_enter_online", true);
            if(callback!=null){
                callback.run();
            }
        }

    }
    /**
     * Maps the current game type to a stored best kill count: 8 uses life mode, 2 uses limit, 1
     * uses endless, and any other type returns 0.
     */
    public int getMaxKill(){
        int gameType = GameTypeUtil.getGameType();
        if(gameType==8){
            return UserScoreRepo.maxLifeModeKill;
        }
        if(gameType==2){
            return UserScoreRepo.maxLimitKill;
        }
        if(gameType==1){
            return UserScoreRepo.maxEndlessKill;
        }
        return 0;
    }
    public long getMaxLength(){
        int gameType = GameTypeUtil.getGameType();
        return getMaxLength(gameType);
    }
    /**
     * Same type mapping as getMaxKill, but for lengths. The no-argument overload resolves the type
     * from GameTypeUtil first.
     */
    public long getMaxLength(int gameType){
        if(gameType==8){
            return UserScoreRepo.maxLifeModeLength;
        }
        if(gameType==2){
            return UserScoreRepo.maxLimitLength;
        }
        if(gameType==1){
            return UserScoreRepo.maxEndlessLength;
        }
        return 0;
    }
    /**
     * True when no positive best length is stored for the type. Unknown types return false here,
     * while getMaxLength returns 0 for them.
     */
    public boolean isFirst(int gameType){
        if(gameType==1){
            return UserScoreRepo.maxEndlessLength<=0;
        }
        if(gameType==2){
            return UserScoreRepo.maxLimitLength<=0;
        }
        if(gameType==8){
            return UserScoreRepo.maxLifeModeLength<=0;
        }
        return false;
    }

    public int getDevicePerformance() {
        return sDevicePerformance;
    }

    public void setDevicePerformance(int devicePerformance) {
        sDevicePerformance = devicePerformance;
    }

    public int getKuromiModeVersion() {
        return mBetaInfo.kuromi_mode_version;
    }

    public int getRankLockLimit(){
        return mBetaInfo.onlineMixed.score_limit;
    }

    /**
     * Applies a pushed mode-version change to the in-memory BetaInfo only, because beta_info.a is
     * not rewritten. A payload is accepted only if it parses, its platform is 2, its
     * client_version equals this app's version name and its mode_version is positive. For example,
     * mode 18 with version 5 sets teamKill to 5. Exceptions are printed and sent to CrashLog.
     */
    public static void setModeVersionContent(String content) {
        try {
            if(TextUtils.isEmpty(content)){
                return;
            }
            LogUtils.w("onPushModeVersionChange", " content = ", content);
            ModeVersionPayload modeVersionPayload = GsonExt.get().fromJson(content, ModeVersionPayload.class);

            // getInstance() may create the instance here, which loads the cached file before the
            // patch is applied.
            if(modeVersionPayload != null && modeVersionPayload.platform == 2 && TextUtils.equals(modeVersionPayload.client_version, PacketUtil.getVersionName())
                    && modeVersionPayload.mode_version > 0) {
                if(modeVersionPayload.mode == 5) {
                    getInstance().mBetaInfo.onlineGroup.use_mode_version = modeVersionPayload.mode_version;
                }else if(modeVersionPayload.mode == 18) {
                    getInstance().mBetaInfo.teamKill.use_mode_version = modeVersionPayload.mode_version;
                }else if(modeVersionPayload.mode == 6) {
                    getInstance().mBetaInfo.clanMode.use_mode_version = modeVersionPayload.mode_version;
                }else if(modeVersionPayload.mode == 16) {
                    getInstance().mBetaInfo.teamMelee.use_mode_version = modeVersionPayload.mode_version;
                }else if(modeVersionPayload.mode == 23) {
                    getInstance().mBetaInfo.raceNormal.use_mode_version = modeVersionPayload.mode_version;
                }else if(modeVersionPayload.mode == 7) {
                    getInstance().mBetaInfo.happyMode.use_mode_version = modeVersionPayload.mode_version;
                } else if (modeVersionPayload.mode == 901 && (TextUtils.isEmpty(modeVersionPayload.hot_version) || TextUtils.equals(modeVersionPayload.hot_version, sHotVersion))) {
                    getInstance().mBetaInfo.unity_qualifying_mode_version = modeVersionPayload.mode_version;
                }
                // Runs for every accepted payload, even when its mode matched no branch above.
                GameConnect.resetMatchThread();

            }
        }catch (Exception e){
            e.printStackTrace();
            CrashLog.logException(e);
        }

    }

    /**
     * The next getInstance() builds a fresh instance from beta_info.a, while sHotVersion and
     * sDevicePerformance keep their values.
     */
    public static void clear(){
        betaManage = null;
    }

    public int getUnityTeamModeVersion() {
        // Returns what UnityGameVersion.getSupportVersion gives for mode 901 and the stored
        // version.
        int version = mBetaInfo.unity_qualifying_mode_version;
        return UnityGameVersion.getSupportVersion(901, version);
    }

    public String getHotVersion() {
        return OnlineBetaManager.sHotVersion;
    }

    public void setHotVersion(String version) {
        OnlineBetaManager.sHotVersion = version;
    }

    public static boolean isForeverOn() {
        // Returns false when the current BetaInfo has no team melee flag.
        BetaFlag teamInfo = getInstance().getTeamMelee();
        return teamInfo != null && teamInfo.isForeverOn();
    }

    /**
     * Does nothing once team unlock is already stored. Otherwise it stores the flag and posts a
     * non-sticky refresh, but only when the user is a team beta user and LoginHelper reports team
     * unlock.
     */
    public static void checkShowTeamUnlockDialog(Context context) {
        if (UserPrefUtil.getInstance().getBoolean("is_team_unlocked", false)) return;
        if(getInstance().isTeamBetaUser() && OnlineBetaManager.getInstance().canPlayOnlineGame()) {
            UserPrefUtil.getInstance().setBoolean("is_team_unlocked", true);
            EventBus.getDefault().post(new BetaStateRefreshEvent());
        }
    }

    /**
     * Called from both callbacks of refreshBetaState, so push init runs whether or not the request
     * succeeded.
     */
    private void onBetaChange() {
        PushServiceUtil.init(SkApplication.getInstance());
    }

    private static boolean getOvertimeSwitch() {
        return DebugPreUtil.getBoolean(KEY_OVER_TIME, false);
    }
    /**
     * Works only in the debug environment. It flips the stored overtime flag and resets the match
     * thread so matching picks up the new value.
     */
    public static void switchOvertime(){
        if(!PackageHelper.isDebugEnv()) return;
        DebugPreUtil.setBoolean(KEY_OVER_TIME, !getOvertimeSwitch());
        GameConnect.resetMatchThread();
    }

    public static boolean uploadFrame() {
        return getInstance().mBetaInfo.feature.uploadFrame();
    }
}
