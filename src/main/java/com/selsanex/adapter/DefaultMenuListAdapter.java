/*
 * Feeds a list view one text per row: setMenuTexts resolves string resource ids through the stored
 * context, and setTexts swaps in the array and calls notifyDataSetChanged so the list redraws.
 * getView inflates the row layout only when no recycled view is passed in, then writes the text
 * for that position into it.
 */
package com.selsanex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selsanex.R;

/**
 * Menu rows of one text each (R.layout.menu_list_item, 40dp high).
 */
public class DefaultMenuListAdapter extends BaseAdapter {

	protected final Context ctx;
	/**
	 * Starts empty so getCount is 0 before any texts are set; getItem and getView index it
	 * directly, so a position past its end throws.
	 */
	private String[] texts = new String[0];

	public DefaultMenuListAdapter(Context ctx) {
		this.ctx = ctx;
	}

	public void setMenuTexts(int[] resIds) {
		String[] strings = new String[resIds.length];
		for (int i = 0; i < resIds.length; i++) {
			strings[i] = ctx.getString(resIds[i]);
		}
		setTexts(strings);
	}

	protected void setTexts(String[] texts) {
		this.texts = texts;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return texts.length;
	}

	@Override
	public Object getItem(int position) {
		return texts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.menu_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.menu_item_text)).setText(texts[position]);
		return convertView;
	}
}
