/*
 * Feeds BibListMenuActivity the eBook-only search, passing the requested page and page size to
 * BCApi.searchEbookOnly.
 */
package com.selsanex.view.search;

import com.selsanex.api.BCApi;
import com.selsanex.api.BCList;
import com.selsanex.api.Bib;
import com.selsanex.view.BibListMenuActivity;

/**
 * eBooks and eAudiobooks in the catalogue.
 */
public class EbooksAndAudiobooksActivity extends BibListMenuActivity<Bib>
{
	@Override
	protected BCList<Bib> loadBibs(BCApi api, int page, int pageSize) throws Exception
	{
		return api.searchEbookOnly(page, pageSize, null);
	}

	@Override
	public String getPageName()
	{
		return "/EbooksAndAudiobooks";
	}
}
