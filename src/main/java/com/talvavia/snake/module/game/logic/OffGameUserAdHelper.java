/*
 * Decides, per calendar day, whether the roulette, skin-trial and endless-buff ad popups may
 * appear around offline games. Each decision compares today's play count with first-show, interval
 * and daily-limit thresholds, which the singleton's constructor copies from the ad config. Daily
 * counters live in one OffGameUserAdInfo record, stored as JSON in user prefs, and getTodayInfo
 * replaces that record when the server-corrected day changes. Callers bump play counts, ask a
 * can/check method, and after a popup shows call the matching add...ShowTimes method so the next
 * interval is measured from that play count.
 */
package com.talvavia.snake.module.game.logic;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talvavia.snake.app.config.RouletteConfig;
import com.talvavia.snake.app.config.ShowAdConfig;
import com.talvavia.snake.lib.util.collections.CollectionUtil;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.model.entity.game.TurnTable;
import com.talvavia.snake.model.entity.user.OffGameUserAdInfo;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.model.manager.login.LoginRewardManager;
import com.talvavia.snake.module.advertisement.ADHelper;
import com.talvavia.snake.module.advertisement.ADManager;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.game.logic.prop.OffPropManager;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.storage.PrefUtil;
import com.talvavia.snake.storage.UserPrefUtil;

import java.util.Calendar;
import java.util.Iterator;

/********************************************
 * 功能说明:
 * 离线游戏广告中间件： 记录状态，是否展示等等
 * *******************************************/

public class OffGameUserAdHelper {
    /**
     * 本地缓存唯一的key标识符
     */
    public static final String OffGameAdBuffData = "OffGameAdBuffData";
    /**
     * This key is stored in PrefUtil rather than UserPrefUtil; setNewUsers writes it and isNewUser
     * reads it.
     */
    public static final String NEW_USER_FLAG = "NEW__USER__FLAG";
    /**
     * Read once, when the class is initialised, and added to each first-show threshold for new
     * users: with rouletteFirstShowTimes 3 and this value 2, a new user needs 5 plays today.
     */
    public static final int ROOKIE_FIRST_SHOW_TIME = ConfigManager.getInstance().getmConfig().showAdConfig.adPopupsConfig.rookieFirstShowTimes;

    /**
     * These thresholds stay 0 when their config section is absent; a show limit of 0 makes "limit
     * <= count" true at count 0, so that popup is refused.
     */
    public int  buffFirstShowTimes;
    public int  buffIntervalTimes;
    public int  buffShowLimit;
    public int  rouletteFirstShowTimes;
    public int  rouletteIntervalTimes;
    public int  rouletteShowLimit;
    public int  skinFirstShowTimes;
    public int  skinIntervalTimes;
    public int  skinShowLimit;

    private Gson gson=new Gson();

    public static final String TAG="talvavia_ad";
    /**
     * Kept under its own UserPrefUtil key outside the daily record, so getTodayInfo's day reset
     * does not clear it.
     */
    public static final String ENDLESS_PLAY_TIMES = "ENDLESS_PLAY_TIMES";

    /**
     * The holder creates the instance on the first getInstance call, so the constructor reads the
     * config at that moment and later config changes do not reach the threshold fields.
     */
    private static class SingletonHolder {
        final static OffGameUserAdHelper instance = new OffGameUserAdHelper();
    }

    public static OffGameUserAdHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Each config level is null-checked before use; a missing section leaves the matching three
     * fields at 0.
     */
    private OffGameUserAdHelper() {
        if(ConfigManager.getInstance().getmConfig()!=null &&
                ConfigManager.getInstance().getmConfig().showAdConfig!=null &&
                ConfigManager.getInstance().getmConfig().showAdConfig.adPopupsConfig !=null &&
                ConfigManager.getInstance().getmConfig().showAdConfig.adPopupsConfig.popupPositionConfig!=null){

            ShowAdConfig.PopupPositionConfig positionConfig=ConfigManager.getInstance().getmConfig().showAdConfig.adPopupsConfig.popupPositionConfig;

            if(positionConfig.endlessBuff!=null){
                buffFirstShowTimes=positionConfig.endlessBuff.firstShowTimes;
                buffIntervalTimes=positionConfig.endlessBuff.intervalTimes;
                buffShowLimit=positionConfig.endlessBuff.showLimit;
            }

            if(positionConfig.roulette!=null){
                rouletteFirstShowTimes=positionConfig.roulette.firstShowTimes;
                rouletteIntervalTimes=positionConfig.roulette.intervalTimes;
                rouletteShowLimit=positionConfig.roulette.showLimit;
            }

            if(positionConfig.skinTrial!=null){
                skinFirstShowTimes=positionConfig.skinTrial.firstShowTimes;
                skinIntervalTimes=positionConfig.skinTrial.intervalTimes;
                skinShowLimit=positionConfig.skinTrial.showLimit;
            }
        }
    }

