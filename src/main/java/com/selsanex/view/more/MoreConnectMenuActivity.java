/*
 * Shows the connect menu layout. When the library check in onCreate passes, it fills a connect
 * list and an events list from string-array resources. Each list gets a listener that maps the
 * tapped row position to a fixed web address and opens it with an ACTION_VIEW intent. The page
 * name reports this screen as /More/Connect.
 */
package com.selsanex.view.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selsanex.R;
import com.selsanex.adapter.MoreStringMenuListAdapter;
import com.selsanex.view.ImageHeaderActivity;

public class MoreConnectMenuActivity extends ImageHeaderActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ListView connectMenu = (ListView) findViewById(R.id.connect_menu_list);
		
		// Library-specific menus; the build identifiers never match in this build
		if ("nlib".equals("southlib")) {
			String[] connectItems = getResources().getStringArray(R.array.chipublib_connect);
			String[] eventsItems = getResources().getStringArray(R.array.chipublib_events);
			
			// The listeners choose an address by row index alone, so the order of the resource
			// arrays must match their switch cases.
			connectMenu.setAdapter(getMenuAdapter(connectItems));
			connectMenu.setOnItemClickListener(new ConnectMenuItemChicagoClickListener());
			
			ListView eventsMenu = (ListView)findViewById(R.id.events_menu_list);
			eventsMenu.setAdapter(getMenuAdapter(eventsItems));
			eventsMenu.setOnItemClickListener(new EventsMenuItemChicagoClickListener());
		}
	}
	
	@Override
	protected void setView() {
		setContentView(R.layout.more_menu_connect);
	}
	
	private ListAdapter getMenuAdapter(String[] menuTexts) {
		MoreStringMenuListAdapter moreEventsMenuListAdapter = new MoreStringMenuListAdapter(this);
		moreEventsMenuListAdapter.setMenuTexts(menuTexts);
		return moreEventsMenuListAdapter;
	}
	
	private class ConnectMenuItemChicagoClickListener implements AdapterView.OnItemClickListener {
		
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions other than 0 to 2 leave uri null, and the intent is then started with no
			// data.
			Uri uri = null;
			switch (position) {
				case 0:
					uri = Uri.parse("http://www.southlib.example/news-feed/library-news/");
					break;
				case 1:
					uri = Uri.parse("http://overdrive.southlib.example/");
					break;
				case 2:
					uri = Uri.parse("http://www.southlib.example/");
					break;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(uri);
			startActivity(intent);
		}
	}
	
	private class EventsMenuItemChicagoClickListener implements AdapterView.OnItemClickListener {
		
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Uri uri = null;
			
			// Only the intent's data depends on the row. Position 0 is the contact page and
			// positions 1 to 3 are three social pages.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			switch (position) {
				case 0:
					uri = Uri.parse("http://www.southlib.example/contact-us/");
					break;
				case 1:
					uri = Uri.parse("https://mobile.twitter.com/southlib");
					break;
				case 2:
					uri = Uri.parse("http://m.facebook.com/pages/Southlib/10000000001");
					break;
				case 3:
					uri = Uri.parse("http://southlib.tumblr.com/");
					break;
				}
			
			intent.setData(uri);
			startActivity(intent);
		}
	}
	
	
	@Override
	public String getPageName() {
		return "/More/Connect";
	}
}
