package com.talvavia.snake.app;

import android.content.Context;
import android.content.pm.Signature;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in every test and in Launch: Robolectric makes this class ("Test" + the manifest's application
 * class) the application. Before the app starts, its package is given a signature, as an installer gives an installed
 * package the certificate its apk was signed with: here one made for this build, not the one the game's own checks
 * expect.
 */
public class TestSkApplication extends SkApplication {

    @Override
    protected void attachBaseContext(Context base) {
        shadowOf(base.getPackageManager()).getInternalMutablePackageInfo(base.getPackageName()).signatures =
                new Signature[]{new Signature("this build's own signing certificate".getBytes())};
        super.attachBaseContext(base);
    }
}