    /**
     * 增加当天游戏场数和无尽模式游戏场数
     */
    public void addUserPlayTimes(){

        // The daily count drives every popup threshold, while the endless counter below only
        // grows.
        addPlayTimes();

        // 无尽模式游戏场数
        int times = UserPrefUtil.getInstance().getInt(ENDLESS_PLAY_TIMES, 0);
        UserPrefUtil.getInstance().setInt(ENDLESS_PLAY_TIMES, ++times);
    }


    /**
     * 游玩次数增加
     */
    private void addPlayTimes() {
        // On a new day this returns a fresh record, so the count restarts from 1.
        OffGameUserAdInfo adInfo = getTodayInfo();

        adInfo.playTimes++;
        adInfo.save(gson );
    }

    /**
     * 检查是否有视频广告
     * @param activity
     * @param autoLoad 是否缓存
     * @return
     */
    public boolean checkAdReady(Activity activity,boolean autoLoad){
        // The placement comes from the current game mode; a mode without a roulette entry gives
        // -1.
        return ADHelper.checkLoadVideo(activity, getLocationType(), autoLoad);
    }

    /**
     * 判断转盘是否开启,从广告后台的开关中去读取信息
     *
     * @return true 开启
     */
    public boolean isRouletteSwitchOn() {
        return ADManager.getInstance().getSwitchByType(getLocationType());
    }

    /**
     * 获取当天游戏场数
     *
     * @return
     */
    public int getTodayPlayTime() {
        OffGameUserAdInfo adInfo = getTodayInfo();
        return adInfo.playTimes;
    }
    /**
     * 是否可以展示转盘
     * @param dia
     * @return true :有免费次数，或者需要广告且广告已准备好
     */
    public boolean canShowRouletteDialog(Activity activity, TurnTable dia ) {
        // Only the ShowForAD case touches the ad layer: it counts a video-ad show attempt for the
        // placement, then checks readiness without triggering a load.
        RouletteInterState interState = checkShowRoulette( dia );
        switch ( interState ){
            case No:
                return false;
            case ShowForFree:
                return true;
            case ShowForAD:
                ADManager.getInstance().addVideoAdShowCount(getLocationType());
                return checkAdReady( activity ,false);
        }
        return true;
    }

    /**
     * Free spins plus ad spins, where the ad spins count only if a video is ready now, e.g. 1 free
     * and 2 ad gives 3, or 1 when no video is ready.
     */
    public int getRouletteTotalTimes(Context context ,TurnTable dia) {
        if ( dia == null ) {
            return 0;
        }
        return dia.getFree_times() + (checkAdReady(ContextUtil.scanActivity( context ),false)
                ? dia.getAd_times() : 0 );
    }

    /**
     * No means hide the roulette, ShowForFree means a free spin is left, and ShowForAD means spins
     * need a video ad.
     */
    public enum RouletteInterState {
        No, ShowForFree, ShowForAD
    }

    /**
     * 主要判断转盘是否值得去展示有如下，满足一条则转盘不需要去显示
     * 1.大于了显示的上限次数
     * 2.未达到首次显示或再次显示的间隔场数
     * 3.正在显示引导的时候
     * @return
     */
    public RouletteInterState checkShowRoulette(TurnTable dia) {

        // Worked case: first-show 3, interval 2, limit 2. At play 3 the roulette is allowed, and
        // addRouletteShowTimes records last=3. At play 5 it is allowed again (5-3>=2). After that
        // the limit check refuses it. A stored last count of 0 means no show was recorded today.
        int todayPlayTime=getTodayPlayTime();
        int lastPlayTimes = getTodayInfo().lastPlayTimesForRoulette;
        boolean ret;

        //大于了显示的上限次数
        if ( rouletteShowLimit <= getTodayInfo().RouletteTimes ) {
            return RouletteInterState.No;
        }

        //首次显示次数
        if ( lastPlayTimes == 0 ) {
            ret=todayPlayTime >= ( isNewUser() ?
                    rouletteFirstShowTimes + ROOKIE_FIRST_SHOW_TIME : rouletteFirstShowTimes );
        } else {
            //再次显示间隔次数
            if ( rouletteIntervalTimes == 0 ) {
                return RouletteInterState.No;
            }
            ret=todayPlayTime-lastPlayTimes >= rouletteIntervalTimes;
        }

        // An active login guide overrides the counters. dia is used only when ret is true, because
        // the && skips getFree_times otherwise.
        if (LoginRewardManager.getInstance().isGuideShown){
            return RouletteInterState.No;
        }else if ( ret && dia.getFree_times() > 0 ) {
            return RouletteInterState.ShowForFree;
        } else {
            return  ret ? RouletteInterState.ShowForAD : RouletteInterState.No;
        }
    }

