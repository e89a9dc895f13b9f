package com.daltetec.share;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Sharing as ShareUtil starts it; the WeChat SDK stand-in reports WeChat as not installed.
 */
@RunWith(RobolectricTestRunner.class)
// Share helpers only; the app's start is not part of this.
@Config(application = Application.class)
public class WeShareUtilTest {

    private final List<String> results = new ArrayList<>();

    @After
    public void tearDown() {
        WeShareUtil.clear();
    }

    @Test
    public void aWeChatShareWithoutWeChatFailsWithTheInstallHint() {
        Application app = RuntimeEnvironment.getApplication();
        WeShareUtil.newConfig().wx_id("wx_app").init(app);
        WeShareInfo info = WeShareInfo.newBuilder()
                .context(app)
                .shareType(WeShareInfo.SHARE_TYPE_WX_FRIEND)
                .mediaType(WeShareInfo.MEDIA_TYPE_TEXT)
                .title("snake").desc("come and play")
                .build();
        WeShareUtil.share(info, new WeShareCallback() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFail(String errorMsg) {
                results.add("fail:" + errorMsg);
            }
        });
        assertEquals(1, results.size());
        assertEquals("fail:" + app.getString(R.string.ws_install_wx), results.get(0));
        // the result was delivered: a late duplicate reaches nobody
        WeShareUtil.invokeSuccess();
        assertEquals(1, results.size());
    }
}
