/*
 * Contract for the shared game view used by the hosting activity. It supplies the JS interface
 * object, the service class and response handler for IPC, and the container and root views. It
 * also receives lifecycle, back-press and ready-callback calls.
 */
package com.talvavia.skcocos;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.talvavia.skcocos.internal.ICocosReady;
import com.talvavia.skcocos.internal.ICocosRsp;

public interface ICocosGroupView {
    Object getCocosInterface();
    Class<?> getCocosService();
    ICocosRsp getCocosRsp();

    ViewGroup getCocosContainer();
    ViewGroup getCocosGroup(Context context);

    void onCreate(Activity activity, Bundle savedInstanceState);
    void onDestroy();
    void onResume();
    void onPause();
    void registerReady(ICocosReady cocosReady);
    void onBackPressed();
    void hideLoading();
}
