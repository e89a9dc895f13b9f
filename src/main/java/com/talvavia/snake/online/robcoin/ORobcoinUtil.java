/*
 * Holds the static data for the coin-grabbing mode: signal-shot messages, guidance texts, AI
 * avatar ids, minimap star bitmaps, and a roster of real players plus nine AI users.
 * createFakeRobcoinUsers rebuilds the roster in both meAndfakeRobcoinUsers and
 * uidToFakeRobcoinUsers. The two sub-list methods only read that roster, so they depend on it
 * having been built first. decorateCoinNumber turns a coin count into short text using 万 or 亿
 * units. init fills smallMapStar.
 */
package com.talvavia.snake.online.robcoin;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.SparseArray;

import com.talvavia.snake.R;
import com.talvavia.snake.game.source.config.GameSkinManager;
import com.talvavia.snake.model.manager.game.RobCoinManager;
import com.talvavia.snake.module.game.nick.NickConfig;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.online.eventbus.entity.GamerInfo;
import com.talvavia.snake.online.eventbus.entity.RobcoinUser;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.system.image.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * 抢金币模式工具类
 */

public class ORobcoinUtil {

    /**
     * Pairs a signal id with its comment text and background colour; getCommentShotMsgBySignalId
     * finds entries by signalId.
     */
    public static class SignalShotMsg{

        public SignalShotMsg(int signalId, String text, int bgColor) {
            this.signalId = signalId;
            this.text = text;
            this.bgColor = bgColor;
        }

        public int signalId;
        public String text;
        public int bgColor;

    }

    /**
     * A single guidance text; GUIDANCE stores these under step keys 1 to 5.
     */
    public static class SignalGuidance{
        public SignalGuidance(String text) {
            this.text = text;
        }

        public String text;

    }

    /**
     * Slots 0 to 2 hold the first, second and third minimap star images; they stay null until init
     * runs.
     */
    public static Bitmap[] smallMapStar = new Bitmap[3];

    //信号弹幕文案列表
    public final static ArrayList<SignalShotMsg>  SIGNAL_SHOT_MSGs = new ArrayList<>();

    public final static SparseArray<SignalGuidance> GUIDANCE = new SparseArray<>();

    /**
     * Avatar drawable ids. createFakeRobcoinUsers picks nine different ones, so the array needs at
     * least nine entries, or random.nextInt(0) throws once the pool runs out.
     */
    public final static int[] guidanceAIAvatars;

    /**
     * Real-player entries come first and the nine AI entries follow. Index 0 is the entry that
     * subFakeRobcoinUsersList always keeps.
     */
    public final static ArrayList<RobcoinUser> meAndfakeRobcoinUsers = new ArrayList<>();

    //key:uid
    public final static HashMap<String, RobcoinUser> uidToFakeRobcoinUsers = new HashMap<>();

    //填充AI用户的UID前缀
    public final static String FAKE_ROBCOIN_USER_UID_PRE = "robcoin_ai_uioewvzxhucizoawifjakldjflkajflafa_";


    static {

        // Order matters: getCommentShotMsgBySignalId falls back to this first entry (id 308) when
        // no id matches.
        SIGNAL_SHOT_MSGs.add(new SignalShotMsg(308,"[9 ]我爱你", Color.parseColor("#FB5555")));
        SIGNAL_SHOT_MSGs.add(new SignalShotMsg(309,"[23 ]打的不错哦 [11 ]", Color.parseColor("#F8BA17")));
        SIGNAL_SHOT_MSGs.add(new SignalShotMsg(310,"[25 ]谢谢", Color.parseColor("#85CD58")));
        SIGNAL_SHOT_MSGs.add(new SignalShotMsg(311,"[27 ]心疼我蛇 [29 ]", Color.parseColor("#64C0FF")));
        SIGNAL_SHOT_MSGs.add(new SignalShotMsg(312,"[12 ]你好呀", Color.parseColor("#FF52B6")));
        SIGNAL_SHOT_MSGs.add(new SignalShotMsg(313,"[28 ]来玩玩嘛", Color.parseColor("#BC54CC")));

        GUIDANCE.put(1,new SignalGuidance("头上的数字代表当前拥有欢乐币的数目"));
        GUIDANCE.put(2,new SignalGuidance("捡取地上的彩点或玩家残骸可以获得对应数目的欢乐币"));
        GUIDANCE.put(3,new SignalGuidance("成功击杀，自动获得对方20%的欢乐币"));
        GUIDANCE.put(4,new SignalGuidance("盗宝蛇会携带大量欢乐币，赶紧去击杀吧"));
        GUIDANCE.put(5,new SignalGuidance("观战状态下可以切换观战视角。在合适的时机复活去反杀吧！"));

        guidanceAIAvatars = new int[]{
                R.drawable.guide_ai_avatar1,
                R.drawable.guide_ai_avatar2,
                R.drawable.guide_ai_avatar3,
                R.drawable.guide_ai_avatar4,
                R.drawable.guide_ai_avatar5,
                R.drawable.guide_ai_avatar6,
                R.drawable.guide_ai_avatar7,
                R.drawable.guide_ai_avatar8,
                R.drawable.guide_ai_avatar9,
                R.drawable.guide_ai_avatar10,
                R.drawable.guide_ai_avatar11,
                R.drawable.guide_ai_avatar12,
                R.drawable.guide_ai_avatar13,
                R.drawable.guide_ai_avatar14,
                R.drawable.guide_ai_avatar15,
                R.drawable.guide_ai_avatar16,
                R.drawable.guide_ai_avatar17,
                R.drawable.guide_ai_avatar18,
                R.drawable.guide_ai_avatar19,
                R.drawable.guide_ai_avatar20,
                R.drawable.guide_ai_avatar21,
                R.drawable.guide_ai_avatar22,
                R.drawable.guide_ai_avatar23,
                R.drawable.guide_ai_avatar24,
                R.drawable.guide_ai_avatar25,
                R.drawable.guide_ai_avatar26,
                R.drawable.guide_ai_avatar27,
                R.drawable.guide_ai_avatar28,
                R.drawable.guide_ai_avatar29,
                R.drawable.guide_ai_avatar30
        };

    }

