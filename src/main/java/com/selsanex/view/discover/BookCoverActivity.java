/*
 * Shows one large book cover. onCreate shows progress and starts CoverTask with the Bib shared
 * through navigationManager. In the background the task asks BCApi for the default image URL by
 * the bib's BC id, falls back to the bib's own image URL when that is null or empty, and decodes
 * it with networkManager. On the UI thread it dismisses progress, sets any bitmap it got and calls
 * showError.
 */
package com.selsanex.view.discover;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;

import com.selsanex.R;
import com.selsanex.api.BCApi;
import com.selsanex.api.Bib;
import com.selsanex.utils.LogUtils;
import com.selsanex.utils.StringUtils;
import com.selsanex.view.DefaultMenuActivity;

/**
 * The large cover of the Bib passed as the shared object: the default image, else the bib's own.
 */
public class BookCoverActivity extends DefaultMenuActivity
{
	/**
	 * Assigned in onCreate before the task starts, so onPostExecute can use it.
	 */
	private ImageView cover;

	@Override
	protected void setView()
	{
		setContentView(R.layout.book_cover);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		cover = (ImageView) findViewById(R.id.book_cover);
		showProgress();
		new CoverTask().execute((Bib) navigationManager.getSharedObject());
	}

	@Override
	public String getPageName()
	{
		return "/BookCover";
	}

	private class CoverTask extends AsyncTask<Bib, Void, Bitmap>
	{
		@Override
		protected Bitmap doInBackground(Bib... bibs)
		{
			try
			{
				String url = new BCApi().getDefaultImageUrl(bibs[0].getBcId());
				if (StringUtils.isNullOrEmpty(url))
					url = bibs[0].getImageUrl();
				return networkManager.createBitmap(url);
			} catch (Exception e)
			{
				LogUtils.d("book cover", e);
				// A null shared object also ends up here, because the NullPointerException is
				// caught like any other failure.
				setError(e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap)
		{
			dismissProgress();
			if (bitmap != null)
				cover.setImageBitmap(bitmap);
			showError();
		}
	}
}
