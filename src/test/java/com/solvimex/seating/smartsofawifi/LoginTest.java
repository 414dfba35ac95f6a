package com.solvimex.seating.smartsofawifi;

import android.content.Intent;
import android.view.View;

import com.solvimex.seating.smartsofawifi.activity.FunctionActivity;
import com.solvimex.seating.smartsofawifi.activity.LoginActivity;
import com.solvimex.seating.smartsofawifi.model.ConfigManager;
import com.solvimex.seating.smartsofawifi.model.OREUserManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    @Test
    public void logsInAndOpensTheMainScreen() throws Exception {
        signIn();
        OREUserManager.getInstance().clear();
        LoginActivity activity = start(LoginActivity.class);
        type(activity, R.id.login_input_account, PHONE);
        type(activity, R.id.login_input_password, PASSWORD);
        click(activity, R.id.login_btn_signin);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = started(activity);
        assertEquals(FunctionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(app.getString(R.string.commom_code_china) + PHONE, ConfigManager.getInstance().getUser().getPhone());
        FunctionActivity main = Robolectric.buildActivity(FunctionActivity.class, next).setup().get();
        waitFor(() -> main.findViewById(R.id.function_nodevice).getVisibility() == View.VISIBLE);
    }

    @Test
    public void checksTheInputBeforeLoggingIn() {
        LoginActivity activity = start(LoginActivity.class);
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
        assertNull(ConfigManager.getInstance().getUser());
    }
}
