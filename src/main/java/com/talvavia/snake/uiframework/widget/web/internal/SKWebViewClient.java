/*
 * Base class for page-load events such as start, finish, errors, resources, scale changes and key
 * events; each default does nothing, returns false or returns null, so subclasses override only
 * the events they handle.
 */
package com.talvavia.snake.uiframework.widget.web.internal;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;

public class SKWebViewClient {
    public SKWebViewClient() {
    }

    public void onLoadResource(View view, String url) {
    }


    @Nullable
    public SKWebResResponse shouldInterceptRequest(View view, String url) {
        return null;
    }



    public void onPageStarted(View view, String url, Bitmap favicon) {
    }

    public void onPageCommitVisible(View view, String url) {
    }

    public void onScaleChanged(View view, float oldScale, float newScale) {
    }

    public void onFormResubmission(View view, Message dontResend, Message resend) {
    }

    public void doUpdateVisitedHistory(View view, String url, boolean isReload) {
    }


    public void onReceivedError(View view, int errorCode, String description, String failingUrl) {
    }

    public void onReceivedLoginRequest(View view, String realm, String account, String args) {
    }





    public void onPageFinished(View view, String url) {
    }


    public boolean shouldOverrideKeyEvent(View view, KeyEvent event) {
        return false;
    }

    public void onUnhandledKeyEvent(View view, KeyEvent event) {
    }

    /**
     * Defaults to false, as shouldOverrideKeyEvent does.
     */
    public boolean shouldOverrideUrlLoading(View view, String url) {
        return false;
    }
}
