package com.solvimex.seating.smartsofawifi;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.solvimex.seating.smartsofawifi.activity.FunctionActivity;
import com.solvimex.seating.smartsofawifi.model.ConfigManager;
import com.solvimex.seating.smartsofawifi.model.OREApManager;
import com.solvimex.seating.smartsofawifi.model.OREDeviceManager;
import com.solvimex.seating.smartsofawifi.model.OREHttpCallback;
import com.solvimex.seating.smartsofawifi.model.OREUserManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import standin.CloudStandIn;
import standin.ControllerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in cloud service and controller on loopback, points the app at them, and gives the
 * phone the location permission with location on, as the app needs from its first screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** A two-seat sofa, mode 0 (memory presets, base light and cup holder pages). */
    protected static final String DEVICE_ID = "1120000001";
    protected static final String HOME_WIFI = "home";
    protected static final String HOME_BSSID = "aa:bb:cc:dd:ee:ff";
    protected static final String PHONE = "13800000000";
    protected static final String PASSWORD = "secret123";

    protected CloudStandIn cloud;
    protected ControllerStandIn controller;
    protected Application app;

    @Before
    public void startStandIns() throws Exception {
        cloud = new CloudStandIn();
        System.setProperty("ore.baseUrl", cloud.start());
        System.setProperty("ore.apIp", "127.0.0.1");
        controller = new ControllerStandIn(DEVICE_ID, cloud);
        controller.start();
        app = RuntimeEnvironment.getApplication();
        // the app's singletons outlive one test in Robolectric's sandbox: start each test afresh
        Constructor<ConfigManager> config = ConfigManager.class.getDeclaredConstructor();
        config.setAccessible(true);
        setStatic(ConfigManager.class, "instance", config.newInstance());
        ConfigManager.getInstance().init(app);
        setStatic(OREApManager.class, "ourInstance", null);
        OREDeviceManager.getInstance().clear();
        OREUserManager.getInstance().clear();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        joinWifi(HOME_WIFI, HOME_BSSID);
    }

    @After
    public void stopStandIns() {
        OREDeviceManager.getInstance().disconnect();
        controller.stop();
        cloud.stop();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected void joinWifi(String ssid, String bssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** Runs the main looper while the network threads work, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Touches a view down or up, as the control buttons read their presses. */
    protected static void touch(Activity activity, int id, int action) {
        activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A press and release, as a person taps a control button. */
    protected static void tap(Activity activity, int id) {
        touch(activity, id, MotionEvent.ACTION_DOWN);
        touch(activity, id, MotionEvent.ACTION_UP);
    }

    /** Lets the main looper's clock run on, for holds, repeats and timers. */
    protected static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The first text field in a view's tree, such as an OREInputView's or a dialog's; null if none. */
    protected static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types into an OREInputView's text field. */
    protected static void type(View input, String text) {
        editText(input).setText(text);
    }

    protected static void type(Activity activity, int id, String text) {
        type(activity.findViewById(id), text);
    }

    protected void assertToast(int text) {
        assertEquals(app.getString(text), ShadowToast.getTextOfLatestToast());
    }

    /** The activity the given one started last, or null. */
    protected static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Signs up and logs in through the app's user manager; the user is then stored as the app's own. */
    protected void signIn() throws Exception {
        final String account = app.getString(R.string.commom_code_china) + PHONE;
        call(answer -> OREUserManager.getInstance().sendCodeWithMobile(account, answer));
        call(answer -> OREUserManager.getInstance().registerWithMobile(account, PASSWORD,
                cloud.lastCode(account, CloudStandIn.REGISTER), answer));
        call(answer -> OREUserManager.getInstance().login(account, PASSWORD, answer));
    }

    protected void bindDevice() throws Exception {
        bindDevice(DEVICE_ID);
    }

    /** Sets the controller up on the home Wi-Fi, binds it to the signed-in user and loads the bound list. */
    protected void bindDevice(String id) throws Exception {
        final boolean[] done = new boolean[1];
        OREApManager.getInstance(app).setCallback(new OREApManager.OREApManagerCallback() {
            public void onStartConfig() {
            }

            public void onConnectSuccess() {
            }

            public void onFinishConfig(boolean isSuc, String deviceId) {
                done[0] = isSuc;
            }
        });
        OREApManager.getInstance(app).startConfig(HOME_WIFI, HOME_BSSID, "wifipass", "127.0.0.1", "8888");
        waitFor(() -> done[0]);
        call(answer -> OREDeviceManager.getInstance().bindDevice(ConfigManager.getInstance().getUser(), id, answer));
        call(answer -> OREDeviceManager.getInstance().getBindDevice(ConfigManager.getInstance().getUser(), answer));
    }

    /** Opens the main screen and picks the index-th bound sofa in the drawer; returns once connected to it. */
    protected FunctionActivity pickDevice(int index) throws Exception {
        FunctionActivity activity = start(FunctionActivity.class);
        ListView list = activity.findViewById(R.id.function_slidemenu_devicelist);
        waitFor(() -> list.getAdapter().getCount() > index);
        int frames = controller.receivedFrames().size();
        list.performItemClick(list.getChildAt(index), index, index);
        waitFor(() -> OREDeviceManager.getInstance().isLocalConnected());
        // the screen asks for the light state on connecting: let that reach the controller first
        waitFor(() -> controller.receivedFrames().size() > frames);
        return activity;
    }

    /** Makes a call to the cloud and waits for its answer; an error answer fails the test. */
    protected static void call(Consumer<OREHttpCallback> request) throws Exception {
        boolean[] done = new boolean[1];
        request.accept(new Done(done));
        waitFor(() -> done[0]);
    }

    /** Marks the call done on success and fails the test on an error answer. */
    private static class Done implements OREHttpCallback {
        private final boolean[] done;

        Done(boolean[] done) {
            this.done = done;
        }

        public void onFailure(String code, String msg) {
            throw new AssertionError(code + " " + msg);
        }

        public void onResponse(JSONObject result) {
            done[0] = true;
        }
    }
}
