/*
 * Decides red dots for card-bag pools and draw-card activities, persisting read state in
 * MMKV-backed SharedPreferences named user_card_bag_pref through one lazily created instance. A
 * pool's dot combines ad availability from IAdAssembly, a stored read marker
 * "year_dayOfYear_version" keyed by pool id plus uid, and the pool's discount and free counts.
 * Activity dots are stored as 0 or 1 per act id, together with the last seen start time, and
 * updateRedDotState resets them when that start time changes. A RedDotViewModel, created on
 * demand, receives the activity state map from DrawCardManager; clear disposes it, so the next
 * getRedDotViewModel call creates a new one.
 */
package com.talvavia.snake.app.config.cardbag;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.ad.IAdAssembly;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.widget.horizontalexpandlistview.RedDotViewModel;
import com.talvavia.snake.model.entity.DrawCardData;
import com.talvavia.snake.model.entity.article.good.articleInfo.CardBagInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.CardBagModel;
import com.talvavia.snake.model.repo.CardBagModelRepo;
import com.talvavia.snake.module.cardbag.DrawCardManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.storage.MMkvUtil;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class CardBagRedDotHelper {
    private static final String PREF_NAME = "user_card_bag_pref";
    private SharedPreferences mPref;//mmkv
    /**
     * Currency types already seen in the current collectRedFirstItem pass. The list is rebuilt on
     * every call.
     */
    private List<Integer> teamCheckRed = new ArrayList<>();
    private RedDotViewModel redDotViewModel;
    private CardBagRedDotHelper() {
        mPref = MMkvUtil.getAndMigrate(PREF_NAME).getSharedPreferences();
    }

    public void clear(){
        if(redDotViewModel != null){
            redDotViewModel.dispose();
            redDotViewModel = null;
        }
    }

    /**
     * The first call creates the view model and immediately pushes the current state into it.
     */
    public RedDotViewModel getRedDotViewModel(SKViewModelProvider viewModelProvider) {
        if(redDotViewModel == null){
            redDotViewModel = viewModelProvider.get(RedDotViewModel.class);
            refreshRedDotState();
        }

        return redDotViewModel;
    }

    /**
     * As a side effect, recomputes which pool gets the ad dot. Returns true if any activity entry
     * equals 1.
     */
    public boolean needRedDot(){
        collectRedFirstItem();
        Map<Integer, Integer> redDotMap = DrawCardManager.getInstance().getRedDotState();
        for(Map.Entry<Integer, Integer> entry : redDotMap.entrySet()){
            if(entry.getValue() == 1){
                return true;
            }
        }
        return false;
    }

    public void refreshRedDotState(){
        if(redDotViewModel == null){
            return;
        }
        redDotViewModel.secondTabRedDotState.postValue(DrawCardManager.getInstance().getRedDotState());
    }

    /**
     * checkStartTimeChanged runs before the notify branch, so the stored start time is kept
     * current even when the server forces the dot on.
     */
    public void updateRedDotState(DrawCardData.DrawCardEntity drawCardEntity){
        //活动开始时间改变，重置所有
        boolean timeChange = checkStartTimeChanged(drawCardEntity.act_id, drawCardEntity.start_time);
        //服务器强制红点为true
        if(drawCardEntity.notify == 1){
            setActRedDotState(drawCardEntity.act_id, 1);
        }else{
            //如果时间改变，则重置红点状态，否则只有第一次启动需要设置状态
            if(timeChange || !mPref.contains(getActKey(drawCardEntity.act_id))){
                // A silence of 0 gives state 1 (dot shown), and a silence of 1 gives state 0.
                setActRedDotState(drawCardEntity.act_id, 1 - drawCardEntity.silence);
            }
        }
    }

    /**
     * The stored value defaults to 0, so the first non-zero start time counts as a change and is
     * saved.
     */
    private boolean checkStartTimeChanged(int activityId, long startTime){
        long preStartTime = mPref.getLong(getStartTimeKey(activityId), 0);
        boolean result = preStartTime != startTime;
        if(result){
            mPref.edit().putLong(getStartTimeKey(activityId), startTime).apply();
        }
        return result;
    }

    private String getStartTimeKey(int activityID){
        return "draw_card_act_start_time_" + activityID;
    }

    /**
     * 按照 currencyType 分类，每类第一个 CardBagModel 需要广告红点
     */
    private void collectRedFirstItem() {
        // For pools with currency types A, B, A in repository order, the flags become true, true,
        // false.
        teamCheckRed.clear();
        List<CardBagModel> allData = CardBagModelRepo.getInstance().getAllDataList();
        for (CardBagModel model : allData) {
            CardBagInfoModel info = model.getInfo();
            if(!teamCheckRed.contains(info.getCurrencyType())){
                teamCheckRed.add(info.getCurrencyType());
                info.setNeedAdRedDot(true);
            }else {
                info.setNeedAdRedDot(false);
            }
        }
    }

    public static CardBagRedDotHelper getInstance() {
        return InstanceHolder.holder;
    }

    public boolean needRedDot(Context context, CardBagModel model) {
        String val;
        CardBagInfoModel info = model.getInfo();
        //如果广告没准备好，直接看是否有剩余次数
        IAdAssembly assembly = AssemblyServer.get(IAdAssembly.class);
        // Type 4 pools without video ads, or with ad switch 17 closed, are decided only by their
        // remaining ad or free times.
        if (info.getType() == 4) {
            if(!(assembly.isSupportVideoAd() && assembly.isAdSwitchOpen(17))){
                return model.getBelongInfo().getAdOrFreeTimes() > 0;
            }
        }
        //看视频按钮红点
        if(info.isNeedAdRedDot()){
            Activity activity = ContextUtil.scanActivity(context);
            if(assembly.checkTabAdHasRedDot(info.getCurrencyType(), activity)){
                // The default of -1 means the ad dot was never read, so any cooldown end time of 0
                // or more shows the dot. After setCardAdDotRead, the dot only returns once the
                // cooldown end time moves past the saved value.
                long lastAdReadTime = mPref.getLong(getAdKey(model.getId()), -1);
                long adFinishTime = assembly.getCDEndTime(info.getCurrencyType());
                if(adFinishTime > lastAdReadTime){
                    return true;
                }
            }
        }
        //看该卡池是否有已读记录
        val = mPref.getString(getKey(String.valueOf(model.getId())), "");
        //这个卡池用户从没进去过
        if(TextUtils.isEmpty(val)){
            // A pool the user has never opened shows a dot when it has discounts or free draws.
            return info.getDiscount_times() > 0 || isFreeAvailable(model);
        }
        //近期用户进过
        String[] strings = val.split("_");
        //数据解析出错返回false
        if(strings.length < 2){
            return false;
        }
        // The fields follow the order written by getVal: year, day of year, then the pool version.
        int preYear = Integer.parseInt(strings[0]);
        int preDay = Integer.parseInt(strings[1]);
        long version = Long.parseLong(strings[2]);
        //卡池内容更新了
        if (version != info.getVersion()) {
            return true;
        }
        //该卡池有折扣或者限免，并且，已经过了第二天，就需要点红点增加，
        //说明用户进入过卡池，到了第二天卡池中出现折扣或者限免，没点进去看过，这个时候增加红点
        int type = info.getType();
        // Only types 1 and 4 recheck offers, and only once the calendar day has moved past the
        // last visit.
        if ((type == 1 || type == 4) && compareDateToNow(preYear, preDay)) {
            return info.getDiscount_times() > 0 || isFreeAvailable(model);
        }
        return false;
    }

    private String getAdKey(int id) {
        return "ad" + id + LoginHelper.getUid();
    }

    /**
     * Saves the current cooldown end time, which the ad check in needRedDot compares against.
     */
    public void setCardAdDotRead(CardBagModel model) {
        IAdAssembly assembly = AssemblyServer.get(IAdAssembly.class);
        long cdEndTime = assembly.getCDEndTime(model.getInfo().getCurrencyType());
        mPref.edit().putLong(getAdKey(model.getId()), cdEndTime).apply();
    }


    /**
     * Records today and the current version, which suppresses the dot until the version changes or
     * a later day brings offers.
     */
    public void setCardBagRead(CardBagModel model) {
        String val = getVal(model);
        mPref.edit().putString(getKey(String.valueOf(model.getId())), val).apply();
    }

    /**
     * Compares the year first, so a visit on day 365 followed by day 1 of the next year returns
     * true, even though the day number is smaller. Uses the Calendar's default time zone.
     */
    private boolean compareDateToNow(int preY, int preD) {
        //服务器校正后的时间
        long current = ServerTimeHelper.getCorrectTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(current);
        int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
        int y = calendar.get(Calendar.YEAR);
        if (y > preY) {
            return true;
        }
        return y == preY && currentDay > preD;
    }

    private boolean isFreeAvailable(CardBagModel model) {
        return model.getInfo().getAdOrFree_times() > 0;
    }

    private String getVal(CardBagModel model) {
        //获得调整后的时间
        long current = ServerTimeHelper.getCorrectTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(current);
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        return calendar.get(Calendar.YEAR) + "_" + day
                + "_" + model.getInfo().getVersion();
    }

    /**
     * Appends the logged-in uid, so read markers are kept per account.
     */
    public String getKey(String key) {
        return key + LoginHelper.getUid();
    }

    /**
     * Unknown activities read as 0, meaning no dot.
     */
    public int getActRedDotState(int activityId){
        return mPref.getInt(getActKey(activityId), 0);
    }

    public void setActRedDotState(int activityId, int state){
        mPref.edit().putInt(getActKey(activityId), state).apply();
    }

    /**
     * This key has no uid, so activity dot states are shared by every account on the device.
     */
    private String getActKey(int activityId){
        return "draw_card_act_id_" + activityId;
    }

    /**
     * The instance is created when this holder class is first loaded, which happens on the first
     * getInstance call.
     */
    private static class InstanceHolder {
        private static CardBagRedDotHelper holder = new CardBagRedDotHelper();
    }
}
