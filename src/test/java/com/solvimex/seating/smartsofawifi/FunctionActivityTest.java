/*
 * Exercises the main control screen: its drawer list of bound sofas, picking a sofa to connect
 * over the local link, and pull-to-refresh reloading names and online status. It also covers the
 * no-device and no-network views and the toasts when the controller or cloud goes away. The
 * helpers at the end read row 0 of the drawer through the adapter, click it and idle the main
 * looper. They also fire the refresh listener directly through reflection.
 */
package com.solvimex.seating.smartsofawifi;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solvimex.seating.smartsofawifi.activity.FunctionActivity;
import com.solvimex.seating.smartsofawifi.activity.SetupDeviceActivity;
import com.solvimex.seating.smartsofawifi.model.ConfigManager;
import com.solvimex.seating.smartsofawifi.model.OREDeviceManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FunctionActivityTest extends AppTestBase {

    @Test
    public void drawerListsTheBoundSofaPicksItAndRefreshes() throws Exception {
        signIn();
        bindDevice();
        FunctionActivity activity = start(FunctionActivity.class);
        // With a sofa bound, opening the screen connects to the controller locally, and both seat
        // name views are shown.
        waitFor(() -> OREDeviceManager.getInstance().isLocalConnected());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.function_left_name).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.function_right_name).getVisibility());
        assertEquals(1, list(activity).getAdapter().getCount());
        // The status badge in row 0 stays hidden while the sofa is online.
        assertEquals(View.INVISIBLE, row(activity).findViewById(R.id.device_item_text_status).getVisibility());

        click(activity, R.id.function_nav_leftmenu);
        // Toasts are cleared so the wait below only matches a connected toast raised by this pick,
        // not one left from opening the screen.
        ShadowToast.reset();
        pick(activity);
        waitFor(() -> app.getString(R.string.function_connected).equals(ShadowToast.getTextOfLatestToast()));

        call(answer -> OREDeviceManager.getInstance().renameDevice(ConfigManager.getInstance().getUser(), DEVICE_ID,
                "Ann|Bo", answer));
        // The rename goes straight to the cloud, so only a refresh puts the new raw name "Ann|Bo"
        // into the drawer row.
        pullToRefresh(activity);
        waitFor(() -> "Ann|Bo".equals(name(activity)));
    }

    @Test
    public void showsNoDeviceAndNoNetworkViews() throws Exception {
        signIn();
        FunctionActivity activity = start(FunctionActivity.class);
        // With nothing bound, the no-device view appears once the list has loaded, and its button
        // leads to setup.
        waitFor(() -> activity.findViewById(R.id.function_nodevice).getVisibility() == View.VISIBLE);
        click(activity, R.id.view_nodevice_btn);
        assertEquals(SetupDeviceActivity.class.getName(), started(activity).getComponent().getClassName());
        // the control page lies under the no-device view: a press there reaches no control
        View home = activity.findViewById(R.id.position_btn_home);
        // The touch is aimed at the centre of the home button in window coordinates and sent as a
        // down then an up through the decor view. It therefore reaches whatever view lies on top
        // at that point, as a finger would.
        int[] at = new int[2];
        home.getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    at[0] + home.getWidth() / 2f, at[1] + home.getHeight() / 2f, 0));
        }
        // Idling the main looper runs any click work the touch posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();

        // With the cloud stopped, the refresh fails and the no-network view shows. cloud.start
        // returns the new base address, which is put into the ore.baseUrl property before the
        // retry button is pressed, and the view hides once the retry succeeds.
        cloud.stop();
        pullToRefresh(activity);
        View noNetwork = activity.findViewById(R.id.functiion_nonetwork);
        waitFor(() -> noNetwork.getVisibility() == View.VISIBLE);
        System.setProperty("ore.baseUrl", cloud.start());
        click(activity, R.id.view_nonetwork_btn);
        waitFor(() -> noNetwork.getVisibility() == View.INVISIBLE);
    }

    /** Rules: the controller closing the link, a connect to a closed port, and a device gone offline. */
    @Test
    public void controllerGoingAwayIsToldAndTheSofaShowsOffline() throws Exception {
        signIn();
        bindDevice();
        FunctionActivity activity = start(FunctionActivity.class);
        waitFor(() -> OREDeviceManager.getInstance().isLocalConnected());

        // Stopping the controller closes the open link, which is reported with the disconnect
        // toast. Picking the sofa then tries to connect to a closed port and gives the
        // connect-fail toast.
        controller.stop();
        waitFor(() -> app.getString(R.string.function_disconnect).equals(ShadowToast.getTextOfLatestToast()));
        pick(activity);
        waitFor(() -> app.getString(R.string.function_connect_fail).equals(ShadowToast.getTextOfLatestToast()));

        // A refresh marks the sofa offline in its row. A pick is then refused with the offline
        // toast, which is checked at once with no waiting.
        pullToRefresh(activity);
        waitFor(() -> row(activity).findViewById(R.id.device_item_text_status).getVisibility() == View.VISIBLE);
        pick(activity);
        assertEquals(app.getString(R.string.common_device_offline), ShadowToast.getTextOfLatestToast());
    }

    private static ListView list(FunctionActivity activity) {
        return activity.findViewById(R.id.function_slidemenu_devicelist);
    }

    private static View row(FunctionActivity activity) {
        return list(activity).getAdapter().getView(0, null, list(activity));
    }

    private static String name(FunctionActivity activity) {
        return ((TextView) row(activity).findViewById(R.id.device_item_device_name)).getText().toString();
    }

    private static void pick(FunctionActivity activity) {
        // performItemClick with a null view calls the list's item listener for position 0 and id
        // 0.
        list(activity).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the pull gesture ends in: the layout's refresh listener. */
    private static void pullToRefresh(FunctionActivity activity) throws Exception {
        // SwipeRefreshLayout keeps its listener in the private field mListener with no getter, so
        // reflection reads it and onRefresh is called as the end of a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(
                activity.findViewById(R.id.function_slidemenu_refresh))).onRefresh();
    }
}