    /**
     * Synchronized on the class so two rebuilds cannot interleave. Both collections are cleared
     * first, so every call starts a fresh roster.
     */
    public synchronized static void createFakeRobcoinUsers() {
        meAndfakeRobcoinUsers.clear();
        uidToFakeRobcoinUsers.clear();
        // These start values are copied to every AI, so each AI begins with the same length, coin
        // count and happy coin as the self or last real player.
        int length = 0;
        int count = 0;
        long happy_coin = 0;
        //把自己放进去
        if(GameStatus.gameInfo.gamerInfos.isEmpty()){
            //还没有玩家数据，使用默认值
            RobcoinUser user = new RobcoinUser();
            // With no gamer info yet, the self entry is built from RobCoinManager's current
            // values.
            user.uid = LoginHelper.getUid();
            user.skinId = RobCoinManager.getInstance().selfSkinId;
            user.happyCoin = RobCoinManager.getInstance().getTotalHappyCoinVal();
            user.coinCount = RobCoinManager.getInstance().snakeFee;
            user.length = RobCoinManager.getInstance().snakeLength;
            meAndfakeRobcoinUsers.add(user);
            uidToFakeRobcoinUsers.put(user.uid,user);
            length = user.length;
            count = user.coinCount;
            happy_coin = user.happyCoin;
        }else {
            // Each real player is added in order, and the loop keeps overwriting length, count and
            // happy_coin, so the last player's stats seed the AIs. A repeated uid replaces the map
            // entry but stays twice in the list.
            for(int i = 0; i < GameStatus.gameInfo.gamerInfos.size(); i++){
                GamerInfo info = GameStatus.gameInfo.gamerInfos.get(i);
                RobcoinUser user = new RobcoinUser();
                user.uid = info.uid;
                user.skinId = info.getSkin_id();
                user.happyCoin = info.robcoin_happycoin;
                user.coinCount = info.robcoin_count;
                user.length = info.robcoin_len;
                meAndfakeRobcoinUsers.add(user);
                uidToFakeRobcoinUsers.put(user.uid,user);
                length = info.robcoin_len;
                count = info.robcoin_count;
                happy_coin = info.robcoin_happycoin;
            }
        }
        Random random = new Random();

        // The indexes are drawn out without replacement, so no avatar repeats among the nine AIs.
        ArrayList<Integer> guidanceAIAvatarsIndex = new ArrayList<>();
        for (int i = 0; i < guidanceAIAvatars.length; i++) {
            guidanceAIAvatarsIndex.add(i);
        }

        //加九个AI敌人
        for (int i = 1; i < 10; i++) {
            RobcoinUser user = new RobcoinUser();
            user.uid = FAKE_ROBCOIN_USER_UID_PRE + i;
            user.length = length;
            user.skinId = GameSkinManager.getRandomAllOpenOldSkin().skin_id;
            user.coinCount = count;
            user.happyCoin = happy_coin;
            user.isAI = true;
            // Gender is either 0 or 1.
            user.gender = random.nextInt(2);
            user.name = NickConfig.getRandomNick();
            // Example: the pool holds 0..29, nextInt(30) returns 4, and the value 4 (avatar5) is
            // removed. The next draw then picks from the 29 that remain.
            user.avatarResId = guidanceAIAvatars[guidanceAIAvatarsIndex.remove(random.nextInt(guidanceAIAvatarsIndex.size()))];
            meAndfakeRobcoinUsers.add(user);
            uidToFakeRobcoinUsers.put(user.uid, user);
        }
    }


