/*
 * Static helpers over GiftModelRepo for the full gift list and the user's pack list. Lookups scan
 * those lists. Updates change the counts and limited-time entries on a gift's belong info and then
 * post a PackGiftChangeEvent on the default EventBus so listeners can refresh. Pack updates find
 * gifts by id in the full list, not in the pack list.
 */
package com.talvavia.snake.model.manager.article.giftManager;

import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.GiftCountableBaseModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.LimitItem;
import com.talvavia.snake.model.eventbus.gift.PackGiftChangeEvent;
import com.talvavia.snake.model.repo.GiftModelRepo;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.lib.util.string.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GiftManager {


    /**
     * 获取礼物配置文件
     */
    public static List<GiftModel> getGiftConfig() {
        return GiftModelRepo.getInstance().getAllDataList();
    }


    @Nullable
    public static GiftModel getDataById(int id) {
        return GiftModelRepo.getInstance().getDataById(id);
    }

    /**
     * 获取礼物包表数据
     */
    public static List<GiftModel> getPackData() {
        return GiftModelRepo.getInstance().getMineAllList();
    }

    /**
     * 从礼物包表中获取单个数据
     */
    @Nullable
    public static GiftModel getPackDataById(int id) {
        // Linear scan of the pack list. The first matching id wins, and a null list or no match
        // gives null.
        List<GiftModel> data = getPackData();
        if (data == null) return null;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getId() == id) {
                return data.get(i);
            }
        }
        return null;
    }

    // 返回在礼物包中实际显示的礼物数量
    public static int getDisplayPackGiftNumber(int gitfId) {
        GiftCountableBaseModel model = getPackDataById(gitfId);
        if (model != null) {
            return model.getBelongInfo().getCount();
        }
        return 0;
    }

    /**
     * 检查当前礼物配置中是否包含某种货币类型的礼物
     *
     * @param type 货币类型
     */
    public static boolean containGiftByCostType(int type) {
        List<GiftModel> data = getGiftConfig();
        if (data == null) return false;
        for (GiftModel gift : data) {
            // Stops at the first gift that supports the currency.
            if (gift.getGoodInfoModel().isSupportCurrency(type)) {
                return true;
            }
        }
        return false;
    }

    public static void setPackData(int id, int count) {
        // Unknown ids are ignored and no event is posted.
        GiftCountableBaseModel dataModel = (GiftCountableBaseModel) getDataById(id);
        if (dataModel == null) return;
        dataModel.getBelongInfo().setCount(count);
        dataModel.getBelongInfo().refreshLimitedGift(count);
        EventBus.getDefault().post(new PackGiftChangeEvent());
    }

    /**
     * Sets the base count, then groups itemList by item id and hands each group to setLimitedData,
     * which replaces that gift's count with the group's total. Example: items (7,2), (7,3) and
     * (9,1) give gift 7 a count of 5 and gift 9 a count of 1, even when 7 is the id just set. One
     * event is posted per group, plus a final one.
     */
    public static void setPackData(int id, int count, List<LimitItem> itemList) {
        GiftCountableBaseModel giftCountableBaseModel = (GiftCountableBaseModel) getDataById(id);
        if (giftCountableBaseModel == null) return;
        giftCountableBaseModel.getBelongInfo().setCount(count);
        giftCountableBaseModel.getBelongInfo().refreshLimitedGift(count);

        if (itemList != null) {
            SparseArray<List<LimitItem>> limitItemSparseArray = new SparseArray<>();
            for (LimitItem item : itemList) {
                int giftId = item.id;
                if (limitItemSparseArray.get(giftId) == null) {
                    limitItemSparseArray.put(giftId, new ArrayList<>());
                }
                limitItemSparseArray.get(giftId).add(item);
            }

            for (int i = 0; i < limitItemSparseArray.size(); i++) {
                setLimitedData(limitItemSparseArray.keyAt(i), limitItemSparseArray.valueAt(i));
            }
        }

        EventBus.getDefault().post(new PackGiftChangeEvent());
    }


    /**
     * 设置相同礼物id的dataItems
     *
     * @param id        礼物id
     * @param itemArray 相同id的LimitItem数组
     */
    public static void setLimitedData(int id, List<LimitItem> itemArray) {

        // A null list becomes empty, so the gift ends with count 0 and no limited items.
        GiftCountableBaseModel dataModel = (GiftCountableBaseModel) getDataById(id);
        if (dataModel == null) return;

        if (itemArray == null) {
            itemArray = new ArrayList<>();
        }
        // 计算总数个数 记录总个数
        int totalNumber = 0;
        for (LimitItem item : itemArray) {
            if (item.id <= 0) {//如果服务器返回的list没有id时，此处纠错
                item.id = id;
            }
            totalNumber += item.number;
        }

        dataModel.getBelongInfo().setCount(totalNumber);
        dataModel.getBelongInfo().setLimitedGift(itemArray);

        EventBus.getDefault().post(new PackGiftChangeEvent());
    }

    /**
     * 增加礼物包个数
     */
    public static void addPackData(int id, int count, long expire_time) {
        GiftCountableBaseModel dataModel = (GiftCountableBaseModel) getDataById(id);
        if (dataModel == null) {
            return;
        }
        dataModel.getBelongInfo().add(count);
        // expire_time is handled as an offset in seconds from the corrected server time, not as a
        // timestamp. For example, 3600 becomes 3,600,000 added to the current time before
        // TimeUtil.getDayEndTime, and the result goes back to seconds for addLimitedGift. A value
        // of zero or less adds only the count.
        if (expire_time > 0) {
            // 秒转毫秒
            long time = expire_time * 1000;// 10位转13位
            // 计算这个礼物在礼物背包中的过期日期 26号过期 27号的0点消失
            long dayEndTimeStamp = TimeUtil.getDayEndTime(time + ServerTimeHelper.getCorrectTime());
            dataModel.getBelongInfo().addLimitedGift(id, count, dayEndTimeStamp / 1000);
        }
        EventBus.getDefault().post(new PackGiftChangeEvent());
    }
}
