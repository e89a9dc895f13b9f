/* Stand-in for the JPush (JiGuang) push SDK, which is not available: no push service; only the members the app calls. */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The SDK's system broadcast receiver; does nothing here. */
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) { }
}
