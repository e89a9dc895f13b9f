/*
 * Sorts hand-built GiftDisplayModel lists with GiftSortHelper's comparator and compares the
 * resulting id orders. gift(id, getMethod, charm) builds each model with a single count config,
 * and sortedIds applies getSortComparator for a tab and sort type. On tab 3 the get-method groups
 * drop away: ids 1, 4, 2 follow charm 500, 99, 10 alone.
 */
package com.talvavia.snake.module.gift.send.display;

import com.talvavia.snake.app.config.gift.GiftNumberConfig;
import com.talvavia.snake.model.entity.article.good.articleInfo.GiftInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.module.gift.send.data.model.GiftDisplayModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

// The send-gift panel's sort orders read only the gift models: the app's start (its process-wide task graph) is not needed.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GiftSortHelperTest {

    /** As SkAppInit does first: the app's helpers read the application from UtilConfig. */
    @org.junit.Before
    public void initUtilConfig() {
        com.talvavia.snake.lib.util.UtilConfig.initUtilConfig(org.robolectric.RuntimeEnvironment.getApplication(), false);
    }

    /**
     * The one number config, with num 1, carries the charm that the value sorts compare; getMethod
     * goes into the good info and decides the gift's group on tab 0.
     */
    private static GiftDisplayModel gift(int id, int getMethod, int charm) {
        GiftNumberConfig one = new GiftNumberConfig();
        one.num = 1;
        one.charm = charm;
        GiftInfoModel info = new GiftInfoModel();
        info.numConfig = Collections.singletonList(one);
        GiftModel model = new GiftModel();
        model.setId(id);
        model.setInfo(info);
        model.getGoodInfoModel().setGet_method(getMethod);
        return new GiftDisplayModel(model, 0);
    }

    /**
     * Returns the ids in comparator order so the assertions compare plain integer lists.
     */
    private static List<Integer> sortedIds(int tab, int sortType, GiftDisplayModel... gifts) {
        List<GiftDisplayModel> list = new ArrayList<>(Arrays.asList(gifts));
        list.sort(GiftSortHelper.getSortComparator(tab, sortType, 0));
        List<Integer> ids = new ArrayList<>();
        for (GiftDisplayModel g : list) {
            ids.add(g.getGiftModel().getId());
        }
        return ids;
    }

    @Test
    public void giftsToBuyComeFirstLimitedOnesLastThenByCharmAndId() {
        GiftDisplayModel limited = gift(1, 3, 500);
        GiftDisplayModel free = gift(2, 1, 10);
        GiftDisplayModel cheap = gift(3, 0, 10);
        GiftDisplayModel dear = gift(4, 0, 99);
        GiftDisplayModel cheapToo = gift(5, 0, 10);

        // The groups run get method 0, then 1, then 3; within get method 0 the default order is
        // ascending id, 3, 4, 5, whatever their charm.
        assertEquals(Arrays.asList(3, 4, 5, 2, 1),
                sortedIds(0, GiftSortHelper.SORT_TYPE_DEFAULT, limited, free, cheap, dear, cheapToo));
        // Descending charm puts 4 (charm 99) first; 5 and 3 tie at 10, and the larger id comes
        // first.
        assertEquals(Arrays.asList(4, 5, 3, 2, 1),
                sortedIds(0, GiftSortHelper.SORT_TYPE_VALUE_DESCENDING, limited, free, cheap, dear, cheapToo));
        // Ascending charm keeps the same tie order, 5 before 3, then 4 (charm 99), while the
        // groups stay in place.
        assertEquals(Arrays.asList(5, 3, 4, 2, 1),
                sortedIds(0, GiftSortHelper.SORT_TYPE_VALUE_ASCENDING, limited, free, cheap, dear, cheapToo));
        // the backpack tab (3) does not group by how a gift is got
        assertEquals(Arrays.asList(1, 4, 2),
                sortedIds(3, GiftSortHelper.SORT_TYPE_VALUE_DESCENDING, free, limited, dear));
    }
}
