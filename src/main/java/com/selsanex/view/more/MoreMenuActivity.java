/*
 * Runs the More menu: help, settings, barcode, feedback, policy pages and a login/logout toggle.
 * The public methods that take a View have the signature of layout onClick handlers. They open
 * in-app screens through the navigation manager, web pages through ACTION_VIEW, or a mail chooser.
 * Login goes through a LoginDialog that calls back onLoggedIn, and isBarcodeClicked records across
 * that dialog whether the barcode screen should follow. The nested listeners and adapter helpers
 * offer the same actions for list menus built from the string-id arrays.
 */
package com.selsanex.view.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;

import com.selsanex.BuildConfig;
import com.selsanex.R;
import com.selsanex.adapter.MoreMenuListAdapter;
import com.selsanex.adapter.MoreStringMenuListAdapter;
import com.selsanex.listeners.OnLoggedInListener;
import com.selsanex.manager.PreferenceManager;
import com.selsanex.utils.StringUtils;
import com.selsanex.view.ImageHeaderActivity;
import com.selsanex.view.dialog.LoginDialog;

import java.text.MessageFormat;
import java.util.Locale;

public class MoreMenuActivity extends ImageHeaderActivity implements OnLoggedInListener {
	
	private Button loginLogout;
	private LoginDialog loginDialog;
	/**
	 * Set true when login is requested for the barcode and false when it is requested by the login
	 * button; onLoggedIn reads it.
	 */
	private boolean isBarcodeClicked;

	/**
	 * Each array holds the string ids for one menu's rows, in the order its listener's positions
	 * expect. For example, row 1 of eventsMenuTexts is kids, which EventsMenuItemClickListener
	 * maps to events_for_kids_url.
	 */
	private int[] connectNyplTexts = {R.string.connect_with_library};
	private int[] connectOmahaTexts = {R.string.connect_with_library};
	private int[] connectOakvileTexts = {R.string.connect_with_library, R.string.connect_on_facebook};
	private int[] eventsMenuTexts = {R.string.events_for_adults, R.string.events_for_kids, R.string.events_for_teens};
	private int[] contentMenuTexts = {R.string.help, R.string.privacy_policy, R.string.terms_of_use};
	private int[] feedbackMenuTexts = {R.string.send_feedback};
	private int[] settingsMenuTexts = {R.string.settings};
	private int[] barcodeMenuTexts = {R.string.my_barcode};
	private int[] logoutMenuTexts = {R.string.log_out};
	private int[] loginMenuTexts = {R.string.log_in};
	private int[] connectChicago = {R.string.connect_with_library};

	public void showWebpage(String gotoPage) {
		Uri uri = Uri.parse(gotoPage);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(uri);
		startActivity(intent);
	}

	public void startHelpActivity(View v) {
		navigationManager.startActivity(this, MoreHelpActivity.class);
	}

	public void startPrivacyPolicyActivity(View v) {
		showWebpage("http://northlib.catalog.example/info/privacy" + StringUtils.getLocaleUrlParameter());
	}

	public void startTermsOfUseActivity(View v) {
		showWebpage("http://northlib.catalog.example/info/terms" + StringUtils.getLocaleUrlParameter());
	}

	public void startSendFeedbackActivity(View v) {
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		String subject;
		// French uses the feedback string alone, while other languages prefix the app name. With
		// app name A, feedback Feedback and version code 42, the subject becomes A Feedback (build
		// 42).
		if ("fr".equals(Locale.getDefault().getLanguage())) {
			subject = getString(R.string.feedback);
		} else {
			subject = MessageFormat.format("{0} {1}", getString(R.string.app_name), getString(R.string.feedback));
		}
		intent.setData(Uri.fromParts("mailto", "app.feedback@mail.example", null));
		intent.putExtra(Intent.EXTRA_SUBJECT, MessageFormat.format("{0} (build {1})", subject, BuildConfig.VERSION_CODE));
		startActivity(Intent.createChooser(intent, getString(R.string.send_feedback)));
	}

	public void startSettingsActivity(View v) {
		navigationManager.startActivity(this, MoreSettingsActivity.class);
	}

	public void startBarcodeActivity(View v) {
		// Login is offered only when there is no session and the network is up; offline without a
		// session, the barcode screen opens directly. The flag makes onLoggedIn continue to the
		// barcode screen afterwards.
		if (StringUtils.isNullOrEmpty(sessionManager.getSessionId()) && networkManager.isInternetAvailable()) {
			loginDialog.show();
			isBarcodeClicked = true;
		} else {
			navigationManager.startActivity(this, MoreBarcodeActivity.class);
		}
	}

