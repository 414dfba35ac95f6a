/*
 * Walks the user through pairing a device over its access point: four step fragments share one
 * container, and the int status records which step or configuration phase is current. Fragments
 * report user actions through onFragmentInteraction as Uri authorities, which drive next(), back()
 * and the other handlers. When the phone is on a network whose SSID contains "ore_" at step 3,
 * startConfig passes the chosen Wi-Fi credentials to OREApManager, whose callbacks move step 4
 * through its states. Once the device reports an id, bindDevice asks the server to bind it, a
 * countdown timer retries until success or timeout, and the bound model then goes to the rename or
 * peripheral screen.
 */
package com.solvimex.seating.smartsofawifi.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.solvimex.seating.smartsofawifi.R;
import com.solvimex.seating.smartsofawifi.fragment.APStep1Fragment;
import com.solvimex.seating.smartsofawifi.fragment.APStep2Fragment;
import com.solvimex.seating.smartsofawifi.fragment.APStep3Fragment;
import com.solvimex.seating.smartsofawifi.fragment.APStep4Fragment;
import com.solvimex.seating.smartsofawifi.fragment.APStepBaseFragment;
import com.solvimex.seating.smartsofawifi.model.OREApManager;
import com.solvimex.seating.smartsofawifi.model.OREDeviceManager;
import com.solvimex.seating.smartsofawifi.model.OREDeviceModel;
import com.solvimex.seating.smartsofawifi.model.OREHttpCallback;
import com.solvimex.seating.smartsofawifi.util.socket.OREWifiInfo;

import org.json.JSONObject;

public class SetupDeviceActivity extends BaseActivity implements APStepBaseFragment.OnFragmentInteractionListener {

    /**
     * The values run from 0x00 to 0x06 in step order; back() cancels the setup from the last four.
     */
    protected static final int SETUP_STATUS_STEP1 = 0x00;
    protected static final int SETUP_STATUS_STEP2 = 0x01;
    protected static final int SETUP_STATUS_STEP3 = 0x02;
    protected static final int SETUP_STATUS_STEP4 = 0x03;//配置网络
    protected static final int SETUP_STATUS_STEP5 = 0x04;//正在配置网络
    protected static final int SETUP_STATUS_STEP6 = 0x05;//绑定失败
    protected static final int SETUP_STATUS_STEP7 = 0x06;//绑定成功

    ImageButton backBtn;
    FrameLayout container;

    /**
     * Starts at step 1 and changes only through next(), back(), the "repair" action, startConfig
     * and the AP and bind callbacks.
     */
    int status = SETUP_STATUS_STEP1;

    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    /**
     * All four fragments are created with the activity and added once in onCreate, so changing
     * steps only hides and shows them and each keeps its own state.
     */
    APStep1Fragment step1 = new APStep1Fragment();
    APStep2Fragment step2 = new APStep2Fragment();
    APStep3Fragment step3 = new APStep3Fragment();
    APStep4Fragment step4 = new APStep4Fragment();

    Fragment mCurrentFragment;

    String ssid, pwd;
    OREApManager apManager;

    int bindCount = 0;
    static final int bindLimit = 8;
    /**
     * Set while a bind request is in flight and cleared by either of its callbacks, so timer ticks
     * never start an overlapping request.
     */
    boolean isBinding = false;

    // 每3秒重试绑定，45秒后仍未成功则视为绑定失败
    CountDownTimer mTimer = new CountDownTimer(45 * 1000, 3000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // A tick only sends a request when none is pending, so a failed bind is retried on the
            // next 3-second tick for up to 45 seconds.
            if (!isBinding) {
                bindDevice();
            }
        }

