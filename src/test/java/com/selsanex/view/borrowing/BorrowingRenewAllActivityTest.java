/*
 * Logs in, opens the borrowing screen with its four loans, resets the catalogue server and presses
 * renew. The test then waits for the session id to be cleared and for every dialog shown so far to
 * be closed.
 */
package com.selsanex.view.borrowing;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.ListView;

import com.selsanex.AppTestSupport;
import com.selsanex.R;
import com.selsanex.api.BCApi;
import com.selsanex.api.BCLogin;
import com.selsanex.manager.ApplicationManager;
import com.selsanex.manager.SessionManager;

import catalog.CatalogServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BorrowingRenewAllActivityTest {

    @Test
    public void expiredSessionEndsTheSessionAndLeavesNoDialogUp() throws Exception {
        AppTestSupport.freshCatalog();
        SessionManager session = ApplicationManager.getInstance().getSessionManager();
        // The session is created straight through the API and handed to the app's session manager,
        // which skips the login dialog.
        session.setSessionId(((BCLogin) new BCApi().login("alice", "1234")).getSessionId());
        BorrowingActivity activity = Robolectric.buildActivity(BorrowingActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.bib_list);
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 4);
        // The reset comes after the list has loaded, so only the renewal runs against the reset
        // server.
        CatalogServer.reset();
        activity.findViewById(R.id.renew_button).performClick();
        AppTestSupport.waitFor(() -> session.getSessionId() == null);
        AppTestSupport.waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }
}
