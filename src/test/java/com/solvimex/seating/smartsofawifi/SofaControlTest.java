/*
 * Drives the main screen's seat, light and cup-holder controls against a controller object that
 * records every frame it receives and keeps per-seat state. Most tests begin with connected(),
 * which signs in, binds the controller and picks it in the drawer. Assertions then read the
 * controller's seat fields under its monitor, or look at the tail of the last received frame.
 * stopped() treats a final stop frame for seat 1 as the end of a movement, and hold() presses a
 * button for a number of seconds before releasing it. The last two tests leave the sofa's Wi-Fi,
 * so commands go through the cloud, including one sent with a token the cloud has already ended.
 */
package com.solvimex.seating.smartsofawifi;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solvimex.seating.smartsofawifi.activity.DeviceCheckActivity;
import com.solvimex.seating.smartsofawifi.activity.FunctionActivity;
import com.solvimex.seating.smartsofawifi.activity.RegionalActivity;
import com.solvimex.seating.smartsofawifi.model.ConfigManager;
import com.solvimex.seating.smartsofawifi.model.OREDeviceManager;
import com.solvimex.seating.smartsofawifi.model.OREUserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.ControllerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sofa control jobs of the main screen: over the local connection, or through the cloud. */
public class SofaControlTest extends AppTestBase {

    @Test
    public void job9SelfCheckShowsPowerAndMotorsOrLocked() throws Exception {
        // The Right seat picked on the main screen; the check screen shows and checks the Left one.
        tap(connected(), R.id.loveseat_btn_right);
        // Seat fields are changed under the controller's monitor, the same lock that state() reads
        // under.
        synchronized (controller) {
            // This makes the reclining motor report as disconnected, which the expected text shows
            // as "isDisconnected".
            controller.seat(1).recliningMotor = false;
        }
        DeviceCheckActivity check = start(DeviceCheckActivity.class);
        TextView result = check.findViewById(R.id.device_check_result);
        click(check, R.id.device_check_btn_check);
        waitFor(() -> result.getText().length() > 0);
        List<String> frames = controller.receivedFrames();
        // substring(6) drops the A5 5A header and the checksum, leaving the payload that starts
        // with seat 01.
        assertEquals("seat 1's check", "01000104", frames.get(frames.size() - 1).substring(6));
        assertEquals("Power isConnected\nHeadMotor isConnected\nRecliningMotor isDisconnected\n"
                + "LumbarMotor isConnected", result.getText().toString());
        synchronized (controller) {
            controller.seat(1).locked = true;
        }
        click(check, R.id.device_check_btn_check);
        // Once the seat is locked, a check shows the locked message instead of the motor list.
        waitFor(() -> result.getText().toString().startsWith("The sofa has been locked."));
    }

    @Test
    public void job10MovesASeatWhileHeldAndStopsOnRelease() throws Exception {
        FunctionActivity activity = connected();
        int[] up = {R.id.position_btn_headup, R.id.position_btn_reclineup, R.id.position_btn_lumbarup};
        // The up and down arrays line up by index with position[m]: head is 0, recline is 1 and
        // lumbar is 2.
        int[] down = {R.id.position_btn_headdown, R.id.position_btn_reclinedown, R.id.position_btn_lumbardown};
        for (int motor = 0; motor < 3; motor++) {
            final int m = motor;
            hold(activity, up[m], 2);
            // Waiting for both the stop frame and a position above 10 makes the value read next
            // final.
            waitFor(() -> stopped() && controller.seat(1).position[m] > 10);
            int raised = controller.seat(1).position[m];
            hold(activity, down[m], 1);
            waitFor(() -> stopped() && controller.seat(1).position[m] < raised);
        }
        // Home is held until head and recline (positions 0 and 1) are both back at 0; lumbar is
        // not checked here.
        touch(activity, R.id.position_btn_home, MotionEvent.ACTION_DOWN);
        idle(2);
        waitFor(() -> controller.seat(1).position[0] + controller.seat(1).position[1] == 0);
        touch(activity, R.id.position_btn_home, MotionEvent.ACTION_UP);
        idle(1);
        waitFor(this::stopped);
        // Frames are counted after the stop, then two idle seconds and a 200 ms sleep follow; an
        // unchanged count shows that the release ended the sends.
        int frames = controller.receivedFrames().size();
        idle(2);
        Thread.sleep(200);
        assertEquals("nothing more is sent after the release", frames, controller.receivedFrames().size());
    }

