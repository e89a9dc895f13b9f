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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** A prop's page: the rename card bought on its store page, then from the backpack link its description, and its use opens the rename; the happy-coin prop used from the backpack. */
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
        JumpManager.doJumpByUrl(shop, "snake://itemDetail?id=" + ApiStubServer.RENAME_CARD + "&type=7");
        TestSupport.waitFor(() -> TestSupport.find(shop.getWindow().getDecorView(), PropDetailView.class) != null);
        TestSupport.find(shop.getWindow().getDecorView(), PropDetailView.class).findViewById(R.id.price_btn1).performClick();
        TestSupport.await("the card bought", 30000, () -> LoginHelper.getPropCount(ApiStubServer.RENAME_CARD) == 1);
        assertEquals(1, servers.accounts.get(LoginHelper.getUid()).itemCount(ApiStubServer.TYPE_PROP, ApiStubServer.RENAME_CARD));
        assertEquals(80, servers.accounts.get(LoginHelper.getUid()).diamond);
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        View decor = host.getWindow().getDecorView();

        JumpManager.doJumpByUrl(host, "snake://itemDetail?id=" + ApiStubServer.RENAME_CARD + "&type=7&dst=bag");
        TestSupport.waitFor(() -> TestSupport.find(decor, PropDetailView.class) != null);
        PropDetailView view = TestSupport.find(decor, PropDetailView.class);
        assertEquals("rename card", ((TextView) view.findViewById(R.id.ring_name_tv)).getText().toString());
        assertEquals("renames the player once", ((TextView) view.findViewById(R.id.main_desc_tv)).getText().toString());
        assertEquals("used up by the rename", ((TextView) view.findViewById(R.id.sub_desc_tv)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.article_expire_time_lay).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.group_progress_bar).getVisibility());

        view.findViewById(R.id.price_btn2).performClick();
        TestSupport.waitFor(() -> FragmentHelper.getExistFragment(host, ChangeNickNameView.class) != null);
        assertNotNull(FragmentHelper.getExistFragment(host, ChangeNickNameView.class));
    }
}