    /**
     * 包装金币数值显示，1万以下直接显示，1万以上以万或亿为单位，最多保留两位小数并去掉末尾的0
     * @param ifAddPositiveFlag 是否为正数加上+
     */
    public static String decorateCoinNumber(long val, boolean ifAddPositiveFlag){
        String str;
        // Formatting works on the absolute value, and the sign is added at the end.
        if(Math.abs(val) < 10000){
            str = Math.abs(val)+"";
        }else if(Math.abs(val) < 100000000){
            // After dividing by 10, the last three digits of str are the first three decimals of
            // the 万 value, cut off rather than rounded. max caps str at five digits, so the
            // decimals shrink as the whole part grows. For example, 1234567 gives "123456" with
            // min 3 and max 5, so the result is "123.45万".
            str = String.valueOf((int)(Math.abs(val)/10.0));//缩小10倍
            int max = Math.min(5, str.length());
            int min = str.length() - 3;
            // Trailing zeros are trimmed only among the decimals, because the loop stops at min.
            // Example: 20000 gives "2000" with min 1; max falls from 4 to 1, so no dot is added
            // and the result is "2万".
            while(max > min && str.charAt(max - 1) == '0'){
                max--;
            }
            String str1 = str.substring(0, min);
            String str2 = "";
            if(max > min){
                str2 = "." + str.substring(min, max);
            }
            str = str1 + str2 + "万";
        }else{
            // After dividing by 100000, the last three digits are the decimals of the 亿 value.
            // Example: 150000000 gives "1500", max drops to 2, and the result is "1.5亿".
            str = String.valueOf((int)(Math.abs(val)/100000.0));//缩小100000倍
            int max = Math.min(5, str.length());
            int min = str.length() - 3;
            while(max > min && str.charAt(max - 1) == '0'){
                max--;
            }
            String str1 = str.substring(0, min);
            String str2 = "";
            if(max > min){
                str2 = "." + str.substring(min, max);
            }
            str = str1 + str2 +"亿";
        }

        // Zero gets no sign, negatives always get "-", and "+" is added only when
        // ifAddPositiveFlag is set.
        if(val > 0){
            if(ifAddPositiveFlag){
                str = "+"+str;
            }
        }else if(val < 0){
            str = "-"+str;
        }

        return str;
    }

    /**
     * 根据信号弹ID获取对应的弹幕内容，找不到时返回第一条
     */
    public static SignalShotMsg getCommentShotMsgBySignalId(int signalId){
        // Linear scan in which the first matching id wins.
        for (SignalShotMsg msg : SIGNAL_SHOT_MSGs){
            if(msg.signalId == signalId){
                return msg;
            }
        }
        return SIGNAL_SHOT_MSGs.get(0);
    }

    /**
     * Must run before anything reads smallMapStar.
     */
    public static void init(){
        smallMapStar[0] = ImageLoaderUtil.loadDrawableBitmap(R.drawable.ol_smallmap_robcoin_first);
        smallMapStar[1] = ImageLoaderUtil.loadDrawableBitmap(R.drawable.ol_smallmap_robcoin_second);
        smallMapStar[2] = ImageLoaderUtil.loadDrawableBitmap(R.drawable.ol_smallmap_robcoin_third);
    }


    /**
     * 取第一个用户及其后的用户，直到AI数量达到给定值，去掉多余的AI
     */
    public static ArrayList<RobcoinUser> subFakeRobcoinUsersList(int acceptRobCoinNum){
        // Index 0 is always kept. Indexes 1..9 are then added until acceptRobCoinNum AIs have been
        // taken, and real users met on the way are added without being counted. Example: for [me,
        // AI1..AI9] and 3, the result is [me, AI1, AI2, AI3]; a value of 0 or less keeps only
        // index 0. The roster must already be built.
        ArrayList<RobcoinUser> subUsers = new ArrayList<>();
        subUsers.add(meAndfakeRobcoinUsers.get(0));
        int num = 0;
        for (int i = 1; i < 10 && num < acceptRobCoinNum; i++) {
            RobcoinUser user = meAndfakeRobcoinUsers.get(i);
            if(user.isAI){
                num++;
            }
            subUsers.add(user);
        }
        return subUsers;
    }

    /**
     * 所有都为非AI真实用户
     */
    public static ArrayList<RobcoinUser> subNoneFakeRobcoinUsersList(){
        ArrayList<RobcoinUser> subUsers = new ArrayList<>();
        // Keeps roster order. An empty roster gives an empty list.
        for(int i = 0; i < meAndfakeRobcoinUsers.size(); i++){
            RobcoinUser user = meAndfakeRobcoinUsers.get(i);
            if(!user.isAI){
                subUsers.add(user);
            }
        }
        return subUsers;
    }

}
