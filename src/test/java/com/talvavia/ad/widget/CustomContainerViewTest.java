/*
 * Builds the game-over custom ad container through CustomADUtil inside a plain FrameLayout. Each
 * show reruns WeAdHelper set-up with a server grade for the native1 tag and, when content is
 * given, a slot that is always ready and renders that content. The image loader, the show callback
 * and the slot all record into seen, so each test compares the order of start, image loads,
 * exposure, success and click. An icon ad fills the first section, an ad with a large image fills
 * the second, and with no slot the show fails without a start.
 */
package com.talvavia.ad.widget;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.ad.WeAdHelper;
import com.talvavia.ad.base.IAdCondition;
import com.talvavia.ad.base.IAdShowCallback;
import com.talvavia.ad.base.IServerConfigCallback;
import com.talvavia.ad.base.WeAdInjectServer;
import com.talvavia.ad.entity.ADConfig;
import com.talvavia.ad.entity.ADServerConfig;
import com.talvavia.ad.entity.KeyValueParam;
import com.talvavia.ad.utils.imageloader.IImageLoader;
import com.talvavia.adbase.SplashAdType;
import com.talvavia.adbase.entity.AdTypeConfig;
import com.talvavia.adbase.entity.AppConfig;
import com.talvavia.adbase.entity.SplashInfo;
import com.talvavia.adbase.intef.IAdDisplayCallback;
import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.module.game.ui.gameover.customAD.CustomADUtil;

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
import static org.robolectric.Shadows.shadowOf;

/** The game-over screen's custom ad: CustomADUtil's container renders the ready ad and passes its click and exposure back. */
@RunWith(RobolectricTestRunner.class)
// Ad views with the game-over screen's own layout; the app's start is not part of this.
@Config(application = Application.class)
public class CustomContainerViewTest {

    /**
     * Shared by the image loader, the show callback and FakeCustomAd, so one list keeps their
     * interleaved order.
     */
    private final List<String> seen = new ArrayList<>();
    private Activity activity;
    private CustomContainerView view;

    @Before
    public void setUp() {
        UtilConfig.initUtilConfig(RuntimeEnvironment.getApplication(), false); // as the app's start does
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);
        // The container is created once per test and reused across shows.
        view = CustomADUtil.create(screen);
    }

    private void show(SplashInfo info) {
        ADServerConfig server = new ADServerConfig();
        // Grade 3 goes to native1, the tag FakeCustomAd uses.
        server.customConfig.add(new KeyValueParam<>("native1", 3));
        ADConfig ads = ADConfig.newBuilder(RuntimeEnvironment.getApplication());
        // A null info leaves no custom slot at all, which is the case that makes the show fail.
        if (info != null) {
            ads.addCustomAd(new FakeCustomAd(info));
        }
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
        }, new IImageLoader() {
            @Override
            public void preLoad(String... urls) {
            }

            @Override
            public void load(ImageView imageView, String url) {
                // Also records the id name of the ImageView, which shows which section's image was
                // loaded.
                seen.add("image:" + activity.getResources().getResourceEntryName(imageView.getId()) + ":" + url);
            }
        }, new AppConfig(), null);
        view.showCustomAd(activity, new IAdShowCallback() {
            @Override
            public void onStartShow(String tag) {
                seen.add("start:" + tag);
            }

            @Override
            public void onSuccess(String tag) {
                seen.add("success:" + tag);
            }

            @Override
            public void onFail(String tag, String msg) {
                seen.add("fail:" + tag + ":" + msg);
            }
        });
        // Callbacks and view changes are checked only after the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void anIconAdFillsTheFirstSectionAndReportsItsExposureAndClick() {
        SplashInfo info = new SplashInfo();
        info.iconUrl = "http://img/icon.png";
        info.titleStr = "Snake Go";
        info.descStr = "Play now";
        info.logoText = "AD";
        show(info);
        // With no large image, the first section is shown and the second is hidden.
        assertEquals(View.VISIBLE, view.findViewById(R.id.custom_first_type_lay).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.custom_second_type_lay).getVisibility());
        assertEquals("Snake Go", text(R.id.custom_title_tv));
        assertEquals("Play now", text(R.id.custom_desc_tv));
        assertEquals("AD", text(R.id.custom_logo_text_iv));
        // Only logoText is set, so the logo image view stays gone.
        assertEquals(View.GONE, view.findViewById(R.id.custom_logo_iv).getVisibility());
        // The click on the container reaches the slot's setClick. Exposure was already reported
        // during the show, before success.
        view.performClick();
        assertEquals(Arrays.asList("start:native1", "image:custom_icon_iv:http://img/icon.png", "exposure", "success:native1", "click"), seen);
    }

    @Test
    public void aLargeImageAdUsesTheSecondSectionAndNoReadyAdFails() {
        SplashInfo info = new SplashInfo();
        info.largeLogoUrl = "http://img/large.png";
        info.iconUrl = "http://img/icon.png";
        info.clickBtnText = "Install";
        show(info);
        // A large image URL selects the second section even though an icon URL is also set.
        assertEquals(View.GONE, view.findViewById(R.id.custom_first_type_lay).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.custom_second_type_lay).getVisibility());
        assertEquals("Install", text(R.id.tv_call_to_action));
        // The entry after start is the large image, not the icon.
        assertEquals("image:custom_large_img_iv:http://img/large.png", seen.get(1));

        seen.clear();
        // seen is cleared first so only this show's lines are compared. The failure has an empty
        // tag and comes with no start line.
        show(null);
        assertEquals(Arrays.asList("fail::splashAdType is null"), seen);
    }

    /** A ready custom ad (the NGA stand-in has none) that renders the given content when shown. */
    class FakeCustomAd extends SplashAdType<AdTypeConfig> {
        /**
         * Content handed to the container when the slot is shown.
         */
        private final SplashInfo info;

        FakeCustomAd(SplashInfo info) {
            super(new AdTypeConfig("key", "pos", "native1", 3));
            this.info = info;
        }

        @Override
        public boolean isAdReady(Activity activity) {
            return true;
        }

        @Override
        public void loadAd(Activity activity) {
        }

        @Override
        public void onAdDestroy(Activity activity) {
        }

        @Override
        public boolean checkConfirmDialog(Context context) {
            return false;
        }

        @Override
        public void setExposure(View view) {
            seen.add("exposure");
        }

        @Override
        public void setClick(View view) {
            seen.add("click");
        }

        @Override
        public void showAd(Activity activity, boolean showWhatEver, Object param, IAdDisplayCallback displayCallback) {
            super.showAd(activity, showWhatEver, param, displayCallback);
            // Content goes through the inherited listener before success is reported, so the views
            // are filled by the time onSuccess runs.
            listener.refreshSplashUI(info);
            displaySuccess();
        }
    }
}
