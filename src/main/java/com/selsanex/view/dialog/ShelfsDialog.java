/*
 * Shows a list dialog with one row per status in the array given to the constructor, each labelled
 * with a shelf string, and passes the tapped status to the listener. Rows keep the array's order,
 * so the click index maps straight back into statuses.
 */
package com.selsanex.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.selsanex.R;
import com.selsanex.api.UserContentStatus;

/**
 * Picks one of the given shelves (PAST = completed, PRESENT = in progress, FUTURE = for later).
 */
public class ShelfsDialog {

	public interface OnDoneClickListener {
		void onDoneClick(UserContentStatus status);
	}

	private final Activity activity;
	private final UserContentStatus[] statuses;
	/**
	 * May stay null; a tap then only closes the dialog.
	 */
	private OnDoneClickListener listener;

	public ShelfsDialog(Activity activity, UserContentStatus[] statuses) {
		this.activity = activity;
		this.statuses = statuses;
	}

	public void setOnDoneClickListener(OnDoneClickListener listener) {
		this.listener = listener;
	}

	public void show() {
		String[] names = new String[statuses.length];
		for (int i = 0; i < statuses.length; i++) {
			UserContentStatus status = statuses[i];
			// Any value that is neither PAST nor PRESENT, a null entry included, gets the future
			// label.
			names[i] = activity.getString(status == UserContentStatus.PAST ? R.string.shelf_past
					: status == UserContentStatus.PRESENT ? R.string.shelf_present : R.string.shelf_future);
		}
		new AlertDialog.Builder(activity).setTitle(R.string.choose_shelf)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onDoneClick(statuses[which]);
						}
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}
}
