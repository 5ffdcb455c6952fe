/*
 * Supplies bestsellers to the BibListMenuActivity list screen, passing the requested page and page
 * size straight to BCApi.getBestsellers.
 */
package com.selsanex.view.discover;

import com.selsanex.api.BCApi;
import com.selsanex.api.BCList;
import com.selsanex.api.Bib;
import com.selsanex.view.BibListMenuActivity;

/**
 * The bestseller list of the library's country.
 */
public class BestsellersActivity extends BibListMenuActivity<Bib>
{
	@Override
	protected BCList<Bib> loadBibs(BCApi api, int page, int pageSize) throws Exception
	{
		return api.getBestsellers(page, pageSize);
	}

	@Override
	public String getPageName()
	{
		return "/Bestsellers";
	}
}
