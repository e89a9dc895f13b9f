/*
 * Base class for browser-chrome events such as progress, title, icon, custom views, new windows
 * and file choosers; each method does nothing or returns null or false, so subclasses override
 * only the events they need.
 */
package com.talvavia.snake.uiframework.widget.web.internal;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;

import androidx.annotation.Nullable;

public class SKWebChromeClient {
    public SKWebChromeClient() {
    }

    public void onProgressChanged(View view, int newProgress) {
    }

    public void onReceivedTitle(View view, String title) {
    }

    public void onReceivedIcon(View view, Bitmap icon) {
    }

    public void onReceivedTouchIconUrl(View view, String url, boolean precomposed) {
    }

    @Nullable
    public View getVideoLoadingProgressView() {
        return null;
    }

    public void getVisitedHistory(ValueCallback<String[]> callback) {
    }


    public void onShowCustomView(View view, SKWebChromeClient.CustomViewCallback callback) {
    }

    public void onHideCustomView() {
    }

    public boolean onCreateWindow(View view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return false;
    }


    @Nullable
    public Bitmap getDefaultVideoPoster() {
        return null;
    }

    public boolean onShowFileChooser(View webView, ValueCallback<Uri[]> filePathCallback) {
        return false;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // Answers the upload callback with null at once, so a chooser request left unhandled ends
        // with no file rather than staying open.
        uploadMsg.onReceiveValue(null);
    }

    /**
     * Callback handed to onShowCustomView; onCustomViewHidden reports that the custom view has
     * been hidden.
     */
    public interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
