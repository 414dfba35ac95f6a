/*
 * Checks the location gate through the regional screen. With the coarse location permission
 * denied, the screen asks a permissions screen for a result and finishes once that screen answers
 * with code 1. With both the network and GPS location providers off, it shows a dialog and starts
 * no permission request.
 */
package com.solvimex.seating.smartsofawifi;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.widget.TextView;

import com.solvimex.seating.smartsofawifi.activity.PermissionsActivity;
import com.solvimex.seating.smartsofawifi.activity.RegionalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Every screen needs the location permission and location turned on (BaseActivity). */
public class LocationGateTest extends AppTestBase {

    @Test
    public void job20DeniedPermissionEndsTheScreen() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        RegionalActivity activity = start(RegionalActivity.class);
        // The request goes out with startActivityForResult, so it is read from the for-result
        // queue rather than the plain started-activity queue.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PermissionsActivity.class.getName(), asked.intent.getComponent().getClassName());

        PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, asked.intent)
                .setup().get();
        String[] requested = shadowOf(permissions).getLastRequestedPermission().requestedPermissions;
        // The denial is fed to the permissions screen as if it came from the system prompt, and
        // the screen answers by finishing with result code 1.
        permissions.onRequestPermissionsResult(0, requested, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(permissions.isFinishing());
        assertEquals(1, shadowOf(permissions).getResultCode());

        // The regional screen stays open until that result reaches it. receiveResult delivers code
        // 1 for the same intent, and only then does the screen finish.
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(asked.intent, 1, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void job20LocationOffShowsTheDialog() {
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        RegionalActivity activity = start(RegionalActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("We need open location to work.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // With location off, the dialog comes first and no permission request is started.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
