/*
 * Registers a new account by phone number or email, using a verification code. The region from
 * mConfigManager picks the default account type, and the radio menu switches it by updating
 * isPhone and the look of the account input. sendCode requests a code first and, on success, locks
 * the send button for a 60-second countdown; signUp then checks the form locally and submits it
 * through OREUserManager. The sign-up button stays disabled until the agreement toggle is
 * selected, and each request disables its button until the server replies.
 */
package com.solvimex.seating.smartsofawifi.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvimex.seating.smartsofawifi.R;
import com.solvimex.seating.smartsofawifi.model.ConfigManager;
import com.solvimex.seating.smartsofawifi.model.OREHttpCallback;
import com.solvimex.seating.smartsofawifi.model.OREUserManager;
import com.solvimex.seating.smartsofawifi.view.OREInputView;

import org.json.JSONObject;

public class SingupActivity extends BaseActivity {
    protected TextView privacyTv, policyTv;

    protected OREInputView accountInput, codeInput, passwordInput, passwordagainInput;
    protected Button sendcodeBtn, signupBtn;
    protected ImageButton checkBtn, backBtn;
    protected RadioGroup menu;

    /**
     * isPhone selects the phone or email path in both sendCode and signUp; showPassword and
     * showPasswordAgain track whether each password field currently shows plain text.
     */
    protected boolean isPhone = true, showPassword = false, showPasswordAgain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singup);
        initView();
        // China and US keep phone mode and only set the code shown as the mid title, which is
        // later prefixed to the number; any other region switches to email and hides the menu, so
        // phone cannot be chosen.
        switch (mConfigManager.getRegion()) {
            case ConfigManager.REGIONAL_CHINA:
                accountInput.setMidTitle(getString(R.string.commom_code_china));
                break;
            case ConfigManager.REGIONAL_US:
                accountInput.setMidTitle(getString(R.string.common_code_us));
                break;
            case ConfigManager.REGIONAL_OTHER:
                isPhone = false;
                menu.setVisibility(View.INVISIBLE);
                accountInput.setLeftImage(getDrawable(R.drawable.base_icon_email_normal));
                accountInput.setStyle(OREInputView.OREINPUTVIEW_STYLE_PLAIN);
                accountInput.setHint(getString(R.string.login_hint_email));
                break;
            default:
                break;
        }
    }

    private void initView() {
        accountInput = findViewById(R.id.signup_input_account);
        codeInput = findViewById(R.id.signup_input_code);
        checkBtn = findViewById(R.id.signup_btn_check);
        checkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the agreement state; the sign-up button is enabled only while it is
                // selected, and half alpha marks it as disabled.
                if (checkBtn.isSelected()) {
                    checkBtn.setSelected(false);
                    signupBtn.setEnabled(false);
                    signupBtn.setAlpha(0.5f);
                } else {
                    checkBtn.setSelected(true);
                    signupBtn.setEnabled(true);
                    signupBtn.setAlpha(1);
                }

            }
        });
        privacyTv = findViewById(R.id.signup_text_privacy);
        privacyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the privacy text toggles the same state as the check button, so the two
                // always agree.
                if (checkBtn.isSelected()) {
                    checkBtn.setSelected(false);
                    signupBtn.setEnabled(false);
                    signupBtn.setAlpha(0.5f);
                } else {
                    checkBtn.setSelected(true);
                    signupBtn.setEnabled(true);
                    signupBtn.setAlpha(1);
                }
            }
        });
        policyTv = findViewById(R.id.signup_btn_policy);
        policyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the privacy statement in whatever app handles the web Uri.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.sofa-vendor.example/data-protection/privacy-statement-app/")));
            }
        });

        passwordInput = findViewById(R.id.signup_input_password);
        passwordInput.setCallback(new OREInputView.OREInputViewCallback() {
            @Override
            public void onMidBtnClick() {

            }

            @Override
            public void onRightBtnClick() {
                // The flag records the current mode: showing switches to plain text with the
                // closed-eye icon, and hiding restores the password input type.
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

            @Override
            public void onEditTextChange(String string) {

            }
        });

        passwordagainInput = findViewById(R.id.signup_input_passwordagain);
        passwordagainInput.setCallback(new OREInputView.OREInputViewCallback() {
            @Override
            public void onMidBtnClick() {

            }

            @Override
            public void onRightBtnClick() {
                // Same toggle for the confirmation field, with its own flag so the two fields
                // switch independently.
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

            @Override
            public void onEditTextChange(String string) {

            }
        });

        backBtn = findViewById(R.id.signup_btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        menu = findViewById(R.id.signup_radiogroup_memu);
        menu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Phone mode uses the mid-button style, whose mid title supplies the prefix added
                // in sendCode and signUp; email mode uses the plain style.
                switch (checkedId) {
                    case R.id.signup_menu_email:
                        isPhone = false;
                        accountInput.setLeftImage(getDrawable(R.drawable.base_icon_email_normal));
                        accountInput.setStyle(OREInputView.OREINPUTVIEW_STYLE_PLAIN);
                        accountInput.setHint(getString(R.string.login_hint_email));
                        break;
                    case R.id.signup_menu_mobile:
                        isPhone = true;
                        accountInput.setLeftImage(getDrawable(R.drawable.base_icon_phone_normal));
                        accountInput.setStyle(OREInputView.OREINPUTVIEW_STYLE_MIDBUTTON);
                        accountInput.setHint(getString(R.string.login_hint_phone));
                        break;
                }
            }
        });
        sendcodeBtn = findViewById(R.id.signup_btn_code);
        sendcodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCode();
            }
        });
        signupBtn = findViewById(R.id.signup_btn_signup);
        signupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signUp();
            }
        });

        // Starts unchecked, so sign-up stays off until the agreement is toggled.
        checkBtn.setSelected(false);
        signupBtn.setEnabled(false);
        signupBtn.setAlpha(0.5f);
    }

    private void signUp() {
        String account, password, passwordAgain, code;
        account = accountInput.getEditText();
        password = passwordInput.getEditText();
        passwordAgain = passwordagainInput.getEditText();
        code = codeInput.getEditText();
        // Checks run in this order and stop at the first failure, each with its own toast: empty
        // fields, password format, mismatch, code length, then the @ check for email.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordAgain) || TextUtils.isEmpty(code)) {
            //账号名 密码 密码确认不能为空
            mToast.setText(R.string.login_msg_account_cannot_be_null);
            mToast.show();
            return;
        }
        // The first character must be a letter, followed by 7 to 15 letters, digits or
        // underscores, so 8 to 16 characters in all: "a1234567" passes, while "1abcdefg" and
        // "abc12" fail.
        if (!password.matches("^[a-zA-Z]\\w{7,15}$")) {
            // 密码必须以字母开头长度为8-16位
            mToast.setText(R.string.signup_password_tip);
            mToast.show();
            return;
        }
        if (!password.equals(passwordAgain)) {
            //两次输入的密码不一致
            mToast.setText(R.string.signup_two_password_err);
            mToast.show();
            return;
        }
        // Only an over-long code is rejected here: any code of 1 to 6 characters passes, since an
        // empty code was caught above.
        if (code.length() > 6) {
            //验证码不正确
            mToast.setText(R.string.signup_msg_codformat_err);
            mToast.show();
            return;
        }
        if (isPhone) {
            // The mid title is joined directly to the typed number, so the server receives the
            // code followed by the digits.
            account = accountInput.getMidTitle() + account;
            // The button is disabled during the request so the form cannot be submitted twice;
            // only the failure path turns it back on, since success finishes the screen.
            signupBtn.setEnabled(false);
            signupBtn.setAlpha(0.5f);
            kProgressHUD.show();
            OREUserManager.getInstance().registerWithMobile(account, password, code, new OREHttpCallback() {
                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    kProgressHUD.dismiss();
                    // The server's message is shown as is, and the button is re-enabled so the
                    // user can correct the form and retry.
                    mToast.setText(errorMessage);
                    mToast.show();
                    signupBtn.setEnabled(true);
                    signupBtn.setAlpha(1.0f);
                }

                @Override
                public void onResponse(JSONObject response) {
                    kProgressHUD.dismiss();
                    mToast.setText(R.string.apstep4_success);
                    mToast.show();
                    finish();
                }
            });
        } else {
            //邮箱//做邮箱格式判断
            if (!account.contains("@")) {
                //邮箱地址不正确
                mToast.setText(R.string.login_msg_emailerr);
                mToast.show();
                return;
            }
            // The email path only requires an @, and it is checked before the button is disabled,
            // so a rejected address leaves the button usable.
            signupBtn.setEnabled(false);
            signupBtn.setAlpha(0.5f);
            kProgressHUD.show();
            OREUserManager.getInstance().registerWithEmail(account, password, code, new OREHttpCallback() {
                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    kProgressHUD.dismiss();
                    mToast.setText(errorMessage);
                    mToast.show();
                    signupBtn.setEnabled(true);
                    signupBtn.setAlpha(1.0f);
                }

                @Override
                public void onResponse(JSONObject response) {
                    kProgressHUD.dismiss();
                    mToast.setText(R.string.apstep4_success);
                    mToast.show();
                    finish();
                }
            });

        }
    }

    private void sendCode() {
        String account;
        // The phone account carries the mid-title prefix, while the email account is the raw text.
        if (isPhone) {
            account = accountInput.getMidTitle() + accountInput.getEditText();
        } else {
            account = accountInput.getEditText();
        }
        if (isPhone) {
            // Emptiness is tested on the raw text, not on account, because the prefix would make
            // account non-empty even when no number was typed.
            if (TextUtils.isEmpty(accountInput.getEditText())) {
                //手机号有误
                mToast.setText(R.string.login_msg_phoneerr);
                mToast.show();
                return;
            }
            // Disabled while the request runs; on success it stays disabled through the countdown,
            // and on failure it is re-enabled at once.
            sendcodeBtn.setEnabled(false);
            sendcodeBtn.setAlpha(0.5f);
            kProgressHUD.show();
            OREUserManager.getInstance().sendCodeWithMobile(account, new OREHttpCallback() {
                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    kProgressHUD.dismiss();
                    mToast.setText(errorMessage);
                    mToast.show();
                    sendcodeBtn.setEnabled(true);
                    sendcodeBtn.setAlpha(1.0f);
                }

                @Override
                public void onResponse(JSONObject response) {
                    kProgressHUD.dismiss();
                    mToast.setText(R.string.apstep4_success);
                    mToast.show();
                    // Starts the 60-second lock on the send button; startCountDown re-enables it
                    // at the end.
                    startCountDown(60);
                }
            });
        } else {
            //做邮箱格式判断
            if (TextUtils.isEmpty(account) || !account.contains("@")) {
                //邮箱地址不正确
                mToast.setText(R.string.login_msg_emailerr);
                mToast.show();
                return;
            }
            sendcodeBtn.setEnabled(false);
            sendcodeBtn.setAlpha(0.5f);
            kProgressHUD.show();
            OREUserManager.getInstance().sendCodeWithEmail(account, new OREHttpCallback() {
                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    kProgressHUD.dismiss();
                    mToast.setText(errorMessage);
                    mToast.show();
                    sendcodeBtn.setEnabled(true);
                    sendcodeBtn.setAlpha(1.0f);
                }

                @Override
                public void onResponse(JSONObject response) {
                    kProgressHUD.dismiss();
                    mToast.setText(R.string.apstep4_success);
                    mToast.show();
                    startCountDown(60);
                }
            });

        }
    }

    /**
     * Seconds left in the send-code countdown, shared between startCountDown and its runnable.
     */
    private int leftTime;

    /**
     * Counts down by reposting one runnable on a Handler of the calling thread. The first run
     * happens at once and decrements before showing, so startCountDown(60) shows 59 right away,
     * then 58 and so on down to 1; when leftTime reaches 0 the button is re-enabled and its label
     * restored, about 59 seconds after the start.
     */
    private void startCountDown(final int time) {
        leftTime = time;
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                leftTime--;
                if (leftTime > 0) {
                    // The next tick is scheduled only while time remains, so the chain ends by
                    // itself at 0.
                    handler.postDelayed(this, 1000);
                    sendcodeBtn.setText("" + leftTime);
                } else {
                    sendcodeBtn.setEnabled(true);
                    sendcodeBtn.setText(R.string.signup_sendcode);
                    sendcodeBtn.setAlpha(1.0f);
                }
            }
        });
    }

}
