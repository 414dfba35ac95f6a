/*
 * Tests the sign-up screen against the cloud object. The first test signs up by phone with the
 * code the cloud recorded, then logs in with the new account. The second test walks through the
 * order of input checks that toasts report before anything reaches the cloud.
 */
package com.solvimex.seating.smartsofawifi;

import android.widget.Button;

import com.solvimex.seating.smartsofawifi.activity.SingupActivity;
import com.solvimex.seating.smartsofawifi.model.ConfigManager;
import com.solvimex.seating.smartsofawifi.model.OREUserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.CloudStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SignupTest extends AppTestBase {

    @Test
    public void signsUpByPhoneWithTheSentCode() throws Exception {
        SingupActivity activity = start(SingupActivity.class);
        // The cloud keys both accounts and codes by the dial code joined to the number, so
        // lastCode and login must use this joined form rather than PHONE alone.
        String account = app.getString(R.string.commom_code_china) + PHONE;
        Button sendCode = activity.findViewById(R.id.signup_btn_code);
        type(activity, R.id.signup_input_account, PHONE);
        click(activity, R.id.signup_btn_code);
        // The test takes the button text "59" as the first tick of the countdown that follows a
        // code send. The button stays disabled while the countdown runs.
        waitFor(() -> "59".equals(sendCode.getText().toString()));
        assertFalse(sendCode.isEnabled());

        // This reads the register code the cloud stored for the joined account; the code would be
        // null had the send not reached the cloud.
        type(activity, R.id.signup_input_code, cloud.lastCode(account, CloudStandIn.REGISTER));
        type(activity, R.id.signup_input_password, PASSWORD);
        type(activity, R.id.signup_input_passwordagain, PASSWORD);
        // The consent check must come first: the second test shows that the sign-up button stays
        // disabled until signup_btn_check is clicked.
        click(activity, R.id.signup_btn_check);
        click(activity, R.id.signup_btn_signup);
        // The activity finishing marks a completed sign-up, and the apstep4_success toast is
        // checked only after it.
        waitFor(activity::isFinishing);

        assertEquals(app.getString(R.string.apstep4_success), ShadowToast.getTextOfLatestToast());
        // Logging in with the new account proves the cloud stored it, and the stored phone equals
        // the joined account.
        call(answer -> OREUserManager.getInstance().login(account, PASSWORD, answer));
        assertEquals(account, ConfigManager.getInstance().getUser().getPhone());
    }

    @Test
    public void checksTheConsentAndTheInputBeforeSending() {
        SingupActivity activity = start(SingupActivity.class);
        // With consent still unticked, the sign-up button is disabled.
        assertFalse(activity.findViewById(R.id.signup_btn_signup).isEnabled());
        click(activity, R.id.signup_btn_check);
        assertTrue(activity.findViewById(R.id.signup_btn_signup).isEnabled());

        // With the account empty, the two buttons report different errors: the code button gives
        // the phone error, and the sign-up button gives the empty-account error.
        click(activity, R.id.signup_btn_code);
        assertToast(R.string.login_msg_phoneerr);
        click(activity, R.id.signup_btn_signup);
        assertToast(R.string.login_msg_account_cannot_be_null);
        type(activity, R.id.signup_input_account, PHONE);
        type(activity, R.id.signup_input_code, "123456");
        // "1abcdefg" fails the password rule even though account and code are filled in; PASSWORD
        // passes it.
        type(activity, R.id.signup_input_password, "1abcdefg");
        type(activity, R.id.signup_input_passwordagain, "1abcdefg");
        click(activity, R.id.signup_btn_signup);
        assertToast(R.string.signup_password_tip);
        type(activity, R.id.signup_input_password, PASSWORD);
        click(activity, R.id.signup_btn_signup);
        // The confirmation field still holds "1abcdefg", so the two passwords differ.
        assertToast(R.string.signup_two_password_err);
        type(activity, R.id.signup_input_passwordagain, PASSWORD);
        activity.findViewById(R.id.signup_menu_email).performClick();
        // The menu switches the screen to e-mail mode, and this string is rejected by its e-mail
        // check.
        type(activity, R.id.signup_input_account, "user.example.com");
        click(activity, R.id.signup_btn_code);
        assertToast(R.string.login_msg_emailerr);
        click(activity, R.id.signup_btn_signup);
        assertToast(R.string.login_msg_emailerr);
        // Keeping the same rejected e-mail but entering a seven-digit code brings the code-format
        // toast instead of the e-mail toast, so the code check runs before the e-mail check here.
        type(activity, R.id.signup_input_code, "1234567");
        click(activity, R.id.signup_btn_signup);
        assertToast(R.string.signup_msg_codformat_err);
        // No register code was stored for the rejected e-mail, so none of these attempts reached
        // the cloud's code path.
        assertNull(cloud.lastCode("user.example.com", CloudStandIn.REGISTER));
    }
}