	public void loginLogoutButtonOnClick(View v) {
		// Any other case takes the else branch. This includes having no session while offline,
		// which still clears the stored credentials and leaves the text as log in.
		if (StringUtils.isNullOrEmpty(sessionManager.getSessionId()) && networkManager.isInternetAvailable()) {
			isBarcodeClicked = false;
			loginDialog.show();
		} else {
			sessionManager.logout();
			preferenceManager.putValue(PreferenceManager.USERNAME, null);
			preferenceManager.putValue(PreferenceManager.PASSWORD, null);
			loginLogout.setText(R.string.log_in);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loginLogout = (Button) findViewById(R.id.login_logout_button);
		loginDialog = new LoginDialog(this);
		loginDialog.setOnLoggedInListener(this);

		// When this bool resource is false, the barcode button is hidden with GONE so it takes no
		// space.
		boolean barcodeScannerAvailable = getResources().getBoolean(R.bool.barcode_scanner_available);
		if (!barcodeScannerAvailable) {
			Button libraryBarcodeButton = (Button) findViewById(R.id.library_barcode_button);
			libraryBarcodeButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The text is rechecked on every resume because the session can change on other screens,
		// such as login settings.
		if (StringUtils.isNullOrEmpty(sessionManager.getSessionId()))
			loginLogout.setText(R.string.log_in);
		else
			loginLogout.setText(R.string.log_out);
	}

	@Override
	protected void setView() {
		setContentView(R.layout.more_menu);
	}

	@Override
	public void onLoggedIn() {
		// The barcode screen opens after login only when the login began from a barcode request.
		loginLogout.setText(R.string.log_out);
		if (isBarcodeClicked) {
			navigationManager.startActivity(this, MoreBarcodeActivity.class);
		}
	}

	/**
	 * This helper takes string resource ids; the next one takes plain strings.
	 */
	private ListAdapter getMenuAdapter(int[] menuTexts) {
		MoreMenuListAdapter moreEventsMenuListAdapter = new MoreMenuListAdapter(this);
		moreEventsMenuListAdapter.setMenuTexts(menuTexts);
		return moreEventsMenuListAdapter;
	}

	private ListAdapter getStringMenuAdapter(String[] menuTexts) {
		MoreStringMenuListAdapter moreEventsMenuListAdapter = new MoreStringMenuListAdapter(this);
		moreEventsMenuListAdapter.setMenuTexts(menuTexts);
		return moreEventsMenuListAdapter;
	}

	private class ConnectMenuItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Uri uri = Uri.parse(getString(R.string.connect_url));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(uri);
			startActivity(intent);

		}
	}

	private class ConnectMenuItemChicagoClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Instead of opening a URL, this listener opens MoreConnectMenuActivity with its own
			// connect and events lists.
			navigationManager.startActivity(parent.getContext(), MoreConnectMenuActivity.class);
		}
	}
	
	private class MenuItemGenericClickListener implements AdapterView.OnItemClickListener {
		
		private String[] urls;
		
		/**
		 * The URL array is read once, when the listener is built. Row positions index it directly,
		 * so it needs at least as many entries as the list has rows, or a tap throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public MenuItemGenericClickListener(int stringArrayId) {
			this.urls = getResources().getStringArray(stringArrayId);
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Uri uri = Uri.parse(urls[position]);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(uri);
			startActivity(intent);
			
		}
	}

	private class ConnectMenuItemOakvilleClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions other than 0 and 1 leave uri null, so the intent carries no data.
			Uri uri = null;
			switch (position) {
			case 0:
				uri = Uri.parse(getString(R.string.connect_url));
				break;
			case 1:
				uri = Uri.parse(getString(R.string.facebook_url));
				break;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(uri);
			startActivity(intent);
		}
	}

	private class EventsMenuItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Uri uri = null;
			switch (position) {
			case 0:
				uri = Uri.parse(getString(R.string.events_for_adults_url));
				break;
			case 1:
				uri = Uri.parse(getString(R.string.events_for_kids_url));
				break;
			case 2:
				uri = Uri.parse(getString((R.string.events_for_teens_url)));
				break;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(uri);
			startActivity(intent);
		}
	}

	private class ContentMenuItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			String gotoPage = null;
			// Row 0 opens help inside the app and leaves gotoPage null, so the browser branch
			// below is skipped. Rows 1 and 2 open the policy pages with the locale parameter
			// appended.
			switch (position) {
			case 0:
				navigationManager.startActivity(MoreMenuActivity.this, MoreHelpActivity.class);
				break;
			case 1:
				gotoPage = "http://northlib.catalog.example/info/privacy";
				break;
			case 2:
				gotoPage = "http://northlib.catalog.example/info/terms";
				break;
			}
			if (gotoPage != null) {
				Uri uri = Uri.parse(gotoPage + StringUtils.getLocaleUrlParameter());
				intent.setData(uri);
				startActivity(intent);
			}
		}
	}

	private class FeedbackMenuItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Unlike startSendFeedbackActivity, this sends plain text through ACTION_SEND with the
			// recipient in EXTRA_EMAIL. It adds no build number to the subject and shows no
			// chooser.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"app.feedback@mail.example"});
			String subject;
			if ("fr".equals(Locale.getDefault().getLanguage())) {
				subject = getString(R.string.feedback);
			} else {
				subject = MessageFormat.format("{0} {1}", getString(R.string.app_name), getString(R.string.feedback));
			}
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			startActivity(intent);
		}
	}

	private class SettingsMenuItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			navigationManager.startActivity(MoreMenuActivity.this, MoreSettingsActivity.class);
		}
	}
	
	private class BarcodeMenuItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Same rule as startBarcodeActivity: the user logs in first only when online with no
			// session.
			if (networkManager.isInternetAvailable() && StringUtils.isNullOrEmpty(sessionManager.getSessionId())) {
				loginDialog.show();
				isBarcodeClicked = true;
			} else {
				navigationManager.startActivity(MoreMenuActivity.this, MoreBarcodeActivity.class);
			}
		}
	}

	private class LogoutMenuItemClickListener implements AdapterView.OnItemClickListener {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Does nothing without a session; with one, it clears the session and the stored
			// credentials.
			if (!StringUtils.isNullOrEmpty(sessionManager.getSessionId())) {
				sessionManager.logout();
				preferenceManager.putValue(PreferenceManager.USERNAME, null);
				preferenceManager.putValue(PreferenceManager.PASSWORD, null);				
			}
		}
	}
	
	private class LogInMenuItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Does nothing when a session exists or the network is down. The flag is reset so
			// onLoggedIn stays on this screen.
			if (StringUtils.isNullOrEmpty(sessionManager.getSessionId()) && networkManager.isInternetAvailable()) {
				isBarcodeClicked = false;
				loginDialog.show();
			}
		}
	}


  @Override
	public String getPageName() {
		return "/More";
	}
}
