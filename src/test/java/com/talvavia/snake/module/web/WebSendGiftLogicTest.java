/*
 * Calls the bridge's sendGift with a gift id, a count of two, a receiver, a discount and the names
 * of the success and failure callbacks. It then waits until the WebView has evaluated a script
 * that calls one of those names. Last, it checks the answer and the local backpack count.
 */
package com.talvavia.snake.module.web;

import android.webkit.WebView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.model.manager.article.giftManager.GiftConfigManager;
import com.talvavia.snake.model.webview.WebViewInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A web page's gift send (JS bridge sendGift): the gift goes to the match server over TCP and the page hears success. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WebSendGiftLogicTest extends TestSupport.WithServersFreshStart {
    @Rule
    public final TestSupport.MatchEvents match = new TestSupport.MatchEvents();

    @Test
    public void aPageSendsABackpackGiftAndHearsSuccess() {
        TestSupport.giftsInBackpack(match);
        WebView web = TestSupport.find(TestSupport.webPage().findViewById(R.id.activity_webview), WebView.class);
        WebViewInterface bridge = (WebViewInterface) shadowOf(web).getJavascriptInterface("Tcsdzz");

        String friend = servers.accounts.login("visitor:friend", 1).uid;
        bridge.sendGift("{\"giftId\":901,\"giftNumber\":2,\"receiverUserId\":\"" + friend + "\",\"discount\":100,"
                + "\"sendGiftCallback\":\"onSent\",\"sendGiftFailCallback\":\"onFailed\"}");
        // Both callback names start with "on", so this waits for either outcome; the next
        // assertion tells the two apart.
        TestSupport.await("the page's answer", 20000, () -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith("javascript:on"));
        assertEquals("javascript:onSent({})", shadowOf(web).getLastEvaluatedJavascript());
        // Reads the app's local backpack count, not the server's, after the two gifts were sent.
        assertEquals(1, GiftConfigManager.getInstance().getPackGiftNumber(901));
    }
}
