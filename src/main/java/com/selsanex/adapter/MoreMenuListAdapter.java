package com.selsanex.adapter;

import android.content.Context;

/**
 * The More screen's menu rows, from string resources.
 */
public class MoreMenuListAdapter extends DefaultMenuListAdapter {

	public MoreMenuListAdapter(Context ctx) {
		super(ctx);
	}
}
