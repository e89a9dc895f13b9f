/*
 * Maintains the player's chest inventory on models from the chest repository. Each model's
 * ownership holds a permanent count plus a list of time-limited entries, each with its own number
 * and expiry. List additions set the permanent count directly, while a single addition with
 * isIncrement adds to the count and turns a remaining duration into an end-of-day expiry. Queries
 * read counts and expiries back per chest id. getBackpackDisplayData flattens owned chests into
 * one sorted list mixing ChestModel entries for permanent copies and ChestLimitModel wrappers for
 * limited entries.
 */
package com.talvavia.snake.model.manager.article.backpack;

import com.talvavia.snake.model.entity.article.good.articleModel.ChestModel;
import com.talvavia.snake.model.entity.article.good.articleModel.display.ChestLimitModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.ChestBelongInfoModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.LimitItem;
import com.talvavia.snake.model.repo.ChestModelRepo;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.lib.util.string.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 我的宝箱管理器
 */
public class MyChestManager {
    /**
     * 添加至我拥有的宝箱数据中
     */
    public void add2Mine(List<LimitItem> list) {
        // A null or empty list changes nothing.
        if (list == null || list.isEmpty()) {
            return;
        }
        for (LimitItem item : list) {
            add2Mine(item, false);
        }
    }

    /**
     * 添加至我拥有的宝箱数据中
     * @param isIncrement 为 true 时数量累加，并将剩余秒数换算为当天结束时间；否则直接赋值
     */
    public void add2Mine(LimitItem item, boolean isIncrement) {
        if(item == null){
            return;
        }
        // Unknown chest ids are ignored.
        ChestModel model = getDataById(item.id);
        if(model == null){
            return;
        }
        ChestBelongInfoModel belongInfoModel = model.getBelongInfo();
        // A positive expire_time makes a limited entry; zero or negative values go to the
        // permanent count.
        if (item.expire_time > 0) {
            long expireTime = item.expire_time;
            if (isIncrement) {
                // With isIncrement, expire_time is read as seconds remaining: it is scaled to
                // milliseconds and added to the corrected server time, the end of that day is
                // looked up, the result is converted to seconds, and one second is subtracted. For
                // example, 3600 remaining adds 3,600,000 ms before the day end is found.
                long nextDayTimeStamp = TimeUtil.getDayEndTime(ServerTimeHelper.getCorrectTime() + item.expire_time * 1000L) / 1000L;
                expireTime = nextDayTimeStamp - 1; //正常用的是10位里的时间戳（秒），但TimeUtil得到的是13位的（毫秒），所以要除以1000。
            }
            // Without isIncrement, expire_time is stored unchanged as the entry's expiry.
            belongInfoModel.addLimitedChest(item.id, item.number, expireTime);
        } else {
            if (isIncrement) {
                belongInfoModel.setCount(belongInfoModel.getCount() + item.number);
            } else {
                belongInfoModel.setCount(item.number);
            }
        }
    }


    private static class SingleHolder {
        static final MyChestManager instance = new MyChestManager();
    }

    public static MyChestManager getInstance() {
        return SingleHolder.instance;
    }

    /**
     * Private, so the holder's instance is the only one.
     */
    private MyChestManager() {
    }


    public ChestModel getDataById(int id) {
        return ChestModelRepo.getInstance().getDataById(id);
    }

    /**
     * 删除我所有宝箱数据
     */
    public void clearMineChestData() {
        List<ChestModel> chestModels = ChestModelRepo.getInstance().getMineAllList();
        for (ChestModel chestModel : chestModels) {
            if (chestModel == null) {
                continue;
            }
            ChestBelongInfoModel belongInfoModel = chestModel.getBelongInfo();
            // Clears both the permanent count and the limited list; no model is removed from the
            // repository here.
            belongInfoModel.setCount(0);
            belongInfoModel.clearLimitedChestList();
        }
    }

