/*
 * Lets a screen run hold, cancel-hold, renew and shelf actions on one chosen bib. showActionDialog
 * records the bib and builds both dialogs. The tapped button's id comes back through
 * onDialogAction, which asks for a login first, offers a pickup-branch choice for holds, and
 * otherwise starts an ActionTask. The task calls BCApi off the main thread, then on the main
 * thread re-checks the session, drops the bib from the list and shows the outcome.
 * BibBranchesUpdateTask separately fetches a bib's copies to open their list or their branches'
 * map.
 */
package com.selsanex.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.selsanex.R;
import com.selsanex.api.BCApi;
import com.selsanex.api.BCBranchInfo;
import com.selsanex.api.BCCheckedOutItem;
import com.selsanex.api.BCException;
import com.selsanex.api.BCLibraryItem;
import com.selsanex.api.Bib;
import com.selsanex.api.UserContentStatus;
import com.selsanex.listeners.OnLoggedInListener;
import com.selsanex.utils.LogUtils;
import com.selsanex.utils.StringUtils;
import com.selsanex.view.branches.BranchesMapActivity;
import com.selsanex.view.dialog.ActionDialog;
import com.selsanex.view.dialog.LoginDialog;
import com.selsanex.view.dialog.ShelfsDialog;
import com.selsanex.view.discover.AvailabilityDetailsActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A screen whose bibs can be held, shelved or renewed through the action dialog. Each action runs
 * through BCApi after a login when there is no session, then executeAfterAction refreshes.
 */
