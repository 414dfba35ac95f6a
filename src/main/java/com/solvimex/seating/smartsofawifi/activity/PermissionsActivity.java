/*
 * Runs a runtime permission request for a caller and reports the outcome as an activity result.
 * The static starter puts the permission names into the intent. onCreate then checks them with
 * PermissionsChecker: it either finishes at once as granted or asks the system.
 * onRequestPermissionsResult turns the system's answer into the result code that the caller
 * receives for the request code it passed.
 */
package com.solvimex.seating.smartsofawifi.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.solvimex.seating.smartsofawifi.util.PermissionsChecker;

/**
 * Asks for the permissions it is started with and finishes with result 0 when all are granted,
 * 1 when any is denied. It extends AppCompatActivity, not BaseActivity, whose onResume would start
 * it again.
 */
public class PermissionsActivity extends AppCompatActivity {
    private static final int PERMISSIONS_GRANTED = 0;
    private static final int PERMISSIONS_DENIED = 1;

    private static final String EXTRA_PERMISSIONS = "com.solvimex.seating.smartsofawifi.permission.extra_permission";
    /**
     * Used only for this activity's own requestPermissions call, and unrelated to the requestCode
     * the caller chose.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;

    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        // The varargs arrive as a String[], which is how onCreate reads them back with
        // getStringArrayExtra.
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The request is already on screen from before the activity was recreated.
            return;
        }
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // A missing extra (null) counts as nothing to ask for and finishes as granted, as does a
        // list in which PermissionsChecker finds every permission already held.
        if (permissions == null || !new PermissionsChecker(this).lacksPermissions(permissions)) {
            allPermissionsGranted();
        } else {
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        // An empty grantResults array counts as denied, although hasAllPermissionsGranted alone
        // would return true for it, since its loop never runs.
        if (grantResults.length > 0 && hasAllPermissionsGranted(grantResults)) {
            allPermissionsGranted();
        } else {
            setResult(PERMISSIONS_DENIED);
            finish();
        }
    }

    /**
     * Returns true unless some entry equals PERMISSION_DENIED; for {GRANTED, DENIED} the loop
     * returns false at the second entry.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    private void allPermissionsGranted() {
        setResult(PERMISSIONS_GRANTED);
        finish();
    }
}
