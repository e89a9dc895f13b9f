package com.talvavia.snake.module.jump;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** A parameter added to a link, as the help page's link gets the feedback flag and the uid. */
@RunWith(RobolectricTestRunner.class)
// the link helper only; the app's start is not part of this
@Config(application = Application.class)
public class LinkHelperTest {

    @Test
    public void theParameterJoinsAQueryOfEncodedText() {
        assertEquals("https://help.example/faq?title=%E5%B8%AE%E5%8A%A9&open_feedback=1&uid=7",
                LinkHelper.addUrlParam("https://help.example/faq?title=%E5%B8%AE%E5%8A%A9", "open_feedback=1&uid=7"));
    }

    @Test
    public void theParameterGoesBeforeTheFragment() {
        assertEquals("https://help.example/faq?open_feedback=1&uid=7#top",
                LinkHelper.addUrlParam("https://help.example/faq#top", "open_feedback=1&uid=7"));
    }
}
