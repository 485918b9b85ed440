/*
 * Checks InputValidator directly: each failing login, register or change-password input makes the
 * check return false and shows its own toast, read back through ShadowToast.
 */
package com.lanvoro.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lanvoro.android.TestSupport;
import com.lanvoro.android.common.check.InputValidator;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The input checks the login, register and password screens rest on (the ones no screen test reaches). */
@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {

    @Before
    public void setUp() {
        TestSupport.serverUp();
    }

    @Test
    public void theInputChecksSayWhatIsWrong() {
        // An empty mobile fails before the password is looked at.
        assertFalse(InputValidator.checkLogin("", "123456"));
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Ten digits starting with 2 is present but fails the mobile check.
        assertFalse(InputValidator.checkLogin("2380000000", "123456"));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // A five-character password is one below the accepted length.
        assertFalse(InputValidator.checkRegister(TestSupport.MOBILE, "12345"));
        assertEquals("密码长度为6-16位", ShadowToast.getTextOfLatestToast());
        assertFalse(InputValidator.checkChangePassword("", "123456", "123456"));
        assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
    }
}
