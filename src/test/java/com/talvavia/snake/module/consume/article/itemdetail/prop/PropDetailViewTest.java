package com.talvavia.snake.module.consume.article.itemdetail.prop;

import com.talvavia.snake.TestSupport;

import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.article.good.articleInfo.PropInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PropDetailViewTest extends TestSupport.WithServersFreshStart {

    private TestSupport.Host host;

    @Before
    public void setUp() {
        TestSupport.loginVisitor();
        host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
    }

    @Test
    public void aPropNotOwnedOpensItsDetailWithNoExpiryAndNoCardCounter() {
        PropModel prop = new PropModel();
        prop.setId(20099);
        prop.setInfo(new PropInfoModel());
        prop.getGoodInfoModel().setName("speed card");
        prop.getGoodInfoModel().setDesc("runs faster\nfor one round");

        PropDetailView view = PropDetailView.show(host, prop, 0);
        TestSupport.settle();

        assertNotNull(view);
        assertNotNull(view.getParent());
        assertNotNull(TestSupport.findText(host.getWindow().getDecorView(), "speed card"));
        assertEquals(View.GONE, view.findViewById(R.id.article_expire_time_lay).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.group_progress_bar).getVisibility());
    }
}
