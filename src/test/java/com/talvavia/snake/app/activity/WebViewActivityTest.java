/*
 * Robolectric tests for the web page activity, each checked after idling the paused main looper,
 * because the activity's posted work only runs then. show() starts WebViewActivity through an
 * intent, which the test uses to build the page itself. The page then loads the URL into a WebView
 * found by walking the view tree, and its close button finishes the page and calls the listener.
 * An intent with no URL finishes the page. A page's file chooser is answered with the picture
 * picked through the album entry of a dialog.
 */
package com.talvavia.snake.app.activity;

import com.talvavia.snake.TestSupport;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talvavia.snake.R;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WebViewActivityTest extends TestSupport.FreshStart {

    /** Each test starts the app again; its start graph is process-wide (see TestSupport.forgetAppStart). */
    @BeforeClass
    public static void freshStart() {
        TestSupport.forgetAppStart();
    }

    @Test
    public void showLoadsThePageAndTheCloseButtonEndsItWithTheListener() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The query turns on portrait and bgalpha, and the test expects show to turn them into the
        // two boolean extras checked below. The activity is only built here, so nothing is fetched
        // from this address.
        String url = "http://127.0.0.1:1/act/page.html?portrait=1&bgalpha=1";
        // Counts the listener's calls; the final check demands exactly one call per close.
        AtomicInteger closed = new AtomicInteger();

        WebViewActivity.show(host, url, closed::incrementAndGet);

        // The shadow only records the intent that show started, so the page has to be built from
        // that intent by hand.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(WebViewActivity.KEY_ORIENTATION_PORTRAIT, false));
        assertTrue(next.getBooleanExtra(WebViewActivity.KEY_BG_ALPHA, false));

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = findWebView(page.findViewById(R.id.activity_webview));
        assertNotNull("the page holds a system WebView", web);
        // The loaded URL must equal the one given to show, query included, so the flags stay in
        // the request the page makes.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        page.findViewById(R.id.activity_webview_close).performClick();
        // The close handling is checked only after idling, so any part of it that is posted to the
        // looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertEquals(1, closed.get());
    }

    @Test
    public void anEmptyUrlClosesThePageInsteadOfLoading() {
        // The intent names the activity but carries no URL extra; the host activity is only built
        // to give it a context, not set up.
        Intent intent = new Intent(Robolectric.buildActivity(Activity.class).get(), WebViewActivity.class);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    /** A page's file input (J11): the app offers camera or album; the picture chosen in the album goes back to the page. */
    @Test
    public void aPagesFileInputGetsThePictureChosenFromTheAlbum() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.show(host, "http://127.0.0.1:1/act/upload.html");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The image read permission is granted before the chooser opens, so the album path is
        // open.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        WebView web = findWebView(page.findViewById(R.id.activity_webview));
        List<Uri[]> chosen = new ArrayList<>();

        // chosen::add serves as the page's ValueCallback<Uri[]>, and the chooser params are null.
        // The true return means the page's callback will be answered later, from the activity
        // result.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, chosen::add, null));
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog shows its choices as text, so the album choice is found by its label and
        // clicked.
        TestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册").performClick();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // Sends the album's result back through the shadow, as onActivityResult would get it, with
        // the picture as the intent's data.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        shadowOf(Looper.getMainLooper()).idle();
        // The callback got one array holding exactly the chosen picture.
        assertArrayEquals(new Uri[]{picture}, chosen.get(0));
    }

    /**
     * Depth-first and pre-order: returns the view itself if it is a WebView, else the first
     * WebView among its children in child order, else null. A null view matches neither instanceof
     * check and gives null.
     */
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
