/*
 * Lets the user name a sofa device, sending the name to the server through the device manager. A
 * single seat gets one name; the two multi-seat types get a left and a right name. The device and
 * an isRename flag come in through the intent, and the device type decides which labels and inputs
 * are shown. Each input's text-change callback rebuilds the shared deviceName field and turns on
 * the save button only when every shown input has text, so save sends a name built from the
 * inputs. On success the name is written to the passed model and, in rename mode, to the manager's
 * selected device before the screen closes.
 */
package com.solvimex.seating.smartsofawifi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvimex.seating.smartsofawifi.R;
import com.solvimex.seating.smartsofawifi.model.OREDeviceManager;
import com.solvimex.seating.smartsofawifi.model.OREDeviceModel;
import com.solvimex.seating.smartsofawifi.model.OREHttpCallback;
import com.solvimex.seating.smartsofawifi.view.OREInputView;

import org.json.JSONObject;

public class RenameActivity extends BaseActivity {

    private ImageButton closeBtn;

    private TextView leftTv;
    private TextView rightTv;
    private OREInputView leftInput;
    private OREInputView rightInput;
    private ImageView sofaImage;
    private TextView singleTv;
    private OREInputView singleInput;
    private Button saveBtn;

    private OREDeviceModel  deviceModel;
    /**
     * True when the screen was opened with the isRename extra set. It decides whether the device
     * manager's selected device is also renamed after a save.
     */
    private boolean isRename;
    /**
     * The name to send on save, built by the input callbacks. It is the single input's text as is,
     * or left and right joined by a pipe: "A" and "B" give "A|B".
     */
    private String deviceName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rename);
        // Views are looked up before the extras are read because the type switch below writes into
        // them.
        initView();

        Intent intent = getIntent();
        isRename = intent.getBooleanExtra("isRename",false);

        // This local has the same name as the field. The field is set only when the extra is
        // present; without a device, the views keep their defaults from the layout.
        OREDeviceModel deviceModel = (OREDeviceModel) intent.getSerializableExtra("device");
        if(deviceModel != null) {
            this.deviceModel = deviceModel;
            String nameStr = deviceModel.getName();
            switch (this.deviceModel.getDeviceType()){
                case OREDeviceModel.SOFA_TYPE_SINGLE:
                    sofaImage.setBackgroundResource(R.drawable.base_btn_single_normal);
                    if (!TextUtils.isEmpty(nameStr)) {
                        singleTv.setText("(" + nameStr + ")");
                    }
                    leftTv.setVisibility(View.INVISIBLE);
                    rightTv.setVisibility(View.INVISIBLE);
                    leftInput.setVisibility(View.INVISIBLE);
                    rightInput.setVisibility(View.INVISIBLE);

                    singleInput.setVisibility(View.VISIBLE);
                    singleTv.setVisibility(View.VISIBLE);
                    break;
                case OREDeviceModel.SOFA_TYPE_LOVESEAT:
                    sofaImage.setBackgroundResource(R.drawable.base_btn_twin_normal);
                    if (!TextUtils.isEmpty(nameStr)) {
                        // The stored name is split on the pipe, which is escaped because split
                        // takes a regex. With fewer than two parts the labels keep their layout
                        // text. For example, "A|B" shows "(A)" and "(B)", but "A" changes neither
                        // label.
                        String[] names = nameStr.split("\\|");
                        if (names.length >= 2) {
                            leftTv.setText("(" + names[0] + ")");
                            rightTv.setText("(" + names[1] + ")");
                        }
                    }
                    leftTv.setVisibility(View.VISIBLE);
                    rightTv.setVisibility(View.VISIBLE);
                    leftInput.setVisibility(View.VISIBLE);
                    rightInput.setVisibility(View.VISIBLE);
                    singleInput.setVisibility(View.INVISIBLE);
                    singleTv.setVisibility(View.INVISIBLE);
                    break;
                case OREDeviceModel.SOFA_TYPE_THREESEAT_NOMID:
                    sofaImage.setBackgroundResource(R.drawable.base_btn_sofa_normal);
                    if (!TextUtils.isEmpty(nameStr)) {
                        String[] names = nameStr.split("\\|");
                        if (names.length >= 2) {
                            leftTv.setText("(" + names[0] + ")");
                            rightTv.setText("(" + names[1] + ")");
                        }
                    }
                    leftTv.setVisibility(View.VISIBLE);
                    rightTv.setVisibility(View.VISIBLE);
                    leftInput.setVisibility(View.VISIBLE);
                    rightInput.setVisibility(View.VISIBLE);
                    singleInput.setVisibility(View.INVISIBLE);
                    singleTv.setVisibility(View.INVISIBLE);
                    break;
                // An unknown type hides every input and the image, leaving nothing to type into,
                // so save stays disabled.
                default:
                    leftTv.setVisibility(View.INVISIBLE);
                    rightTv.setVisibility(View.INVISIBLE);
                    leftInput.setVisibility(View.INVISIBLE);
                    rightInput.setVisibility(View.INVISIBLE);
                    singleInput.setVisibility(View.INVISIBLE);
                    singleTv.setVisibility(View.INVISIBLE);
                    sofaImage.setVisibility(View.INVISIBLE);
                    break;
            }
        }
        // Save starts disabled; only a text-change callback with all needed inputs filled turns it
        // on.
        saveBtn.setEnabled(false);
    }

    @Override
    public void onBackPressed() {
        finish();
        // Back and the close button both use the same bottom-slide transition.
        overridePendingTransition(R.anim.push_bottom_in,R.anim.push_bottom_out);
    }

    private void initView(){
        closeBtn = findViewById(R.id.rename_nav_rightmenu);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_bottom_in,R.anim.push_bottom_out);
            }
        });

        sofaImage = findViewById(R.id.rename_image_sofa);

        leftTv = findViewById(R.id.rename_left_name);
        singleTv = findViewById(R.id.rename_mid_name);
        rightTv = findViewById(R.id.rename_right_name);

        leftInput = findViewById(R.id.rename_left_input);
        leftInput.setCallback(new OREInputView.OREInputViewCallback() {
            @Override
            public void onMidBtnClick() {

            }

            @Override
            public void onEditTextChange(String text) {
                // Emptying the left field resets its label to the unnamed text and disables save,
                // but deviceName keeps its last value. That old value is never sent, because save
                // stays off until both sides are filled again.
                if (text.length() > 0){
                    leftTv.setText("(" + text+")");
                    if (!TextUtils.isEmpty(rightInput.getEditText())){
                        deviceName = text + "|"+rightInput.getEditText();
                        saveBtn.setEnabled(true);
                    } else {
                        saveBtn.setEnabled(false);
                    }
                } else {
                    leftTv.setText(R.string.rename_unnamed);
                    saveBtn.setEnabled(false);
                }
            }

            @Override
            public void onRightBtnClick() {

            }
        });
        singleInput = findViewById(R.id.rename_mid_input);
        singleInput.setCallback(new OREInputView.OREInputViewCallback() {
            @Override
            public void onMidBtnClick() {

            }

            @Override
            public void onEditTextChange(String s) {
                if (s.length() > 0){
                    singleTv.setText("(" + s+")");
                    // A single seat needs only this field, so any non-empty text both sets the
                    // name and turns on save.
                    deviceName = s;
                    saveBtn.setEnabled(true);
                } else {
                    singleTv.setText(R.string.rename_unnamed);
                    saveBtn.setEnabled(false);
                }
            }

            @Override
            public void onRightBtnClick() {

            }
        });
        rightInput = findViewById(R.id.rename_right_input);
        rightInput.setCallback(new OREInputView.OREInputViewCallback() {
            @Override
            public void onMidBtnClick() {

            }

            @Override
            public void onEditTextChange(String text) {
                if (text.length() > 0){
                    rightTv.setText("(" + text+")");
                    if (!TextUtils.isEmpty(leftInput.getEditText())){
                        // This mirrors the left callback, so typing in either field, in any order,
                        // gives the same left|right name once both are non-empty.
                        deviceName = leftInput.getEditText() + "|" + text;
                        saveBtn.setEnabled(true);
                    } else {
                        saveBtn.setEnabled(false);
                    }

                } else {
                    saveBtn.setEnabled(false);
                    rightTv.setText(R.string.rename_unnamed);
                }
            }

            @Override
            public void onRightBtnClick() {

            }
        });

        saveBtn = findViewById(R.id.rename_btn_save);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled at once so repeated taps do not send several rename
                // requests. It is turned back on only on failure.
                saveBtn.setEnabled(false);
                kProgressHUD.show();
                OREDeviceManager.getInstance().renameDevice(mConfigManager.getUser(), deviceModel.getId(), deviceName, new OREHttpCallback() {
                    @Override
                    public void onFailure(String code, String message) {
                        kProgressHUD.dismiss();
                        // An "Invalid token" message sends the user back to login, yet the button
                        // is still re-enabled and the message still shown.
                        if (message.equals("Invalid token")){
                            goBackLogin();
                        }
                        saveBtn.setEnabled(true);
                        mToast.setText(message);
                        mToast.show();
                    }

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        kProgressHUD.dismiss();
                        // The new name is stored on the model passed in. In rename mode the
                        // manager's selected device is renamed as well, so screens that read it
                        // see the new name. Both branches close the screen.
                        deviceModel.setName(deviceName);
                        if (isRename){
                            OREDeviceManager.getInstance().getSelectedDevice().setName(deviceName);
                            finish();
                        } else {
                            finish();
                        }
                    }
                });
            }
        });
    }
}
