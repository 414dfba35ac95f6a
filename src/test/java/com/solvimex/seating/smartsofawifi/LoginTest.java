/*
 * Tests the login screen. One test does a full phone login that stores the user with the China
 * code prefix and opens the main screen; another walks the input checks for phone and email in
 * order. A third checks the password field's show-hide toggle and its text sizes at xxhdpi. The
 * password view is a group whose second child is the toggle and whose third child is a text label.
 */
package com.solvimex.seating.smartsofawifi;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solvimex.seating.smartsofawifi.activity.FunctionActivity;
import com.solvimex.seating.smartsofawifi.activity.LoginActivity;
import com.solvimex.seating.smartsofawifi.model.ConfigManager;
import com.solvimex.seating.smartsofawifi.model.OREUserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    @Test
    public void logsInAndOpensTheMainScreen() throws Exception {
        signIn();
        // The user manager is cleared after signIn so the screen starts without the signed-in
        // state and must log in itself.
        OREUserManager.getInstance().clear();
        LoginActivity activity = start(LoginActivity.class);
        type(activity, R.id.login_input_account, PHONE);
        type(activity, R.id.login_input_password, PASSWORD);
        click(activity, R.id.login_btn_signin);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = started(activity);
        assertEquals(FunctionActivity.class.getName(), next.getComponent().getClassName());
        // The stored phone is the China country code resource put before the typed number.
        assertEquals(app.getString(R.string.commom_code_china) + PHONE, ConfigManager.getInstance().getUser().getPhone());
        FunctionActivity main = Robolectric.buildActivity(FunctionActivity.class, next).setup().get();
        // A main screen built from the same intent shows the no-device view, as nothing is bound
        // yet.
        waitFor(() -> main.findViewById(R.id.function_nodevice).getVisibility() == View.VISIBLE);
    }

    @Test
    public void checksTheInputBeforeLoggingIn() {
        LoginActivity activity = start(LoginActivity.class);
        // Each step fixes one error so the next check is reached: first an empty account, then a
        // three-letter password, then an address with no at sign after switching to email entry.
        click(activity, R.id.login_btn_signin);
        assertToast(R.string.login_msg_account_cannot_be_null);
        type(activity, R.id.login_input_account, PHONE);
        type(activity, R.id.login_input_password, "abc");
        click(activity, R.id.login_btn_signin);
        assertToast(R.string.login_msg_password_format_err);
        click(activity, R.id.login_text_change);
        type(activity, R.id.login_input_account, "user.example.com");
        type(activity, R.id.login_input_password, PASSWORD);
        click(activity, R.id.login_btn_signin);
        assertToast(R.string.login_msg_emailerr);
        // None of the failed checks stores a user.
        assertNull(ConfigManager.getInstance().getUser());
    }

    /** Rules of the input fields: the eye shows and hides the password; text sizes hold on a dense screen. */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void passwordEyeAndTextSizes() {
        LoginActivity activity = start(LoginActivity.class);
        ViewGroup input = activity.findViewById(R.id.login_input_password);
        EditText text = editText(input);
        // hidden tests the password variation bit of the input type; one tap on the toggle clears
        // it and a second tap sets it again.
        assertTrue(hidden(text));
        input.getChildAt(1).performClick();
        assertFalse(hidden(text));
        input.getChildAt(1).performClick();
        assertTrue(hidden(text));
        // Sizes are checked in sp. At xxhdpi with the default font scale, scaledDensity is 3, so
        // 16sp is 48px for the input and 12sp is 36px for the label, each within 0.5px.
        float sp = activity.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(16 * sp, text.getTextSize(), 0.5f);
        assertEquals(12 * sp, ((TextView) input.getChildAt(2)).getTextSize(), 0.5f);
    }

    private static boolean hidden(EditText text) {
        return (text.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0;
    }
}
