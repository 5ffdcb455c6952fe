/*
 * Lists the age-suitability entries that users gave for one record, showing each entry's formatted
 * age.
 */
package com.selsanex.view.discover;

import android.os.Bundle;
import android.util.Log;

import com.selsanex.R;
import com.selsanex.api.BCApi;
import com.selsanex.api.BCList;
import com.selsanex.api.BCUserContent;

import java.util.List;

public class AgesActivity extends UserContentsActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		textHeader.setCaption(R.string.age);
		// The record's bcid arrives as the shared object and is cleared at once, so it is read
		// only here.
		String bcid = (String)navigationManager.getSharedObject();
		navigationManager.setSharedObject(null);
		new UserContentListTask()
		{
			@Override
			BCList<BCUserContent> doApiCall(BCApi api, String bcid, int from, int size)
			{
				BCList<BCUserContent> userAgeSuitabilityList;
				try
				{
					userAgeSuitabilityList = api.getUserAgeSuitabilityList(bcid, from, size);
				} catch (Exception e)
				{
					Log.e("AgesActivity", "get UGC failed");
					// On any failure the task gets an empty list, so the screen shows no entries
					// instead of the error reaching the task.
					userAgeSuitabilityList = new BCList<BCUserContent>();
				}
				return userAgeSuitabilityList;
			}

			@Override
			void populateView(List<BCUserContent> userContents)
			{
				for (BCUserContent userContent : userContents)
					addUserContent(userContent, userContent.getFormattedAge());	
			}		
		}.execute(bcid);
	}
}
