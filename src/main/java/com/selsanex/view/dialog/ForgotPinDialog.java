/*
 * Shows a one-field dialog for a username or barcode and, on OK, runs ForgotPinTask in the
 * background to call BCApi.forgotPassword with the trimmed text. Empty input gets an error dialog
 * instead, and no task runs. The task hands the UI thread a message: the returned BCException's
 * formatted text, the forgot_pin_sent string, or null when the call threw, in which case the
 * exception goes to activity.setError first. onPostExecute dismisses the progress shown before the
 * task started and calls showError on every path.
 */
package com.selsanex.view.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

import com.selsanex.R;
import com.selsanex.api.BCApi;
import com.selsanex.api.BCException;
import com.selsanex.api.BCObject;
import com.selsanex.utils.LogUtils;
import com.selsanex.utils.StringUtils;
import com.selsanex.view.DefaultMenuActivity;

/**
 * Asks for the username or barcode and has the library send a PIN reminder.
 */
public class ForgotPinDialog {

	private final DefaultMenuActivity activity;

	public ForgotPinDialog(DefaultMenuActivity activity) {
		this.activity = activity;
	}

	public void show() {
		final EditText field = new EditText(activity);
		field.setHint(R.string.username_barcode);
		field.setSingleLine();
		new AlertDialog.Builder(activity).setTitle(R.string.forgot_pin).setView(field)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Trimmed, so input of only spaces counts as empty.
						String user = field.getText().toString().trim();
						if (StringUtils.isNullOrEmpty(user)) {
							activity.showOkDialog(R.string.enter_username_message);
						} else {
							activity.showProgress();
							new ForgotPinTask().execute(user);
						}
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	private class ForgotPinTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				BCObject result = new BCApi().forgotPassword(params[0]);
				// A server-side failure arrives as a returned BCException rather than a thrown
				// one, so it becomes dialog text.
				if (result instanceof BCException) {
					return ((BCException) result).getFormattedMessage();
				}
				return activity.getString(R.string.forgot_pin_sent);
			} catch (Exception ex) {
				LogUtils.d("forgot pin", ex);
				activity.setError(ex);
				return null;
			}
		}

		@Override
		protected void onPostExecute(String message) {
			activity.dismissProgress();
			if (message != null) {
				activity.showOkDialog(message);
			}
			// Runs even after a message dialog; on the thrown path message is null, so no OK
			// dialog comes before this call.
			activity.showError();
		}
	}
}
