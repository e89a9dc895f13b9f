/*
 * Holds the single currency store config set from outside and hands out its coin or coupon product
 * list by good type. Until setStoreConfig runs, or for any other type, lookups yield a fresh empty
 * list.
 */
package com.talvavia.snake.model.repo;

import com.talvavia.snake.model.entity.article.good.server.productModel.CurrencyStore;
import com.talvavia.snake.model.entity.article.store.CurrencyModel;

import java.util.ArrayList;
import java.util.List;

public class CurrencyStoreRepo {
    private CurrencyStore currencyStore;

    private static class SingleHolder {
        private static final CurrencyStoreRepo holder = new CurrencyStoreRepo();
    }

    /**
     * Type 10 maps to the coin store and type 4 to the coupon store; those branches return the
     * store's own list object, so caller edits change the stored config.
     */
    public List<CurrencyModel> getCurrencyModel(int goodType) {
        if (currencyStore != null) {
            if (goodType == 10) {
                return currencyStore.coinStore;
            } else if (goodType == 4) {
                return currencyStore.couponStore;
            }
        }
        return new ArrayList<>();
    }

    public static CurrencyStoreRepo getInstance() {
        return SingleHolder.holder;
    }

    /**
     * True only when a store has been set and the list chosen by goodType has at least one entry;
     * for an unmapped type the empty fallback makes it false.
     */
    public boolean isAvisible(int goodType) {
        return currencyStore != null && getCurrencyModel(goodType).size() > 0;
    }

    public void setStoreConfig(CurrencyStore storeConfig) {
        this.currencyStore = storeConfig;
    }
}
