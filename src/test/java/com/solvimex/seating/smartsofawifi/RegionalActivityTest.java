/*
 * Checks that the app's launcher intent opens the regional screen. Picking the US button selects
 * it and stores 1 under regional in the smartsofawifiConfig preferences, and Next then opens
 * login.
 */
package com.solvimex.seating.smartsofawifi;

import android.content.Context;
import android.content.Intent;

import com.solvimex.seating.smartsofawifi.activity.LoginActivity;
import com.solvimex.seating.smartsofawifi.activity.RegionalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RegionalActivityTest extends AppTestBase {

    @Test
    public void launcherOpensRegionsAndStoresThePickedOne() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        RegionalActivity activity = Robolectric.buildActivity(RegionalActivity.class, launcher).setup().get();
        assertEquals(RegionalActivity.class.getName(), launcher.getComponent().getClassName());

        click(activity, R.id.regional_btn_us);

        assertTrue(activity.findViewById(R.id.regional_btn_us).isSelected());
        // With -1 as the default, a missing key fails the check instead of reading as 0.
        assertEquals(1, app.getSharedPreferences("smartsofawifiConfig", Context.MODE_PRIVATE).getInt("regional", -1));
        click(activity, R.id.region_btn_next);
        assertEquals(LoginActivity.class.getName(), started(activity).getComponent().getClassName());
    }
}
