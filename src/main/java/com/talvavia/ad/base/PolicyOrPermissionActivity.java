/*
 * Opens a policy link or shows a list of permissions. The static show method is the entry point: a
 * non-empty url is sent to an external ACTION_VIEW handler, and otherwise a non-empty permission
 * list starts this activity with the list as an extra. onCreate reads the extras back, and
 * initView joins the permissions into a scrollable text view.
 */
package com.talvavia.ad.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.talvavia.ad.activity.FixOrientationActivity;
import com.talvavia.libbase.R;

import java.util.ArrayList;
import java.util.List;

public class PolicyOrPermissionActivity extends FixOrientationActivity {
    public final static String KEY_URL = "KEY_URL";
    public final static String KEY_PERMISSION_LIST = "KEY_PERMISSION_LIST";

    private String url;
    private List<String> permissionList;
    private WebView mWebView;
    private TextView tvPermission;
    private ScrollView svPermission;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_or_permission);
        Intent intent = getIntent();
        url = intent.getStringExtra(KEY_URL);
        permissionList = intent.getStringArrayListExtra(KEY_PERMISSION_LIST);
        initView();
    }

    private void initView() {
        tvPermission = findViewById(R.id.tv_permission);
        svPermission = findViewById(R.id.sv_permission);

        // When started from show, url is always empty, so this branch depends only on the list
        // being present.
        if (TextUtils.isEmpty(url) && permissionList != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < permissionList.size(); i++) {
                // Each entry is followed by a blank line, including the last, so ["A","B"] becomes
                // "A\n\nB\n\n".
                sb.append(permissionList.get(i) + "\n\n");
            }
            tvPermission.setText(sb.toString());
            svPermission.setVisibility(View.VISIBLE);
        }
    }

    public static void show(Context context, String url, List<String> permissionsList) {
        // The url takes priority, so when both arguments are given the permission list is ignored.
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                PackageManager packageManager = context.getPackageManager();
                List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
                // Checking for a resolving activity first avoids calling startActivity with no
                // handler; in that case only a toast is shown.
                if (resolveInfos.size() > 0) {
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "没有合适的浏览器打开此链接", Toast.LENGTH_SHORT).show();
                }
            } catch (Throwable throwable) {
                // Any failure while parsing or starting the url is printed and not rethrown, so
                // the caller sees no error.
                throwable.printStackTrace();
            }
        } else if (permissionsList != null && !permissionsList.isEmpty()) {
            Intent intent = new Intent();
            intent.setClass(context, PolicyOrPermissionActivity.class);
            intent.putExtra(KEY_URL, url);
            // The list is cast to ArrayList, so callers must pass an ArrayList instance for this
            // path to work.
            intent.putStringArrayListExtra(KEY_PERMISSION_LIST, (ArrayList<String>) permissionsList);
            context.startActivity(intent);
        }
    }
}
