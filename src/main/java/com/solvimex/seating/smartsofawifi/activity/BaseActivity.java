/*
 * Shared base for the app's screens. On creation it sets up a reusable toast, a non-cancellable
 * progress HUD, the config manager and a location-off dialog, which subclasses and later callbacks
 * use. On API levels above Android O, each resume checks the coarse-location permission, launching
 * PermissionsActivity when it is missing, and shows the dialog when location is off; touch-downs
 * are blocked the same way. A denied permission result finishes the screen, and goBackLogin resets
 * the device and user managers and restarts at RegionalActivity in a fresh task.
 */
package com.solvimex.seating.smartsofawifi.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.solvimex.seating.smartsofawifi.model.ConfigManager;
import com.solvimex.seating.smartsofawifi.model.OREDeviceManager;
import com.solvimex.seating.smartsofawifi.model.OREUserManager;
import com.solvimex.seating.smartsofawifi.util.PermissionsChecker;

public class BaseActivity extends AppCompatActivity {
    /**
     * Shared with subclasses and set only in onCreate, so a subclass must call super.onCreate
     * before touching any of them.
     */
    protected Toast mToast;
    protected KProgressHUD kProgressHUD;
    protected Context mContext;
    protected ConfigManager mConfigManager;
    /**
     * Ties the PermissionsActivity result back to this class in onActivityResult.
     */
    private static final int PERMISSIONS_REQUESTCODE = 233;
    private boolean isInit = false;
    private LocationManager locationManager;
    private AlertDialog alertDialog;

    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isInit) {
            isInit = true;
            mContext = this;
            kProgressHUD = KProgressHUD.create(mContext);
            // The user cannot dismiss it, so every code path that shows it must dismiss it itself.
            kProgressHUD.setCancellable(false);
            // One toast is reused; callers call setText then show, so a new message replaces the
            // old one.
            mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
            mConfigManager = ConfigManager.getInstance();
            // Initialized with the application context rather than this activity.
            mConfigManager.init(getApplicationContext());
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("Tips");
            builder.setMessage("We need open location to work.");
            builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setPositiveButton("Setting", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            // Built once here and only shown later, from onResume or dispatchTouchEvent.
            alertDialog = builder.create();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // VERSION_CODES.O is API 26, so these checks run only on API 27 and higher; on 26 and
        // below neither the permission nor location is checked.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.O){
            if (new PermissionsChecker(this).lacksPermissions(PERMISSIONS)) {
                startPermissionsActivity();
            }
            // Location counts as off only when both GPS and network providers are disabled; either
            // one being enabled is enough to skip the dialog.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                alertDialog.show();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    alertDialog.show();
                    // Returning false without calling super keeps the touch from reaching any
                    // view, so the screen ignores input until location is turned on.
                    return false;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, PERMISSIONS_REQUESTCODE, PERMISSIONS);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result code 1: permissions were denied
        if (requestCode == PERMISSIONS_REQUESTCODE && resultCode == 1) {
            finish();
        }
    }

    protected void goBackLogin(){
        // Both managers are cleared before navigating, so the next screen starts with no device or
        // user state.
        OREDeviceManager.getInstance().clear();
        OREUserManager.getInstance().clear();
        Intent intent = new Intent(this, RegionalActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity in the task, so back cannot
        // return to a logged-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
