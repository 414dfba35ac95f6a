/*
 * Tests the peripheral setup screen, which saves the ticked rows to the cloud as a bit mask for
 * the device passed in the device extra. Taps go through the list's item click and then idle the
 * main looper. Check marks are read by building each row fresh from the adapter, and the saved
 * mask is read back with cloud.peripherals.
 */
package com.solvimex.seating.smartsofawifi;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.solvimex.seating.smartsofawifi.activity.peripheralConfigActivity;
import com.solvimex.seating.smartsofawifi.model.OREDeviceModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PeripheralConfigTest extends AppTestBase {

    @Test
    public void savesTheChosenPeripheralsAsAMask() throws Exception {
        signIn();
        bindDevice();
        peripheralConfigActivity screen = open();
        // Ticking rows 0 and 2 gives 1 + 4 = 5, the mask checked after saving.
        tap(screen, 0, 2);
        assertEquals(View.VISIBLE, checkMark(screen, 0));
        assertEquals(View.INVISIBLE, checkMark(screen, 1));
        assertEquals(View.VISIBLE, checkMark(screen, 2));
        click(screen, R.id.peripheral_config_saveBtn);
        waitFor(screen::isFinishing);
        assertEquals(app.getString(R.string.apstep4_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(5), cloud.peripherals(DEVICE_ID));
    }

    /** Rule: row n is bit n (base light 1, reading light 2, cup holder 4); a second tap clears only its bit. */
    @Test
    public void eachRowTogglesItsOwnBit() throws Exception {
        signIn();
        bindDevice();
        for (int row = 0; row < 3; row++) {
            peripheralConfigActivity screen = open();
            // other is the next row round: 1 for row 0, 2 for row 1 and 0 for row 2. Tapping
            // other, then row, then other again ticks and clears other, so only row's bit is left
            // and the mask must be 1 << row, that is 1, 2 and 4.
            int other = (row + 1) % 3;
            tap(screen, other, row, other);
            assertEquals(View.INVISIBLE, checkMark(screen, other));
            click(screen, R.id.peripheral_config_saveBtn);
            waitFor(screen::isFinishing);
            assertEquals(Integer.valueOf(1 << row), cloud.peripherals(DEVICE_ID));
        }
    }

    /** Opened as SetupDeviceActivity opens it after a setup. */
    private static peripheralConfigActivity open() {
        // The screen takes the device from the device extra, built here from the id alone.
        Intent intent = new Intent().putExtra("device", new OREDeviceModel(DEVICE_ID));
        return Robolectric.buildActivity(peripheralConfigActivity.class, intent).setup().get();
    }

    private static void tap(peripheralConfigActivity screen, int... rows) {
        ListView list = screen.findViewById(R.id.peripheral_config_listview);
        for (int row : rows) {
            // performItemClick gets no view and the row as both position and id.
            list.performItemClick(null, row, row);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int checkMark(peripheralConfigActivity screen, int row) {
        ListView list = screen.findViewById(R.id.peripheral_config_listview);
        return list.getAdapter().getView(row, null, list).findViewById(R.id.peripheral_config_item_checkbox)
                .getVisibility();
    }
}
