package com.solvimex.seating.smartsofawifi;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solvimex.seating.smartsofawifi.activity.FunctionActivity;
import com.solvimex.seating.smartsofawifi.model.OREDeviceManager;
import com.solvimex.seating.smartsofawifi.model.OREDeviceModel;
import com.solvimex.seating.smartsofawifi.util.socket.ORESocketClient;
import com.solvimex.seating.smartsofawifi.util.socket.ORESocketClientCallback;
import com.solvimex.seating.smartsofawifi.view.sofaView.SofaView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import standin.ControllerStandIn;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the seat jobs rest on: preset mode, seat index per sofa type, lock bits, same Wi-Fi. */
public class SofaRulesTest extends AppTestBase {
    /** Three seats (third digit 3), mode 1 (fifth and sixth digits 01). */
    private static final String THREE_SEAT = "1130010001";

    @Test
    public void presetButtonsFollowTheDeviceMode() throws Exception {
        FunctionActivity two = connected();
        assertShown(two, true, R.id.position_btn_memory1, R.id.position_btn_memory2);
        assertShown(two, false, R.id.position_btn_lounge, R.id.position_btn_tv, R.id.position_btn_reading,
                R.id.position_btn_sleep);
        FunctionActivity three = threeSeatModeOne();
        assertShown(three, false, R.id.position_btn_memory1, R.id.position_btn_memory2);
        assertShown(three, true, R.id.position_btn_lounge, R.id.position_btn_tv, R.id.position_btn_reading,
                R.id.position_btn_sleep);
        tap(three, R.id.position_btn_lounge);
        waitFor(() -> lastPayload().equals("01000223"));
    }

    @Test
    public void seatIndexAndLockBitsPerSofaType() throws Exception {
        FunctionActivity two = connected();
        TextView state = two.findViewById(R.id.position_text_lockstate);
        tap(two, R.id.loveseat_btn_right);
        tap(two, R.id.position_btn_lock);
        waitFor(() -> controller.seat(2).locked && shows(state, R.string.position_lock));
        assertTrue(lastPayload().startsWith("02000101"));
        assertFalse(controller.seat(1).locked);
        tap(two, R.id.loveseat_btn_left);
        waitFor(() -> shows(state, R.string.position_unlock));

        FunctionActivity three = threeSeatModeOne();
        TextView state3 = three.findViewById(R.id.position_text_lockstate);
        tap(three, R.id.threesofanomid_btn_right);
        tap(three, R.id.position_btn_lock);
        // status bit 1 set: bits 7, 6, 5 are seats 1, 2, 3
        waitFor(() -> controller.seat(3).locked && shows(state3, R.string.position_lock));
        assertTrue(lastPayload().startsWith("03000101"));
        assertFalse(sofa(0).isLocked() || sofa(1).isLocked());
        // status bit 1 clear: bit 7 is the lock of the seat the reply names, the others stay
        receive(reply(1, 0x81));
        assertTrue(sofa(0).isLocked() && sofa(2).isLocked());
        // two replies in one read: both count
        receive(reply(3, 0x01) + reply(2, 0x81));
        assertTrue(shows(state3, R.string.position_unlock) && sofa(1).isLocked() && sofa(0).isLocked());
        SofaView header = three.findViewById(R.id.function_sofa);
        header.deselectPosition(2);
        assertEquals(R.drawable.base_btn_sofa_normal, shadowOf(header.getBackground()).getCreatedFromResId());
    }

    @Test
    public void seatCommandNeedsTheSofasWifiOrReconnects() throws Exception {
        FunctionActivity activity = connected();
        joinWifi("office", "11:22:33:44:55:66");
        OREDeviceManager.getInstance().disconnect();
        idle(1);
        int frames = controller.receivedFrames().size();
        touch(activity, R.id.position_btn_headup, MotionEvent.ACTION_DOWN);
        idle(1);
        touch(activity, R.id.position_btn_headup, MotionEvent.ACTION_UP);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.function_need_same_wifi),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        idle(1);
        assertEquals(frames, controller.receivedFrames().size());
        dialog.dismiss();
        // back on the sofa's Wi-Fi: told that it is not connected, and it connects again
        joinWifi(HOME_WIFI, HOME_BSSID);
        activity.findViewById(R.id.position_btn_headup)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(app.getString(R.string.function_not_connected), ShadowToast.getTextOfLatestToast());
        waitFor(() -> OREDeviceManager.getInstance().isLocalConnected());
    }

    /** Signs in, binds the two-seat controller and picks it in the drawer; returns once connected. */
    private FunctionActivity connected() throws Exception {
        signIn();
        bindDevice();
        return pickDevice(0);
    }

    /** Swaps in a three-seat mode-1 controller, binds it as well and picks it, second in the drawer. */
    private FunctionActivity threeSeatModeOne() throws Exception {
        controller.stop();
        controller = new ControllerStandIn(THREE_SEAT, cloud);
        controller.start();
        bindDevice(THREE_SEAT);
        return pickDevice(1);
    }

    /** A controller reply {"tt_upload": A5 5A, checksum, seat, 00, 02 00 (stop), status}. */
    private static String reply(int seat, int status) {
        return String.format("{\"tt_upload\":\"A55A%02X%02X000200%02X\"}", ~(seat + 2 + status) & 0xFF, seat, status);
    }

    /** Hands the app one read from the controller, as its socket client does. */
    private static void receive(String read) throws Exception {
        Field client = OREDeviceManager.class.getDeclaredField("socketClient");
        client.setAccessible(true);
        ORESocketClient socket = (ORESocketClient) client.get(OREDeviceManager.getInstance());
        Field callback = ORESocketClient.class.getDeclaredField("callback");
        callback.setAccessible(true);
        ((ORESocketClientCallback) callback.get(socket)).onReceive(socket, read.getBytes());
        shadowOf(getMainLooper()).idle();
    }

    private static OREDeviceModel.ORESofaModel sofa(int index) {
        return OREDeviceManager.getInstance().getSelectedDevice().getSofa(index);
    }

    private boolean shows(TextView view, int text) {
        return view.getText().toString().equals(app.getString(text));
    }

    private static void assertShown(FunctionActivity activity, boolean shown, int... ids) {
        for (int id : ids) {
            assertEquals(shown, activity.findViewById(id).getVisibility() == View.VISIBLE);
        }
    }

    /** The payload (after A5 5A and the checksum) of the last frame the controller received. */
    private String lastPayload() {
        List<String> frames = controller.receivedFrames();
        return frames.isEmpty() ? "" : frames.get(frames.size() - 1).substring(6);
    }
}
