package com.talvavia.snake.helper.jump.internal.view;

import com.talvavia.snake.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class IDCertifyJumpTest extends TestSupport.FreshStart {

    @BeforeClass
    public static void freshStart() {
        TestSupport.forgetAppStart();
    }

    /** A web link whose query holds an encoded percent ("50%25off") is decoded twice: it is no certify link, and the check does not throw. */
    @Test
    public void aWebLinkWithAnEncodedPercentIsNoCertifyLink() {
        assertFalse(IDCertifyJump.checkIsUseCertify("https://h5.example.test/sale?tag=50%25off"));
        assertTrue(IDCertifyJump.checkIsUseCertify("https://h5.example.test/page?use=certify"));
    }
}
