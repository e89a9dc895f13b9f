package com.talvavia.snake.system.policy;

import android.content.ContentResolver;
import android.provider.Settings;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.storage.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;

/** Device ids the app and its SDKs read go through UserPolicyApi2: the system is asked once per window. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UserPolicyApiTest extends TestSupport.FreshStart {

    /** An SDK's Settings.Secure.getString(resolver, ANDROID_ID), as the hook build step points it at UserPolicyApi2. */
    private static String androidIdAsAnSdkReadsIt() {
        return UserPolicyApi2.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Test
    public void aDeviceIdIsAskedOfTheSystemOnceAndKeptForTheOtherProcesses() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "first-id");
        assertEquals("first-id", androidIdAsAnSdkReadsIt());

        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "second-id");
        assertEquals("within the window the system is not asked again", "first-id", androidIdAsAnSdkReadsIt());
        assertEquals("first-id", PrefUtil.getKVStore().get(UserPolicyApi.AndroidId, "", String.class));
    }
}
