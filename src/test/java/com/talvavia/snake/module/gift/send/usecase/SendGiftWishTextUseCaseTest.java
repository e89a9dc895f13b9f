package com.talvavia.snake.module.gift.send.usecase;

import com.talvavia.snake.app.config.gift.GiftNumberConfig;
import com.talvavia.snake.model.entity.article.good.articleInfo.GiftInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

// The default wish text reads only the gift model: the app's start (its process-wide task graph) is not needed.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SendGiftWishTextUseCaseTest {

    /** As SkAppInit does first: the app's helpers read the application from UtilConfig. */
    @org.junit.Before
    public void initUtilConfig() {
        com.talvavia.snake.lib.util.UtilConfig.initUtilConfig(org.robolectric.RuntimeEnvironment.getApplication(), false);
    }

    @Test
    public void aGiftWithNoWishTextsGivesAnEmptyText() {
        GiftNumberConfig one = new GiftNumberConfig();
        one.num = 1;
        one.textList = new ArrayList<>();
        GiftInfoModel info = new GiftInfoModel();
        info.numConfig = Collections.singletonList(one);
        GiftModel model = new GiftModel();
        model.setId(901);
        model.setInfo(info);

        assertEquals("", new SendGiftWishTextUseCase().getGiftDefaultWishText(model));
    }
}
