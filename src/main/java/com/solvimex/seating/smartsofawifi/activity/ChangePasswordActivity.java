/*
 * Change-password screen. It validates three password fields locally, then sends the old and new
 * password for the configured user through OREUserManager while the progress HUD blocks the
 * screen. Checks run in order: empty fields, new-password format, matching confirmation, and only
 * the first failing rule is shown as a toast. On success it clears the device manager and restarts
 * at RegionalActivity in a new task; an "Invalid token" failure returns to login through
 * goBackLogin, and the forget link opens ResetActivity.
 */
package com.solvimex.seating.smartsofawifi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solvimex.seating.smartsofawifi.R;
import com.solvimex.seating.smartsofawifi.model.OREDeviceManager;
import com.solvimex.seating.smartsofawifi.model.OREHttpCallback;
import com.solvimex.seating.smartsofawifi.model.OREUserManager;
import com.solvimex.seating.smartsofawifi.view.OREInputView;

import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity {
    private ImageButton backBtn;
    private TextView forgetTv;
    private OREInputView oldInput;
    private OREInputView newInput;
    private OREInputView newAgainInput;
    private Button saveBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initView();
    }

    private void initView(){
        backBtn = findViewById(R.id.change_pwd_btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        forgetTv = findViewById(R.id.change_pwd_forget);
        forgetTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChangePasswordActivity.this,ResetActivity.class);
                startActivity(intent);
            }
        });
        oldInput = findViewById(R.id.change_pwd_old_input);
        newInput = findViewById(R.id.change_pwd_new_input);
        newAgainInput = findViewById(R.id.change_pwd_new_again_input);
        saveBtn = findViewById(R.id.change_pwd_saveBtn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If any of the three fields is empty, only this toast appears and no request is
                // sent.
                if(TextUtils.isEmpty(oldInput.getEditText()) || TextUtils.isEmpty(newInput.getEditText()) || TextUtils.isEmpty(newAgainInput.getEditText())){
                    mToast.setText(R.string.change_pwd_pwd_cannot_be_empty);
                    mToast.show();
                }
                // must start with a letter, 8 to 16 word characters in total
                else if(!newInput.getEditText().matches("^[a-zA-Z]\\w{7,15}$")){
                    mToast.setText(R.string.signup_password_tip);
                    mToast.show();
                }
                else if(!newInput.getEditText().equals(newAgainInput.getEditText())){
                    mToast.setText(R.string.signup_two_password_err);
                    mToast.show();
                }
                else{
                    changePassword();
                }
            }
        });
    }

    private void changePassword(){
        // Shown before the request; both callbacks dismiss it first, so it never stays up after a
        // reply.
        kProgressHUD.show();
        OREUserManager.getInstance().changePwd(mConfigManager.getUser(), oldInput.getEditText(), newInput.getEditText(), new OREHttpCallback() {
            @Override
            public void onFailure(String errorCode, String msg) {
                kProgressHUD.dismiss();
                // Exact string match on the server message; after goBackLogin the toast below
                // still shows the message.
                if(msg.equals("Invalid token")){
                    goBackLogin();
                }
                mToast.setText(msg);
                mToast.show();
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                kProgressHUD.dismiss();
                mToast.setText(R.string.apstep4_success);
                mToast.show();
                // Only the device manager is cleared here, unlike goBackLogin, which also clears
                // the user manager.
                OREDeviceManager.getInstance().clear();
                Intent intent = new Intent(ChangePasswordActivity.this, RegionalActivity.class);
                // Clearing the task means back cannot return to this screen or any screen opened
                // before it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}
