/*
 * Answers store questions about gift packs kept in PackModelRepo. It finds a pack by ID, reads an
 * item_id from a snake-scheme link, and decides whether red-dot and new-tag hints should show.
 * Red-dot state is kept in UserPrefUtil under two kinds of key: a once-only key for each pack ID
 * on the home page, and one shared key for each date for the daily promotion hint. New-tag checks
 * and resets go through NewTagHelper on the normal and happy store lists.
 */
package com.talvavia.snake.model.manager.article.store.article;

import android.net.Uri;
import android.text.TextUtils;

import com.talvavia.snake.app.config.impl.NewTagHelper;
import com.talvavia.snake.lib.util.string.TimeUtil;
import com.talvavia.snake.model.entity.article.good.articleInfo.PackInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PackModel;
import com.talvavia.snake.model.repo.PackModelRepo;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.storage.UserPrefUtil;

import java.util.List;

public class ShopPackManager {

    private static final class SingletonHolder {
        private final static ShopPackManager instance = new ShopPackManager();
    }

    public static ShopPackManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 获取所有可能出现的礼包促销数据
     */
    public List<PackModel> getPackPromotionInfos() {
        return PackModelRepo.getInstance().getAllDataList();
    }

    /**
     * 通过ID获取礼包的配置信息
     *
     * @param id
     */
    public PackModel getPackInfo(int id) {
        // Linear scan of the full repo list. The first pack with a matching ID wins, and null is
        // returned when none matches, so callers must check for null.
        List<PackModel> packs = getPackPromotionInfos();
        for (PackModel pack : packs) {
            if (pack.getId() == id) {
                return pack;
            }
        }
        return null;
    }


    /**
     * 从 snake 协议链接中解析 item_id，无法解析时返回 -1
     *
     * @param json
     */
    public int getPackItemId(String json) {
        // Null or empty input gives -1 without parsing.
        if (TextUtils.isEmpty(json)) {
            return -1;
        }

        Uri uri = Uri.parse(json);
        String scheme = uri.getScheme();
        // The scheme match ignores case. Any other scheme, or a string with no scheme, falls
        // through to -1. For example, a snake-scheme link whose item_id query value is 12 gives
        // 12, but the same value under another scheme gives -1.
        if ("snake".equalsIgnoreCase(scheme)) {
            String idStr = uri.getQueryParameter("item_id");
            if (TextUtils.isEmpty(idStr)) {
                return -1;
            }
            try {
                // A value that is not a decimal integer, or that is outside the int range, throws
                // NumberFormatException and so maps to -1.
                int id = Integer.valueOf(idStr);
                return id;
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        return -1;
    }

    /**
     * Check-and-set on a preference key for each ID: the first call for an ID stores true and
     * returns true, and each later call returns false. Every unparsable link uses the ID -1, so
     * all such links share one key.
     */
    public boolean need2ShowHomePackRedDot(String json) {
        int id = getPackItemId(json);
        if (!UserPrefUtil.getInstance().getBoolean("KEY_HOME_PAGE_PACK_DOT" + id, false)) {
            UserPrefUtil.getInstance().setBoolean("KEY_HOME_PAGE_PACK_DOT" + id, true);
            return true;
        }
        return false;
    }

    /**
     * ==============
     * <p>
     * 大促红点提示
     */

    private final static String KEY_DAILY_RED_DOT_PREFIX = "KEY_DAILY_RED_DOT_PREFIX";

    /**
     * 判断是否需要不同的活动展示红点
     */
    public boolean hasDailyRobStoreRedDotTip() {
        for (PackModel packModel : getRobStorePackPromotionList()) {
            if (needShowDailyRedDotTip(packModel)) return true;
        }
        return false;
    }

    public boolean hasDailyStoreRedDotTip() {
        for (PackModel packModel : getNormalStorePackPromotionList()) {
            if (needShowDailyRedDotTip(packModel)) return true;
        }
        return false;
    }

    public boolean needShowDailyRedDotTip(PackModel packModel) {
        PackInfoModel packInfo = packModel.getInfo();
        long now = ServerTimeHelper.getCorrectTime();

        // The notify bounds are multiplied by 1000, so they are treated as seconds and compared
        // against a millisecond clock. Both ends are exclusive, and outside the window the result
        // is false without reading preferences.
        if (now > packInfo.getNotify_start() * 1000L && now < packInfo.getNotify_end() * 1000L) {
            String dateFormat = TimeUtil.formatTimeMD(now);
            // The key depends only on the date string, not on the pack, and it defaults to true.
            // So within the window every pack shows the hint until resetDailyRedDotState writes
            // false for that date.
            boolean needShow = UserPrefUtil.getInstance().getBoolean(KEY_DAILY_RED_DOT_PREFIX + dateFormat, true);

            return needShow;
        }

        return false;
    }

    /**
     * 重置某一天的大促活动用红点状态
     */
    public void resetDailyRedDotState() {
        // Writes false under the current date's key, which hides the daily hint for every pack
        // until the date string changes.
        String dateFormat = TimeUtil.formatTimeMD(ServerTimeHelper.getCorrectTime());
        UserPrefUtil.getInstance().setBoolean(KEY_DAILY_RED_DOT_PREFIX + dateFormat, false);
    }

    /**
     * ==============
     * <p>
     * new标签提示
     */
    public List<PackModel> getNormalStorePackPromotionList() {
        // The show lists feed the red-dot and new-tag checks, while the reset methods below clear
        // tags on the all lists of the same store.
        return PackModelRepo.getInstance().getNormalStoreShowList();
    }

    public List<PackModel> getRobStorePackPromotionList() {
        return PackModelRepo.getInstance().getHappyStoreShowList();
    }

    /**
     * 普通商店是否有新配置
     */
    public boolean hasNewStoreConfig() {
        return NewTagHelper.containNewTag(PackModelRepo.getInstance().getNormalStoreShowList());
    }

    /**
     * 欢乐商店是否有新配置
     */
    public boolean hasNewRobinStoreConfig() {
        return NewTagHelper.containNewTag(PackModelRepo.getInstance().getHappyStoreShowList());
    }

    /**
     * 重置tab页面new标签的状态
     */
    public void resetStoreNewTipFlag() {
        NewTagHelper.resetNewTag(PackModelRepo.getInstance().getNormalStoreAllList());
    }

    /**
     * 重置tab页面new标签的状态
     */
    public void resetRobStoreNewTipFlag() {
        NewTagHelper.resetNewTag(PackModelRepo.getInstance().getHappyStoreAllList());
    }
}
