/*
 * Registers a fake ICocosGroupView with CocosContext, starts CocosWebActivity with path, game_id
 * and page_from extras, and follows one session. The activity records itself and the resource path
 * in CocosContext. The web page loads only after the group view's ready callback fires, and data
 * sent through invokeCocosData is evaluated as JavaScript. The Tcsdzz_Storage bridge keeps values
 * per game id. Destroying the activity clears the context's activity and calls the group view's
 * onDestroy. CocosContext is released after each test because it is static.
 */
package com.talvavia.skcocos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.talvavia.skcocos.internal.ICocosReady;
import com.talvavia.skcocos.internal.ICocosRsp;
import com.talvavia.skcocos.internal.StorageJsBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Cocos H5 mini-game screen as LittleGameManager starts it (extras path, game_id, page_from):
 * once the group view reports ready, the game's local web-mobile page is loaded, and the game's
 * JS storage is kept per game id.
 */
@RunWith(RobolectricTestRunner.class)
// The Cocos screen only; the app's start is not part of this.
@Config(application = android.app.Application.class)
public class CocosWebActivityTest {

    /** As SkAppInit does first: the app's helpers read the application from UtilConfig. */
    @org.junit.Before
    public void initUtilConfig() {
        com.talvavia.snake.lib.util.UtilConfig.initUtilConfig(org.robolectric.RuntimeEnvironment.getApplication(), false);
    }

    /**
     * A new fake for each test instance; it captures the container and the ready callback the
     * activity hands it.
     */
    private final GroupView group = new GroupView();

    @After
    public void tearDown() {
        // Releasing the static context keeps this test's group view and activity out of the next
        // test.
        CocosContext.release();
    }

    @Test
    public void theGamePageLoadsWhenReadyAndDataReachesIt() {
        CocosContext.initCocos(group);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CocosWebActivity.class)
                .putExtra("path", "/data/games/g5").putExtra("game_id", 5).putExtra("page_from", "home");
        ActivityController<CocosWebActivity> controller = Robolectric.buildActivity(CocosWebActivity.class, intent).setup();
        CocosWebActivity activity = controller.get();
        assertEquals(activity, CocosContext.mCocosActivity);
        // The resource path is the path extra with /web-mobile appended.
        assertEquals("/data/games/g5/web-mobile", CocosContext.mResPath);
        assertNotNull(group.ready);
        // The test expects the activity's WebView as the first child of the container the fake
        // created.
        WebView web = (WebView) group.container.getChildAt(0);

        // Firing ready is what starts the page load; the argument 1L is passed as it stands.
        group.ready.onReady(1L);
        ShadowWebView shadow = shadowOf(web);
        // The loaded URL is a file URL to index.html under the resource path, with page_from
        // carried as a query parameter.
        assertEquals("file:///data/games/g5/web-mobile/index.html?page_from=home", shadow.getLastLoadedUrl());

        CocosContext.invokeCocosData("onGameData", "{\"a\":1}");
        // Draining the main looper lets any script evaluation posted to the main thread run before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onGameData({\"a\":1})", shadow.getLastEvaluatedJavascript());

        // The bridge the page sees under the name Tcsdzz_Storage, taken from the shadow so the
        // test can write to it as the page would.
        StorageJsBridge storage = (StorageJsBridge) shadow.getJavascriptInterface("Tcsdzz_Storage");
        storage.setJsKv("best", "42");
        // A new bridge for game 5 reads the stored value, while one for game 6 gets an empty
        // string. The storage is therefore kept per game id and outlives the bridge instance.
        assertEquals("42", new StorageJsBridge(RuntimeEnvironment.getApplication(), 5).getJsKv("best"));
        assertEquals("", new StorageJsBridge(RuntimeEnvironment.getApplication(), 6).getJsKv("best"));

        // Taking the lifecycle through to destroy must clear the activity from CocosContext and
        // call onDestroy on the group view.
        controller.pause().stop().destroy();
        assertNull(CocosContext.mCocosActivity);
        assertTrue(group.destroyed > 0);
    }

    /** The host's group view (CocosGroupView in the app). */
    static class GroupView implements ICocosGroupView {
        FrameLayout container;
        ICocosReady ready;
        int destroyed;

        @Override
        public Object getCocosInterface() {
            // A plain object; nothing in this test uses it.
            return new Object();
        }

        @Override
        public Class<?> getCocosService() {
            // android.app.Service is returned just so the activity has some service class.
            return android.app.Service.class;
        }

        @Override
        public ICocosRsp getCocosRsp() {
            // The test needs no response handler.
            return null;
        }

        @Override
        public ViewGroup getCocosContainer() {
            return container;
        }

        @Override
        public ViewGroup getCocosGroup(Context context) {
            // Keeps the inner container so getCocosContainer can return it; getCocosContainer
            // returns null until this has run.
            FrameLayout root = new FrameLayout(context);
            container = new FrameLayout(context);
            root.addView(container);
            return root;
        }

        @Override
        public void onCreate(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onDestroy() {
            // Counted so the test can check that the activity called it when destroyed.
            destroyed++;
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void registerReady(ICocosReady cocosReady) {
            // Kept so the test decides when the game reports ready.
            ready = cocosReady;
        }

        @Override
        public void onBackPressed() {
        }

        @Override
        public void hideLoading() {
        }
    }
}
