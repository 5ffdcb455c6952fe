package com.selsanex.jobs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.selsanex.AppTestSupport;
import com.selsanex.R;
import com.selsanex.api.BCApi;
import com.selsanex.api.Bib;
import com.selsanex.api.Format;
import com.selsanex.manager.ApplicationManager;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Shared steps of the job tests: a bib as the lists hand it out, the app's dialogs. */
final class JobsSupport {

    private JobsSupport() {
    }

    /** The bib as the catalogue's lists give it (all bibs, newest first). */
    static Bib bib(String bcId) throws Exception {
        for (Bib bib : new BCApi().getRecentlyAddedBibs(Format.ANY, false, 0, 20, null).getBcObjects()) {
            if (bib.getBcId().equals(bcId)) {
                return bib;
            }
        }
        throw new AssertionError("no bib " + bcId);
    }

    /** Hands the object to the next screen as the app does. */
    static void share(Object object) {
        ApplicationManager.getInstance().getNavigationManager().setSharedObject(object);
    }

    static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for a dialog shown after the given one (not a progress) that is still up, and returns it. */
    static Dialog next(Dialog before) throws InterruptedException {
        Dialog[] found = new Dialog[1];
        AppTestSupport.waitFor(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i > shown.indexOf(before); i--) {
                Dialog d = shown.get(i);
                if (d.isShowing() && !(d instanceof ProgressDialog)) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Waits for the next dialog and returns its message. */
    static String message(Dialog before) throws InterruptedException {
        TextView text = next(before).findViewById(android.R.id.message);
        return text.getText().toString();
    }

    /** Fills the shown login dialog and presses "Log in"; returns the dialog. */
    static Dialog logIn(String username, String pin) {
        AlertDialog login = (AlertDialog) latest();
        ((EditText) login.findViewById(R.id.login_username)).setText(username);
        ((EditText) login.findViewById(R.id.login_pin)).setText(pin);
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return login;
    }

    static String sessionId() {
        return ApplicationManager.getInstance().getSessionManager().getSessionId();
    }
}
