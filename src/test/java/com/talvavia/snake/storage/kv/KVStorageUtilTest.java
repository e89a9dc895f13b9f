/*
 * Covers the key-value store in three ways. Keys it recognises return the caller's default until
 * they are saved. Keys it does not recognise throw a RuntimeException on both read and write.
 * Per-user preferences are kept apart by the uid set through LoginHelper.resetUid.
 */
package com.talvavia.snake.storage.kv;

import com.talvavia.snake.TestSupport;

import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.storage.UserPrefUtil;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class KVStorageUtilTest extends TestSupport.FreshStart {

    /** Each test starts the app again; its start graph is process-wide (see TestSupport.forgetAppStart). */
    @BeforeClass
    public static void freshStart() {
        TestSupport.forgetAppStart();
    }

    /**
     * Before any save, the default 1 comes back. After saving 7, the stored 7 wins over the
     * default.
     */
    @Test
    public void aMarkedKeyKeepsItsValueAndStartsFromTheCallersDefault() {
        // the endless background theme, as MyEndlessBgManager stores it
        assertEquals(1, (int) KVStorageUtil.getData("endless_new_theme", 1));
        KVStorageUtil.saveData("endless_new_theme", 7);
        assertEquals(7, (int) KVStorageUtil.getData("endless_new_theme", 1));
    }

    @Test
    public void aKeyWithoutAMarkIsRefused() {
        // Both the read and the write must throw; each empty catch block is the passing path.
        try {
            KVStorageUtil.getData("no_such_key_marked", 0);
            fail("unknown keys throw");
        } catch (RuntimeException expected) {
        }
        try {
            KVStorageUtil.saveData("no_such_key_marked", 0);
            fail("unknown keys throw");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void userPrefsBelongToTheLoggedInUser() {
        // Trace: uid 1001 stores 12. Uid 2002 sees the default 0 and stores 5. Back on 1001 the
        // read gives 12, so 2002's write went to a separate store.
        LoginHelper.resetUid("1001");
        UserPrefUtil.getInstance().setInt("skin_id", 12);
        assertEquals(12, UserPrefUtil.getInstance().getInt("skin_id", 0));

        LoginHelper.resetUid("2002");
        assertEquals("2002", KVStorageUtil.getUid());
        assertEquals(0, UserPrefUtil.getInstance().getInt("skin_id", 0));
        UserPrefUtil.getInstance().setInt("skin_id", 5);

        LoginHelper.resetUid("1001");
        assertEquals(12, UserPrefUtil.getInstance().getInt("skin_id", 0));
    }
}
