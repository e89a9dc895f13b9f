package com.talvavia.snake.module.home.event;

import android.net.Uri;
import android.webkit.WebView;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.model.eventbus.RefreshActivityRedDotEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A web banner link (H4, snake://webBanner): the banner page opens over the screen; its script refreshes the activity red dot and closes it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BannerWebViewTest {
    /**
     * Shared by the subscriber and the jump callback, so its order shows which fired first.
     */
    private final List<String> seen = new ArrayList<>();

    @Subscribe
    public void onRedDot(RefreshActivityRedDotEvent event) {
        seen.add("red dot " + event.url);
    }

    @Test
    public void theBannerPageRefreshesTheRedDotAndClosesBackToTheCaller() {
        TestSupport.startNetParts();
        TestSupport.Host host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        // The shadow only records the URL passed to the WebView, so nothing is fetched from this
        // address.
        String page = "http://127.0.0.1:1/act/banner.html?id=3";
        // Encoded so that the page's own ? and = stay inside the url parameter.
        JumpManager.doJumpByUrl(host, "snake://webBanner?url=" + Uri.encode(page), -1, new IJumpChain.IJumpCallback() {
            @Override
            public void onJumpFailed() {
                seen.add("failed");
            }

            @Override
            public void onJumpBack() {
                seen.add("back");
            }
        });
        TestSupport.settle();
        WebView web = TestSupport.find(host.getWindow().getDecorView(), WebView.class);
        assertNotNull("the banner page", web);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // Registered only around the bridge calls and unregistered in finally, so the bus drops
        // this test object afterwards even if a call throws.
        EventBus.getDefault().register(this);
        try {
            // Looks up the object added under the name Tcsdzz and calls its methods as the page's
            // script would.
            BannerWebView.BannerWebViewInterface bridge = (BannerWebView.BannerWebViewInterface) shadowOf(web).getJavascriptInterface("Tcsdzz");
            bridge.notifyRedDot();
            bridge.closeWebView();
            TestSupport.settle();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // The red-dot event carries the page URL, back comes from the close, and no failed entry
        // may appear.
        assertEquals(List.of("red dot " + page, "back"), seen);
        assertNull("the page is closed", TestSupport.find(host.getWindow().getDecorView(), WebView.class));
    }
}
