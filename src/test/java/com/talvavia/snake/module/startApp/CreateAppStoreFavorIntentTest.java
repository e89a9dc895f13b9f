/*
 * Drives Unity's AppStoreFavorBridge request through UnityPlayer.callStatic and checks which
 * activity the host then starts, using packages registered with Robolectric's package manager.
 * market registers a store app, and askReview sends the request and runs the queued main-looper
 * work. The single test first checks that nothing starts while no market is present. It then reads
 * each started intent's target package and data URI once the matching market is registered.
 */
package com.talvavia.snake.module.startApp;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.helper.policy.PolicyUtils;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Unity's store review request (J8, "AppStoreFavorBridge"): the Heytap (OPPO) or vivo market's comment page, where that market is installed. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CreateAppStoreFavorIntentTest extends TestSupport.WithServersFreshStart {

    /**
     * Sets both versionCode and setLongVersionCode, so code that reads either field sees the same
     * number; the package is marked enabled.
     */
    private static void market(String pkg, int version) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = version;
        info.setLongVersionCode(version);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static void askReview(String pkg) throws Exception {
        // reqData is itself a JSON string inside the envelope, hence the double escaping: for pkg
        // "x" it becomes {\"package\":\"x\"}. reqId is fixed at 9, and nothing here reads a reply.
        UnityPlayer.callStatic("com.talvavia.snake.unity.UnityNativeService", "UnityCallNative",
                "{\"uri\":\"AppStoreFavorBridge\",\"type\":1,\"reqId\":9,\"reqData\":\"{\\\"package\\\":\\\"" + pkg + "\\\"}\"}");
        // Under PAUSED looper mode, posted work waits until settle runs it, so the started
        // activity can only be read after this call.
        TestSupport.settle();
    }

    @Test
    public void theReviewOpensTheMarketsCommentPageWhereThatMarketIsInstalled() throws Exception {
        TestSupport.UnityHost host = Robolectric.buildActivity(TestSupport.UnityHost.class).setup().get();
        PolicyUtils.passPolicy(); // Unity's pages come after the agreement
        askReview("com.talvavia.snake.nearme.gamecenter");
        // With no market registered, the request starts nothing.
        assertNull("no Heytap or OPPO market", shadowOf(host).getNextStartedActivity());

        // Registering the market between two identical requests changes the outcome, so the check
        // for the market runs on each request.
        market("com.heytap.market", 84000);
        askReview("com.talvavia.snake.nearme.gamecenter");
        Intent heytap = shadowOf(host).getNextStartedActivity();
        assertEquals("com.heytap.market", heytap.getPackage());
        // The requested game package becomes the pkg query value of the market's oaps comment URI.
        assertEquals("oaps://mk/developer/comment?pkg=com.talvavia.snake.nearme.gamecenter", heytap.getDataString());

        // The first market stays registered. A request naming a different game package goes to the
        // second market, so the package in the request, not only which markets exist, picks the
        // target.
        market("com.bbk.appstore", 5020);
        askReview("com.talvavia.snake.vivo");
        Intent vivo = shadowOf(host).getNextStartedActivity();
        assertEquals("com.bbk.appstore", vivo.getPackage());
        assertEquals("market://details?id=com.talvavia.snake.vivo&th_name=need_comment", vivo.getDataString());
    }
}
