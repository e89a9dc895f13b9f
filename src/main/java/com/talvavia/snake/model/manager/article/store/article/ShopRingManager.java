/*
 * Sorts rings from RingModelRepo into the normal store and the robcoin store by the price types in
 * their good info, and answers and clears the new-tag hint. A price of type 3 puts a ring in the
 * robcoin store. A ring leaves the normal store only when that is its single price, so a ring can
 * appear in both stores.
 */
package com.talvavia.snake.model.manager.article.store.article;

import com.talvavia.snake.app.config.impl.NewTagHelper;
import com.talvavia.snake.model.entity.article.good.articleModel.RingModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.model.repo.RingModelRepo;

import java.util.ArrayList;
import java.util.List;

public class ShopRingManager {

    private static class SingletonHolder {
        private final static ShopRingManager instance = new ShopRingManager();
    }

    /**
     * These are the store codes for getRingsByStoreType and hasNewStoreConfig. TYPE_PACK matches
     * neither branch there, so it yields an empty list and false, as does any other value.
     */
    public static final int TYPE_STORE = 1;
    public static final int TYPE_ROBCOIN_STORE = 2;
    //礼包
    public static final int TYPE_PACK = 3;

    public static ShopRingManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Example: prices [type 3] give false, and prices [type 1, type 3] give true. An empty price
     * list also gives true, because its size is not 1.
     */
    private boolean isInStore(RingModel ringModel) {
        boolean isInStore = false;
        boolean isInRoibnStore = false;
        for (PriceInfoModel priceInfo : ringModel.getGoodInfoModel().getPriceInfos()) {
            if (priceInfo.type == 3) {
                isInRoibnStore = true;
            }
        }

        if (ringModel.getGoodInfoModel().getPriceInfos().size() == 1 && isInRoibnStore) {
            isInStore = false;
        } else {
            isInStore = true;
        }
        return isInStore;
    }

    /**
     * True when any price has type 3, whatever other prices exist.
     */
    private boolean isInRocoinStore(RingModel ringModel) {
        for (PriceInfoModel priceInfo : ringModel.getGoodInfoModel().getPriceInfos()) {
            if (priceInfo.type == 3) {
                return true;
            }
        }
        return false;
    }

    public List<RingModel> getAllRings() {
        return RingModelRepo.getInstance().getAllDataList();
    }

    /**
     * @param storeType 1:普通商店 2欢乐成就商店
     */
    public List<RingModel> getRingsByStoreType(int storeType) {
        List<RingModel> allRings = getAllRings();
        ArrayList<RingModel> destRingsList = new ArrayList<RingModel>();
        // The result keeps repo order and holds only rings that pass the filter for the chosen
        // store.
        for (RingModel ringModel : allRings) {
            if (storeType == TYPE_STORE) {
                if (isInStore(ringModel)) {
                    destRingsList.add(ringModel);
                }
            } else if (storeType == TYPE_ROBCOIN_STORE) {
                if (isInRocoinStore(ringModel)) {
                    destRingsList.add(ringModel);
                }
            }
        }

        return destRingsList;
    }

    public RingModel getRingConfigById(int id) {
        return RingModelRepo.getInstance().getDataById(id);
    }

    /**
     * 是否有新配置 有则首页提示
     */
    public boolean hasNewStoreConfig(int storeType) {
        List<RingModel> allRings = getAllRings();
        for (RingModel ringModel : allRings) {
            boolean flow = false;
            if (storeType == TYPE_STORE) {
                if (isInStore(ringModel)) {
                    flow = true;
                }
            } else if (storeType == TYPE_ROBCOIN_STORE) {
                if (isInRocoinStore(ringModel)) {
                    flow = true;
                }
            }
            // Uses the same store filter as getRingsByStoreType, but a ring counts only if it also
            // carries the new flag. The loop stops at the first hit.
            if (flow&&ringModel.isNew()){
                return true;
            }
        }

        return false;
    }

    /**
     * new标签提示
     */
    public void resetNewTipFlag() {
        // Clears tags on all rings, not only those of one store type.
        NewTagHelper.resetNewTag(RingModelRepo.getInstance().getAllDataList());
    }

}