    @Test
    public void job11SavesAPresetByHoldingAndCallsItOnRelease() throws Exception {
        FunctionActivity activity = connected();
        hold(activity, R.id.position_btn_headup, 2);
        waitFor(() -> stopped() && controller.seat(1).position[0] > 10);
        int saved = controller.seat(1).position[0];
        // Holding memory1 for three seconds saves a preset. The save toast confirms it, and preset
        // key 0x21 must then hold the saved head position.
        touch(activity, R.id.position_btn_memory1, MotionEvent.ACTION_DOWN);
        idle(3);
        waitFor(() -> app.getString(R.string.function_memory_save).equals(ShadowToast.getTextOfLatestToast()));
        synchronized (controller) {
            assertEquals(saved, controller.seat(1).presets.get(0x21)[0]);
        }
        touch(activity, R.id.position_btn_memory1, MotionEvent.ACTION_UP);
        // After the release, home brings the head back to 0, so the later tap on memory1 must move
        // it back to exactly the saved value.
        hold(activity, R.id.position_btn_home, 2);
        waitFor(() -> stopped() && controller.seat(1).position[0] == 0);
        tap(activity, R.id.position_btn_memory1);
        waitFor(() -> controller.seat(1).position[0] == saved);
    }

    @Test
    public void job12LocksAndUnlocksTheSeat() throws Exception {
        FunctionActivity activity = connected();
        TextView state = activity.findViewById(R.id.position_text_lockstate);
        // One tap locks the seat. The label shows position_lock, the button is selected, and the
        // controller's seat 1 is locked.
        tap(activity, R.id.position_btn_lock);
        waitFor(() -> state.getText().toString().equals(app.getString(R.string.position_lock)));
        assertTrue(controller.seat(1).locked);
        assertTrue(activity.findViewById(R.id.position_btn_lock).isSelected());
        tap(activity, R.id.position_btn_lock);
        waitFor(() -> state.getText().toString().equals(app.getString(R.string.position_unlock)));
        assertFalse(controller.seat(1).locked);
    }

    @Test
    public void job13BaseLightSwitchBrightnessAndTimer() throws Exception {
        // Page 1 of the pager is the base light, so cup is false.
        drivePage(1, R.id.baselight_btn_switch, R.id.basetlight_btn_15min, R.id.basetlight_btn_45min,
                R.id.baselight_seekbar_brightness, false);
    }

    @Test
    public void job14CupHolderSwitchBrightnessAndTimer() throws Exception {
        // Page 2 is the cup holder, so state() reads the controller's cup lamp.
        drivePage(2, R.id.cupholder_btn_switch, R.id.cupholder_btn_15min, R.id.cupholder_btn_45min,
                R.id.cupholder_seekbar_brightness, true);
    }

    @Test
    public void job19CommandGoesThroughTheCloudAndStatusIsPulledBack() throws Exception {
        FunctionActivity activity = awayFromTheSofa();
        TextView state = activity.findViewById(R.id.position_text_lockstate);
        tap(activity, R.id.position_btn_lock);
        // The lock reaches the controller even though the local connection is gone, so it went
        // through the cloud.
        waitFor(() -> controller.seat(1).locked);
        assertFalse(OREDeviceManager.getInstance().isLocalConnected());
        ViewPager pager = activity.findViewById(R.id.function_viewpager);
        // Paging away and back makes the screen read the status again; the label can show the lock
        // only from that cloud status.
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        waitFor(() -> state.getText().toString().equals(app.getString(R.string.position_lock)));
    }

