/*
 * Tests the profile screen, which loads the signed-in user's details, renames the user through a
 * dialog and logs out to the region screen. The second test ends the token at the cloud first. It
 * checks that both the profile screen and the main screen then clear the user and return to
 * RegionalActivity.
 */
package com.solvimex.seating.smartsofawifi;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.solvimex.seating.smartsofawifi.activity.FunctionActivity;
import com.solvimex.seating.smartsofawifi.activity.RegionalActivity;
import com.solvimex.seating.smartsofawifi.activity.UserInfoActivity;
import com.solvimex.seating.smartsofawifi.model.ConfigManager;
import com.solvimex.seating.smartsofawifi.model.OREUserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class UserInfoTest extends AppTestBase {

    @Test
    public void showsTheProfileChangesTheNameAndLogsOut() throws Exception {
        signIn();
        String account = app.getString(R.string.commom_code_china) + PHONE;
        UserInfoActivity activity = start(UserInfoActivity.class);
        ListView list = activity.findViewById(R.id.user_info_listview);
        // The test waits for the loading dialog to close and the rows to fill. Row 2 holds the
        // joined phone account, and row 3 is empty for an account created by phone.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && list.getChildCount() > 4);
        assertEquals(account, detail(list, 2));
        assertEquals("", detail(list, 3));

        // Clicking row 0 opens the name dialog, whose text field is found in the dialog's view
        // tree.
        list.performItemClick(list.getChildAt(0), 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText("Anna");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView name = activity.findViewById(R.id.user_info_text_name);
        // The new name must show in both the header and row 0.
        waitFor(() -> "Anna".equals(name.getText().toString()) && "Anna".equals(detail(list, 0)));

        click(activity, R.id.user_info_btn_logout);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(RegionalActivity.class.getName(), started(activity).getComponent().getClassName());
        assertNull(ConfigManager.getInstance().getUser());
        // Logging in again reads the name back from the cloud, proving the rename was stored there
        // and not only on screen.
        call(answer -> OREUserManager.getInstance().login(account, PASSWORD, answer));
        assertEquals("Anna", ConfigManager.getInstance().getUser().getUser_name());
    }

    @Test
    public void anEndedTokenLeadsBackToTheRegionScreen() throws Exception {
        signIn();
        // With the token ended before the screen opens, the screen's info request gets the cloud's
        // "Invalid token" message, and the toast shows that text as it is.
        endTokenElsewhere();
        UserInfoActivity info = start(UserInfoActivity.class);
        waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
        assertEquals(RegionalActivity.class.getName(), started(info).getComponent().getClassName());
        assertEquals("Invalid token", ShadowToast.getTextOfLatestToast());
        assertNull(ConfigManager.getInstance().getUser());

        // A fresh login gives a new token, which is then ended in the same way so the main screen
        // meets the same refusal.
        call(answer -> OREUserManager.getInstance().login(app.getString(R.string.commom_code_china) + PHONE, PASSWORD, answer));
        endTokenElsewhere();
        FunctionActivity main = start(FunctionActivity.class);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(RegionalActivity.class.getName(), started(main).getComponent().getClassName());
        assertNull(ConfigManager.getInstance().getUser());
    }

    /** The cloud ends the token this phone still holds, as a logout on another phone does. */
    private void endTokenElsewhere() throws Exception {
        // The cloud drops only the token sent with this request; the app keeps using it
        // afterwards.
        call(answer -> OREUserManager.getInstance().logout(ConfigManager.getInstance().getUser(), answer));
    }

    private static String detail(ListView list, int row) {
        // Rows are reached by child index, so only rows that have been laid out can be read.
        return ((TextView) list.getChildAt(row).findViewById(R.id.info_list_item_detail)).getText().toString();
    }
}