    /**
     * Day of year (1 to 366) taken from the server-corrected clock, so a changed device clock does
     * not start a new day.
     */
    public int getToday(){
        Calendar calendar=Calendar.getInstance();

        // 使用矫正后的服务器时间
        calendar.setTimeInMillis(ServerTimeHelper.getCorrectTime());

        return  calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The record is read from prefs again on every call. When its day differs from today, a zeroed
     * record stamped with today is written back at once. Callers change the returned copy and must
     * call save for the change to persist.
     */
    public OffGameUserAdInfo getTodayInfo(){
        int today=getToday();
        OffGameUserAdInfo info=getInfo();

        if(today==info.day){
            return info;
        }else{
            OffGameUserAdInfo newInfo=new OffGameUserAdInfo();
            newInfo.day=getToday();

            UserPrefUtil.getInstance().setString(OffGameAdBuffData,gson.toJson(newInfo));
            return newInfo;
        }
    }

    /**
     * An empty string or a JSON parse error falls back to a default record, whose day then does
     * not match today, and getTodayInfo replaces it.
     */
    private OffGameUserAdInfo getInfo(){
        OffGameUserAdInfo info=new OffGameUserAdInfo();
        try{
            String getUserJsonStr=UserPrefUtil.getInstance().getString(OffGameAdBuffData);

            if(!TextUtils.isEmpty(getUserJsonStr)){
                info=gson.fromJson(getUserJsonStr,OffGameUserAdInfo.class);
            }

        }catch ( Exception e ){
            e.printStackTrace();
        }

        return info;
    }
    //获取加长buff和使用加长buff
    public int getAndUseLengthBuf(){
        int len = 0;
        if (OffPropManager.getInstance().hasGameBornLengthBuff()) {
            len = OffPropManager.getInstance().getLengthOfGameBornLengthBuff();
            OffPropManager.getInstance().useLengthOfGameBornLengthBuff();
            usedLengthBuf = true;
        } else {
            usedLengthBuf = false;
        }
        return len;
    }
    // 根据当前游戏模式返回转盘广告位置
    public int getLocationType() {
        RouletteConfig.RewardTableBean bean = getCurrentRewardTableBean();
        if (bean == null) {
            return -1;
        }
        switch (bean.getMode()) {
            case 1:
                return 31;
            case 2:
                return 32;
            case 8:
                return 33;
            default:
                return -1;
        }
    }

    // 根据当前游戏模式返回上报用的奖励类型
    public int getRewardType() {
        RouletteConfig.RewardTableBean bean = getCurrentRewardTableBean();
        if (bean == null) {
            return -1;
        }
        switch (bean.getMode()) {
            case 1:
                return 23;
            case 2:
                return 24;
            case 8:
                return 25;
            default:
                return -1;
        }
    }
    /**
     * 根据当前的游戏模式查找到对应的转盘配置
     * @return 对应的转盘配置，没有则为null
     */
    private RouletteConfig.RewardTableBean getCurrentRewardTableBean() {
        int gameType = GameTypeUtil.getGameType();
        RouletteConfig rouletteConfig = ConfigManager.getInstance().getmConfig().activityConfig.rouletteConfig;
        if (!CollectionUtil.isEmpty(rouletteConfig.getReward_table())) {
            Iterator<RouletteConfig.RewardTableBean> iterator = rouletteConfig.getReward_table().iterator();
            while (iterator.hasNext()) {
                RouletteConfig.RewardTableBean bean = iterator.next();
                if (bean.getMode() == gameType) {
                    return bean;
                }
            }
        }
        return null;
    }
    /*********************************************************************
     *
     *   以下的是关于离线等游戏中的Buff插屏强弹的状态判断
     *
     *********************************************************************/

    //本局是否使用了加长buff
    public boolean usedLengthBuf = false;

    /**
     * True when the end-of-game order is null or empty, or its first entry is anything other than
     * "interstitial".
     */
    public  boolean lotteryIsFirstWhenOver(){
        String[] popupOrders = ConfigManager.getInstance().getmConfig().showAdConfig.adPopupsConfig.endPopupOrder;
        return popupOrders == null || popupOrders.length <= 0 || !"interstitial".equals(popupOrders[0]);
    }

    /**
     * 新用户的定义
     * @return
     */
    public boolean isNewUser() {
        return PrefUtil.getInstance().getBoolean(NEW_USER_FLAG, false);
    }
    /**
     * 设置新用户
     */
    public void setNewUsers() {
        PrefUtil.getInstance().setBoolean(NEW_USER_FLAG, true);
    }

    /**
     * 离线游戏结束后插屏弹出的次数
     * @return
     */
    public int popupCountWhenOver(){
        // Taken straight from the config on each call; nothing is cached here.
        return ConfigManager.getInstance().getmConfig().showAdConfig.adPopupsConfig.endPopupCount;
    }

    /************************************************************************************************
     *
     *    试用皮肤
     *
     ***********************************************************************************************/
    public boolean skinTrialFirstWhenStarGame() {
        // True unless the first start-of-game popup entry is "endless_buff"; the array is indexed
        // without a length check.
        String firstStr =ConfigManager.getInstance().getmConfig().showAdConfig.adPopupsConfig.popusOrder[0];
        return !"endless_buff".equals(firstStr);
    }

    /**
     * 是否可以展示试用皮肤广告
     * @return true: 可以展示
     */
    public boolean canTrialSkinShow(Activity activity) {

        //1.是否试用
        if (TextUtils.isEmpty(PrefUtil.getInstance().getString("trial_skin_id", "")) ) {
            return false;
        }

        int todayPlayTime=getTodayPlayTime();
        int lastPlayTimes = getTodayInfo().lastPlayTimesForSkinTrial;
        boolean ret;

        //2.判断次数
        if (skinShowLimit <= getTodayInfo().trialSkinTimes) {  //展示的上限次数
            return false;
        }

        if (lastPlayTimes == 0) {  //首次展示次数
            ret= todayPlayTime >= ( isNewUser() ?
                    skinFirstShowTimes + ROOKIE_FIRST_SHOW_TIME : skinFirstShowTimes);
        } else { //再次展示间隔

            if (skinIntervalTimes == 0) {
                return false;
            }
            ret=todayPlayTime - lastPlayTimes >= skinIntervalTimes;
        }
        // The attempt on placement 12 is counted whenever the thresholds pass, even if no video
        // turns out to be ready; the readiness check below may also start a load.
        if (ret) {
            ADManager.getInstance().addVideoAdShowCount(12);
        }

        return ret && ADHelper.checkLoadVideo(activity,12,true) ;
    }

    /************************************************************************************************
     *
     *    无尽buff
     *
     ***********************************************************************************************/

    // 判断是否可以展示开局插屏广告
    public boolean canStartBuffShow(Activity activity) {
        // Uses the same first-show, interval and limit rules as the roulette, on placement 38, but
        // records no show attempt.
        int todayPlayTime=getTodayPlayTime();
        int lastPlayTimes = getTodayInfo().lastPlayTimesForBuff;
        boolean ret;

        //需要控制的次数
        if ( buffShowLimit <= getTodayInfo().showBuffTimes ) {
            return false;
        }

        if ( lastPlayTimes == 0 ) {
            ret= todayPlayTime >= ( isNewUser() ?
                    buffFirstShowTimes + ROOKIE_FIRST_SHOW_TIME : buffFirstShowTimes );
        } else {
            if (buffIntervalTimes == 0){
                return  false;
            }
            ret= todayPlayTime-lastPlayTimes >= buffIntervalTimes;
        }

        return ret && ADHelper.checkLoadVideo(activity, 38, true);
    }

    public void addStartBuffShowTimes() {
        OffGameUserAdInfo info = getTodayInfo();
        info.showBuffTimes++;
        // Storing the current play count sets the start point for buffIntervalTimes.
        info.lastPlayTimesForBuff = info.playTimes;
        info.save(gson);
    }

    public void addInterAdShowTimes() {
        OffGameUserAdInfo info = getTodayInfo();
        info.intelAdTimes++;
        // Unlike the other records, this start point also counts challenge-mode plays.
        info.lastPlayTimesForInterAd=info.playTimes+info.playTimesForChallenge;
        info.save(gson);
    }

    public void addPlayTimesForChallenge(){
        OffGameUserAdInfo info = getTodayInfo();
        info.playTimesForChallenge++;
        info.save(gson);
    }

    //记录试用皮肤展示次数及展示时的场数
    public void addTrialSkinShowTimes() {
        OffGameUserAdInfo info = getTodayInfo();
        info.trialSkinTimes++;
        info.lastPlayTimesForSkinTrial = info.playTimes;
        info.save(gson);
    }

    //记录转盘展示次数及展示时的场数
    public void addRouletteShowTimes() {
        OffGameUserAdInfo info = getTodayInfo();
        info.RouletteTimes++;
        info.lastPlayTimesForRoulette = info.playTimes;
        info.save(gson);
    }

    /**
     * Stores the time in today's record, so it is cleared when the day changes.
     */
    public void updateFirstTimeGame(long currentTime) {
        OffGameUserAdInfo info = getTodayInfo();
        info.firstTimeGame = currentTime;
        info.save(gson);
    }
    public void updateLastIntelAdTime(long currentTime) {
        OffGameUserAdInfo info = getTodayInfo();
        info.lastTimeIntelAd = currentTime;
        info.save(gson);
    }
}
