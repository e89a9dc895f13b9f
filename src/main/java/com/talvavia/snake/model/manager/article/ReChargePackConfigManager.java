/*
 * Caches the recharge-pack list and tells the UI when it changes. A caller stores the list through
 * setReChargePackV2InfoList, which posts a refresh event. Readers then pick the pack to show
 * through getInTimeReChargePackV2Info, and can check isDataLoad before that.
 */
package com.talvavia.snake.model.manager.article;

import com.talvavia.snake.model.entity.article.reward.ReChargePackV2Info;
import com.talvavia.snake.module.homev2.module.rmbpack.OneRmbPackRefreshEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Description:   充值礼包配置管理器
 */
public class ReChargePackConfigManager {
    private static final class SingleHolder {
        private static final ReChargePackConfigManager instance = new ReChargePackConfigManager();
    }

    public static ReChargePackConfigManager getInstance() {
        return SingleHolder.instance;
    }
    private List<ReChargePackV2Info> reChargePackV2InfoList;
    /**
     * Shows only the largest whole unit, with the int cast applied to second before each division.
     * For example, 90000 gives 90000/86400 = 1, so "1天"; 7200 gives no days and 2 hours, so "2时";
     * 150 gives "2分"; zero or negative input gives an empty string.
     */
    public static String convertSecondToStr(long second) {
        int temp = (int)second/(60*60*24);
        if (temp > 0) {
            return String.format("%d天",temp);
        }

        temp = (int)second/(60*60);
        if (temp > 0) {
            // temp is under 24 here because a day count of zero was already ruled out, so the
            // modulo does not change it.
            return String.format("%d时",temp%24);
        }

        if((int)second/60 > 0){
            return String.format("%d分",((int)second/60)%60);
        }

        return second > 0 ? second + "秒" : "";
    }

    /**
     * 获取当前时间的可展示礼包
     */
    public ReChargePackV2Info getInTimeReChargePackV2Info() {
        // A null list (not yet set) and an empty list both fall through to null, the same as when
        // no pack passes isShowTime.
        if (reChargePackV2InfoList != null && reChargePackV2InfoList.size() != 0) {
            // List order decides the result: the first pack whose isShowTime is true wins, even if
            // later packs also qualify.
            for (ReChargePackV2Info info : reChargePackV2InfoList) {
                if (info.isShowTime()) {
                    return info;
                }
            }
        }
        return null;
    }


    public void setReChargePackV2InfoList(List<ReChargePackV2Info> reChargePackV2InfoList) {
        //这里只做赋值
        this.reChargePackV2InfoList = reChargePackV2InfoList;

        // The event is posted even when the new list is null, so subscribers must handle a cleared
        // list; the constructor argument 2 is passed as is.
        EventBus.getDefault().post(new OneRmbPackRefreshEvent(2));
    }

    public boolean isDataLoad() {
        // An empty list still counts as loaded; only null means nothing has been set yet.
        return reChargePackV2InfoList != null;
    }
}
