/*
 * Drives the change-password screen end to end with the base class helpers. One test signs in,
 * types the current password and a matching new one, and checks that the screen moves to the
 * regional screen with the success toast and that the new password then logs in. The other test
 * walks the validation toasts in order, then lets a request with a wrong old password reach the
 * server, which answers with an error and starts no screen.
 */
package com.solvimex.seating.smartsofawifi;


import com.solvimex.seating.smartsofawifi.activity.ChangePasswordActivity;
import com.solvimex.seating.smartsofawifi.activity.RegionalActivity;
import com.solvimex.seating.smartsofawifi.model.OREUserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ChangePasswordTest extends AppTestBase {

    @Test
    public void changesThePassword() throws Exception {
        signIn();
        ChangePasswordActivity activity = start(ChangePasswordActivity.class);
        type(activity, R.id.change_pwd_old_input, PASSWORD);
        type(activity, R.id.change_pwd_new_input, "newpass123");
        type(activity, R.id.change_pwd_new_again_input, "newpass123");
        click(activity, R.id.change_pwd_saveBtn);
        // The save reply arrives asynchronously, so the test waits until an activity start is
        // queued before reading it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(RegionalActivity.class.getName(), started(activity).getComponent().getClassName());
        assertEquals(app.getString(R.string.apstep4_success), ShadowToast.getTextOfLatestToast());
        // A login through the user manager with the new password checks that the server stored it;
        // the account is the China country code resource put before PHONE.
        call(answer -> OREUserManager.getInstance().login(app.getString(R.string.commom_code_china) + PHONE, "newpass123", answer));
    }

    @Test
    public void checksThePasswordsBeforeSending() throws Exception {
        signIn();
        ChangePasswordActivity activity = start(ChangePasswordActivity.class);
        click(activity, R.id.change_pwd_saveBtn);
        assertToast(R.string.change_pwd_pwd_cannot_be_empty);
        type(activity, R.id.change_pwd_old_input, "wrongpass1");
        // The old password is wrong but is not checked locally, while the new one fails the
        // password rule, so the password tip toast comes first.
        type(activity, R.id.change_pwd_new_input, "1abcdefg");
        type(activity, R.id.change_pwd_new_again_input, "1abcdefg");
        click(activity, R.id.change_pwd_saveBtn);
        assertToast(R.string.signup_password_tip);
        // Only the first new field changes, so the two entries now differ and the mismatch toast
        // follows.
        type(activity, R.id.change_pwd_new_input, "newpass123");
        click(activity, R.id.change_pwd_saveBtn);
        assertToast(R.string.signup_two_password_err);
        type(activity, R.id.change_pwd_new_again_input, "newpass123");
        click(activity, R.id.change_pwd_saveBtn);
        // Once both local checks pass, the request is sent and the wrong old password comes back
        // as the server's message, with no screen started.
        waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }
}
