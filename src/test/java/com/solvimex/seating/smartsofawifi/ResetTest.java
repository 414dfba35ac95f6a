/*
 * Tests the forgotten-password screen. Requesting a code starts a countdown on the send button.
 * The code the cloud recorded for the account is typed back with a new password, the screen moves
 * to the regional screen, and the new password then logs in. The second test walks the input
 * checks in order and shows that no code was recorded for a bad email.
 */
package com.solvimex.seating.smartsofawifi;

import android.widget.Button;

import com.solvimex.seating.smartsofawifi.activity.RegionalActivity;
import com.solvimex.seating.smartsofawifi.activity.ResetActivity;
import com.solvimex.seating.smartsofawifi.model.OREUserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.CloudStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ResetTest extends AppTestBase {

    @Test
    public void resetsAForgottenPasswordWithTheSentCode() throws Exception {
        signIn();
        String account = app.getString(R.string.commom_code_china) + PHONE;
        ResetActivity activity = start(ResetActivity.class);
        Button sendCode = activity.findViewById(R.id.reset_btn_code);
        type(activity, R.id.reset_input_account, PHONE);
        click(activity, R.id.reset_btn_code);
        // The button text reads 59 once the countdown after the code request has begun, so the
        // code is on record before it is read.
        waitFor(() -> "59".equals(sendCode.getText().toString()));

        // cloud.lastCode gives the last code recorded for this account under the RESET purpose.
        type(activity, R.id.reset_input_code, cloud.lastCode(account, CloudStandIn.RESET));
        type(activity, R.id.reset_input_password, "newpass123");
        type(activity, R.id.reset_input_passwordagain, "newpass123");
        click(activity, R.id.reset_btn_reset);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(RegionalActivity.class.getName(), started(activity).getComponent().getClassName());
        assertEquals(app.getString(R.string.apstep4_success), ShadowToast.getTextOfLatestToast());
        call(answer -> OREUserManager.getInstance().login(account, "newpass123", answer));
    }

    @Test
    public void checksTheInputBeforeSending() {
        ResetActivity activity = start(ResetActivity.class);
        click(activity, R.id.reset_btn_code);
        // An empty account fails the phone check on the code button, but on the reset button it
        // fails the empty-account check instead.
        assertToast(R.string.login_msg_phoneerr);
        click(activity, R.id.reset_btn_reset);
        assertToast(R.string.login_msg_account_cannot_be_null);
        type(activity, R.id.reset_input_account, PHONE);
        type(activity, R.id.reset_input_code, "123456");
        type(activity, R.id.reset_input_password, "pass");
        type(activity, R.id.reset_input_passwordagain, "pass");
        // "pass" breaks the password rule, then the confirmation no longer matches, then after
        // switching to email the dotted address fails the email check on both buttons, and last a
        // seven-digit code fails the code format check.
        click(activity, R.id.reset_btn_reset);
        assertToast(R.string.signup_password_tip);
        type(activity, R.id.reset_input_password, PASSWORD);
        click(activity, R.id.reset_btn_reset);
        assertToast(R.string.signup_two_password_err);
        type(activity, R.id.reset_input_passwordagain, PASSWORD);
        activity.findViewById(R.id.reset_menu_email).performClick();
        type(activity, R.id.reset_input_account, "user.example.com");
        click(activity, R.id.reset_btn_code);
        assertToast(R.string.login_msg_emailerr);
        click(activity, R.id.reset_btn_reset);
        assertToast(R.string.login_msg_emailerr);
        type(activity, R.id.reset_input_code, "1234567");
        click(activity, R.id.reset_btn_reset);
        assertToast(R.string.signup_msg_codformat_err);
        // No code was recorded for the bad email because every request stopped at a local check.
        assertNull(cloud.lastCode("user.example.com", CloudStandIn.RESET));
    }
}
