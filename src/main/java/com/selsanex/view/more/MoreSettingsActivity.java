/*
 * Settings menu with one row, login settings, built with MoreMenuListAdapter over the shared
 * screens_list layout. The activity is its own item click listener, and a click opens
 * MoreLoginSettingsActivity through navigationManager.
 */
package com.selsanex.view.more;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selsanex.R;
import com.selsanex.adapter.MoreMenuListAdapter;
import com.selsanex.view.DefaultMenuActivity;
import com.selsanex.view.widget.TextHeader;

public class MoreSettingsActivity extends DefaultMenuActivity implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new TextHeader(this).setCaption(R.string.settings);
		MoreMenuListAdapter adapter = new MoreMenuListAdapter(this);
		adapter.setMenuTexts(new int[] {R.string.login_settings});
		ListView list = (ListView) findViewById(R.id.screens_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is not checked, so any row opens login settings; a second menu entry would need
		// its own handling here.
		navigationManager.startActivity(this, MoreLoginSettingsActivity.class);
	}

	@Override
	protected void setView() {
		setContentView(R.layout.screens_list);
	}

	@Override
	public String getPageName() {
		return "/More/Settings";
	}
}
