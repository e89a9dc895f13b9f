/*
 * Builds the snake roster for a new single-player round and gives some AI snakes special
 * nicknames. reset marks every old snake dead, creates the player's snake and then the AI snakes,
 * and renames a few AI snakes. The anchor nick list from the AI config is tried first; otherwise
 * the streaming config is tried, and if it replaces no snake, the local nick list is used. It then
 * stores the player's snake first and the AI snakes after it in the calculate list, and rebuilds
 * the render list from it.
 */
package com.talvavia.snake.module.gameSingle.gameObjectGroup.snakeGroup;

import android.text.TextUtils;

import com.talvavia.snake.app.config.OfflineGameConfig;
import com.talvavia.snake.app.config.game.ElStreamingConfig;
import com.talvavia.snake.game.caculate.OffRandom;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.log.MethodTimeUtil;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.game.logic.OffGamePropHelper;
import com.talvavia.snake.module.game.logic.prop.OffPropManager;
import com.talvavia.snake.module.game.nick.NickConfig;
import com.talvavia.snake.module.game.snake.wormszone.AiConfigV3;
import com.talvavia.snake.module.game.snake.wormszone.GameAiConfigV3Manager;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.logicProcessor.GameLogicProcessProxy;
import com.talvavia.snake.module.gameSingle.gameController.other.bonus.BonusManager;
import com.talvavia.snake.module.gameSingle.gameController.other.chest.ChestManager;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.SnakeGObj;
import com.talvavia.snake.module.gameSingle.gameObjectGroup.implGroup.GameObjectCalculateGroup;
import com.talvavia.snake.module.login.LoginHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SnakeListGroupCalculate extends GameObjectCalculateGroup<SnakeGObj,SnakeGOGroup> {

    /**
     * Orders snakes longest first, counting a snake with no info as length 0: for lengths 10 and
     * 30, compare returns 30 - 10 = 20, so the 30 snake sorts ahead.
     */
    private static final class SnakeLengthComparator implements Comparator<SnakeGObj> {
        @Override
        public int compare(SnakeGObj o1, SnakeGObj o2) {
            int l1 = 0;
            if (o1.getSnakeInfo() != null) {
                l1 = o1.getSnakeInfo().getLength();
            }
            int l2 = 0;
            if (o2.getSnakeInfo() != null) {
                l2 = o2.getSnakeInfo().getLength();
            }
            return l2 - l1;
        }
    }


    /**
     * Scratch pool refilled on each nick pass; names are removed as they are drawn, so no nickname
     * is given twice in one pass.
     */
    private List<String> anchorNickPools = new ArrayList<>();
    private final SnakeLengthComparator snakeLengthComparator = new SnakeLengthComparator();

    public SnakeListGroupCalculate(SnakeGOGroup gameObjectGroup) {
        super(gameObjectGroup);
    }

    // 直接本地随机主播昵称
    private void checkRandomAnchorNick(AiConfigV3 aiConfigV3,List<SnakeGObj> snakeList){
        if (GameTypeUtil.getGameType()!= GameTypeUtil.GAME_TYPE_ENDLESS) return;

        int anchorNickNumDefault = 5;
        List<String> anchorNickLists = null;
        // 按 ai_nick_list_id 查找对应的主播昵称列表
        String channelId = aiConfigV3.ai_nick_list_id;
        // The cap ai_nick_num applies only when an item's id matches ai_nick_list_id; with no
        // match the list stays null and the method returns below.
        if (aiConfigV3.ai_nick_lists!= null && !TextUtils.isEmpty(channelId)){
            for (AiConfigV3.AiNickItem item : aiConfigV3.ai_nick_lists){
                if (item != null && StringUtil.equal(item.id,channelId)){
                    anchorNickNumDefault = aiConfigV3.ai_nick_num;
                    anchorNickLists = item.ai_nick_list;
                    break;
                }
            }
        }

        // 没有后台配置 直接返回
        if (anchorNickLists == null || anchorNickLists.size() <= 0) return ;

        anchorNickPools.clear();
        anchorNickPools.addAll(anchorNickLists);
        int createAnchorSnakeNum = Math.min(anchorNickLists.size(),anchorNickNumDefault);
        // Guards nextInt, which needs a positive bound, against a zero or negative ai_nick_num.
        if (createAnchorSnakeNum <= 0) return;

        // nextInt(n) yields 0..n-1, so at most n-1 snakes are renamed: with 8 names and
        // ai_nick_num 3, the bound is min(8,3)=3 and 0, 1 or 2 snakes get anchor nicks.
        createAnchorSnakeNum = OffRandom.random.nextInt(createAnchorSnakeNum);

        int size = snakeList.size();
        for (int i = 0; i < createAnchorSnakeNum; i++) {
            // Renames from the end of the AI list backwards; the pool never runs dry because fewer
            // snakes are renamed than it holds names.
            int rIndex = size - 1 - i;
            if (rIndex < 0) break;
            SnakeGObj snakeGObj = snakeList.get(rIndex);

            int nickIndex = OffRandom.random.nextInt(anchorNickPools.size());
            String nickName = anchorNickPools.remove(nickIndex);
            snakeGObj.getSnakeComponent().setNick(nickName);
            snakeGObj.getSnakeInfo().setAnchor(nickName);
            LogUtils.i("anchor nick = " + nickName);
        }
    }

    /**
     * Same draw as checkRandomAnchorNick, but it takes names from NickConfig and uses a fixed cap
     * of 5.
     */
    private void checkRandomNick(List<SnakeGObj> snakeList){
        if (GameTypeUtil.getGameType() != GameTypeUtil.GAME_TYPE_ENDLESS) return;
        List<String> anchorNickLists = NickConfig.getAnchorNicks();
        if (anchorNickLists.size() > 0) {
            anchorNickPools.clear();
            anchorNickPools.addAll(anchorNickLists);
            int createAnchorSnakeNum = Math.min(anchorNickLists.size(), 5);
            // The size check above makes the bound at least 1, so nextInt cannot fail here; the
            // result is 0 to 4 renamed snakes.
            createAnchorSnakeNum = OffRandom.random.nextInt(createAnchorSnakeNum);
            int size = snakeList.size();
            for (int i = 0; i < createAnchorSnakeNum; i++) {
                int rIndex = size - 1 - i;
                if (rIndex < 0) break;
                SnakeGObj snakeGObj = snakeList.get(rIndex);
                int nickIndex = OffRandom.random.nextInt(anchorNickPools.size());
                String nickName = anchorNickPools.remove(nickIndex);
                snakeGObj.getSnakeComponent().setNick(nickName);
                snakeGObj.getSnakeInfo().setAnchor(nickName);
                LogUtils.i("anchor nick = " + nickName);
            }
        }
    }

    /**
     * Returns true only if at least one snake was given a streaming identity, so false sends reset
     * on to the local nick pass.
     */
    private boolean checkRandomStreaming(List<SnakeGObj> snakeList){
        int gameType = GameTypeUtil.getGameType();
        if (gameType!= GameTypeUtil.GAME_TYPE_ENDLESS) return false;
        if (!GameAiConfigV3Manager.getInstance().matchStreamingConfig()) return false;

        ElStreamingConfig streamingConfig = OfflineGameConfig.getAiConfigV3().starSnakeConfig;
        if (streamingConfig==null) return false;
        if (streamingConfig.snakeNum <= 0) return false;
        int minRank = streamingConfig.minRank;
        int maxRank = streamingConfig.maxRank;
        // Ranks are 1-based, so minRank is clamped to 1 and an empty range (max below min) ends
        // the pass.
        minRank = Math.max(minRank,1);
        if (maxRank - minRank < 0) return false;

        List<ElStreamingConfig.ElStreamingItem> selectItems
                = GameAiConfigV3Manager.getInstance().selectRandomItems(streamingConfig.snakeNum);

        if (selectItems == null ||selectItems.isEmpty()) return false;

        //按长度【从大到小】排序
        Collections.sort(snakeList, snakeLengthComparator);
        // 生成随机排名列表
        List<Integer> numList = generateRandomList(minRank,maxRank);
        boolean hasChecked = false;
        ElStreamingConfig.ElStreamingItem selectItem;
        for (int i = 0; i < selectItems.size(); i++) {
            selectItem = selectItems.get(i);
            // Each item takes and removes one rank, so no snake is picked twice; items left over
            // once the ranks run out are dropped.
            if (numList.size() < 1) break;
            /**需要替换的排名**/
            int index = OffRandom.random.nextInt(numList.size());
            int round = numList.remove(index);
            // A rank past the snake count wastes its item: with ranks 2..4 and 3 snakes, drawing 4
            // skips that item.
            if (round < 1 || round > snakeList.size()) {
                // 这里异常情况 可能是配置的排名范围大于蛇总数的位置
                continue;
            }
            round -= 1; //整理后 排名从1开始，索引从0开始 做一下修正
            SnakeGObj snakeGObj = snakeList.get(round);
            if (snakeGObj == null) continue;
            //替换里面一条AI蛇
            snakeGObj.useStreamingSkin = true;
            // 设置主播及击杀特效
            snakeGObj.getSnakeInfo().setAnchor(selectItem.nickName);
            snakeGObj.getSnakeInfo().kill_effect_id = selectItem.ksId;
            // 替换Ai蛇昵称
            snakeGObj.getSnakeComponent().setNick(selectItem.nickName);
            // 替换AI蛇皮肤
            snakeGObj.getSnakeComponent().setSkin(selectItem.skinId);

            hasChecked = true;
        }
        return hasChecked;
    }

    // 根据范围生成数字列表
    private List<Integer> generateRandomList(int start,int end){
        List<Integer> numList = new ArrayList<>();
        for (int i = start;i <= end;i++){
            numList.add(i);
        }
        return numList;
    }

    public void reset(BonusManager bonusManager, ChestManager chestManager) {
        // Set before createSnakes, which receives this flag.
        gameObject.createWithoutRender = GameLogicProcessProxy.useWormsZone;


        // 清空之前的所有蛇
        for (SnakeGObj snakeGObj : gameObject.getCalculateData()) {
            snakeGObj.getSnakeInfo().snakeStatus.setAlive(false);
        }
        for (SnakeGObj snakeGObj : gameObject.getRenderData()) {
            snakeGObj.getSnakeInfo().snakeStatus.setAlive(false);
        }

        System.currentTimeMillis();
        //自家蛇
        SnakeGObj mineSnake = SnakeFactory.createSnakeSelf(LoginHelper.getNickname(), gameObject.getSnakeEnvironment(), gameObject.initMySnakeLength);
        mineSnake.getSnakeInfo().initPlayId();
        mineSnake.getSnakeInfo().setBonusManager(bonusManager, chestManager);
        mineSnake.getSnakeInfo().getAttrPropInfo().setPropId(OffGamePropHelper.getGamePropId());
        OffPropManager.getInstance().reportUsedBuff();
        MethodTimeUtil.start("SnakeListGroupCalculate reset");
        // AI蛇
        List<SnakeGObj> snakeList = SnakeFactory.createSnakes(mineSnake.getSnakeInfo(), gameObject.getSnakeEnvironment(), gameObject.createWithoutRender);
        AiConfigV3 aiConfigV3 = OfflineGameConfig.getAiConfigV3();
        // 判断主播模式 如果有 随机几条
        if (aiConfigV3.isAnchor()){
            checkRandomAnchorNick(aiConfigV3,snakeList);
        } else if (!checkRandomStreaming(snakeList)) {
            //判断本地随机
            checkRandomNick(snakeList);
        }
        MethodTimeUtil.end("SnakeListGroupCalculate reset", 15L, "");
        //蛇移动数据集合
        gameObject.getCalculateData().clear();
        gameObject.getCalculateData().add(mineSnake);
        gameObject.getCalculateData().addAll(snakeList);
        //蛇渲染数据集合
        gameObject.getRenderData().clear();
        // 设置初始化的渲染数据集合
        gameObject.refreshInitData();
    }
}
