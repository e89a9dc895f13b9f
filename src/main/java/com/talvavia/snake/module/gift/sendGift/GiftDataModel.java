/*
 * Holds the gift panel's state for two tabs: regular gifts in mData and pack items in mPackData,
 * each with its own selected id. reloadData rebuilds both lists from GiftConfigManager. It keeps a
 * selection that is still present, otherwise falls back to the first item, and applies any pending
 * targetGiftId. isPackMode decides which selection getSelectedGift reads.
 */
package com.talvavia.snake.module.gift.sendGift;

import androidx.annotation.Nullable;

import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.model.manager.article.giftManager.GiftConfigManager;
import com.talvavia.snake.module.login.LoginHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class GiftDataModel {
    /**
     * Gifts per page; setSelectedGift divides a list position by this to get lastGiftPage.
     */
    public int columnCount = 7;
    public int lastGiftPage = 0;
    public int lastPackPage = 0;
    public int targetGiftId = 0;
    public int selectedNumber;
    public int selectedNumberId;
    public int selectedNumberFrom;
    public String uid;
    public String name;
    public int from;
    public boolean isPackMode;
    public List<GiftModel> mData = new ArrayList<>();
    public List<GiftModel> mPackData = new ArrayList<>();
    /**
     * -1 means nothing is selected yet. reloadData replaces it with the first item's id when no
     * loaded gift matches.
     */
    public AtomicInteger selectedGiftId = new AtomicInteger(-1);
    public AtomicInteger selectedPackId = new AtomicInteger(-1);

    @Nullable
    public GiftModel getSelectedGift() {
        // The id is looked up in the config manager, not in mData, so the result can be null when
        // the id is -1 or unknown there.
        int giftId = isPackMode ? selectedPackId.get() : selectedGiftId.get();
        return GiftConfigManager.getInstance().getDataById(giftId);
    }

    public void reloadData() {
        boolean hasSelected = false;
        // 设置mData的数据
        mData.clear();
        List<GiftModel> giftData = GiftConfigManager.getInstance().getGiftConfig();
        int charm_level = LoginHelper.getCharmExpLevel();
        if (giftData != null) {
            for (GiftModel giftModel : giftData) {
                // Regular gifts must pass canBeDisplayed; pack items skip that check below.
                if (giftModel.canBeDisplayed()) {
                    if (!giftModel.isRocketGift() && !giftModel.privilegeGiftNeedHide(charm_level, 3)) {
                        mData.add(giftModel);
                        if (giftModel.equalWithId(selectedGiftId.get())) {
                            hasSelected = true;
                        }
                    }
                }
            }
        }
        if (!hasSelected && mData.size() > 0) {
            // 如果没选中的
            selectedGiftId.set(mData.get(0).getId());
        }

        // Runs after mData is rebuilt, because setSelectedGift searches mData.
        if (targetGiftId > 0) {
            setSelectedGift();
        }

        boolean hasSelectedFromPack = false;
        // 设置mPackData数据
        mPackData.clear();
        List<GiftModel> packData = GiftConfigManager.getInstance().getPackData();
        if (packData != null) {
            for (GiftModel giftModel : packData) {
                 if (!giftModel.isRocketGift() && !giftModel.privilegeGiftNeedHide(charm_level, 3)) {
                    mPackData.add(giftModel);
                    if (giftModel.equalWithId(selectedPackId.get())) {
                        hasSelectedFromPack = true;
                    }
                }
            }
        }
        if (!hasSelectedFromPack && mPackData.size() > 0) {
            selectedPackId.set(mPackData.get(0).getId());
        }
    }

    public void setSelectedGift() {
        if (!isPackMode) {
            int pos = -1;
            if (mData != null) {
                // There is no break, so with duplicate ids the last match wins.
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).equalWithId(targetGiftId)) {
                        pos = i;
                    }
                }
            }
            // A target that is not found, or any target while in pack mode, keeps targetGiftId so
            // a later reloadData tries again. For example, a match at position 15 with 7 columns
            // sets lastGiftPage to 2.
            if (pos >= 0) {
                // 选中该礼物
                lastGiftPage = pos / columnCount;
                selectedGiftId.set(targetGiftId);
                targetGiftId = 0;
            }
        }
    }

}
