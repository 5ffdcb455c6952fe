/*
 * Inflates the given layout into an AlertDialog with a Cancel button and wires whichever of the
 * five action buttons it contains to itself. show(bib) chooses visible buttons from the bib's hold
 * and shelf state; a tap dismisses the dialog and passes the button's id to the listener.
 */
package com.selsanex.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.selsanex.R;
import com.selsanex.api.Bib;

/**
 * The actions on a bib: action_dialog (place or cancel hold, add to or move to shelf) or
 * action_dialog11 for a loan (renew, add to shelf). The listener gets the tapped button's id.
 */
public class ActionDialog implements View.OnClickListener {

	public interface OnDialogActionListener {
		void onDialogAction(int buttonId);
	}

	private static final int[] BUTTONS = { R.id.hold_button, R.id.cancel_hold_button, R.id.shelf_button,
			R.id.move_shelf_button, R.id.renew_button_action };

	private final View view;
	private final AlertDialog dialog;
	private OnDialogActionListener listener;

	public ActionDialog(Activity activity, int layout) {
		view = activity.getLayoutInflater().inflate(layout, null);
		dialog = new AlertDialog.Builder(activity).setView(view).setNegativeButton(android.R.string.cancel, null).create();
		// A layout need not contain every button; missing ones are skipped here and in setVisible.
		for (int id : BUTTONS) {
			View button = view.findViewById(id);
			if (button != null) {
				button.setOnClickListener(this);
			}
		}
	}

	public void setOnDialogActionListener(OnDialogActionListener listener) {
		this.listener = listener;
	}

	public void show(Bib bib) {
		// For a shelved bib, action_dialog hides shelf and shows move; a layout without a move
		// button keeps the shelf button visible.
		boolean canMove = view.findViewById(R.id.move_shelf_button) != null;
		setVisible(R.id.hold_button, !bib.isHolded());
		setVisible(R.id.cancel_hold_button, bib.isHolded());
		setVisible(R.id.shelf_button, !(canMove && bib.isOnShelve()));
		setVisible(R.id.move_shelf_button, bib.isOnShelve());
		dialog.show();
	}

	private void setVisible(int id, boolean visible) {
		View button = view.findViewById(id);
		if (button != null) {
			button.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Dismissed before the listener runs, so a login or shelf dialog it opens isn't left under
		// this one.
		dialog.dismiss();
		if (listener != null) {
			listener.onDialogAction(v.getId());
		}
	}
}
