/*
 * Looks up text_header once, when constructed, so it must be built after the content view is set.
 * Layouts without that view are allowed; setCaption then does nothing.
 */
package com.selsanex.view.widget;

import android.app.Activity;
import android.widget.TextView;

import com.selsanex.R;

/**
 * The caption line (@id/text_header) at the top of a screen's layout.
 */
public class TextHeader {

	protected final Activity activity;
	private final TextView caption;

	public TextHeader(Activity activity) {
		this.activity = activity;
		caption = (TextView) activity.findViewById(R.id.text_header);
	}

	public void setCaption(int resId) {
		setCaption(activity.getString(resId));
	}

	public void setCaption(String text) {
		if (caption != null) {
			caption.setText(text);
		}
	}
}