    @Test
    public void job20InvalidTokenOnACloudCommandLeadsBackToTheRegionScreen() throws Exception {
        FunctionActivity activity = awayFromTheSofa();
        // Logging out at the cloud drops the token the app still holds, so the next cloud command
        // meets the cloud's 401 "Invalid token" reply.
        call(answer -> OREUserManager.getInstance().logout(ConfigManager.getInstance().getUser(), answer));
        tap(activity, R.id.position_btn_lock);
        Intent[] next = new Intent[1];
        // started(activity) is polled until it returns an intent; the one-slot array lets the
        // lambda hand that intent back out.
        waitFor(() -> (next[0] = started(activity)) != null);
        assertEquals(RegionalActivity.class.getName(), next[0].getComponent().getClassName());
        assertNull(ConfigManager.getInstance().getUser());
        // The command was refused, so the seat stays unlocked.
        assertFalse(controller.seat(1).locked);
    }

    /** The light (cup = false) or cup holder page: shown from the controller, then switched, timed, dimmed. */
    private void drivePage(int page, int switchId, int timer15, int timer45, int barId, boolean cup)
            throws Exception {
        // The controller's lamp is set to on, 60 and 45 before connecting. The page can then show
        // these values (switch selected, bar at 60, the 45-minute button selected) only if it read
        // them from the controller.
        synchronized (controller) {
            ControllerStandIn.Lamp lamp = cup ? controller.seat(1).cup : controller.seat(1).light;
            lamp.on = true;
            lamp.brightness = 60;
            lamp.timer = 45;
        }
        FunctionActivity activity = connected();
        ((ViewPager) activity.findViewById(R.id.function_viewpager)).setCurrentItem(page);
        View onOff = activity.findViewById(switchId);
        SeekBar bar = activity.findViewById(barId);
        waitFor(() -> onOff.isSelected() && bar.getProgress() == 60 && activity.findViewById(timer45).isSelected());
        click(activity, switchId);
        // Each click flips the switch; index 0 of state() is the on flag, 1 or 0.
        waitFor(() -> !onOff.isSelected() && state(cup)[0] == 0);
        click(activity, switchId);
        waitFor(() -> onOff.isSelected() && state(cup)[0] == 1);
        click(activity, timer15);
        // Index 2 of state() is the off-timer in minutes.
        waitFor(() -> activity.findViewById(timer15).isSelected() && state(cup)[2] == 15);
        bar.setProgress(80);
        // setProgress alone is followed by a hand call to the listener's onStopTrackingTouch, as
        // the end of a drag would make; only after that is 80 expected at the controller.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        waitFor(() -> state(cup)[1] == 80);
    }

    /** Seat 1's light or cup holder at the controller: on (1/0), brightness, off-timer. */
    private int[] state(boolean cup) {
        synchronized (controller) {
            ControllerStandIn.Lamp lamp = cup ? controller.seat(1).cup : controller.seat(1).light;
            // All three values are copied under one lock, so they come from the same moment.
            return new int[]{lamp.on ? 1 : 0, lamp.brightness, lamp.timer};
        }
    }

    /** Signs in, binds the controller and picks it in the drawer; returns once it is connected. */
    private FunctionActivity connected() throws Exception {
        signIn();
        bindDevice();
        // Index 0 is the first device in the drawer, the one bindDevice just bound.
        return pickDevice(0);
    }

    /** Connected, then the phone goes to another Wi-Fi, which ends its local connection to the sofa. */
    private FunctionActivity awayFromTheSofa() throws Exception {
        FunctionActivity activity = connected();
        // The phone joins a network with a different BSSID, the local link is ended, and one idle
        // second lets the app react.
        joinWifi("office", "11:22:33:44:55:66");
        OREDeviceManager.getInstance().disconnect();
        idle(1);
        return activity;
    }

    private void hold(FunctionActivity activity, int id, int seconds) {
        // The button is pressed, held for the given seconds, then released, and one more idle
        // second lets the stop frame go out.
        touch(activity, id, MotionEvent.ACTION_DOWN);
        idle(seconds);
        touch(activity, id, MotionEvent.ACTION_UP);
        idle(1);
    }

    /** The last frame the controller received is the stop command for seat 1 (01 00 02 00). */
    private boolean stopped() {
        List<String> frames = controller.receivedFrames();
        // An empty frame list counts as not stopped; substring(6) skips the header and checksum
        // before comparing the payload.
        return !frames.isEmpty() && frames.get(frames.size() - 1).substring(6).equals("01000200");
    }
}