public abstract class ActionMenuActivity<T extends Bib> extends DefaultMenuActivity implements
		ActionDialog.OnDialogActionListener, ShelfsDialog.OnDoneClickListener {

	/**
	 * The bib the open dialogs act on, replaced by each showActionDialog; ActionTask reads it when
	 * it runs, not when it is created.
	 */
	protected T actionBib;
	protected ActionDialog actionDialog;
	protected ShelfsDialog shelfsDialog;
	/** The hold to cancel; when null the bib's id is used. */
	protected String holdId;

	/**
	 * Layout resource passed to ActionDialog; which buttons it contains decides which actions the
	 * screen offers.
	 */
	public abstract int getActionDialogTemplate();

	/** Runs on a background thread after the server answered an action. */
	public abstract void executeAfterAction(boolean forceRefresh);

	/** Called on the main thread after an action took actionBib out of this screen's list. */
	public void removeActionBib() {
	}

	/**
	 * Statuses offered by the shelf dialog; every UserContentStatus unless a subclass narrows it.
	 */
	public UserContentStatus[] getAvailableContentStatuses() {
		return UserContentStatus.values();
	}

	public void showActionDialog(T bib) {
		// Checked before anything is recorded, so an offline tap opens no dialog and leaves
		// actionBib unchanged.
		if (!networkManager.isInternetAvailable()) {
			showOkDialog(R.string.network_error);
			return;
		}
		actionBib = bib;
		actionDialog = new ActionDialog(this, getActionDialogTemplate());
		actionDialog.setOnDialogActionListener(this);
		shelfsDialog = new ShelfsDialog(this, getAvailableContentStatuses());
		shelfsDialog.setOnDoneClickListener(this);
		actionDialog.show(bib);
	}

	@Override
	public void onDialogAction(final int buttonId) {
		// With no session, a login dialog opens and, once logged in, the same button id is
		// dispatched again from the top, so it then takes one of the branches below.
		if (StringUtils.isNullOrEmpty(sessionManager.getSessionId())) {
			LoginDialog loginDialog = new LoginDialog(this);
			loginDialog.setOnLoggedInListener(new OnLoggedInListener() {
				@Override
				public void onLoggedIn() {
					onDialogAction(buttonId);
				}
			});
			loginDialog.show();
		} else if (buttonId == R.id.shelf_button || buttonId == R.id.move_shelf_button) {
			shelfsDialog.show();
		} else if (buttonId == R.id.hold_button) {
			final List<BCBranchInfo> branches = applicationManager.getPickupBranches();
			// Zero or one pickup branch needs no chooser: an empty list sends "" as the branch id,
			// a single branch sends its own id.
			if (branches.size() < 2) {
				new ActionTask(buttonId, null, branches.isEmpty() ? "" : branches.get(0).getId()).execute();
				return;
			}
			String[] names = new String[branches.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = branches.get(i).getName();
			}
			// The chooser's index maps straight back into branches, because names was filled in
			// the same order; Cancel starts no task.
			new AlertDialog.Builder(this).setTitle(R.string.pickup_at).setItems(names, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					new ActionTask(buttonId, null, branches.get(which).getId()).execute();
				}
			}).setNegativeButton(android.R.string.cancel, null).show();
		} else {
			// Cancel-hold and renew carry neither a status nor a branch.
			new ActionTask(buttonId, null, null).execute();
		}
	}

	@Override
	public void onDoneClick(UserContentStatus status) {
		// Done always arrives as shelf_button with the chosen status; doInBackground then picks
		// move or add from actionBib.isOnShelve().
		new ActionTask(R.id.shelf_button, status, null).execute();
	}

	private class ActionTask extends AsyncTask<Void, Void, String> {
		private final int buttonId;
		private final UserContentStatus status;
		private final String branchId;
		/**
		 * Written in doInBackground and read in onPostExecute, which AsyncTask runs after it.
		 */
		private boolean sessionInvalid;
		private boolean removed;

		ActionTask(int buttonId, UserContentStatus status, String branchId) {
			this.buttonId = buttonId;
			this.status = status;
			this.branchId = branchId;
		}

		@Override
		protected void onPreExecute() {
			showProgress();
		}

		@Override
		protected String doInBackground(Void... params) {
			BCApi api = new BCApi();
			api.cacheIfPossible = false;
			String sessionId = sessionManager.getSessionId();
			String bcId = actionBib.getBcId();
			int successMessageId;
			try {
				BCException result;
				// Any id other than hold, cancel-hold or renew counts as a shelf action: move when
				// the bib is already on a shelf, add otherwise.
				if (buttonId == R.id.hold_button) {
					result = api.placeHold(sessionId, bcId, branchId);
					successMessageId = R.string.hold_success;
				} else if (buttonId == R.id.cancel_hold_button) {
					result = api.cancelHold(sessionId, true, holdId != null ? holdId : bcId);
					successMessageId = R.string.hold_cancelled;
					removed = true;
				} else if (buttonId == R.id.renew_button_action) {
					// The cast holds only where the bibs are loans; on any other bib it throws
					// into the catch below.
					result = api.renewItem(sessionId, ((BCCheckedOutItem) actionBib).getItemId());
					successMessageId = R.string.renew_success;
				} else if (actionBib.isOnShelve()) {
					result = api.moveToShelf(sessionId, bcId, status);
					successMessageId = R.string.shelf_success;
					removed = true;
				} else {
					result = api.addToShelf(sessionId, bcId, status);
					successMessageId = R.string.shelf_success;
				}
				String message = getString(successMessageId);
				// A returned BCException means the server refused: nothing is removed, and its
				// formatted message, or the generic failure text when that is empty, replaces the
				// success text.
				if (result != null) {
					removed = false;
					sessionInvalid = result.isTypeSessionInvalid();
					message = StringUtils.isNullOrEmpty(result.getFormattedMessage()) ? getString(R.string.action_failed)
							: result.getFormattedMessage();
				}
				// No refresh when the session is invalid, because onPostExecute re-checks the
				// session instead; executeAfterAction is called here on the background thread.
				if (!sessionInvalid) {
					executeAfterAction(true);
				}
				return message;
			} catch (Exception ex) {
				LogUtils.d("bib action", ex);
				setError(ex);
				return null;
			}
		}

		@Override
		protected void onPostExecute(String message) {
			dismissProgress();
			// Session check, removal and message run in this order, then any pending error.
			if (sessionInvalid) {
				checkSession();
			}
			if (removed) {
				removeActionBib();
			}
			if (message != null) {
				showOkDialog(message);
			}
			showError();
		}
	}

	/**
	 * Loads the bib's copies, then opens the availability list (list) or the map of the branches
	 * that hold them.
	 */
	public class BibBranchesUpdateTask extends AsyncTask<Void, Void, List<BCLibraryItem>> {
		private final Bib bib;
		private final boolean list;

		public BibBranchesUpdateTask(Bib bib, boolean list) {
			this.bib = bib;
			this.list = list;
		}

		@Override
		protected List<BCLibraryItem> doInBackground(Void... params) {
			try {
				return new BCApi().getItems(bib.getBcId());
			} catch (Exception ex) {
				LogUtils.d("bib branches", ex);
				setError(ex);
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<BCLibraryItem> items) {
			dismissProgress();
			// Null means the load failed; the error kept by setError in doInBackground is shown.
			if (items == null) {
				showError();
			} else if (list) {
				navigationManager.startActivity(ActionMenuActivity.this, AvailabilityDetailsActivity.class, items);
			} else {
				// Branch ids are upper-cased with Locale.US so the match ignores the device
				// locale; an item at "ce" matches a branch whose id is "CE".
				Set<String> ids = new HashSet<String>();
				for (BCLibraryItem item : items) {
					ids.add(String.valueOf(item.getBranchId()).toUpperCase(Locale.US));
				}
				List<BCBranchInfo> branches = new ArrayList<BCBranchInfo>();
				// Keeps the application's branch order and only branches holding a copy; a copy at
				// a branch the application doesn't know is dropped.
				for (BCBranchInfo branch : applicationManager.getBranches()) {
					if (ids.contains(branch.getId())) {
						branches.add(branch);
					}
				}
				navigationManager.startActivity(ActionMenuActivity.this, BranchesMapActivity.class, branches);
			}
		}
	}
}
