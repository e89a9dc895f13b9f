package com.talvavia.snake.lib.plugin;

import android.app.Activity;

import com.daltetec.share.WeShareCallback;
import com.daltetec.share.WeShareDef;
import com.daltetec.share.WeShareInfo;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.helper.policy.PolicyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A share as the share panel sends it (ShareView: a WeChat friend link) when WeChat is not on the phone. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ShareUtilTest extends TestSupport.FreshStart {

    @Test
    public void aWeChatShareWithoutWeChatFailsWithTheInstallTipAndOtherTargetsAreNotShared() {
        // the player agreed on the permission page; the start then sets up sharing (AfterPermissionThreadTask)
        PolicyUtils.passPolicy();
        ShareUtil.check2Init();
        Activity screen = Robolectric.buildActivity(TestSupport.Host.class).setup().get();
        List<String> results = new ArrayList<>();
        WeShareCallback callback = new WeShareCallback() {
            @Override
            public void onSuccess() {
                results.add("shared");
            }

            @Override
            public void onFail(String s) {
                results.add(s);
            }
        };

        ShareUtil.shareNormal(WeShareInfo.newBuilder().context(screen).shareType(WeShareInfo.SHARE_TYPE_WX_FRIEND)
                .title("t").desc("d").linkUrl("https://share.example.test/x"), callback);
        assertEquals(1, results.size());
        assertEquals(WeShareDef.WxInstallTips, results.get(0));
        assertTrue(!results.get(0).isEmpty());

        ShareUtil.shareNormal(WeShareInfo.newBuilder().context(screen).shareType(ShareInfo.SharePlatform.KUAISHOU.getPlatformType()), callback);
        assertEquals("not a normal share", 1, results.size());
    }
}
