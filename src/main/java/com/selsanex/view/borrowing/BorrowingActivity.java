/*
 * Loads the signed-in user's loans page by page and hands the list of every loan loaded so far to
 * setCheckedItems after each page.
 */
package com.selsanex.view.borrowing;

import com.selsanex.api.BCApi;
import com.selsanex.api.BCCheckedOutItem;
import com.selsanex.api.BCList;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's checked-out items. Renew all renews every item loaded so far.
 */
public class BorrowingActivity extends BorrowingRenewAllActivity
{
	/**
	 * Page 0 starts a fresh list and later pages copy it and append; with 20 per page, after page
	 * 1 it holds 40 loans.
	 */
	private List<BCCheckedOutItem> loaded = new ArrayList<BCCheckedOutItem>();

	@Override
	protected BCList<BCCheckedOutItem> loadBibs(BCApi api, int page, int pageSize) throws Exception
	{
		BCList<BCCheckedOutItem> list = api.getCheckedOutItems(sessionManager.getSessionId(), page, pageSize);
		List<BCCheckedOutItem> items = page == 0 ? new ArrayList<BCCheckedOutItem>() : new ArrayList<BCCheckedOutItem>(loaded);
		items.addAll(list.getBcObjects());
		loaded = items;
		// Runs on ListTask's background thread, since loadBibs is called from doInBackground.
		setCheckedItems(items);
		return list;
	}

	@Override
	public String getPageName()
	{
		return "/CheckedOut";
	}
}
