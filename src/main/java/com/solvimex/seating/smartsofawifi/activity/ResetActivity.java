/*
 * Resets a password in two steps: request a verification code by phone or email, then submit the
 * code with a new password. The region from the config manager sets the phone prefix shown in the
 * account input. For the other region it forces email-only mode by hiding the phone/email
 * selector. The isPhone flag, switched by that selector, decides both how the account string is
 * built and which code request is made. A successful code request starts a one-second countdown on
 * the send button, and a successful reset clears the device manager and restarts the app's task at
 * region selection.
 */
package com.solvimex.seating.smartsofawifi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.solvimex.seating.smartsofawifi.R;
import com.solvimex.seating.smartsofawifi.model.ConfigManager;
import com.solvimex.seating.smartsofawifi.model.OREDeviceManager;
import com.solvimex.seating.smartsofawifi.model.OREHttpCallback;
import com.solvimex.seating.smartsofawifi.model.OREUserManager;
import com.solvimex.seating.smartsofawifi.view.OREInputView;

import org.json.JSONObject;

public class ResetActivity extends BaseActivity {

    protected ImageButton backBtn;

    protected RadioGroup menu;

    protected OREInputView accountInput;
    protected OREInputView codeInput;
    protected OREInputView passwordInput;
    protected OREInputView passwordagainInput;

    protected Button sendcodeBtn;
    protected Button resetBtn;

    /**
     * Starts in phone mode; only the region setup and the selector change it.
     */
    protected boolean isPhone = true;
    /**
     * These track whether each password field currently shows plain text; both start masked.
     */
    protected boolean showPassword = false;
    protected boolean showPasswordAgain = false;

