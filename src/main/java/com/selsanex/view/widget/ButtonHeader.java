/*
 * Adds a click listener to the activity's button_header view; the layout must contain that view,
 * or the call throws.
 */
package com.selsanex.view.widget;

import android.app.Activity;
import android.view.View;

import com.selsanex.R;

/**
 * A caption with the done button (@id/button_header).
 */
public class ButtonHeader extends TextHeader {

	public ButtonHeader(Activity activity) {
		super(activity);
	}

	public void setOnDoneClickListener(View.OnClickListener listener) {
		activity.findViewById(R.id.button_header).setOnClickListener(listener);
	}
}
