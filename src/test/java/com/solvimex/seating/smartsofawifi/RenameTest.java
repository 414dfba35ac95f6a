/*
 * Renames the two seats of a bound sofa from its info screen. It checks the joined name in memory
 * and again after reloading from the cloud.
 */
package com.solvimex.seating.smartsofawifi;

import android.widget.ListView;
import android.widget.TextView;

import com.solvimex.seating.smartsofawifi.activity.DeviceInfoActivity;
import com.solvimex.seating.smartsofawifi.activity.RenameActivity;
import com.solvimex.seating.smartsofawifi.model.ConfigManager;
import com.solvimex.seating.smartsofawifi.model.OREDeviceManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class RenameTest extends AppTestBase {

    @Test
    public void namesBothSeatsOfTheTwoSeatSofa() throws Exception {
        signIn();
        bindDevice();
        OREDeviceManager.getInstance().setSelectedDeviceIndex(0);
        DeviceInfoActivity info = start(DeviceInfoActivity.class);
        ((ListView) info.findViewById(R.id.device_info_listview)).performItemClick(null, 0, 0);
        RenameActivity rename = Robolectric.buildActivity(RenameActivity.class, started(info)).setup().get();

        type(rename.findViewById(R.id.rename_left_input), "Ann");
        // Save stays disabled while only the left seat has a name.
        assertFalse(rename.findViewById(R.id.rename_btn_save).isEnabled());
        type(rename.findViewById(R.id.rename_right_input), "Bo \"Jr\"");
        // The quotes must come through unchanged: the preview wraps the right name in brackets,
        // and the saved name joins left and right with a bar.
        assertEquals("(Bo \"Jr\")", ((TextView) rename.findViewById(R.id.rename_right_name)).getText().toString());
        click(rename, R.id.rename_btn_save);
        waitFor(rename::isFinishing);
        assertEquals("Ann|Bo \"Jr\"", OREDeviceManager.getInstance().getSelectedDevice().getName());

        // Reloading the bound devices from the cloud checks that the name was saved there, not
        // only in the selected device.
        call(answer -> OREDeviceManager.getInstance().getBindDevice(ConfigManager.getInstance().getUser(), answer));
        assertEquals("Ann|Bo \"Jr\"", OREDeviceManager.getInstance().getBindedDevices().get(0).getName());
    }
}
