/*
 * Checks both targets of PolicyOrPermissionActivity.show when called from a plain activity. With
 * no URL and a permission list, it starts PolicyOrPermissionActivity, which shows the permissions
 * in a visible scroll view, each followed by a blank line. With a URL, it starts an ACTION_VIEW
 * intent only when the package manager resolves a handler for it; otherwise it starts nothing and
 * shows a toast.
 */
package com.talvavia.ad.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.talvavia.libbase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash screen's policy and permission links: a URL opens in a browser when one is there, a
 * permission list opens the in-app list page.
 */
@RunWith(RobolectricTestRunner.class)
// The link targets only; the app's start is not part of this.
@Config(application = Application.class)
public class PolicyOrPermissionActivityTest {

    @Test
    public void aPermissionListOpensTheListPage() {
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        PolicyOrPermissionActivity.show(splash, null, new ArrayList<>(Arrays.asList("读取手机状态", "存储")));
        Intent started = shadowOf(splash).getNextStartedActivity();
        // The list page is started by an explicit component, checked here by class name.
        assertEquals(PolicyOrPermissionActivity.class.getName(), started.getComponent().getClassName());

        // The started intent is used to build the page, so the list reaches it through that
        // intent.
        PolicyOrPermissionActivity page = Robolectric.buildActivity(PolicyOrPermissionActivity.class, started).setup().get();
        // Each entry is followed by two newlines, so the text ends with a blank line as well.
        assertEquals("读取手机状态\n\n存储\n\n", ((TextView) page.findViewById(R.id.tv_permission)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.sv_permission).getVisibility());
    }

    @Test
    public void aPolicyUrlOpensInABrowserOrTellsThereIsNone() {
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "https://policy.example/privacy";
        PolicyOrPermissionActivity.show(splash, url, null);
        // Robolectric's package manager resolves nothing by default, so no activity is started.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals("没有合适的浏览器打开此链接", ShadowToast.getTextOfLatestToast());

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Registers a handler for exactly this ACTION_VIEW intent and URL, so the second call
        // resolves.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        // When a URL is given, the permission list passed with it has no effect on what starts.
        PolicyOrPermissionActivity.show(splash, url, Arrays.asList("ignored"));
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(url, started.getDataString());
    }
}
