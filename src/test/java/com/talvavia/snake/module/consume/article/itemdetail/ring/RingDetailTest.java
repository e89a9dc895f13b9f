/*
 * Opens the ring's store link and buys the ring with the page's buttons, then checks both the
 * client and the server. Each test logs in a fresh visitor in setUp. Some tests then replace the
 * ring's model in RingModelRepo with one parsed from JSON. open records the balances before the
 * jump, and awaitBought compares against those records.
 */
package com.talvavia.snake.module.consume.article.itemdetail.ring;

import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.model.entity.article.good.articleModel.RingModel;
import com.talvavia.snake.model.repo.RingModelRepo;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.stubserver.ApiStubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

/** A ring's page opened from its store link (the stand-in's ring: 20 diamonds): its button buys one ring from the server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RingDetailTest extends TestSupport.WithServersFreshStart {

    private TestSupport.Host host;
    private View decor;

    @Before
    public void setUp() {
        // One host per test; every page that open jumps to is searched for in this host's decor
        // view.
        host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        decor = host.getWindow().getDecorView();
        TestSupport.afterPermission();
        TestSupport.fetchConfig();
        TestSupport.loginVisitor();
    }

    /**
     * Balances taken by open just before the jump; awaitBought expects one more ring on each side
     * and 20 fewer diamonds than these.
     */
    private int rings;
    private int serverRings;
    private int diamonds;

    /**
     * Records the balances, jumps to the ring's link with type 17, and returns the first view of
     * the given class found in the window, so the caller chooses which page the ring's model
     * should produce.
     */
    private <T extends View> T open(Class<T> page) {
        rings = LoginHelper.getRingCount(ApiStubServer.RING);
        serverRings = servers.accounts.get(LoginHelper.getUid()).itemCount(ApiStubServer.TYPE_RING, ApiStubServer.RING);
        diamonds = LoginHelper.getDiamond();
        JumpManager.doJumpByUrl(host, "snake://itemDetail?id=" + ApiStubServer.RING + "&type=17");
        TestSupport.waitFor(() -> TestSupport.find(decor, page) != null);
        return TestSupport.find(decor, page);
    }

    private void awaitBought() {
        // The client's ring count is waited for first because the server holds the ring before the
        // client has the answer; the diamond checks then expect the old balance less 20 on both
        // sides.
        TestSupport.await("the ring bought", 30000, () -> LoginHelper.getRingCount(ApiStubServer.RING) == rings + 1);
        assertEquals(serverRings + 1, servers.accounts.get(LoginHelper.getUid()).itemCount(ApiStubServer.TYPE_RING, ApiStubServer.RING));
        assertEquals(diamonds - 20, servers.accounts.get(LoginHelper.getUid()).diamond);
        assertEquals(diamonds - 20, LoginHelper.getDiamond());
    }

    @Test
    public void aRingBoughtOnItsPageIsCountedAndCharged() {
        RingDetail page = open(RingDetail.class);
        assertEquals("戒指1701", ((TextView) page.findViewById(R.id.ring_name_tv)).getText().toString());
        page.findViewById(R.id.price_btn1).performClick();
        awaitBought();
    }

    @Test
    public void aRingAtTwoPricesIsBoughtAtTheSecondFromTheSecondButton() {
        // gold first, then the 20 diamonds the stand-in charges
        RingModel ring = GsonExt.get().fromJson("{\"item_id\":1701,\"active\":1,\"info\":{},\"store\":{\"name\":\"two-price ring\",\"desc\":\"a ring\","
                + "\"get_method\":0,\"price_info\":[{\"type\":6,\"num\":100,\"discount\":100},{\"type\":2,\"num\":20,\"discount\":100}]}}", RingModel.class);
        // Saved before open so the page reads this model instead of the one fetched at login.
        RingModelRepo.getInstance().saveUpdateSourceData(Collections.singletonList(ring));
        RingDetail page = open(RingDetail.class);
        // The second button carries the second listed price; awaitBought's 20-diamond charge shows
        // that this price was paid, not the first.
        page.findViewById(R.id.price_btn2).performClick();
        awaitBought();
    }

    @Test
    public void aRingWithoutADescriptionOpensItsPage() {
        // This store block has no desc field, and the page must still open and show the name.
        RingModel ring = GsonExt.get().fromJson("{\"item_id\":1701,\"active\":1,\"info\":{},\"store\":{\"name\":\"plain ring\",\"get_method\":0,"
                + "\"price_info\":[{\"type\":2,\"num\":20,\"discount\":100}]}}", RingModel.class);
        RingModelRepo.getInstance().saveUpdateSourceData(Collections.singletonList(ring));
        RingDetail page = open(RingDetail.class);
        assertEquals("plain ring", ((TextView) page.findViewById(R.id.ring_name_tv)).getText().toString());
    }

    @Test
    public void aHighValueRingBoughtOnItsPageIsThenUsedFromItsButton() {
        // ring_type 1 in info makes the link open a HighValueRingDetail instead of a RingDetail,
        // and open waits for that class.
        RingModel ring = GsonExt.get().fromJson("{\"item_id\":1701,\"active\":1,\"info\":{\"ring_type\":1,\"button_coordinate\":\"230,292,120,35\"},"
                + "\"store\":{\"name\":\"star ring\",\"desc\":\"a ring\",\"get_method\":0,\"price_info\":[{\"type\":2,\"num\":20,\"discount\":100}]}}", RingModel.class);
        RingModelRepo.getInstance().saveUpdateSourceData(Collections.singletonList(ring));
        HighValueRingDetail page = open(HighValueRingDetail.class);
        View button = page.findViewById(R.id.ring_btn);
        button.performClick();
        awaitBought();

        button.performClick(); // now "use": the page closes
        TestSupport.await("the page closed", 30000, () -> TestSupport.find(decor, HighValueRingDetail.class) == null);
    }
}
