/*
 * Runs the config load and a visitor login against the test servers to check the store side. The
 * product config fills ShopSkinManager's repo with prices, and the login marks the owned skins in
 * MySkinManager. A purchase through GoodsApi followed by a user-store request adds the bought
 * skin. A user-store reply that lacks its skin lists makes reqGetUserStore end in an error.
 * owned() is the shared view of ownership: the backpack's skin ids, sorted.
 */
package com.talvavia.snake.model.manager.configManager;

import android.app.Activity;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.model.manager.article.store.article.ShopSkinManager;
import com.talvavia.snake.model.repo.SkinModelRepo;
import com.talvavia.snake.module.pay.buy.StorePayHelper;
import com.talvavia.snake.net.http.api.GoodsApi;
import com.talvavia.snake.net.http.handler.base.CommonHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The config load's product config fills the store catalogue; owned skins come from the user's store. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StoreConfigManagerTest extends TestSupport.WithServersFreshStart {
    @Test
    public void theCatalogueComesFromTheConfigAndABoughtSkinReachesTheBackpack() {
        Robolectric.buildActivity(Activity.class).setup();
        TestSupport.afterPermission();
        TestSupport.fetchConfig();

        // the downloaded catalogue: skin 2 for 60 diamonds, skin 3 for 500 snake coins; skin 1 everyone's
        SkinModel two = (SkinModel) ShopSkinManager.getInstance().getRepo().getDataById(2);
        // getPriceInfoModelByType picks one currency's price entry, and getOriginalPrice reads its
        // undiscounted amount.
        assertEquals(60, two.getGoodInfoModel().getPriceInfoModelByType(2).getOriginalPrice());
        assertEquals(500, ((SkinModel) ShopSkinManager.getInstance().getRepo().getDataById(3))
                .getGoodInfoModel().getPriceInfoModelByType(10).getOriginalPrice());
        assertTrue(SkinModelRepo.getInstance().isDefaultSkin(1));

        // the login's store block marks what the player owns: skin 1, and skin 3 that a new account is given for the guidance
        TestSupport.loginVisitor();
        // The login's store block is applied asynchronously, so the test waits for the first owned
        // skin before comparing the whole list.
        TestSupport.waitFor(() -> !owned().isEmpty());
        // The comparison relies on owned() sorting; the backpack's own order is not asserted.
        assertEquals(List.of(1, 3), owned());

        AtomicReference<String> bought = new AtomicReference<>();
        // Both callbacks write a string into one reference, so the wait below ends on success or
        // failure, and the failure message shows in the assertion.
        GoodsApi.buyShopItem(2, 2, 3, 1, new CommonHandler.CommonCallback() {
            @Override
            public void onSuccess() {
                bought.set("ok");
            }

            @Override
            public void onFail(String msg) {
                bought.set(msg);
            }
        });
        TestSupport.waitFor(() -> bought.get() != null);
        assertEquals("ok", bought.get());
        AtomicReference<String> store = new AtomicReference<>();
        // The store is requested again, and the bought skin is expected to show up after that; an
        // error becomes a string starting with "fail " so the wait still ends.
        StorePayHelper.reqGetUserStore().subscribe(store::set, e -> store.set("fail " + e.getMessage()));
        // The reply alone is not enough to wait for; the backpack must also hold all three skins
        // before the list is compared.
        TestSupport.waitFor(() -> store.get() != null && owned().size() == 3);
        assertEquals(List.of(1, 2, 3), owned());
    }

    @Test
    public void aUserStoreThatCannotBeReadIsAFailure() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        TestSupport.afterPermission();
        TestSupport.fetchConfig();
        TestSupport.loginVisitor();

        // a store block without the skin lists that every store holds
        AtomicReference<String> store = new AtomicReference<>();
        // The try block bounds the override; closing it at the end stops this endpoint's special
        // answer.
        try (AutoCloseable ignored = TestSupport.answering(servers, "skin_api/get_user_store_item", "{\"crystal\":3}")) {
            StorePayHelper.reqGetUserStore().subscribe(store::set, e -> store.set("fail " + e.getMessage()));
            TestSupport.waitFor(() -> store.get() != null);
        }
        // Passing the value as the message prints what was emitted if the test fails, for example
        // a success value instead of an error.
        assertTrue(store.get(), store.get().startsWith("fail"));
    }

    /**
     * Sorting with a null comparator uses the natural Integer order, which makes the list
     * comparable with List.of.
     */
    private static List<Integer> owned() {
        List<Integer> ids = new ArrayList<>();
        for (SkinModel s : MySkinManager.getInstance().getMineAllSkinList()) {
            ids.add(s.getId());
        }
        ids.sort(null);
        return ids;
    }
}
