/*
 * Sign-in screen that takes a phone number or email plus a password, checks their format locally,
 * and then logs in through OREUserManager. The region from ConfigManager sets the starting mode.
 * China and US stay in phone mode with their code as the middle title; other regions switch to
 * email and hide the toggle. In phone mode the middle title is put in front of the typed number
 * before sending. A successful login clears the task and makes FunctionActivity its root.
 */
package com.solvimex.seating.smartsofawifi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvimex.seating.smartsofawifi.R;
import com.solvimex.seating.smartsofawifi.model.ConfigManager;
import com.solvimex.seating.smartsofawifi.model.OREHttpCallback;
import com.solvimex.seating.smartsofawifi.model.OREUserManager;
import com.solvimex.seating.smartsofawifi.view.OREInputView;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    /**
     * 输入框输入账号
     */
    protected OREInputView accountInput;
    /**
     * 输入框输入密码
     */
    protected OREInputView passwordInput;
    /**
     * 按钮，切换手机号与邮箱
     */
    protected TextView changeTextView;
    /**
     * 按钮，登录
     */
    protected Button signinBtn;
    /**
     * 按钮，注册
     */
    protected Button signupBtn;
    /**
     * 按钮，忘记密码
     */
    protected Button forgetBtn;
    /**
     * 是否是手机号
     */
    protected boolean isPhone = true;
    /**
     * 是否显示密码
     */
    protected boolean showPassword = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        //根据所在区域选择使用邮箱还是手机登录
        switch (mConfigManager.getRegion()) {
            case ConfigManager.REGIONAL_CHINA:
                accountInput.setMidTitle(getString(R.string.commom_code_china));
                break;
            case ConfigManager.REGIONAL_US:
                accountInput.setMidTitle(getString(R.string.common_code_us));
                break;
            case ConfigManager.REGIONAL_OTHER:
                isPhone = false;
                accountInput.setLeftImage(getDrawable(R.drawable.base_icon_email_normal));
                accountInput.setStyle(OREInputView.OREINPUTVIEW_STYLE_PLAIN);
                accountInput.setHint(getString(R.string.login_hint_email));
                // Hiding the toggle keeps other regions in email mode, since it is the only way to
                // switch back to phone.
                changeTextView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化界面上的各种组件
     */
    private void initView() {
        accountInput = findViewById(R.id.login_input_account);
        passwordInput = findViewById(R.id.login_input_password);
        passwordInput.setCallback(new OREInputView.OREInputViewCallback() {
            @Override
            public void onRightBtnClick() {
                //密码可视化按钮
                if (showPassword) {
                    showPassword = false;
                    passwordInput.setRightImage(getDrawable(R.drawable.base_btn_openeye_normal));
                    // TYPE_CLASS_TEXT combined with the password variation masks the characters,
                    // while the plain text class shows them.
                    passwordInput.setEditTextType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    showPassword = true;
                    passwordInput.setRightImage(getDrawable(R.drawable.base_btn_closeeye_normal));
                    passwordInput.setEditTextType(InputType.TYPE_CLASS_TEXT);
                }
            }

            @Override
            public void onEditTextChange(String str) {
            }

            @Override
            public void onMidBtnClick() {

            }
        });
        changeTextView = findViewById(R.id.login_text_change);
        changeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching mode changes the icon, the input style (the mid-button style carries
                // the region code), the hint, and the toggle label, which names the other mode.
                if (isPhone) {
                    //当前是手机号，切换为使用邮箱
                    isPhone = false;
                    accountInput.setLeftImage(getDrawable(R.drawable.base_icon_email_normal));
                    accountInput.setStyle(OREInputView.OREINPUTVIEW_STYLE_PLAIN);
                    accountInput.setHint(getString(R.string.login_hint_email));
                    changeTextView.setText(R.string.login_text_usephone);
                } else {
                    //当前是邮箱，切换为使用手机
                    isPhone = true;
                    accountInput.setLeftImage(getDrawable(R.drawable.base_icon_phone_normal));
                    accountInput.setStyle(OREInputView.OREINPUTVIEW_STYLE_MIDBUTTON);
                    accountInput.setHint(getString(R.string.login_hint_phone));
                    changeTextView.setText(R.string.login_text_useemail);
                }
            }
        });
        signinBtn = findViewById(R.id.login_btn_signin);
        signinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //登录按钮
                String account = accountInput.getEditText();
                String password = passwordInput.getEditText();

                // The emptiness check comes first, and TextUtils.isEmpty also handles null, so
                // matches below is never called on a null password.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    mToast.setText(R.string.login_msg_account_cannot_be_null);
                    mToast.show();
                    return;
                } else if (!password.matches("^[a-zA-Z]\\w{7,15}$")) {
                    mToast.setText(R.string.login_msg_password_format_err);
                    mToast.show();
                    return;
                }

                if (isPhone) {
                    // The middle title is put in front of the number as it stands, with no
                    // separator, so the server receives code and number as one string.
                    account = accountInput.getMidTitle() + account;
                } else {
                    // The email check only looks for an '@'; no other format rule is applied.
                    if (!account.contains("@")) {
                        mToast.setText(R.string.login_msg_emailerr);
                        mToast.show();
                        return;
                    }
                }

                kProgressHUD.show();
                OREUserManager.getInstance().login(account, password, new OREHttpCallback() {
                    @Override
                    public void onFailure(String code, String msg) {
                        kProgressHUD.dismiss();
                        mToast.setText(msg);
                        mToast.show();
                    }

                    @Override
                    public void onResponse(JSONObject result) {
                        kProgressHUD.dismiss();
                        Intent intent = new Intent(LoginActivity.this, FunctionActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes this screen and every earlier
                        // one, so pressing back from FunctionActivity does not return to login.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });

            }
        });
        signupBtn = findViewById(R.id.login_btn_signup);
        signupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //注册按钮
                Intent intent = new Intent(LoginActivity.this, SingupActivity.class);
                startActivity(intent);
            }
        });
        forgetBtn = findViewById(R.id.login_btn_forget);
        forgetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //忘记密码按钮
                Intent intent = new Intent(LoginActivity.this, ResetActivity.class);
                startActivity(intent);
            }
        });
    }

}
