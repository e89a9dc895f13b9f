/*
 * A FileProvider that stores the application context in InnerUtils when the provider is created,
 * so getApp works without an explicit init call.
 */
package com.talvavia.download.core.utils;

import android.app.Application;

import androidx.core.content.FileProvider;

public class UtilsFileProvider extends FileProvider {
    public final static String AUTHORITIES = ".download.core.fileprovider";

    @Override
    public boolean onCreate() {
        InnerUtils.init((Application) getContext().getApplicationContext());
        return true;
    }
}
