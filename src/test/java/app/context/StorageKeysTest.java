/*
 * Checks how store names are built from a storage type number: types 1 and 2 give fixed names,
 * types 4 and 5 append the uid saved in the login_user store, and an unknown type throws.
 */
package app.context;

import android.app.Application;

import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.storage.SPkvUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Store names per storage type as KVStorageUtil opens them: mail stores are per logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
// Store names only; the app's start is not part of this.
@Config(application = Application.class)
public class StorageKeysTest {

    @Test
    public void mailStoresFollowTheLoggedInUser() {
        // Runs before any SPkvUtil call, in the same order as the app's start.
        UtilConfig.initUtilConfig(RuntimeEnvironment.getApplication(), false);
        SPkvUtil.get("login_user").put("uid", "42", String.class);
        assertEquals("snake", StorageKeys.getKeyName(1));
        assertEquals("user_pref", StorageKeys.getKeyName(2));
        assertEquals("mail_42", StorageKeys.getKeyName(4));
        assertEquals("race_mail_42", StorageKeys.getKeyName(5));
        assertEquals("friends42", StorageKeys.getUserKey("friends"));
        // The uid is read again on each call rather than kept, so after it changes from 42 to 7,
        // type 4 gives mail_7.
        SPkvUtil.get("login_user").put("uid", "7", String.class);
        assertEquals("mail_7", StorageKeys.getKeyName(4));
        // Type 9 has no name. Any RuntimeException passes, and fail() runs only when nothing is
        // thrown.
        try {
            StorageKeys.getKeyName(9);
            fail();
        } catch (RuntimeException expected) {
        }
    }
}
