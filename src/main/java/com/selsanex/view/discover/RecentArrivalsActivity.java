/*
 * Feeds BibListMenuActivity the recently added titles of any format, page by page. In the
 * getRecentlyAddedBibs call it differs from JustOrderedActivity only in the second argument: true
 * instead of false.
 */
package com.selsanex.view.discover;

import com.selsanex.api.BCApi;
import com.selsanex.api.BCList;
import com.selsanex.api.Bib;
import com.selsanex.api.Format;
import com.selsanex.view.BibListMenuActivity;

/**
 * Recently added titles, on-order titles excluded.
 */
public class RecentArrivalsActivity extends BibListMenuActivity<Bib>
{
	@Override
	protected BCList<Bib> loadBibs(BCApi api, int page, int pageSize) throws Exception
	{
		return api.getRecentlyAddedBibs(Format.ANY, true, page, pageSize, null);
	}

	@Override
	public String getPageName()
	{
		return "/RecentArrivals";
	}
}
