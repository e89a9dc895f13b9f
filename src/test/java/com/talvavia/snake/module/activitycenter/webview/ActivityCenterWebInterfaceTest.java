package com.talvavia.snake.module.activitycenter.webview;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.drawcard.R;
import com.talvavia.snake.model.repo.CardBagModelRepo;
import com.talvavia.snake.module.cardbag.CardBagFragment;
import com.talvavia.snake.module.web.WebPreloadHelper;
import com.talvavia.snake.uiframework.fragment.FragmentHelper;
import com.talvavia.stubserver.ApiStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An activity page in the activity centre (a web tab) hides and blocks the centre's tab menu through its JS bridge;
 * a web tab marked for preload is downloaded with the list and then opened from the local copy (W1).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ActivityCenterWebInterfaceTest extends TestSupport.WithServersFreshStart {

    @Test
    public void theWebTabsPageHidesAndBlocksTheTabMenu() throws Exception {
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        Activity host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        TestSupport.fetchConfig(); // the catalogue's card bag, the centre's other tab
        TestSupport.waitFor(() -> CardBagModelRepo.getInstance().getDataById(ApiStubServer.CARD_BAG) != null);
        // the server's activity list: its web activity (id 2, type 2), a page of the stand-in
        CardBagFragment.start(host, 2, null, null, "home");
        TestSupport.await("the activity centre", 30000, () -> TestSupport.find(host.getWindow().getDecorView(), WebView.class) != null);
        WebView web = TestSupport.find(host.getWindow().getDecorView(), WebView.class);
        // the page, or its copy once the list's preload of it (act_extra.preload 1) is downloaded: the download races the tab's
        // first load, and a copy an earlier test downloaded stays in the app's web cache
        String page = servers.api.getBaseUrl() + "stub_res/event";
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.equals(page) || loaded.equals(WebPreloadHelper.getLoadUrlWithParam(page)));
        // once loaded, the page hears that its tab is the selected one
        shadowOf(web).getWebViewClient().onPageFinished(web, loaded);
        TestSupport.await("onTabMenuChanged", 30000, () -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript())
                .equals("javascript:onTabMenuChanged({\"act_id\":2,\"type\":1,\"page_from\":\"home\"})"));

        ActivityCenterWebInterface bridge = (ActivityCenterWebInterface) shadowOf(web).getJavascriptInterface("Tcsdzz");
        bridge.handleTabMenu("{\"show\":\"0\",\"disabled\":\"1\",\"msg\":\"drawing\"}");
        TestSupport.settle();
        assertEquals(View.GONE, host.findViewById(R.id.gp_tab_view).getVisibility());
        View blocked = host.findViewById(R.id.disabled_click_area);
        assertEquals(View.VISIBLE, blocked.getVisibility());
        blocked.performClick();
        TestSupport.settle();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.talvavia.snake.lib.util.R.id.toast_tv);
        assertEquals("drawing", toast.getText().toString());

        bridge.handleTabMenu("{\"show\":\"1\",\"disabled\":\"0\"}");
        TestSupport.settle();
        assertEquals(View.VISIBLE, host.findViewById(R.id.gp_tab_view).getVisibility());
        assertEquals(View.GONE, blocked.getVisibility());
    }

    /** A web tab marked for preload: opening the centre downloads its page; the tab opened again loads the copy. */
    @Test
    public void aPreloadedWebTabOpensItsDownloadedPage() throws Exception {
        TestSupport.afterPermission();
        TestSupport.loginVisitor();
        Activity host = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        TestSupport.fetchConfig();
        TestSupport.waitFor(() -> CardBagModelRepo.getInstance().getDataById(ApiStubServer.CARD_BAG) != null);
        // the server's web activity (id 2) is marked for preload (act_extra.preload 1), its page one of the stand-in
        File copy = new File(WebPreloadHelper.getCachePathWithParam(servers.api.getBaseUrl() + "stub_res/event"));
        copy.delete(); // a copy an earlier test's list downloaded
        CardBagFragment.start(host, 2, null, null, "home");
        TestSupport.await("the page downloaded", 30000, () -> copy.length() > 0);
        assertTrue("a web page, not an API answer", new String(java.nio.file.Files.readAllBytes(copy.toPath()), "UTF-8").startsWith("<!DOCTYPE html>"));
        FragmentHelper.getExistFragment(host, CardBagFragment.class).finish();
        TestSupport.settle();

        CardBagFragment.start(host, 2, null, null, "home");
        TestSupport.await("the copy loaded", 30000, () -> {
            WebView web = TestSupport.find(host.getWindow().getDecorView(), WebView.class);
            return web != null && ("file://" + copy.getPath()).equals(shadowOf(web).getLastLoadedUrl());
        });
    }
}
