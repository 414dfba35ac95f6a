/*
 * Drives the setup of a sofa controller: turning Wi-Fi on, entering the home network, opening
 * Wi-Fi settings and joining the controller's own network. After that the app sends the home
 * network to the controller and binds the device. The helper at the end takes the screen through
 * steps 1 to 3 and stops it as if the user had left for settings. It then joins the network ore_
 * plus the device id and restarts the screen. The tests check the success state with rename and
 * peripheral buttons, the failure state when no controller answers, and step 2 following the Wi-Fi
 * state.
 */
package com.solvimex.seating.smartsofawifi;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;

import com.solvimex.seating.smartsofawifi.activity.SetupDeviceActivity;
import com.solvimex.seating.smartsofawifi.activity.peripheralConfigActivity;
import com.solvimex.seating.smartsofawifi.model.ConfigManager;
import com.solvimex.seating.smartsofawifi.model.OREDeviceManager;
import com.solvimex.seating.smartsofawifi.model.OREDeviceModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SetupDeviceTest extends AppTestBase {

    /** Characters that a query string would cut or change if not encoded. */
    private static final String WIFI_PASSWORD = "p+ss&w0rd# 1";

    @Test
    public void setsUpTheControllerBindsItAndOpensThePeripherals() throws Exception {
        signIn();
        SetupDeviceActivity activity = throughStepsOntoTheController().get();
        waitFor(() -> activity.findViewById(R.id.apstep4_peripheral).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.apstep4_rename).getVisibility());
        // The controller field records the text the app sent, which must be JSON whose ssid and
        // password equal the typed values exactly, with the special characters intact.
        JSONObject sent = new JSONObject(controller.setupText());
        assertEquals(HOME_WIFI, sent.getString("ssid"));
        assertEquals(WIFI_PASSWORD, sent.getString("password"));
        call(answer -> OREDeviceManager.getInstance().getBindDevice(ConfigManager.getInstance().getUser(), answer));
        // Binding is confirmed on the cloud by reloading the bound devices.
        assertEquals(DEVICE_ID, OREDeviceManager.getInstance().getBindedDevices().get(0).getId());

        click(activity, R.id.apstep4_peripheral);
        Intent next = started(activity);
        assertEquals(peripheralConfigActivity.class.getName(), next.getComponent().getClassName());
        // Peripheral setup receives the device as a serializable extra under the key device, and
        // the setup screen closes.
        assertEquals(DEVICE_ID, ((OREDeviceModel) next.getSerializableExtra("device")).getId());
        assertTrue(activity.isFinishing());
    }

    /** Rule: no controller answering on its own Wi-Fi ends in the failure state, from which repair starts over. */
    @Test
    public void failsWhenNoControllerAnswers() throws Exception {
        signIn();
        // The controller is stopped before its network is joined, so the setup text has nobody to
        // answer it.
        controller.stop();
        SetupDeviceActivity activity = throughStepsOntoTheController().get();
        waitFor(() -> activity.findViewById(R.id.apstep4_repair).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.apstep4_whyfailTv).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.apstep4_rename).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.apstep4_peripheral).getVisibility());
        click(activity, R.id.apstep4_repair);
        // Repair returns to step 1, whose Next button is shown again.
        assertTrue(activity.findViewById(R.id.apstep1_btn_next).isShown());
    }

    /** Rule: Next waits for Wi-Fi to be on, and comes on when the user returns with it on. */
    @Test
    public void wifiStepFollowsTheWifi() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is turned off before the screen is built, so step 2's Next starts disabled.
        wifi.setWifiEnabled(false);
        ActivityController<SetupDeviceActivity> setup = Robolectric.buildActivity(SetupDeviceActivity.class).setup();
        click(setup.get(), R.id.apstep1_btn_next);
        View next = setup.get().findViewById(R.id.apstep2_btn_next);
        assertFalse(next.isEnabled());
        wifi.setWifiEnabled(true);
        // Pausing and resuming plays the user leaving to turn Wi-Fi on and coming back, and after
        // it the button is enabled.
        setup.pause().resume();
        assertTrue(next.isEnabled());
    }

    /** Steps 1-3, then back from the Wi-Fi settings joined to the controller's own network. */
    private ActivityController<SetupDeviceActivity> throughStepsOntoTheController() {
        ActivityController<SetupDeviceActivity> setup = Robolectric.buildActivity(SetupDeviceActivity.class).setup();
        SetupDeviceActivity activity = setup.get();
        click(activity, R.id.apstep1_btn_next);
        type(activity.findViewById(R.id.apstep2_input_ssid), HOME_WIFI);
        type(activity.findViewById(R.id.apstep2_input_password), WIFI_PASSWORD);
        click(activity, R.id.apstep2_btn_next);
        click(activity, R.id.apstep3_btn_setting);
        // Step 3 opens the system Wi-Fi settings.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, started(activity).getAction());
        // The screen is paused and stopped as the settings would cover it. The controller's
        // network is joined while it is stopped, then restart and resume let it see the new
        // network on return.
        setup.pause().stop();
        joinWifi("ore_" + DEVICE_ID, "02:00:00:00:00:01");
        return setup.restart().resume();
    }
}
