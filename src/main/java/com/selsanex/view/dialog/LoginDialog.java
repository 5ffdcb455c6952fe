/*
 * Builds a login dialog from the login_dialog layout, prefilling both fields with the username and
 * password stored in PreferenceManager. On the positive button the session manager's
 * validateCredentials checks the raw field values. A result other than -1 is a string resource id
 * shown in an error dialog. -1 means the input passed, so progress is shown and a LoginTask runs
 * with the entered values and the current listener.
 */
package com.selsanex.view.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.selsanex.R;
import com.selsanex.async.LoginTask;
import com.selsanex.listeners.OnLoggedInListener;
import com.selsanex.manager.ApplicationManager;
import com.selsanex.manager.PreferenceManager;
import com.selsanex.view.DefaultMenuActivity;

/**
 * Asks for username or barcode and PIN, then logs in with LoginTask.
 */
public class LoginDialog {

	private final DefaultMenuActivity activity;
	/**
	 * May stay null; the click handler reads this field when tapped, so setting it after show()
	 * still takes effect.
	 */
	private OnLoggedInListener listener;

	public LoginDialog(DefaultMenuActivity activity) {
		this.activity = activity;
	}

	public void setOnLoggedInListener(OnLoggedInListener listener) {
		this.listener = listener;
	}

	public void show() {
		View view = activity.getLayoutInflater().inflate(R.layout.login_dialog, null);
		final EditText username = (EditText) view.findViewById(R.id.login_username);
		final EditText pin = (EditText) view.findViewById(R.id.login_pin);
		PreferenceManager preferences = new PreferenceManager(activity);
		username.setText(preferences.getValue(PreferenceManager.USERNAME));
		pin.setText(preferences.getValue(PreferenceManager.PASSWORD));
		new AlertDialog.Builder(activity).setTitle(R.string.log_in).setView(view)
				.setPositiveButton(R.string.log_in, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Not trimmed, unlike in ForgotPinDialog.
						String user = username.getText().toString();
						String password = pin.getText().toString();
						int messageId = ApplicationManager.getInstance().getSessionManager().validateCredentials(user, password);
						if (messageId != -1) {
							activity.showOkDialog(messageId);
						} else {
							activity.showProgress();
							new LoginTask(user, password, activity, false, listener).execute();
						}
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}
}
