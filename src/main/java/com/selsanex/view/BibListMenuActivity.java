/*
 * Keeps one growing list of bibs across pages. ListTask loads a page through the subclass's
 * loadBibs; page 0 replaces the list, later pages append to it, and the adapter learns whether a
 * further page exists. The list reloads on first display, on resume when navigation asks for it,
 * and after every action through executeAfterAction, while removeActionBib drops the acted-on bib
 * at once.
 */
package com.selsanex.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selsanex.R;
import com.selsanex.adapter.BibsListAdapter;
import com.selsanex.api.BCApi;
import com.selsanex.api.BCList;
import com.selsanex.api.Bib;
import com.selsanex.listeners.OnBibActionListener;
import com.selsanex.settings.Constants;
import com.selsanex.utils.LogUtils;
import com.selsanex.view.discover.BibMainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list of bibs (@id/bib_list): the "more" row loads the next page, a tap opens the bib,
 * the row's action button opens the action dialog.
 */
public abstract class BibListMenuActivity<T extends Bib> extends ActionMenuActivity<T> implements
		AdapterView.OnItemClickListener, OnBibActionListener {

	/**
	 * The adapter's data; changed only on the main thread, in onPostExecute and removeActionBib.
	 */
	private final List<T> bibs = new ArrayList<T>();
	private BibsListAdapter<T> adapter;
	/**
	 * Index of the last page loaded, updated only after a load succeeds.
	 */
	private int page;

	/** Loads one page (0-based); runs on a background thread. */
	protected abstract BCList<T> loadBibs(BCApi api, int page, int pageSize) throws Exception;

	@Override
	public int getActionDialogTemplate() {
		return R.layout.action_dialog;
	}

	@Override
	protected void setView() {
		setContentView(R.layout.bib_list_screen);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new BibsListAdapter<T>(this);
		adapter.setOnBibActionListener(this);
		ListView list = (ListView) findViewById(R.id.bib_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The first load runs after onCreate set up the adapter and may use the cache.
		startUpdate(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (navigationManager.isListReloadNeeded()) {
			// Cleared before reloading so a later resume doesn't reload again.
			navigationManager.setListReloadNeeded(false);
			startUpdate(true);
		}
	}

	@Override
	protected void onDestroy() {
		adapter.stopUpdate();
		super.onDestroy();
	}

	/** Reloads from the first page; callable from any thread. */
	public void startUpdate(final boolean forceRefresh) {
		// Posted to the main thread because executeAfterAction calls this from ActionTask's
		// background thread, and an AsyncTask must be started on the main thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new ListTask(0, forceRefresh).execute();
			}
		});
	}

	@Override
	public void executeAfterAction(boolean forceRefresh) {
		startUpdate(forceRefresh);
	}

	@Override
	public void removeActionBib() {
		bibs.remove(actionBib);
		adapter.setBibs(bibs);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions past the bibs are the "more" row: with page 0 holding 20 bibs, tapping
		// position 20 loads page 1.
		if (position < bibs.size()) {
			navigationManager.startActivity(this, BibMainActivity.class, bibs.get(position));
		} else {
			new ListTask(page + 1, false).execute();
		}
	}

	@Override
	public void OnBibAction(int position) {
		showActionDialog(bibs.get(position));
	}

	private class ListTask extends AsyncTask<Void, Void, BCList<T>> {
		private final int taskPage;
		private final boolean forceRefresh;

		ListTask(int taskPage, boolean forceRefresh) {
			this.taskPage = taskPage;
			this.forceRefresh = forceRefresh;
		}

		@Override
		protected void onPreExecute() {
			showProgress();
		}

		@Override
		protected BCList<T> doInBackground(Void... params) {
			BCApi api = new BCApi();
			// A forced refresh turns the cache off for this load.
			api.cacheIfPossible = !forceRefresh;
			try {
				return loadBibs(api, taskPage, Constants.BIBS_DEFAULT_SIZE);
			} catch (Exception ex) {
				LogUtils.d("load bibs", ex);
				setError(ex);
				return null;
			}
		}

		@Override
		protected void onPostExecute(BCList<T> list) {
			dismissProgress();
			if (list != null) {
				// Page 0 clears first so a reload doesn't duplicate bibs; a failed load leaves the
				// list and page as they were.
				if (taskPage == 0) {
					bibs.clear();
				}
				page = taskPage;
				bibs.addAll(list.getBcObjects());
				adapter.setBibs(bibs);
				// With page 1 of 3 total, 2 < 3 shows the "more" row; at page 2 it is hidden.
				adapter.setShowMore(page + 1 < list.getTotalPages());
				adapter.notifyDataSetChanged();
				adapter.startUpdate(forceRefresh);
			}
			showError();
		}
	}
}
