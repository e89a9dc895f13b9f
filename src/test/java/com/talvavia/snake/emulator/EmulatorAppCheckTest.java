package com.talvavia.snake.emulator;

import android.content.pm.PackageInfo;

import com.google.gson.Gson;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.app.config.emulator.EmulatorConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The emulator section's app_check on its own (a class of its own: the emulator type found is kept for the process). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EmulatorAppCheckTest extends TestSupport.WithServersFreshStart {

    /** An app_check entry that names no package matches no device: the next entry, whose package is installed, names the emulator. */
    @Test
    public void anEmulatorEntryWithoutPackagesMatchesNoDevice() {
        PackageInfo ld = new PackageInfo();
        ld.packageName = "com.ldmnq.launcher3";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(ld);
        EmulatorConfig config = new Gson().fromJson("{\"app_check\":[{\"emulator_type\":\"unnamed\",\"packege_names\":[]},"
                + "{\"emulator_type\":\"ldplayer\",\"packege_names\":[\"com.ldmnq.launcher3\"]}]}", EmulatorConfig.class);

        EmulatorUtil.processEmulator(RuntimeEnvironment.getApplication(), config);

        TestSupport.await("the emulator check", 20000,
                () -> EmulatorUtil.getType().equals("ldplayer") || EmulatorUtil.getType().equals("unnamed"));
        assertEquals("ldplayer", EmulatorUtil.getType());
    }
}
