package com.selsanex.adapter;

import android.content.Context;

/**
 * The More screens' menu rows, from plain strings (e.g. a string array).
 */
public class MoreStringMenuListAdapter extends DefaultMenuListAdapter {

	public MoreStringMenuListAdapter(Context ctx) {
		super(ctx);
	}

	public void setMenuTexts(String[] texts) {
		setTexts(texts);
	}
}
