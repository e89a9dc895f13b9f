package com.talvavia.snake.module.consume.currency;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.pay.ICurrencyAssembly;
import com.talvavia.snake.model.entity.article.good.server.productModel.CurrencyStore;
import com.talvavia.snake.model.entity.article.store.CurrencyModel;
import com.talvavia.snake.model.repo.CurrencyStoreRepo;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.module.login.LoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CurrencyStoreViewTest extends TestSupport.WithServersFreshStart {

    private static View found(TestSupport.Host host, int id) {
        View v = host.getWindow().getDecorView().findViewById(id);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return v != null || dialog == null ? v : dialog.getWindow().getDecorView().findViewById(id);
    }

    @Test
    public void aSilverCoinPackIsConfirmedThenAskedOfTheServerWhichRefusesIt() {
        TestSupport.loginVisitor();
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        CurrencyModel pack = new CurrencyModel();
        pack.itemId = 3;
        pack.num = 1000;
        pack.cost = 10;
        CurrencyStore store = new CurrencyStore();
        store.coinStore.add(pack);
        CurrencyStoreRepo.getInstance().setStoreConfig(store);

        AssemblyServer.get(ICurrencyAssembly.class).showCurrencyStore(host, 10);
        TestSupport.settle();
        assertEquals("10", ((TextView) found(host, R.id.item_v_bt_tv)).getText().toString());
        found(host, R.id.item_v_bt).performClick();
        TestSupport.settle();
        assertNull(ShadowToast.getLatestToast());
        found(host, R.id.dialog_confirm_btn).performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.talvavia.snake.lib.util.R.id.toast_tv);
        assertEquals("商品不存在", toast.getText().toString());
        assertEquals(100, LoginHelper.getDiamond());
    }
}