    /**
     * Seconds left before the send-code button is re-enabled, counted down by startCountDown.
     */
    private int leftTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset);
        initView();

        switch (mConfigManager.getRegion()) {

            case ConfigManager.REGIONAL_CHINA:
                // The mid title is the prefix that reset and sendCode put in front of the typed
                // number.
                accountInput.setMidTitle(getString(R.string.commom_code_china));
                break;
            case ConfigManager.REGIONAL_US:
                accountInput.setMidTitle(getString(R.string.common_code_us));
                break;
            case ConfigManager.REGIONAL_OTHER:
                // Email-only mode: isPhone is cleared here because the hidden selector can no
                // longer change it.
                isPhone = false;
                menu.setVisibility(View.INVISIBLE);
                // only email login
                accountInput.setLeftImage(getDrawable(R.drawable.base_icon_email_normal));
                accountInput.setStyle(OREInputView.OREINPUTVIEW_STYLE_PLAIN);
                accountInput.setHint(getString(R.string.login_hint_email));
                break;
        }
    }

    private void initView(){

        accountInput = findViewById(R.id.reset_input_account);
        codeInput = findViewById(R.id.reset_input_code);
        passwordInput = findViewById(R.id.reset_input_password);
        passwordInput.setCallback(new OREInputView.OREInputViewCallback() {
            @Override
            public void onMidBtnClick() {

            }

            @Override
            public void onEditTextChange(String text) {

            }

            @Override
            public void onRightBtnClick() {
                // Tapping the right button switches between masked and plain text, and the icon
                // changes with the mode.
                if (showPassword) {
                    showPassword = false;
                    passwordInput.setRightImage(getDrawable(R.drawable.base_btn_openeye_normal));
                    passwordInput.setEditTextType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    showPassword = true;
                    passwordInput.setRightImage(getDrawable(R.drawable.base_btn_closeeye_normal));
                    passwordInput.setEditTextType(InputType.TYPE_CLASS_TEXT);
                }
            }
        });
        passwordagainInput = findViewById(R.id.reset_input_passwordagain);
        passwordagainInput.setCallback(new OREInputView.OREInputViewCallback() {
            @Override
            public void onMidBtnClick() {

            }

            @Override
            public void onEditTextChange(String text) {

            }

            @Override
            public void onRightBtnClick() {
                if (showPasswordAgain) {
                    showPasswordAgain = false;
                    passwordagainInput.setRightImage(getDrawable(R.drawable.base_btn_openeye_normal));
                    passwordagainInput.setEditTextType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    showPasswordAgain = true;
                    passwordagainInput.setRightImage(getDrawable(R.drawable.base_btn_closeeye_normal));
                    passwordagainInput.setEditTextType(InputType.TYPE_CLASS_TEXT);
                }
            }
        });

        backBtn = findViewById(R.id.reset_btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        menu = findViewById(R.id.reset_radiogroup_memu);
        menu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching to email drops the mid-button style, so no prefix is shown. Switching
                // back restores the prefix button and the phone hint.
                switch (checkedId) {

                    case R.id.reset_menu_email:
                        isPhone = false;
                        accountInput.setLeftImage(getDrawable(R.drawable.base_icon_email_normal));
                        accountInput.setStyle(OREInputView.OREINPUTVIEW_STYLE_PLAIN);
                        accountInput.setHint(getString(R.string.login_hint_email));
                        break;
                    case R.id.reset_menu_mobile:
                        isPhone = true;
                        accountInput.setLeftImage(getDrawable(R.drawable.base_icon_phone_normal));
                        accountInput.setStyle(OREInputView.OREINPUTVIEW_STYLE_MIDBUTTON);
                        accountInput.setHint(getString(R.string.login_hint_phone));
                        break;
                }
            }
        });

        sendcodeBtn = findViewById(R.id.reset_btn_code);
        sendcodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendCode();
            }
        });

        resetBtn = findViewById(R.id.reset_btn_reset);
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });
    }

    private void reset() {
        String account = accountInput.getEditText();
        String password = passwordInput.getEditText();
        String passwordagain = passwordagainInput.getEditText();
        String code = codeInput.getEditText();

        // The checks run in order and stop at the first failure with a single toast: all fields
        // filled, password format, both passwords equal, code length, then the account form.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)
                || TextUtils.isEmpty(passwordagain) || TextUtils.isEmpty(code)) {

            mToast.setText(R.string.login_msg_account_cannot_be_null);
            mToast.show();

            return;
        }

        // a letter followed by 7 to 15 word characters
        if (!password.matches("^[a-zA-Z]\\w{7,15}$")) {
            // The total length must be 8 to 16. For example, "a1234567" passes, "1abcdefg" fails
            // because it starts with a digit, and "abc_12" fails because it is too short.
            mToast.setText(R.string.signup_password_tip);
            mToast.show();

            return;
        }

        if (!password.equals(passwordagain)) {
            mToast.setText(R.string.signup_two_password_err);
            mToast.show();

            return;
        }

        // Only an upper bound is checked: a code of up to six characters passes, with no check on
        // digits or a minimum length, so "123" reaches the server.
        if (code.length() > 6){
            mToast.setText(R.string.signup_msg_codformat_err);
            mToast.show();

            return;
        }

        // phone
        if (isPhone) {

            // The prefix is added only here, after validation, so the emptiness check above ran on
            // the bare number.
            account = accountInput.getMidTitle() + account;
        } else {

            // The email form is checked only for the presence of an "@".
            if (!account.contains("@")) {
                mToast.setText(R.string.login_msg_emailerr);
                mToast.show();

                return;
            }
        }

        // The button is disabled and dimmed during the request and restored only on failure.
        resetBtn.setEnabled(false);
        resetBtn.setAlpha(0.5f);

        kProgressHUD.show();

        OREUserManager.getInstance().resetPassword(account, password, code, new OREHttpCallback() {
            @Override
            public void onFailure(String errorCode, String message) {
                kProgressHUD.dismiss();

                mToast.setText(message);
                mToast.show();

                resetBtn.setEnabled(true);
                resetBtn.setAlpha(1.f);
            }

            @Override
            public void onResponse(JSONObject json) {

                kProgressHUD.dismiss();

                mToast.setText(R.string.apstep4_success);
                mToast.show();

                // On success the device manager is cleared and region selection is started with
                // NEW_TASK and CLEAR_TASK. This removes every activity in the task, so back cannot
                // return to this screen.
                OREDeviceManager.getInstance().clear();
                Intent intent = new Intent(ResetActivity.this, RegionalActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    private void sendCode() {

        String account;

        if (isPhone) {

            // The phone account is the mid-title prefix followed by the typed number.
            account = accountInput.getMidTitle() + accountInput.getEditText();

        } else {

            account = accountInput.getEditText();
        }

        if (isPhone) {

            // The emptiness check uses the bare typed number, because the prefixed account is
            // non-empty whenever the prefix is.
            if (TextUtils.isEmpty(accountInput.getEditText())) {
                mToast.setText(R.string.login_msg_phoneerr);
                mToast.show();

                return;
            }

            // The button stays disabled after a successful request, and the countdown re-enables
            // it.
            sendcodeBtn.setEnabled(false);
            sendcodeBtn.setAlpha(0.5f);

            kProgressHUD.show();

            OREUserManager.getInstance().sendResetCodeWithMobile(account, new OREHttpCallback() {
                @Override
                public void onFailure(String code, String message) {
                    kProgressHUD.dismiss();

                    mToast.setText(message);
                    mToast.show();

                    sendcodeBtn.setEnabled(true);
                    sendcodeBtn.setAlpha(1.f);
                }

                @Override
                public void onResponse(JSONObject json) {
                    kProgressHUD.dismiss();

                    mToast.setText(R.string.apstep4_success);
                    mToast.show();

                    // A start of 60 shows a count from 59 down to 1 on the button.
                    startCountDown(60);
                }
            });
        } else {

            // In email mode the same "@" rule as in reset applies before any request is sent.
            if (TextUtils.isEmpty(account) || !account.contains("@")) {

                mToast.setText(R.string.login_msg_emailerr);
                mToast.show();

                return;
            }

            sendcodeBtn.setEnabled(false);
            sendcodeBtn.setAlpha(0.5f);

            kProgressHUD.show();

            OREUserManager.getInstance().sendResetCodeWithEmail(account, new OREHttpCallback() {
                @Override
                public void onFailure(String code, String message) {
                    kProgressHUD.dismiss();

                    mToast.setText(message);
                    mToast.show();

                    sendcodeBtn.setEnabled(true);
                    sendcodeBtn.setAlpha(1.f);
                }

                @Override
                public void onResponse(JSONObject json) {
                    kProgressHUD.dismiss();

                    mToast.setText(R.string.apstep4_success);
                    mToast.show();

                    startCountDown(60);
                }
            });
        }
    }
    /**
     * Counts leftTime down once a second on a Handler bound to the calling thread's looper. Each
     * run decrements, then either shows the remaining seconds and reschedules itself, or restores
     * the button. With 60, the first run is posted at once and shows 59, the run about 58 seconds
     * later shows 1, and the next one re-enables the button, so the wait is about 59 seconds. With
     * 1, the button is re-enabled on the first run.
     */
    private void startCountDown(int second) {

        leftTime = second;

        final Handler handler = new Handler();

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Decrementing before the test means the starting value itself is never shown.
                leftTime--;
                if (leftTime > 0) {

                    handler.postDelayed(this, 1000);

                    sendcodeBtn.setText(leftTime + "");
                } else {
                    sendcodeBtn.setEnabled(true);
                    sendcodeBtn.setText(R.string.signup_sendcode);
                    sendcodeBtn.setAlpha(1.f);
                }
            }
        });
    }
}
