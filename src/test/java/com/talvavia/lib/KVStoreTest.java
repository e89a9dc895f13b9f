/*
 * Checks that stores built by KVStore.Factory and KVSPStore.Factory keep typed values and read
 * them back, including through a second instance opened with the same id. It also checks that keys
 * go away on remove, clear or a null Date. Each test uses a fresh random id or preferences name,
 * so no entries carry over between tests. One test moves entries from SharedPreferences into the
 * MMKV-backed store and checks that the source is left empty.
 */
package com.talvavia.lib;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The app's key-value stores: KVStore (MMKV) as MMkvUtil opens it, KVSPStore
 * (SharedPreferences) as SPkvUtil opens it.
 */
@RunWith(RobolectricTestRunner.class)
// Stores only; the app's start (which opens its own stores) is not part of this.
@Config(application = Application.class)
public class KVStoreTest {

    /**
     * Opens the store for the given id with the running Robolectric application, passing the last
     * argument 1 as it stands. Two calls with the same id give two instances, and the tests expect
     * both to see the same data.
     */
    private static IKVStore mmkv(String id) {
        return new KVStore.Factory().newInstance(RuntimeEnvironment.getApplication(), id, 1);
    }

    @Test
    public void valuesOfEachTypeArePersistedUnderTheStoreId() {
        // The random suffix makes the store start empty, which the isEmpty check below depends on.
        String id = "kv_" + UUID.randomUUID();
        IKVStore store = mmkv(id);
        assertTrue(store.isEmpty());
        store.put("name", "snake", String.class);
        store.put("level", 12, Integer.class);
        store.put("vip", true, Boolean.class);
        store.put("rate", 0.5f, Float.class);
        // 1L << 40 is 1099511627776, which is beyond the int range, so a value cut down to int
        // would read back differently.
        store.put("coins", 1L << 40, Long.class);
        store.put("seen", new Date(1234567L), Date.class);

        // A second instance for the same id must see every value written through the first one.
        IKVStore again = mmkv(id);
        assertEquals("snake", again.get("name", "", String.class));
        assertEquals(Integer.valueOf(12), again.get("level", 0, Integer.class));
        assertEquals(Boolean.TRUE, again.get("vip", false, Boolean.class));
        assertEquals(0.5f, again.get("rate", 0f, Float.class), 0);
        assertEquals(Long.valueOf(1L << 40), again.get("coins", 0L, Long.class));
        assertEquals(new Date(1234567L), again.get("seen", null, Date.class));
        String[] keys = again.allKeys();
        // The keys are sorted before comparing, so the check does not depend on the order allKeys
        // returns them in.
        Arrays.sort(keys);
        assertArrayEquals(new String[]{"coins", "level", "name", "rate", "seen", "vip"}, keys);
        // another id is another store
        assertFalse(mmkv(id + "_other").contains("name"));

        // A remove and a clear done through one instance must show in the other, since both work
        // on the same id.
        again.remove("name");
        assertFalse(store.contains("name"));
        again.clear();
        assertTrue(store.isEmpty());
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void datesNullsAndOtherTypes() {
        IKVStore store = mmkv("kv_" + UUID.randomUUID());
        Date fallback = new Date(42);
        // assertSame requires the default object itself to come back for a missing key, not an
        // equal copy.
        assertSame(fallback, store.get("missing", fallback, Date.class));
        store.put("seen", new Date(99), Date.class);
        store.put("seen", null, Date.class); // a null date removes the key
        assertFalse(store.contains("seen"));
        // other types are kept as their text
        store.put("list", Arrays.asList(1, 2), (Class) List.class);
        assertEquals("[1, 2]", store.get("list", null, (Class) List.class));
        // For an absent key of such a type, the test expects null rather than the supplied default
        // "x".
        assertNull(store.get("absent", "x", (Class) StringBuilder.class));
    }

    @Test
    public void importFromSharedPreferencesMovesTheEntries() {
        Context app = RuntimeEnvironment.getApplication();
        // The randomly named private preferences file starts empty, so the emptiness check after
        // the import reflects only the import.
        SharedPreferences old = app.getSharedPreferences("old_" + UUID.randomUUID(), Context.MODE_PRIVATE);
        old.edit().putString("uid", "1001").putInt("times", 3).commit();
        // importFromSharedPreferences is called on the concrete KVStore, so the interface result
        // is cast.
        KVStore store = (KVStore) mmkv("kv_" + UUID.randomUUID());
        store.importFromSharedPreferences(old);
        assertEquals("1001", store.get("uid", "", String.class));
        assertEquals(Integer.valueOf(3), store.get("times", 0, Integer.class));
        // The source must be empty afterwards: the entries are moved, not copied.
        assertTrue(old.getAll().isEmpty());
    }

    @Test
    public void theSharedPreferencesStoreKeepsTheSameRules() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences sp = app.getSharedPreferences("sp_" + UUID.randomUUID(), Context.MODE_PRIVATE);
        // The preferences object is handed to the store, and the test later reads sp directly to
        // see where the writes went.
        IKVStore store = new KVSPStore.Factory().newInstance(app, sp);
        assertEquals(0, store.allKeys().length);
        store.put("level", 7, Integer.class);
        store.put("seen", new Date(5), Date.class);
        // Reading sp directly shows that an Integer is stored as a plain int entry.
        assertEquals(7, sp.getInt("level", 0));
        assertEquals(new Date(5), store.get("seen", null, Date.class));
        store.put("seen", null, Date.class);
        assertFalse(store.contains("seen"));
        store.clear();
        assertTrue(store.isEmpty());
        // The store hands back the same preferences instance it was given.
        assertSame(sp, store.getSharedPreferences());
    }
}
