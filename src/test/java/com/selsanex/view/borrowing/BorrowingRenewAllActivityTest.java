package com.selsanex.view.borrowing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.ListView;

import com.selsanex.AppTestSupport;
import com.selsanex.R;
import com.selsanex.api.BCApi;
import com.selsanex.api.BCLogin;
import com.selsanex.manager.ApplicationManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BorrowingRenewAllActivityTest {

    /** The messages of the OK dialogs shown so far, tags dropped and spaces collapsed. */
    private static List<String> messages() {
        List<String> messages = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) {
                messages.add(shadowOf((AlertDialog) dialog).getMessage().toString().replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
            }
        }
        return messages;
    }

    @Test
    public void failuresAreGroupedByMessage() throws Exception {
        AppTestSupport.freshCatalog();
        String sid = ((BCLogin) new BCApi().login("alice", "1234")).getSessionId();
        ApplicationManager.getInstance().getSessionManager().setSessionId(sid);
        assertNull(new BCApi().renewItem(sid, "31000000000103"));
        BorrowingActivity activity = Robolectric.buildActivity(BorrowingActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.bib_list);
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 4);
        String max = activity.getString(R.string.max_renewals), notAllowed = activity.getString(R.string.renew_not_allowed);
        activity.findViewById(R.id.renew_button).performClick();
        AppTestSupport.waitFor(() -> messages().size() > 0);
        String message = messages().get(0);
        String maxed = max + " A Short History of Maps and River Journeys.", refused = notAllowed + " Stars Over the Prairie.";
        assertTrue(message, message.equals(maxed + " " + refused) || message.equals(refused + " " + maxed));
    }
}
