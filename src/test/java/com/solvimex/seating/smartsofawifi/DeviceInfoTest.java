/*
 * Checks the device info screen for a bound sofa. It covers the seat names split from the stored
 * name, the Wi-Fi row, and the status badge showing once the controller is gone. It also checks
 * that repair hands over to setup and that delete unbinds the device from the cloud.
 */
package com.solvimex.seating.smartsofawifi;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solvimex.seating.smartsofawifi.activity.DeviceInfoActivity;
import com.solvimex.seating.smartsofawifi.activity.SetupDeviceActivity;
import com.solvimex.seating.smartsofawifi.model.ConfigManager;
import com.solvimex.seating.smartsofawifi.model.OREDeviceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DeviceInfoTest extends AppTestBase {

    @Test
    public void showsTheSofaRepairsAndDeletesIt() throws Exception {
        signIn();
        bindDevice();
        // Both seat names live in one stored name joined by a bar; the screen below shows "Ann|Bo"
        // as (Ann) on the left and (Bo) on the right.
        call(answer -> OREDeviceManager.getInstance().renameDevice(ConfigManager.getInstance().getUser(), DEVICE_ID,
                "Ann|Bo", answer));
        bindDevice();
        // The info screen shows the device at the selected index, so index 0 is set before it is
        // built.
        OREDeviceManager.getInstance().setSelectedDeviceIndex(0);

        ActivityController<DeviceInfoActivity> screen = Robolectric.buildActivity(DeviceInfoActivity.class).setup();
        DeviceInfoActivity info = screen.get();
        View status = info.findViewById(R.id.device_info_text_status);
        assertEquals("(Ann)", text(info, R.id.device_info_left_name));
        assertEquals("(Bo)", text(info, R.id.device_info_right_name));
        ListView list = info.findViewById(R.id.device_info_listview);
        // Row 1 of the info list holds the Wi-Fi network name; getView with no convert view builds
        // a fresh row to read it from.
        TextView wifi = list.getAdapter().getView(1, null, list).findViewById(R.id.info_list_item_detail);
        assertEquals(HOME_WIFI, wifi.getText().toString());
        // The status badge stays hidden while the controller is reachable. After the controller
        // stops, pausing and resuming the screen makes it check again, and the badge shows.
        assertEquals(View.INVISIBLE, status.getVisibility());
        controller.stop();
        screen.pause().resume();
        waitFor(() -> status.getVisibility() == View.VISIBLE);

        click(info, R.id.device_info_btn_repair);
        assertEquals(SetupDeviceActivity.class.getName(), started(info).getComponent().getClassName());
        // Repair opens setup and closes this screen, so a fresh info screen is started for the
        // delete step.
        assertTrue(info.isFinishing());

        DeviceInfoActivity again = start(DeviceInfoActivity.class);
        click(again, R.id.device_info_btn_delete);
        waitFor(again::isFinishing);
        // Delete reports success and finishes the screen; reloading the bound list from the cloud
        // then finds it empty.
        assertEquals(app.getString(R.string.apstep4_success), ShadowToast.getTextOfLatestToast());
        call(answer -> OREDeviceManager.getInstance().getBindDevice(ConfigManager.getInstance().getUser(), answer));
        assertTrue(OREDeviceManager.getInstance().getBindedDevices().isEmpty());
    }

    private static String text(DeviceInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
