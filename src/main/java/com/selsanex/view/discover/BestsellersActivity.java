package com.selsanex.view.discover;

import android.os.Bundle;

import com.selsanex.R;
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
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(R.string.bestsellers);
	}

	@Override
	protected BCList<Bib> loadBibs(BCApi api, int page, int pageSize) throws Exception
	{
		return api.getBestsellers(page, pageSize);
	}

	@Override
	public int getActionDialogTemplate()
	{
		return R.layout.action_dialog;
	}

	@Override
	public String getPageName()
	{
		return "/Bestsellers";
	}
}
