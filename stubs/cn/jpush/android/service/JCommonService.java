/* Stand-in for the JPush (JiGuang) push SDK, which is not available: no push service; only the members the app calls. */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The SDK's common service; binds nothing here. */
public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) { return null; }
}
