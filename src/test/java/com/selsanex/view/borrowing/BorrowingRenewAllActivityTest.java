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

    private static String renewAll(BorrowingActivity activity) throws Exception {
        int shown = messages().size();
        activity.findViewById(R.id.renew_button).performClick();
        AppTestSupport.waitFor(() -> messages().size() > shown);
        return messages().get(shown);
    }

    @Test
    public void failuresAreGroupedByMessage() throws Exception {
        AppTestSupport.freshCatalog();
        String sid = ((BCLogin) new BCApi().login("alice", "1234")).getSessionId();
        ApplicationManager.getInstance().getSessionManager().setSessionId(sid);
        BorrowingActivity activity = Robolectric.buildActivity(BorrowingActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.bib_list);
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 4);
        String max = activity.getString(R.string.max_renewals), notAllowed = activity.getString(R.string.renew_not_allowed);
        String message = renewAll(activity);
        assertTrue(message, message.contains(max + " A Short History of Maps."));
        assertTrue(message, message.contains(notAllowed + " Stars Over the Prairie."));
        assertEquals(max.length() + notAllowed.length() + 50, message.length());
        message = renewAll(activity);
        assertTrue(message, message.contains(max + " A Short History of Maps and River Journeys."));
        assertTrue(message, message.contains(notAllowed + " Stars Over the Prairie."));
    }
}
