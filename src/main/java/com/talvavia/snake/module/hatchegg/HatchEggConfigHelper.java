/*
 * Holds one process-wide copy of the hatch-egg progress, with queries over its egg list and
 * in-place updates. The copy is replaced by loadEggProgressConfig's callbacks and
 * OnHatchEggDataChanged, and updateEggProgress overwrites its list and hatched count. Reads go
 * through getAllEggInfo, which returns a fresh empty list when nothing is loaded. Edits made
 * through the list persist only once getHatchEggProgress has created the progress and
 * updateEggProgress has created its list.
 */
package com.talvavia.snake.module.hatchegg;

import com.talvavia.snake.model.entity.activity.hatchagg.EggInfo;
import com.talvavia.snake.model.entity.activity.hatchagg.HatchEggProgress;
import com.talvavia.snake.model.manager.activity.HatchEggManager;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.net.http.api.ActivityApi;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HatchEggConfigHelper {

    /**
     * The holder class is loaded on first getInstance, giving lazy, thread-safe creation of the
     * single instance.
     */
    private static class SingleHolder {
        private final static HatchEggConfigHelper holder = new HatchEggConfigHelper();
    }


    public static HatchEggConfigHelper getInstance() {
        return SingleHolder.holder;
    }

    private HatchEggProgress mHatchEggProgress;

    private HatchEggConfigHelper() {
    }

    /**
     * 计算目标时间（秒）距当前服务器时间的剩余秒数，最小为0
     */
    public static long convertTimeMillis2Second(long second) {
        // Server time is divided by 1000 to match the target in seconds. A target of 1000 at
        // 998500 ms leaves 2, and a past target gives 0.
        long leftSecond = second - ServerTimeHelper.getCorrectTime() / 1000;
        if (leftSecond <= 0) {
            leftSecond = 0;
        }
        return leftSecond;
    }

    public void OnHatchEggDataChanged(HatchEggProgress progress) {
        // A null argument keeps the previous progress.
        if (progress != null) {
            mHatchEggProgress = progress;
        }

    }

    // 是否首次孵化
    public boolean isFirstHatch() {
        return mHatchEggProgress != null && mHatchEggProgress.hatched == 0;
    }

    // 获取孵化情况配置
    public HatchEggProgress getHatchEggProgress() {
        // Creates an empty progress on demand so callers can write fields, though its egg list
        // stays null until updateEggProgress fills it.
        if (mHatchEggProgress == null) {
            mHatchEggProgress = new HatchEggProgress();
        }
        return mHatchEggProgress;
    }

    // 获取全部蛋信息
    public List<EggInfo> getAllEggInfo() {
        if (mHatchEggProgress == null || mHatchEggProgress.eggInfoList == null) {
            // Changes to this fresh list are not kept.
            return new ArrayList<>();
        }
        return mHatchEggProgress.eggInfoList;
    }

    // 获取全部可孵化蛋的信息
    public List<EggInfo> getAllCanHatchEggInfo() {
        List<EggInfo> list = new ArrayList<>();
        for (EggInfo eggInfo : getAllEggInfo()) {
            if (eggInfo.isNoHatch()) {
                list.add(eggInfo);
            }
        }
        return list;
    }

    // 获取已孵化蛋的个数
    public int getHatchedEggNum() {
        // -1 means nothing is loaded, as distinct from zero hatched.
        return mHatchEggProgress != null ? mHatchEggProgress.hatched : -1;
    }

    // 获取正在孵化的蛋信息
    public EggInfo getHatchingEgg() {
        List<EggInfo> eggInfoList = getAllEggInfo();
        for (int i = 0; i < eggInfoList.size(); i++) {
            EggInfo eggInfo = eggInfoList.get(i);
            // Returns the first egg with state 2 in list order, or null if there is none.
            if (eggInfo.state == 2) {
                return eggInfo;
            }
        }
        return null;


    }

    // 获取请求孵化蛋配置
    public EggInfo getEggInfoById(int index) {
        List<EggInfo> eggInfoList = getAllEggInfo();
        for (EggInfo eggInfo : eggInfoList) {
            // Matches on egg id rather than list position. Null entries are skipped.
            if (eggInfo != null && eggInfo.id == index) {
                return eggInfo;
            }
        }
        return null;
    }

    // 获取首页活动红点展示
    public boolean canShowActiveActivityRedDot() {
        List<EggInfo> eggInfoList = getAllEggInfo();
        if (eggInfoList == null) {
            return false;
        }
        boolean isShow = false;
        // Any state-2 egg forces false. Otherwise any state 1 or 3 gives true. For example, [3, 1]
        // gives true, [1, 2] gives false and an empty list gives false.
        for (int i = 0; i < eggInfoList.size(); i++) {
            EggInfo eggInfo = eggInfoList.get(i);
            if (eggInfo != null) {
                if (eggInfo.state == 2) {
                    return false;
                }
                if (eggInfo.state == 1 || eggInfo.state == 3) {
                    isShow = true;
                }
            }
        }
        return isShow;
    }

    // 拉取孵化信息之后去赋值
    public void updateEggProgress(List<EggInfo> newEggInfoList, int hatchedNum) {
        boolean isChange = (getAllEggInfo().size() == 0 && newEggInfoList.size() > 0);
        // isChange turns true when both the current list and the new list contain a no-hatch egg.
        // newEggInfoList must not be null.
        for (EggInfo eggInfo : getAllEggInfo()) {
            if (eggInfo.isNoHatch()) {
                for (EggInfo newEggInfo : newEggInfoList) {
                    if (newEggInfo.isNoHatch()) {
                        isChange = true;
                        break;
                    }
                }
            }
        }
        if (isChange) {
            // 原先为空而新列表非空，或新旧列表中都有可孵化的蛋时，刷新首页红点
            HatchEggManager.getInstance().notifyShowHomeIconRedDot();
        }
        // The list must exist before the clear and addAll below, or they would act on a throwaway
        // empty list.
        if (getHatchEggProgress().eggInfoList == null) {
            getHatchEggProgress().eggInfoList = new ArrayList<>();
        }
        getAllEggInfo().clear();
        getAllEggInfo().addAll(newEggInfoList);
        getHatchEggProgress().hatched = hatchedNum;
    }

    // 孵化成功之后配制变更
    public void updateTargetEggConfig(EggInfo eggInfo) {
        if (eggInfo == null) {
            return;
        }
        List<EggInfo> eggInfoList = getAllEggInfo();
        // Replaces the first egg with the same id at the same index, keeping list order. An
        // unknown id changes nothing, and entries must not be null.
        for (int i = 0; i < eggInfoList.size(); i++) {
            if (eggInfoList.get(i).id == eggInfo.id) {
                eggInfoList.remove(i);
                eggInfoList.add(i, eggInfo);
                break;
            }
        }
    }


    interface OnEggProgressLoadListener {
        void onLoaded(HatchEggProgress eggProgress);
        void onLoadFail();
    }

    // 重新加载活动信息
    public void loadEggProgressConfig(final OnEggProgressLoadListener listener) {

        ActivityApi.getEggProgress(new BaseHandler.Callback<HatchEggProgress>() {
            @Override
            public void onFail(String msg) {
                // On failure the cached progress is dropped, so queries behave as if nothing were
                // loaded.
                mHatchEggProgress = null;
                if (listener != null) {
                    listener.onLoadFail();
                }
            }

            @Override
            public void onSuccess(HatchEggProgress eggProgress, String msg) {
                mHatchEggProgress = eggProgress;
                if (listener != null) {
                    listener.onLoaded(eggProgress);
                }
            }
        });
    }

    // 移除指定id的蛋信息
    public void removeTargetEggInfo(int eggId) {
        List<EggInfo> eggInfoList = getAllEggInfo();
        Iterator<EggInfo> iterator = eggInfoList.iterator();
        // Removing through the iterator avoids ConcurrentModificationException. Only the first
        // matching egg is removed.
        while (iterator.hasNext()) {
            EggInfo eggInfo = iterator.next();
            if (eggInfo != null && eggInfo.id == eggId) {
                iterator.remove();
                break;
            }
        }
    }

}