        @Override
        public void onFinish() {
            // A successful bind cancels the timer, and this check also keeps a late finish from
            // overwriting step 7 with a failure.
            if (status != SETUP_STATUS_STEP7) {
                bindFailed();
            }
        }
    };

    OREDeviceModel deviceModel;

    int time = 0;

    String deviceID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_device);
        apManager = OREApManager.getInstance(getApplicationContext());

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // Step 1 is shown and the other three are added hidden in one transaction, so
        // replaceFragment later finds them already added and only shows them.
        fragmentTransaction.add(R.id.setup_device_step_container, step1);
        fragmentTransaction.add(R.id.setup_device_step_container, step2).hide(step2);
        fragmentTransaction.add(R.id.setup_device_step_container, step3).hide(step3);
        fragmentTransaction.add(R.id.setup_device_step_container, step4).hide(step4);
        fragmentTransaction.commit();
        backBtn = findViewById(R.id.setup_device_btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSetup();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume because at step 3 the user leaves for the system Wi-Fi settings;
        // configuration starts only if they return joined to a network whose SSID contains "ore_",
        // and any other SSID leaves them on step 3.
        if (status == SETUP_STATUS_STEP3 && OREWifiInfo.getSsid(getApplicationContext()).contains("ore_")) {
            startConfig();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer keeps its ticks from sending bind requests after the activity is
        // gone.
        mTimer.cancel();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
        // Fragments name the action in the Uri authority and pass any data as query parameters, as
        // the config action does with ssid and pwd.
        switch (uri.getAuthority()) {
            case "next":
                next();
                break;
            case "back":
                back();
                break;
            case "setting":
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
                break;
            case "config":
                // The credentials are stored now and read later by startConfig, once onResume sees
                // the device network.
                ssid = uri.getQueryParameter("ssid");
                pwd = uri.getQueryParameter("pwd");
                Log.e("233", "ssid:" + ssid);
                next();
                break;
            case "cancel":
                cancelSetup();
                break;
            case "rename":
                rename();
                break;
            case "peripheral":
                peripheralConfig();
                break;
            case "repair":
                // Restarts the flow at step 1 by showing the first fragment again.
                replaceFragment(fragmentManager, step1, R.id.setup_device_step_container);
                status = SETUP_STATUS_STEP1;
                break;
            case "exit":
                finish();
                break;
            default:
                break;
        }
    }

    private void startConfig() {
        // Step 4 is shown before the ssid check, so with no stored ssid the screen stays on step 4
        // and no configuration is started.
        status = SETUP_STATUS_STEP4;
        replaceFragment(fragmentManager, step4, R.id.setup_device_step_container);
        if (TextUtils.isEmpty(ssid)) {
            return;
        }
        String serverAddr = mConfigManager.getServerAddr();
        String bssid = OREWifiInfo.getBssid(getApplicationContext());
        // The callbacks move the step 4 fragment from connecting to waiting for a response, then
        // to binding or failed.
        apManager.setCallback(new OREApManager.OREApManagerCallback() {
            @Override
            public void onStartConfig() {
                if (step4 != null) {
                    step4.changeStatus(APStep4Fragment.CONFIG_STATUS_CONNECTING);
                }
            }

            @Override
            public void onConnectSuccess() {
                if (step4 != null) {
                    step4.changeStatus(APStep4Fragment.CONFIG_STATUS_WAITRESPONS);
                }
            }

            @Override
            public void onFinishConfig(boolean isOK, String deviceID) {
                // On success the device id is kept for bindDevice; the first bind is sent at once
                // and the timer then retries every 3 seconds.
                if (isOK) {
                    //绑定服务器
                    Log.e("233", "开始绑定");
                    SetupDeviceActivity.this.deviceID = deviceID;
                    step4.changeStatus(APStep4Fragment.CONFIG_STATUS_BINDING);
                    bindDevice();
                    mTimer.start();
                } else {
                    Log.e("233", "绑定失败");
                    step4.changeStatus(APStep4Fragment.CONFIG_STATUS_FAILED);
                    status = SETUP_STATUS_STEP6;
                }
            }
        });
        apManager.startConfig(ssid, bssid, pwd, serverAddr, "8888");
        // Status becomes step 5 once configuration has been requested, and from here back()
        // cancels the setup.
        status = SETUP_STATUS_STEP5;
    }

    private void bindDevice() {
        // Without an id stored by onFinishConfig there is nothing to bind.
        if (deviceID == null) {
            return;
        }
        isBinding = true;
        // deviceModel is rebuilt on each attempt and is what rename() and peripheralConfig() pass
        // on; it stays null until a bind has been attempted.
        deviceModel = new OREDeviceModel(deviceID);
        OREDeviceManager.getInstance().bindDevice(mConfigManager.getUser(), deviceID, new OREHttpCallback() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {

                // Only the flag is cleared, so the next timer tick tries again.
                isBinding = false;
            }

            @Override
            public void onResponse(JSONObject response) {
                isBinding = false;
                // Stopping the timer ends the retries and keeps onFinish from reporting failure.
                mTimer.cancel();
                step4.changeStatus(APStep4Fragment.CONFIG_STATUS_SUCCESS);
                status = SETUP_STATUS_STEP7;
            }
        });
    }

    private void bindFailed() {
        step4.changeStatus(APStep4Fragment.CONFIG_STATUS_FAILED);
        status = SETUP_STATUS_STEP6;
    }

    private void next() {
        Log.e("233", "下一步 " + status);
        fragmentTransaction = fragmentManager.beginTransaction();
        // Only steps 1 and 2 advance here; step 3 moves on through onResume and startConfig, and
        // any later status does nothing.
        switch (status) {
            case SETUP_STATUS_STEP1:
                replaceFragment(fragmentManager, step2, R.id.setup_device_step_container);
                status = SETUP_STATUS_STEP2;
                break;
            case SETUP_STATUS_STEP2:
                replaceFragment(fragmentManager, step3, R.id.setup_device_step_container);
                status = SETUP_STATUS_STEP3;
                break;
            default:
                break;
        }
        fragmentTransaction.commit();

    }

    private void back() {
        Log.e("233", "上一步 " + status);
        fragmentTransaction = fragmentManager.beginTransaction();
        switch (status) {
            case SETUP_STATUS_STEP1:
                finish();
                break;
            case SETUP_STATUS_STEP2:
                replaceFragment(fragmentManager, step1, R.id.setup_device_step_container);
                status = SETUP_STATUS_STEP1;
                break;
            case SETUP_STATUS_STEP3:
                replaceFragment(fragmentManager, step2, R.id.setup_device_step_container);
                status = SETUP_STATUS_STEP2;
                break;
            case SETUP_STATUS_STEP4:
            case SETUP_STATUS_STEP5:
            case SETUP_STATUS_STEP6:
            case SETUP_STATUS_STEP7:
                cancelSetup();
                break;

            default:
                break;
        }
        fragmentTransaction.commit();
    }

    /**
     * 重命名页面
     */
    private void rename() {
        Intent intent = new Intent(this, RenameActivity.class);
        intent.putExtra("device", deviceModel);
        startActivity(intent);
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        // Finishing removes setup from the back stack, so leaving the next screen does not return
        // here.
        finish();
    }

    /**
     * 外设配置页面
     */
    private void peripheralConfig() {
        Intent intent = new Intent(this, peripheralConfigActivity.class);
        intent.putExtra("device", deviceModel);
        startActivity(intent);
        finish();
    }

    private void cancelSetup() {
        // Stops the AP configuration and the bind retries before closing the screen.
        apManager.cancel();
        mTimer.cancel();
        finish();
    }

    public void replaceFragment(FragmentManager fragmentManager,
                                Fragment fragment, int resId) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Every fragment the manager holds is hidden first, so after the single commit only the
        // requested one is left visible.
        for (Fragment f : fragmentManager.getFragments()) {
            fragmentTransaction.hide(f);
        }
        if (!fragment.isAdded()) {
            fragmentTransaction.add(resId, fragment).commit();
        } else {
            fragmentTransaction.show(fragment).commit();
        }
    }
}
