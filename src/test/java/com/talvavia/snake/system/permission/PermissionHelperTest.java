/*
 * Exercises PermissionHelper's camera request on a plain FragmentActivity, with each outcome added
 * to results as true or false. An explanation dialog comes first. Accepting it leads to the system
 * request, whose outcome depends on what the test granted through Robolectric. Stored keys are
 * wiped before each test, so no explanation counts as accepted already. A grant made beforehand
 * skips every dialog. The last test checks that gotoScan reports an error when the scan returns
 * RESULT_CANCELED through AckHandler.
 */
package com.talvavia.snake.system.permission;

import com.talvavia.snake.TestSupport;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.talvavia.snake.R;
import com.talvavia.snake.storage.sp.SharePrefUtil;
import com.talvavia.snake.uiframework.ack.AckHandler;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PermissionHelperTest extends TestSupport.FreshStart {

    /** Each test starts the app again; its start graph is process-wide (see TestSupport.forgetAppStart). */
    @BeforeClass
    public static void freshStart() {
        TestSupport.forgetAppStart();
    }

    /**
     * Outcomes in arrival order; the tests compare its text form, such as "[true, false]".
     */
    private final List<Boolean> results = new ArrayList<>();

    /** The app remembers which permissions it has explained; each test starts from a device that was never asked. */
    @Before
    public void neverAsked() {
        // Removes every stored key one by one, including the record of explanations already shown.
        for (String key : SharePrefUtil.getKVStore().allKeys()) {
            SharePrefUtil.getKVStore().remove(key);
        }
    }

    private FragmentActivity askForCamera() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Idling the main looper runs the posted steps, so the first dialog, or an immediate
        // answer, is in place on return.
        PermissionHelper.requestCameraPermission(activity).subscribe(r -> { results.add(r); });
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Idles after the click so the dialog's handler, and anything it posts, has run before the
     * assertions.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theExplanationComesFirstAndAcceptingLeadsToTheGrant() {
        askForCamera();
        Dialog explain = ShadowDialog.getLatestDialog();
        assertTrue(explain.isShowing());
        assertTrue(results.isEmpty());

        // the user allows it in the system request that follows the explanation
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(explain, R.id.btn_accept);

        assertFalse(explain.isShowing());
        assertEquals("[true]", results.toString());
    }

    @Test
    public void refusingTheExplanationAnswersFalse() {
        askForCamera();
        Dialog explain = ShadowDialog.getLatestDialog();
        click(explain, R.id.btn_refuse);

        assertFalse(explain.isShowing());
        assertEquals("[false]", results.toString());
    }

    @Test
    public void aGrantedPermissionIsAnsweredAtOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        askForCamera();

        assertEquals("[true]", results.toString());
        // With the permission already held, no dialog was ever created.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aSystemDenialAnswersFalseAndOffersTheSettingsHint() {
        askForCamera();
        Dialog explain = ShadowDialog.getLatestDialog();
        click(explain, R.id.btn_accept); // the system request is denied

        // The denial is answered with false, and a second dialog, the settings hint, replaces the
        // explanation.
        assertEquals("[false]", results.toString());
        Dialog hint = ShadowDialog.getLatestDialog();
        assertNotSame(explain, hint);
        assertTrue(hint.isShowing());
        hint.dismiss();

        // asked again: the explanation was already accepted, so the system answers straight away
        askForCamera();
        // The second request is answered false at once. The latest dialog is a new one that holds
        // confirm_btn, which shows it is the settings hint again and not the explanation.
        assertEquals("[false, false]", results.toString());
        assertNotSame(hint, ShadowDialog.getLatestDialog());
        assertNotNull("the settings hint", ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
    }

    @Test
    public void backingOutOfTheScannerEndsTheScanWithAnError() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Throwable> errors = new ArrayList<>();
        // The request code 103 given here is the one the cancelled result below reports. Any error
        // is collected in errors instead of results.
        PermissionHelper.gotoScan(activity, 103).subscribe(r -> results.add(true), errors::add);
        shadowOf(Looper.getMainLooper()).idle();

        // the scanner comes back without a result
        new AckHandler().onActivityResult(activity, 103, Activity.RESULT_CANCELED, null);

        // The cancel gives exactly one error and no success.
        assertEquals(1, errors.size());
        assertTrue(results.isEmpty());
    }
}
