/*
 * Sets up ads through WeAdHelper.initApp, using a server config that grades slot tags and an
 * ADConfig that lists the slots. It then drives WeVideoManager and WeInterstitialManager the way
 * the game calls them. Two tests use the NGA slot classes, which have no ad to give here, and
 * check the failure each manager reports. The third uses always-ready FakeAd slots to check that
 * slots are ordered by grade, highest first, that slots with grade 0 or no grade are dropped, and
 * that turning ads off on the server stops interstitials.
 */
package com.talvavia.ad;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.talvavia.ad.base.IAdCondition;
import com.talvavia.ad.base.IAdShowCallback;
import com.talvavia.ad.base.IServerConfigCallback;
import com.talvavia.ad.base.WeAdInjectServer;
import com.talvavia.ad.entity.ADConfig;
import com.talvavia.ad.entity.ADServerConfig;
import com.talvavia.ad.entity.KeyValueParam;
import com.talvavia.adbase.AdTypeBase;
import com.talvavia.adbase.PlatformAD;
import com.talvavia.adbase.entity.AdTypeConfig;
import com.talvavia.adbase.entity.AppConfig;
import com.talvavia.adbase.intef.IAdDisplayCallback;
import com.talvavia.libali.NgaNativeInterstitial;
import com.talvavia.libali.NgadVideo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ad set-up as ADConfigHelper does it (server switch and grades, then the slots of ADConfig) and
 * the rewarded-video / interstitial calls the game makes afterwards. The NGA SDK stand-in has no
 * ad.
 */
@RunWith(RobolectricTestRunner.class)
// Ad managers only; the app's start (which runs its own ad set-up) is not part of this.
@Config(application = Application.class)
public class WeAdHelperTest {

    private Activity activity;
    private final List<String> shown = new ArrayList<>();
    /**
     * Records each event as "event:tag" with the message appended on failure, so a whole sequence
     * can be compared as one list.
     */
    private final IAdShowCallback callback = new IAdShowCallback() {
        @Override
        public void onStartShow(String tag) {
            shown.add("start:" + tag);
        }

        @Override
        public void onSuccess(String tag) {
            shown.add("success:" + tag);
        }

        @Override
        public void onFail(String tag, String msg) {
            shown.add("fail:" + tag + ":" + msg);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static KeyValueParam<Integer> grade(String tag, int grade) {
        return new KeyValueParam<>(tag, grade);
    }

    /**
     * Each call reruns set-up with a server that answers getServerConfig at once with the given
     * config. No image loader and no extra ad condition are supplied.
     */
    private static void initApp(ADServerConfig server, ADConfig ads) {
        WeAdHelper.initApp(new WeAdInjectServer() {
            @Override
            public void getServerConfig(IServerConfigCallback cb) {
                cb.callback(server);
            }

            @Override
            public ADConfig getWeAdConfig() {
                return ads;
            }

            @Override
            public IAdCondition getAdExtraCond() {
                return null;
            }
        }, null, new AppConfig(), null);
    }

    @Test
    public void aRewardedVideoWithoutAnAdFromTheSdkFailsWithNoAd() {
        ADServerConfig server = new ADServerConfig();
        server.videoConfig.add(grade("reward1", 5));
        ADConfig ads = ADConfig.newBuilder(RuntimeEnvironment.getApplication())
                .addVideoAd(new NgadVideo(new AdTypeConfig("YOUR_AD_APP_ID", "YOUR_VIDEO_POS_ID", "reward1", 1)));
        initApp(server, ads);

        WeVideoManager video = WeVideoManager.getInstance();
        // One graded video slot is enough for the manager to be open before anything loads.
        assertTrue(video.isAdOpen());
        video.loadAd(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // Loading does not make the slot ready, so the later show finds no ad.
        assertFalse(video.checkAdReady(activity));
        video.showAd(activity, callback);
        shadowOf(Looper.getMainLooper()).idle();
        // The video manager fails with an empty tag and reports no start beforehand.
        assertEquals(Arrays.asList("fail::no ad"), shown);
    }

    @Test
    public void aForcedNativeInterstitialWithoutAnAdFromTheSdkFails() {
        ADServerConfig server = new ADServerConfig();
        server.interstitialConfig.add(grade("native1", 5));
        ADConfig ads = ADConfig.newBuilder(RuntimeEnvironment.getApplication())
                .addTableAd(new NgaNativeInterstitial(new AdTypeConfig("YOUR_AD_APP_ID", "YOUR_TABLE_POS_ID", "native1", 2)));
        initApp(server, ads);

        // In the forced case the slot reports a start before it fails, unlike the video case.
        WeInterstitialManager.getInstance().showAd(PlatformAD.ADType.INTERSTITIAL, activity, true, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("start:native1", "fail:native1:广告未填充"), shown);
    }

    @Test
    public void serverGradesOrderTheSlotsAndDropZeroGrades() {
        // D has no server grade at all and B has grade 0, so neither should appear in the ready
        // list.
        FakeAd a = new FakeAd("A"), b = new FakeAd("B"), c = new FakeAd("C"), d = new FakeAd("D");
        ADServerConfig server = new ADServerConfig();
        server.interstitialConfig.add(grade("A", 5));
        server.interstitialConfig.add(grade("B", 0));
        server.interstitialConfig.add(grade("C", 9));
        ADConfig ads = ADConfig.newBuilder(RuntimeEnvironment.getApplication())
                .addTableAd(a).addTableAd(b).addTableAd(c).addTableAd(d);
        initApp(server, ads);

        WeInterstitialManager inter = WeInterstitialManager.getInstance();
        List<String> ready = new ArrayList<>();
        for (AdTypeBase ad : inter.getReadyList(activity)) {
            ready.add(ad.getConfig().tag);
        }
        // C, with grade 9, comes before A, with grade 5: the higher grade comes first.
        assertEquals(Arrays.asList("C", "A"), ready);
        // Only the first ready slot is shown, so C's count becomes 1 and A's stays 0.
        assertTrue(inter.showInterstitial(activity, callback));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("start:C", "success:C"), shown);
        assertEquals(1, c.shows);
        assertEquals(0, a.shows);

        // the server turns ads off: interstitials close, nothing is shown
        ADServerConfig closed = new ADServerConfig();
        // With the switch off, showInterstitial returns false and fails with a null tag and an
        // empty message without touching any slot, so C's count stays 1.
        closed.ad_switch = false;
        initApp(closed, ads);
        shown.clear();
        assertFalse(inter.showInterstitial(activity, callback));
        assertEquals(Arrays.asList("fail:null:"), shown);
        assertEquals(1, c.shows);
        // The manager is a singleton, so its switch is turned back on to keep later tests
        // unaffected.
        inter.setAdSwitch(true);
    }

    /** An ad slot that is always ready and shows successfully. */
    static class FakeAd extends AdTypeBase<AdTypeConfig> {
        /**
         * Number of showAd calls on this slot.
         */
        int shows;

        FakeAd(String tag) {
            super(new AdTypeConfig("key", "pos", tag, 2));
        }

        @Override
        public boolean isAdReady(Activity activity) {
            return true;
        }

        @Override
        public void loadAd(Activity activity) {
        }

        @Override
        public void onAdInit(Activity activity) {
        }

        @Override
        public void onAdDestroy(Activity activity) {
        }

        @Override
        public void showAd(Activity activity, boolean showWhatEver, Object param, IAdDisplayCallback displayCallback) {
            super.showAd(activity, showWhatEver, param, displayCallback);
            // Success is reported right after the base showAd, giving the start line and then the
            // success line within one call.
            shows++;
            displaySuccess();
        }
    }
}
