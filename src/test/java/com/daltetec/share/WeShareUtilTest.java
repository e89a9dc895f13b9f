/*
 * Configures WeShareUtil with a QQ app id and starts a text share to a QQ friend from a built
 * activity, after telling the SDK to cancel its next page. After the main looper is idled, the
 * callback must have run exactly once, with the cancel string resource as its failure text. A
 * success reported later must not reach the callback again.
 */
package com.daltetec.share;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing as ShareUtil starts it: a share that the user cancels in QQ (stand-in) reports the cancel, once.
 */
@RunWith(RobolectricTestRunner.class)
// Share helpers only; the app's start is not part of this.
@Config(application = Application.class)
public class WeShareUtilTest {

    /**
     * Each callback appends one line, so the count shows how many times a result was delivered.
     */
    private final List<String> results = new ArrayList<>();

    @After
    public void tearDown() {
        // WeShareUtil is used only through static calls, so its state is cleared after each test
        // so that it does not carry into the next.
        WeShareUtil.clear();
    }

    @Test
    public void aQQShareCancelledInQQFailsWithTheCancelTextOnce() {
        Application app = RuntimeEnvironment.getApplication();
        WeShareUtil.newConfig().qq_id("qq_app").init(app);
        WeShareInfo info = WeShareInfo.newBuilder()
                .context(Robolectric.buildActivity(Activity.class).setup().get())
                .shareType(WeShareInfo.SHARE_TYPE_QQ_FRIEND)
                .mediaType(WeShareInfo.MEDIA_TYPE_TEXT)
                .title("snake").desc("come and play")
                .build();
        // Must be called before share, so that the page the share opens is the one cancelled.
        Tencent.cancelOnNextPage();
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
        // Results are checked only after the main looper has run its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertEquals("fail:" + app.getString(R.string.ws_share_cancel), results.get(0));
        // the result was delivered: a late duplicate reaches nobody
        WeShareUtil.invokeSuccess();
        assertEquals(1, results.size());
    }
}
