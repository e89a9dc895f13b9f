package com.talvavia.snake.app.activity;

import com.talvavia.snake.TestSupport;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talvavia.snake.R;


import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WebViewActivityTest {

    /** Each test starts the app again; its start graph is process-wide (see TestSupport.forgetAppStart). */
    @BeforeClass
    public static void freshStart() {
        TestSupport.forgetAppStart();
    }

    @After
    public void forgetStart() {
        TestSupport.forgetAppStart();
    }

    @Test
    public void showLoadsThePageAndTheCloseButtonEndsItWithTheListener() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "http://127.0.0.1:1/act/page.html?portrait=1&bgalpha=1";
        AtomicInteger closed = new AtomicInteger();

        WebViewActivity.show(host, url, closed::incrementAndGet);

        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(WebViewActivity.KEY_ORIENTATION_PORTRAIT, false));
        assertTrue(next.getBooleanExtra(WebViewActivity.KEY_BG_ALPHA, false));

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = findWebView(page.findViewById(R.id.activity_webview));
        assertNotNull("the page holds a system WebView", web);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        page.findViewById(R.id.activity_webview_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertEquals(1, closed.get());
    }

    @Test
    public void anEmptyUrlClosesThePageInsteadOfLoading() {
        Intent intent = new Intent(Robolectric.buildActivity(Activity.class).get(), WebViewActivity.class);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