    /**
     * Returns the expiry of the first limited entry in list order if there is one, 0 if only
     * permanent copies are held, and -1 if none are held or the id is unknown.
     */
    public long getFirstExpireTime(int chestId) {
        ChestModel chestModel = getDataById(chestId);
        if (chestModel == null) {
            return -1;
        }
        ChestBelongInfoModel belongInfoModel = chestModel.getBelongInfo();
        List<LimitItem> limitedChestList = belongInfoModel.getLimitedChestList();
        if (!limitedChestList.isEmpty()) {
            return limitedChestList.get(0).expire_time;
        }
        if(belongInfoModel.getCount() > 0){
            return 0;
        }
        return -1;
    }

    /**
     * 获取永久宝箱的拥有数
     */
    public int getForeverChestCount(int id) {
        ChestModel chestModel = getDataById(id);
        if (chestModel == null) {
            return 0;
        }
        // Counts permanent copies only; limited entries are not included.
        return chestModel.getBelongInfo().getCount();
    }

    /**
     * 获取指定过期时间的限时宝箱数量
     */
    public int getLimitChestCount(int id, long time) {
        ChestModel chestModel = getDataById(id);
        if (chestModel == null) {
            return 0;
        }
        ChestBelongInfoModel belongInfoModel = chestModel.getBelongInfo();
        List<LimitItem> limitedChestInfo = belongInfoModel.getLimitedChestList();
        for (LimitItem chestInfo : limitedChestInfo) {
            // Needs an exact expiry match; the first matching entry's number is returned, and 0 if
            // none matches.
            if (chestInfo.expire_time == time) {
                return chestInfo.number;
            }
        }
        return 0;
    }


    /**
     * 宝箱展示列表 数据源
     */
    public List getBackpackDisplayData() {
        List backpackDisplayData = new ArrayList<>();
        List<ChestModel> chestModels = ChestModelRepo.getInstance().getMineAllList();
        for (ChestModel chestModel : chestModels) {
            if (chestModel == null) {
                continue;
            }
            ChestBelongInfoModel belongInfoModel = chestModel.getBelongInfo();
            // A chest with both kinds of copies appears once as a permanent entry plus once for
            // each limited entry.
            if (belongInfoModel.getCount() > 0) {
                backpackDisplayData.add(chestModel);
            }
            List<LimitItem> limitedChestList = belongInfoModel.getLimitedChestList();
            if (limitedChestList == null) {
                continue;
            }
            for (LimitItem limitChest : limitedChestList) {
                backpackDisplayData.add(new ChestLimitModel(limitChest, chestModel));
            }
        }
        // Orders by worth level descending, then chest id descending, then expiry ascending, with
        // permanent entries counted as Long.MAX_VALUE. For example, a chest with permanent copies
        // and limited entries expiring at 100 and 50 lists as 50, 100, then the permanent entry.
        Collections.sort(backpackDisplayData, (o1, o2) -> {
            int worth1 = (o1 instanceof ChestLimitModel) ? ((ChestLimitModel) o1).chestModel.getGoodInfoModel().getWorth_level() : ((ChestModel) o1).getGoodInfoModel().getWorth_level();
            int worth2 = (o2 instanceof ChestLimitModel) ? ((ChestLimitModel) o2).chestModel.getGoodInfoModel().getWorth_level() : ((ChestModel) o2).getGoodInfoModel().getWorth_level();
            int id1 = (o1 instanceof ChestLimitModel) ? ((ChestLimitModel) o1).chestModel.getId() : ((ChestModel) o1).getId();
            int id2 = (o2 instanceof ChestLimitModel) ? ((ChestLimitModel) o2).chestModel.getId() : ((ChestModel) o2).getId();
            long time1 = (o1 instanceof ChestLimitModel) ? ((ChestLimitModel) o1).limitItem.expire_time : Long.MAX_VALUE;
            long time2 = (o2 instanceof ChestLimitModel) ? ((ChestLimitModel) o2).limitItem.expire_time : Long.MAX_VALUE;
            if (worth1 != worth2) {
                return Integer.compare(worth2, worth1);
            }
            if (id1 != id2) {
                return Integer.compare(id2,id1);
            }
            return Long.compare(time1, time2);
        });
        return backpackDisplayData;
    }
}
