/*
 * Base of the app's screens. onCreate fetches the shared managers from ApplicationManager, creates
 * per-screen preference and location managers, then calls setView so the content exists before a
 * subclass's onCreate looks up views. Errors from background work are kept in a volatile field by
 * setError and shown once on the main thread by showError. The options menu is handled by the
 * static onAppMenuItem, which map screens call too.
 */
package com.selsanex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;

import com.selsanex.R;
import com.selsanex.listeners.OnLoggedInListener;
import com.selsanex.manager.ApplicationManager;
import com.selsanex.manager.MyLocationManager;
import com.selsanex.manager.NavigationManager;
import com.selsanex.manager.NetworkManager;
import com.selsanex.manager.PreferenceManager;
import com.selsanex.manager.SessionManager;
import com.selsanex.utils.LogUtils;
import com.selsanex.utils.StringUtils;
import com.selsanex.view.borrowing.BorrowingActivity;
import com.selsanex.view.branches.BranchesMapActivity;
import com.selsanex.view.dialog.LoginDialog;
import com.selsanex.view.discover.MainMenuActivity;
import com.selsanex.view.more.MoreLoginSettingsActivity;
import com.selsanex.view.more.MoreMenuActivity;

/**
 * Base of the app's screens: managers, progress, messages, errors shown once and the app menu.
 */
public abstract class DefaultMenuActivity extends Activity {

	/**
	 * Dialog id for onCreateDialog; its Cancel button runs the listener given to
	 * setOnDialogCancelClickListener.
	 */
	public static final int DIALOG_REMEMBER_ME = 1004;
	/**
	 * Code that setError(int) turns into the network_error text.
	 */
	private static final int ERROR_NO_INTERNET = 1100;

	protected ApplicationManager applicationManager;
	protected NavigationManager navigationManager;
	protected SessionManager sessionManager;
	protected NetworkManager networkManager;
	protected PreferenceManager preferenceManager;
	protected MyLocationManager myLocationManager;

	private ProgressDialog progressDialog;
	private DialogInterface.OnClickListener dialogCancelListener;
	/**
	 * Volatile so a message set from doInBackground is seen by showError on the main thread.
	 */
	private volatile String errorMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applicationManager = ApplicationManager.getInstance();
		navigationManager = applicationManager.getNavigationManager();
		sessionManager = applicationManager.getSessionManager();
		networkManager = applicationManager.getNetworkManager();
		preferenceManager = new PreferenceManager(this);
		myLocationManager = new MyLocationManager(this);
		// Called last, once every manager is set.
		setView();
	}

	protected abstract void setView();

	public String getPageName() {
		return "";
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.d("page " + getPageName());
		sessionManager.verifySessionOnActivityResume();
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps a showing progress dialog from outliving the screen's window.
		dismissProgress();
		super.onDestroy();
	}

	public void showProgress() {
		// Only one progress dialog at a time; it is indeterminate and can't be cancelled by the
		// user.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = ProgressDialog.show(this, null, getString(R.string.loading), true, false);
		}
	}

	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showOkDialog(int resId) {
		showOkDialog(getString(resId));
	}

	public void showOkDialog(String message) {
		// A finishing screen shows nothing; the message is parsed as HTML, so markup in a server
		// message is rendered.
		if (!isFinishing()) {
			new AlertDialog.Builder(this).setMessage(Html.fromHtml(message)).setPositiveButton(android.R.string.ok, null).show();
		}
	}

	/** Keeps the error for the next showError(); safe from any thread. */
	public void setError(Exception ex) {
		// The exception itself is ignored: when connected the text blames the server, otherwise
		// the network.
		errorMessage = getString(networkManager.isInternetAvailable() ? R.string.no_internet_server : R.string.network_error);
	}

	/** -1 clears the error, 1100 is "no internet", any other code is a string resource. */
	public void setError(int code) {
		// setError(1100) keeps network_error, setError(-1) clears, and any other code is read as a
		// string resource.
		errorMessage = code == -1 ? null : getString(code == ERROR_NO_INTERNET ? R.string.network_error : code);
	}

	/** Shows the pending error once, then forgets it. Main thread only. */
	public void showError() {
		// Read and cleared before showing, so each error appears at most once.
		String message = errorMessage;
		errorMessage = null;
		if (message != null) {
			showOkDialog(message);
		}
	}

	public void checkSession() {
		sessionManager.verifySession();
	}

	public void setOnDialogCancelClickListener(DialogInterface.OnClickListener listener) {
		dialogCancelListener = listener;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id != DIALOG_REMEMBER_ME) {
			return super.onCreateDialog(id);
		}
		return new AlertDialog.Builder(this).setMessage(R.string.remember_me_warning)
				.setPositiveButton(android.R.string.ok, null)
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (dialogCancelListener != null) {
							dialogCancelListener.onClick(dialog, which);
						}
					}
				}).create();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.app_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return onAppMenuItem(this, item.getItemId()) || super.onOptionsItemSelected(item);
	}

	/** The app menu's items, shared with MapMenuActivity. */
	static boolean onAppMenuItem(final Activity activity, int itemId) {
		final NavigationManager navigation = ApplicationManager.getInstance().getNavigationManager();
		if (itemId == R.id.menu_discover) {
			navigation.startActivity(activity, MainMenuActivity.class);
		} else if (itemId == R.id.menu_branches) {
			navigation.startActivity(activity, BranchesMapActivity.class, null);
		} else if (itemId == R.id.menu_more) {
			navigation.startActivity(activity, MoreMenuActivity.class);
		} else if (itemId != R.id.menu_checked_out) {
			return false;
		} else if (!StringUtils.isNullOrEmpty(ApplicationManager.getInstance().getSessionManager().getSessionId())) {
			navigation.startActivity(activity, BorrowingActivity.class);
		} else if (activity instanceof DefaultMenuActivity) {
			LoginDialog loginDialog = new LoginDialog((DefaultMenuActivity) activity);
			loginDialog.setOnLoggedInListener(new OnLoggedInListener() {
				@Override
				public void onLoggedIn() {
					navigation.startActivity(activity, BorrowingActivity.class);
				}
			});
			loginDialog.show();
		} else {
			navigation.startActivity(activity, MoreLoginSettingsActivity.class);
		}
		return true;
	}
}
