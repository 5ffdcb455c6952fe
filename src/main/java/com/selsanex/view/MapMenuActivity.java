/*
 * Gives screens that extend MapActivity the same manager fields, resume-time session check and app
 * menu as DefaultMenuActivity. It has no setView hook and no progress or error dialogs; messages
 * appear as short toasts.
 */
package com.selsanex.view;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.maps.MapActivity;
import com.selsanex.R;
import com.selsanex.manager.ApplicationManager;
import com.selsanex.manager.MyLocationManager;
import com.selsanex.manager.NavigationManager;
import com.selsanex.manager.NetworkManager;
import com.selsanex.manager.PreferenceManager;
import com.selsanex.manager.SessionManager;

/**
 * Base of map screens: the managers and the app menu of DefaultMenuActivity.
 */
public abstract class MapMenuActivity extends MapActivity {

	protected ApplicationManager applicationManager;
	protected NavigationManager navigationManager;
	protected SessionManager sessionManager;
	protected NetworkManager networkManager;
	protected PreferenceManager preferenceManager;
	protected MyLocationManager myLocationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applicationManager = ApplicationManager.getInstance();
		navigationManager = applicationManager.getNavigationManager();
		sessionManager = applicationManager.getSessionManager();
		networkManager = applicationManager.getNetworkManager();
		preferenceManager = new PreferenceManager(this);
		myLocationManager = new MyLocationManager(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Verifies the session on every resume.
		sessionManager.verifySessionOnActivityResume();
	}

	public void showMessage(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.app_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// This activity is not a DefaultMenuActivity, so checked-out without a session opens the
		// login settings screen instead of a login dialog.
		return DefaultMenuActivity.onAppMenuItem(this, item.getItemId()) || super.onOptionsItemSelected(item);
	}
}
