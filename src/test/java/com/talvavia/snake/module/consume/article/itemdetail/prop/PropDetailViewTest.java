/*
 * Opens prop pages through their in-app links against the local servers and presses their buttons.
 * One test buys the rename card from its store page in one host activity, then opens the same card
 * with the bag destination in a second host and uses it. The other two tests share a helper that
 * gives a fresh visitor some props on the server and opens their backpack page.
 */
package com.talvavia.snake.module.consume.article.itemdetail.prop;

import com.talvavia.snake.TestSupport;

import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.user.edit.ChangeNickNameView;
import com.talvavia.snake.uiframework.fragment.FragmentHelper;
import com.talvavia.stubserver.ApiStubServer;
import com.talvavia.stubserver.StubAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** A prop's page: the rename card bought on its store page, then from the backpack link its description, and its use opens the rename; the show cards chosen and used from the backpack; the happy-coin prop used from the backpack. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PropDetailViewTest extends TestSupport.WithServersFreshStart {

    @Test
    public void aRenameCardBoughtOnItsStorePageShowsItsDescriptionInTheBackpackAndItsUseOpensTheRename() {
        TestSupport.afterPermission();
        TestSupport.fetchConfig();
        TestSupport.loginVisitor();
        // the store sells it: 20 diamonds
        TestSupport.Host shop = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        // With no dst parameter the link opens the prop's store page, whose first price button
        // buys it.
        JumpManager.doJumpByUrl(shop, "snake://itemDetail?id=" + ApiStubServer.RENAME_CARD + "&type=7");
        TestSupport.waitFor(() -> TestSupport.find(shop.getWindow().getDecorView(), PropDetailView.class) != null);
        TestSupport.find(shop.getWindow().getDecorView(), PropDetailView.class).findViewById(R.id.price_btn1).performClick();
        TestSupport.await("the card bought", 30000, () -> LoginHelper.getPropCount(ApiStubServer.RENAME_CARD) == 1);
        assertEquals(1, servers.accounts.get(LoginHelper.getUid()).itemCount(ApiStubServer.TYPE_PROP, ApiStubServer.RENAME_CARD));
        // A new account's 100 diamonds less the card's 20 leave 80 on the server.
        assertEquals(80, servers.accounts.get(LoginHelper.getUid()).diamond);
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        View decor = host.getWindow().getDecorView();

        // dst=bag opens the same prop as held in the backpack, so its page shows the description
        // and a use button instead of a price.
        JumpManager.doJumpByUrl(host, "snake://itemDetail?id=" + ApiStubServer.RENAME_CARD + "&type=7&dst=bag");
        TestSupport.waitFor(() -> TestSupport.find(decor, PropDetailView.class) != null);
        PropDetailView view = TestSupport.find(decor, PropDetailView.class);
        assertEquals("改名卡", ((TextView) view.findViewById(R.id.ring_name_tv)).getText().toString());
        assertEquals("修改一次昵称", ((TextView) view.findViewById(R.id.main_desc_tv)).getText().toString());
        assertEquals("改名时消耗一张", ((TextView) view.findViewById(R.id.sub_desc_tv)).getText().toString());
        // Neither the expiry row nor the count bar is shown for the rename card, unlike the show
        // cards, whose count is chosen on their page.
        assertEquals(View.GONE, view.findViewById(R.id.article_expire_time_lay).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.group_progress_bar).getVisibility());

        assertNotNull("its use offered", TestSupport.findText(view.findViewById(R.id.price_btn2), "使用"));
        view.findViewById(R.id.price_btn2).performClick();
        // Using the card opens the nickname editor as a fragment of the same host, which
        // FragmentHelper finds.
        TestSupport.waitFor(() -> FragmentHelper.getExistFragment(host, ChangeNickNameView.class) != null);
        assertNotNull(FragmentHelper.getExistFragment(host, ChangeNickNameView.class));
    }

    @Test
    public void heldShowCardsBackpackPageOffersItsUseAndUsesTheChosenCards() {
        // Three show cards are held and the shown count starts at 1, so two taps on plus raise it
        // to 3/3, all of them.
        PropDetailView view = heldPropsBackpackPage(ApiStubServer.SHOW_CARD, 3);
        StubAccounts.Account me = servers.accounts.get(LoginHelper.getUid());
        view.findViewById(R.id.iv_num_set_plus).performClick();
        view.findViewById(R.id.iv_num_set_plus).performClick();
        assertEquals("3/3", ((TextView) view.findViewById(R.id.tv_progress_num)).getText().toString());
        assertNotNull("its use offered", TestSupport.findText(view.findViewById(R.id.price_btn2), "使用"));
        view.findViewById(R.id.price_btn2).performClick();
        // The server's show value reaching 150 with no cards left proves that every chosen card
        // was used.
        TestSupport.await("the cards used", 20000, () -> me.show == 150);
        assertEquals(0, me.itemCount(ApiStubServer.TYPE_PROP, ApiStubServer.SHOW_CARD));
    }

    @Test
    public void aHeldHappyCoinPropsBackpackPageUsesItOnTheServer() {
        // Prop 20099 is held once. Its page shows a label of its own instead of the use label, and
        // the check only waits for the server to hold none of it.
        PropDetailView view = heldPropsBackpackPage(20099, 1);
        StubAccounts.Account me = servers.accounts.get(LoginHelper.getUid());
        assertNotNull(TestSupport.findText(view, "去领取"));
        view.findViewById(R.id.price_btn2).performClick();
        TestSupport.await("used on the server", 20000, () -> me.itemCount(ApiStubServer.TYPE_PROP, 20099) == 0);
    }

    /** A new visitor given count of the prop, then its backpack page opened by its link. */
    private PropDetailView heldPropsBackpackPage(int prop, int count) {
        TestSupport.afterPermission();
        TestSupport.fetchConfig();
        TestSupport.loginVisitor();
        // The props are added on the server account first, and a second login brings them into the
        // client's backpack.
        servers.accounts.get(LoginHelper.getUid()).addItem(ApiStubServer.TYPE_PROP, prop, count);
        TestSupport.loginVisitor(); // the backpack as the login answers it
        // The page opens only after the client counts exactly the given number, so it is built
        // with the held amount.
        TestSupport.await("the props in the backpack", 20000, () -> LoginHelper.getPropCount(prop) == count);
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        View decor = host.getWindow().getDecorView();

        JumpManager.doJumpByUrl(host, "snake://itemDetail?id=" + prop + "&type=7&dst=bag");
        TestSupport.waitFor(() -> TestSupport.find(decor, PropDetailView.class) != null);
        return TestSupport.find(decor, PropDetailView.class);
    }
}
