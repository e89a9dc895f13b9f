/*
 * Holds currency entries in one lazily created shared repository and finds an entry by either of
 * two integer keys, money type or reward type, by scanning the inherited list.
 */
package com.talvavia.snake.model.repo;

import com.talvavia.snake.model.entity.article.Currency;
import com.talvavia.snake.model.repo.base.ListRepo;

public class CurrencyRepo extends ListRepo<Currency> {

    private static volatile CurrencyRepo instance;

    public static CurrencyRepo getInstance() {
        if (instance == null) {
            synchronized (CurrencyRepo.class) {
                if (instance == null) {
                    instance = new CurrencyRepo();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the first currency whose money type equals key, or null when none matches.
     */
    public Currency getData(int key) {
        for (Currency currency : data) {
            if (currency.getMoneyType() == key)
                return currency;
        }
        return null;
    }

    /**
     * Same linear scan as getData but compares reward type; duplicates resolve to the earliest
     * entry.
     */
    public Currency getDataByRewardType(int key) {
        for (Currency currency : data) {
            if (currency.getRewardType() == key)
                return currency;
        }
        return null;
    }
}
