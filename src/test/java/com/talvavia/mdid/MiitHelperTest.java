package com.talvavia.mdid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * OAID lookup as MiitUtil asks for it; the MSA SDK stand-in reports the device as unsupported.
 */
@RunWith(RobolectricTestRunner.class)
// The device-id helper only; the app's start is not part of this.
@Config(application = android.app.Application.class)
public class MiitHelperTest {

    @Test
    public void anUnsupportedDeviceAnswersOnceWithoutIds() {
        List<DeviceIdsInfo> answers = new ArrayList<>();
        MiitHelper.initSDK(RuntimeEnvironment.getApplication());
        MiitHelper.getDeviceIds(RuntimeEnvironment.getApplication(), answers::add);
        assertEquals(1, answers.size());
        assertFalse(answers.get(0).isSupport);
        assertNull(answers.get(0).OAID);
        // a caller without a listener is allowed
        MiitHelper.getDeviceIds(RuntimeEnvironment.getApplication(), null);
    }
}
