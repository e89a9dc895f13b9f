package com.talvavia.snake.lib.util.framework;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.List;

/**
 * Opens the app's page in the system settings, where refused permissions can be granted.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    public static void gotoSetting(Context context) {
        gotoSetting(context, null);
    }

    /**
     * The permissions are only what the user is being sent there for; the page is the same.
     */
    public static void gotoSetting(Context context, List<String> permissions) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent fallback = new Intent(Settings.ACTION_SETTINGS);
            fallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(fallback);
            } catch (ActivityNotFoundException ignore) {
            }
        }
    }
}
