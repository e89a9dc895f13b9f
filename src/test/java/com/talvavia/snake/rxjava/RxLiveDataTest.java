/*
 * An observer added through observer() sees "a" and "b" but not the null set between them, while
 * getValue still reports null. So a null is stored without being delivered, and it does not end
 * the subscription; the values arrive without any looper idling.
 */
package com.talvavia.snake.rxjava;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** RxLiveData as screens use it on the main thread: observe, then set values. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RxLiveDataTest {

    @Test
    public void settingNullKeepsItAndTheObserverStaysSubscribed() {
        RxLiveData<String> data = new RxLiveData<>();
        List<String> seen = new ArrayList<>();
        data.observer(seen::add);

        data.setValue("a");
        data.setValue(null);
        assertNull(data.getValue());
        data.setValue("b");

        assertEquals("[a, b]", seen.toString());
    }
}
