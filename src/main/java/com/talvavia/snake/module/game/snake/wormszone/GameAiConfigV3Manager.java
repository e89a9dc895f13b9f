/*
 * Holds the AI snake difficulty settings for a match and answers queries from them, through one
 * shared instance from getInstance. initAiConfig must run first: it picks the difficulty level
 * from the player's difficulty score and indexes the level configs. With a dynamic level it also
 * indexes the length pools, numbers the score ranges and draws initial AI counts; otherwise it
 * keeps a static list of length ranges. During play, refreshDynamicScore moves the current score
 * range and records each move, which recordEvent later reports. The wreck-score table and the
 * streaming-snake picks are separate helpers that share only this instance.
 */
package com.talvavia.snake.module.game.snake.wormszone;

import android.annotation.SuppressLint;
import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.app.config.OfflineGameConfig;
import com.talvavia.snake.app.config.game.ElStreamingConfig;
import com.talvavia.snake.endless.entity.GameEndData;
import com.talvavia.snake.endless.entity.UnityGameEndData;
import com.talvavia.snake.game.caculate.MathUtils;
import com.talvavia.snake.game.caculate.OffRandom;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.module.game.snake.difficultAdjust.AiLevelConfig;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;
import com.talvavia.snake.module.login.LoginHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class GameAiConfigV3Manager {

  /**
   * Built-in fallbacks, filled once when the class loads, for when the offline config has no level
   * list or no length ranges.
   */
  private static ArrayList<AiLevelConfig> defaultLevelLists = new ArrayList<>();
  public static ArrayList<AiLenRange> defaultAiLenRanges = new ArrayList<>();

  static {
    defaultLevelLists.addAll(AiLevelConfig.createDefault());

    defaultAiLenRanges.add(AiLenRange.getDefault());
  }


  /**
   * Smallest and largest score in the wreck table, kept by initWreckScore so getWreckRadiusRate
   * can scale without rescanning.
   */
  private int maxWreckScore;
  private int minWreckScore;
  // 蛇死亡掉落食物，半径收到蛇体长的影响
  private ArrayList<WreckNodeScoreRange> wreckNodeScoreRanges = new ArrayList<>();

  private ArrayList<AiLenRange> mAiLenRanges = new ArrayList<>();

  /**
   * Replaces the table with a copy of the given list, then finds its score bounds. An empty list
   * gives 3 for both bounds, which makes the radius rate 1.
   */
  public void initWreckScore(ArrayList<WreckNodeScoreRange> wreckNodeScoreRanges) {
    this.wreckNodeScoreRanges.clear();
    this.wreckNodeScoreRanges.addAll(wreckNodeScoreRanges);

    if (this.wreckNodeScoreRanges != null && this.wreckNodeScoreRanges.size() > 0) {
      this.maxWreckScore = this.minWreckScore = this.wreckNodeScoreRanges.get(0).score;
      for (int i = 1; i < this.wreckNodeScoreRanges.size(); i++) {
        WreckNodeScoreRange range = this.wreckNodeScoreRanges.get(i);
        minWreckScore = Math.min(range.score, minWreckScore);
        maxWreckScore = Math.max(range.score, maxWreckScore);
      }
    } else {
      maxWreckScore = minWreckScore = 3;
    }
  }

  /**
   * Maps a score linearly from 1 at minWreckScore to 2 at maxWreckScore. For example, with bounds
   * 3 and 7, a score of 5 gives 1 + 2/4 = 1.5.
   */
  public float getWreckRadiusRate(int score) {
    if (this.maxWreckScore == this.minWreckScore) {
      return 1.f;
    }
    return 1 + (score - this.minWreckScore) * 1f / (this.maxWreckScore - this.minWreckScore) * 1f;
  }

  /**
   * Reads the table as ascending node thresholds and returns the score of the last entry whose
   * ai_body_node is at most node. For example, with (0→3, 100→5, 200→8), node 150 gives 5. Below
   * the first threshold, or with an empty table, it gives 3.
   */
  public int getWreckScore(int node) {
    if (wreckNodeScoreRanges == null || wreckNodeScoreRanges.size() <= 0) {
      return 3;
    }
    int prevScore = 3;
    for (int i = 0; i < wreckNodeScoreRanges.size(); i++) {
      WreckNodeScoreRange range = wreckNodeScoreRanges.get(i);
      if (range.ai_body_node > node) {
        // 直接返回前一个分数
        return prevScore;
      } else {
        prevScore = range.score;
      }
    }
    return prevScore;
  }

  /**
   * Uses the configured level list unless it is null or empty, in which case it uses the static
   * defaults.
   */
  private static List<AiLevelConfig> getLevelList() {
    List<AiLevelConfig> aiLevelConfigs = OfflineGameConfig.getAiConfigV3().aiLevelConfigs;
    if (aiLevelConfigs == null || aiLevelConfigs.size() == 0) {
      return defaultLevelLists;
    } else {
      return aiLevelConfigs;
    }
  }

  /**
   * Must run before the lookups below, since they read the level, pools and current range set
   * here.
   */
  public void initAiConfig() {
    mCurrentDifficultyLevel = findDifficultyLevel();
    List<AiLevelConfig> levelList = getLevelList();

    // Later entries with the same level number overwrite earlier ones in the map.
    aiLevelPoolKv.clear();
    for (AiLevelConfig aiLevelConfig : levelList) {
      aiLevelPoolKv.put(aiLevelConfig.level, aiLevelConfig);
    }

    // Only a matched level that reports useDynamicScore switches on the pool-based mode; a null
    // level falls back to the static length ranges.
    useDynamicDifficulty = mCurrentDifficultyLevel != null && mCurrentDifficultyLevel.useDynamicScore();
    if (useDynamicDifficulty) {
      aiLenPoolKv.clear();
      for (AiLenRange aiLenRange : mCurrentDifficultyLevel.aiBorn.aiBornPools) {
        aiLenPoolKv.put(aiLenRange.id, aiLenRange);
      }

      // 分数段 id 从 1 开始编号
      ArrayList<AiScoreRange> aiScorePools = mCurrentDifficultyLevel.aiBorn.aiScorePools;
      // Overwrites each range's id with its 1-based position, so ids follow list order. reset and
      // recordScore count by these ids.
      int index = 0;
      for (AiScoreRange aiScoreRange : aiScorePools) {
        aiScoreRange.id = ++index;
      }

      // 初始化出生数量
      initAiInitialCount();
    } else {
      // The static path copies the level's own length ranges, or else the global ones, or else the
      // single default range.
      mAiLenRanges.clear();
      ArrayList<AiLenRange> aiDifficultyLenRanges = getAiDifficultyLenRanges();
      if (aiDifficultyLenRanges != null && aiDifficultyLenRanges.size() > 0) {
        mAiLenRanges.addAll(aiDifficultyLenRanges);
      } else {
        // 防止范围拉不到，默认一个
        mAiLenRanges.addAll(defaultAiLenRanges);
      }
    }
  }

  /**
   * Prefers a non-empty length-range list on the matched level; otherwise returns the global list,
   * which may itself be null or empty.
   */
  private ArrayList<AiLenRange> getAiDifficultyLenRanges() {
    AiDifficultyLevel difficultyLevel = getDifficultyLevel();
    if (difficultyLevel != null && difficultyLevel.aiLenRanges != null && difficultyLevel
        .aiLenRanges.size() > 0) {
      return difficultyLevel.aiLenRanges;
    }
    return OfflineGameConfig.getAiConfigV3().aiLenRanges;
  }

  /**
   * Draws ai_count AIs from the range that matches initLevelScore, each pick weighted by pool
   * weight. It stores in each length pool how many AIs were drawn for it.
   */
  private void initAiInitialCount() {
    mCurrentScoreRange = findAiScoreRange(mCurrentDifficultyLevel.aiBorn.initLevelScore);
    if (mCurrentScoreRange != null && mCurrentScoreRange.pool_list != null && mCurrentScoreRange.pool_list.size() > 0) {
      int totalWeight;
      SparseIntArray levelCount = new SparseIntArray();
      // A working copy, so that removing full pools leaves the config's own pool_list untouched.
      List<AiScoreRange.AiScoreWeight> weightList = new ArrayList<>(mCurrentScoreRange.pool_list);
      totalWeight = mCurrentScoreRange.getWeights();
      for (int n = 0; n < mCurrentScoreRange.ai_count; n++) {
        if (totalWeight <= 0) {
          break;
        }
        // Picks by subtracting weights until w falls inside one entry. For example, with weights 2
        // and 3, w = 3 skips the first entry (3 ≥ 2, leaving 1) and selects the second. If
        // totalWeight exceeds the remaining weights, a draw can select nothing.
        int w = OffRandom.random.nextInt(totalWeight);
        AiScoreRange.AiScoreWeight selectedRange = null;
        for (AiScoreRange.AiScoreWeight range : weightList) {
          if (w < range.weight) {
            selectedRange = range;
            break;
          }
          w -= range.weight;
        }

        if (selectedRange != null) {
          int level = selectedRange.id;
          AiLenRange aiLenRange = findAiLenRange(level);
          if (aiLenRange != null) {
            int initCount = levelCount.get(level, 0) + 1;
            // When a pool reaches max_count it leaves the draw and its weight is removed, so later
            // draws cannot pick it again.
            if (initCount >= aiLenRange.max_count) {
              weightList.remove(selectedRange);
              totalWeight -= selectedRange.weight;
            }
            // Writes the running count straight into the shared length-pool object, which other
            // code reads as its initial count.
            aiLenRange.initial_count = initCount;
            levelCount.put(level, initCount);
          }
        }
      }
    }
  }

  public ArrayList<AiLenRange> getAiLenRanges() {
    return mAiLenRanges;
  }

  public int getAiDifficultyLevel() {
    AiDifficultyLevel difficultyLevel = getDifficultyLevel();
    if (difficultyLevel != null) {
      return difficultyLevel.level;
    }
    return 0;
  }

  /**
   * Appends, without clearing result, every range from the start of the list whose min_length is
   * at most playerScore. It stops at the first range above it, so it assumes ascending min_length.
   * Returns the weight sum of the appended ranges.
   */
  public int getAiLenRanges(double playerScore, ArrayList<AiLenRange> result) {
    int totalWeight = 0;
    ArrayList<AiLenRange> aiLenRange = getAiLenRanges();
    for (AiLenRange range : aiLenRange) {
      if (range.min_length <= playerScore) {
        totalWeight += range.weight;
        result.add(range);
      } else {
        break;
      }
    }
    return totalWeight;
  }

  /**
   * Collects the length pools of the current score range that have positive weight and a known id.
   * It copies each pool's weight onto the shared AiLenRange and returns the sum of those weights.
   */
  public int getAiScoreWeight(List<AiLenRange> result) {
    int sum = 0;
    if (this.mCurrentScoreRange != null) {
      for (AiScoreRange.AiScoreWeight range : mCurrentScoreRange.pool_list) {
        if (range.weight > 0) {
          AiLenRange aiLenRange = findAiLenRange(range.id);
          if (aiLenRange != null) {
            aiLenRange.weight = range.weight;
            result.add(aiLenRange);
            sum += range.weight;
          }
        }
      }
    }
    return sum;
  }

  @NonNull
  public AiLevelConfig getLevel(int level) {
    AiLevelConfig config = findLevel(level);
    if (config != null) {
      return config;
    }
    return new AiLevelConfig();
  }

  /**
   * Returns the first configured level whose half-open span [startScore, endScore) contains the
   * player's difficulty score, or null when none matches.
   */
  @Nullable
  private static AiDifficultyLevel findDifficultyLevel() {
    ArrayList<AiDifficultyLevel> difficultyLevels =
        OfflineGameConfig.getAiConfigV3().aiDifficultyLevels;
    if (difficultyLevels != null && difficultyLevels.size() > 0) {
      float difficultyScore =
          LoginHelper.getDifficultyScore();
      for (AiDifficultyLevel level : difficultyLevels) {
        if (level.startScore <= difficultyScore && difficultyScore < level.endScore) {
          return level;
        }
      }
    }
    return null;
  }

  /**
   * 动态AI难度数据
   */
  private SparseArray<AiLevelConfig> aiLevelPoolKv = new SparseArray<>();
  /**
   * Set only by initAiConfig; the dynamic-mode methods dereference it without a null check.
   */
  private AiDifficultyLevel mCurrentDifficultyLevel = null; // 当前命中的级别

  private boolean useDynamicDifficulty = false;
  /**
   * Length pools keyed by pool id, filled only in dynamic mode.
   */
  private SparseArray<AiLenRange> aiLenPoolKv = new SparseArray<>();

  /**
   * The score range currently in force. It changes through initAiInitialCount, refreshDynamicScore
   * and reset.
   */
  private AiScoreRange mCurrentScoreRange = null;

  /**
   * 用于玩家行为分析
   */
  private SparseIntArray recordScoreCount = new SparseIntArray();
  /**
   * Highest score-range id seen since reset; -1 means none has been seen yet.
   */
  private int recordMaxScore = -1;
  /**
   * Set once any recorded range id is lower than an earlier maximum, and kept until reset.
   */
  private boolean recordScoreDown = false;

  /**
   * Sum of useProbability over the last valid streaming items, rewritten by
   * findValidStreamingItems.
   */
  private int elStreamingWeight;

  @Nullable
  public AiLevelConfig findLevel(int level) {
    return aiLevelPoolKv.get(level);
  }

  @Nullable
  public AiLenRange findAiLenRange(int range_id) {
    return aiLenPoolKv.get(range_id);
  }

  /**
   * Half-open match [min_score, max_score) in list order; returns the first hit or null.
   */
  @Nullable
  public AiScoreRange findAiScoreRange(double score) {
    for (AiScoreRange aiScoreRange : mCurrentDifficultyLevel.aiBorn.aiScorePools) {
      if (score >= aiScoreRange.min_score && score < aiScoreRange.max_score) {
        return aiScoreRange;
      }
    }
    return null;
  }

  public boolean useDynamicDifficulty() {
    return useDynamicDifficulty;
  }

  @NonNull
  public ArrayList<AiLenRange> getDyAiLenRange() {
    return mCurrentDifficultyLevel.aiBorn.aiBornPools;
  }

  @Nullable
  public AiDifficultyLevel getDifficultyLevel() {
    return mCurrentDifficultyLevel;
  }

  public AiScoreRange getScoreRange() {
    return mCurrentScoreRange;
  }

  /**
   * Returns true only when it recomputed the score and found a matching range. Out-of-range scores
   * keep the previous range.
   */
  public boolean refreshDynamicScore(SnakeInfo self, int gameTime) {
    if (!useDynamicDifficulty) {
      return false;
    }
    boolean update = false;
    // curSecond counts whole units of 60 gameTime.
    int curSecond = gameTime / 60;
    // lastTime makes each qualifying curSecond fire once even though many calls share it. For
    // example, with scoreRefreshTime 10, only the first call with curSecond 10 computes. The
    // curSecond > 0 check also keeps the division in culDynamicScore off zero.
    if (curSecond > 0 && lastTime != curSecond
        && curSecond % mCurrentDifficultyLevel.aiBorn.scoreRefreshTime == 0) {
      lastTime = curSecond;
      double curScore = culDynamicScore(self, curSecond);
      AiScoreRange range = findAiScoreRange(curScore);

      LogUtils.i("DyScore", " dy_score = " + curScore + " level = " + (range != null ?
          range.id : null));

      if (range != null) {
        mCurrentScoreRange = range;
        recordScore(mCurrentScoreRange);
      }
      update = range != null;

    }

    return update;
  }

  private int lastTime;

  /**
   * 没有额外初始化，直接new就行
   */
  private static class SingleHolder {
    /**
     * Created by the JVM when getInstance first touches the holder class.
     */
    private static final GameAiConfigV3Manager holder = new GameAiConfigV3Manager();
  }

  public static GameAiConfigV3Manager getInstance() {
    return SingleHolder.holder;
  }

  /**
   * 日志埋点 ai 根据真人打分策略
   *
   * @param builder
   * @param gameEndData
   */
  @SuppressLint("DefaultLocale")
  public void recordEvent(AppStaticsUtil.EventBuilder builder, GameEndData gameEndData) {
    // Nothing is added unless dynamic difficulty is on. Unity end data supplies its own levels;
    // otherwise this instance's records are used. The non-Unity path reads mCurrentScoreRange.id,
    // so a current range must exist.
    if (useDynamicDifficulty) {
      boolean unity = gameEndData instanceof UnityGameEndData;
      builder.addParam("game_level", unity ? ((UnityGameEndData) gameEndData).gameLevel :
              mCurrentScoreRange.id).addParam("higher_game_level", unity ? ((UnityGameEndData) gameEndData).maxGameLevel : recordMaxScore)
              .addParam("is_level_down", unity ? ((UnityGameEndData) gameEndData).isLevelDown : recordScoreDown);

      SparseIntArray gameLevelArray = null;
      if (unity) {
        gameLevelArray = ((UnityGameEndData) gameEndData).gameLevelArray;
      } else {
        gameLevelArray = recordScoreCount;
      }

      if (gameLevelArray == null) {
        return;
      }
      int size = gameLevelArray.size();
      for (int index = 0; index < size; index++) {
        int key = gameLevelArray.keyAt(index);
        int value = gameLevelArray.valueAt(index);
        // One parameter per level id, holding how many times that level was recorded.
        builder.addParam(String.format(Locale.US, "game_level%d_count", key), value);
      }
    }
  }

  @SuppressLint("DefaultLocale")
  public void recordEvent(AppStaticsUtil.EventBuilder builder) {
    recordEvent(builder, null);
  }

  /**
   * Counts one entry for the range's id and tracks the running maximum. The descent flag is set
   * before the maximum is raised, so it compares against earlier ids only.
   */
  public void recordScore(AiScoreRange aiLenRange) {
    if (aiLenRange == null) {
      return;
    }
    int id = aiLenRange.id;
    recordScoreCount.put(id, recordScoreCount.get(id, 0) + 1);
    if (id < recordMaxScore) {
      recordScoreDown = true;
    }
    recordMaxScore = Math.max(recordMaxScore, id);
  }

  /**
   * Clears the per-match records and restores the range that matches initLevelScore. It does
   * nothing outside dynamic mode.
   */
  public void reset() {
    if (!useDynamicDifficulty) {
      return;
    }
    recordScoreCount.clear();
    recordScoreDown = false;
    recordMaxScore = -1;
    lastTime = 0;

    float initScore = mCurrentDifficultyLevel.aiBorn.initLevelScore;
    // The loop does not stop at a match, so the last matching range wins. If none matches, the
    // previous current range stays.
    for (AiScoreRange scoreRanges : mCurrentDifficultyLevel.aiBorn.aiScorePools) {
      if (initScore >= scoreRanges.min_score && initScore < scoreRanges.max_score) {
        mCurrentScoreRange = scoreRanges;
      }
      // Pre-seeds a zero count for every level, so each one appears in the report.
      recordScoreCount.append(scoreRanges.id, 0);
    }
    // The starting range counts as the first visit.
    recordScore(mCurrentScoreRange);
  }

  /**
   * 根据蛇长、得分速度和游戏时间计算动态分
   */
  private double culDynamicScore(SnakeInfo self, int curSecond) {
    // The length serves as the score. The result grows with length raised to the 1.5 power, plus
    // log2 of time over timeWeight, and is multiplied by the square of the average growth speed
    // over getScoreSpeed.
    int aiScore = self.getLength();
    double selfScore;
    double factor;
    AiBornConfig aiConfig = mCurrentDifficultyLevel.aiBorn;
    float a = aiConfig.scoreWeight;
    float b = aiConfig.timeWeight;
    float s0 = aiConfig.getScoreSpeed;
    int r = aiConfig.scoreRefreshTime;
    float k = aiConfig.kPow;
    float l0 = aiConfig.kMinLimit;
    float l1 = aiConfig.kMaxLimit;

    // Compares growth since lastDynamicLen per refresh period with average growth per second since
    // the start. A ratio above 1 means the snake is growing faster than its average.
    float recentSpeed = (aiScore - self.lastDynamicLen) * 1.f / r;
    float averageSpeed = aiScore * 1.f / curSecond;
    selfScore = recentSpeed / averageSpeed;

    // The speed ratio raised to kPow is clamped to [kMinLimit, kMaxLimit], which bounds how far
    // recent pace can move the score.
    factor = MathUtils.forceInRange(Math.pow(selfScore, k), l0, l1);
    return (Math.pow(aiScore * 1.f / a, 1.5) + MathUtils.log2(curSecond * 1.f /
        b)) * Math.pow(averageSpeed / s0, 2) * factor;
  }

  /**
   * 获取满足条件的 el_streaming 配置项列表
   *
   * @return List<ElStreamingItem> 满足条件的配置项列表
   */
  private List<ElStreamingConfig.ElStreamingItem> findValidStreamingItems() {
    // Resets and rebuilds elStreamingWeight as a side effect, which selectRandomItems depends on.
    // Returns null when no items are configured.
    this.elStreamingWeight = 0;
    ElStreamingConfig elStreamingConfig = OfflineGameConfig.getAiConfigV3().starSnakeConfig;
    if (elStreamingConfig == null || elStreamingConfig.snakeList == null || elStreamingConfig.snakeList.isEmpty()) {
      return null;
    }
    List<ElStreamingConfig.ElStreamingItem> validItems = new ArrayList<>();
    for (ElStreamingConfig.ElStreamingItem item : elStreamingConfig.snakeList) {
      if (item.isValid()) {
        validItems.add(item);
        elStreamingWeight += item.useProbability;
      }
    }

    return validItems;
  }

  /**
   * 随机选择 count 个项
   *
   * @param count 需要选择的项数
   * @return List<ElStreamingItem> 随机选择的结果列表
   */
  public List<ElStreamingConfig.ElStreamingItem> selectRandomItems(int count) {
    List<ElStreamingConfig.ElStreamingItem> validItems = findValidStreamingItems();
    // When count is at least the number of valid items, all of them are returned in config order
    // without any draw.
    if (validItems == null || validItems.size() <= count) {
      return validItems;
    }

    List<ElStreamingConfig.ElStreamingItem> selectedItems = new ArrayList<>();
    int totalWeight = elStreamingWeight;

    // Weighted draw without replacement. For example, with weights 10, 30 and 60, w = 25 picks the
    // second item, and the next draw uses a total of 70 over the remaining two.
    for (int i = 0; i < count; i++) {
      int w = OffRandom.random.nextInt(totalWeight);
      int accumulatedWeight = 0;

      Iterator<ElStreamingConfig.ElStreamingItem> it = validItems.iterator();
      while (it.hasNext()) {
        ElStreamingConfig.ElStreamingItem item = it.next();
        accumulatedWeight += item.useProbability;
        if (w < accumulatedWeight) {
          selectedItems.add(item);
          totalWeight -= item.useProbability;
          // Removing the winner and subtracting its weight keeps it from being drawn twice.
          it.remove();
          break;
        }
      }
    }
    return selectedItems;
  }

  /**
   * 是否需要安全配置推流
   *
   * @return true 关键随机数小于等于ai配置的安全的概率
   */
  public boolean matchStreamingConfig() {
    ElStreamingConfig elStreamingConfig = OfflineGameConfig.getAiConfigV3().starSnakeConfig;
    if (elStreamingConfig == null) {
      return false;
    }
    // 随机概率推送安全配置
    int rand = OffRandom.random.nextInt(100);
    // rand ranges over 0..99 and is compared with getSafeProb() using <=.
    return rand <= elStreamingConfig.getSafeProb();
  }
}
