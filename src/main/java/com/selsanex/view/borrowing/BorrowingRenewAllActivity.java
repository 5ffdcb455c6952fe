/*
 * Renews a caller-supplied set of checked-out items in one background pass and reports the outcome
 * in a dialog. Another part of the program supplies the items through setCheckedItems, and the
 * renew button then starts a RenewAllTask. That task renews each item in turn, groups failures by
 * error message and hands them back to the UI thread. An invalid session ends the pass early and
 * passes control to checkSession instead of showing a report. After a report the list is refreshed
 * through executeAfterAction.
 */
package com.selsanex.view.borrowing;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.selsanex.R;
import com.selsanex.api.BCApi;
import com.selsanex.api.BCCheckedOutItem;
import com.selsanex.api.BCException;
import com.selsanex.view.BibListMenuActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BorrowingRenewAllActivity extends BibListMenuActivity<BCCheckedOutItem> implements View.OnClickListener
{
	private List<BCCheckedOutItem> checkedItems;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);
		
		// When the resource flag is set, the whole renew bar is hidden and no click listener is
		// attached, so onClick can only fire when renewal is enabled.
		boolean renewDisabled = getResources().getBoolean(R.bool.CCL_renew_disabled);
		if (renewDisabled) {
		    findViewById(R.id.renew_all_bar).setVisibility(View.GONE);
		} else {
		    View renewButton = findViewById(R.id.renew_button);
		    renewButton.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v)
	{
		// A click does nothing if setCheckedItems has not run yet or was given null.
		if (checkedItems != null)
			new RenewAllTask(checkedItems).execute();
	}

	@Override
	protected void setView()
	{
		setContentView(R.layout.borrowing_renew_all);
	}
	
	@Override
	public int getActionDialogTemplate()
	{
		return R.layout.action_dialog11;
	}

	public void setCheckedItems(List<BCCheckedOutItem> checkedItems)
	{
		this.checkedItems = checkedItems;
	}
	
	@Override
	public void executeAfterAction(boolean forceUpdate) 
	{
		// The argument is ignored, so the list update is always forced.
		startUpdate(true);
	}
	
	private class RenewAllTask extends AsyncTask<Void, Void, Map<String, List<String>>>
	{
		List<BCCheckedOutItem> items;
		
		public RenewAllTask(List<BCCheckedOutItem> items) 
		{
			this.items = items;
		}

		@Override
		protected void onPreExecute()
		{
			showProgress();
			super.onPreExecute();
		}
		
		@Override
		protected Map<String, List<String>> doInBackground(Void... voids)
		{

			BCApi api = new BCApi();
			api.cacheIfPossible = false;
			// Maps each formatted error message to the titles of the items that failed with it, so
			// several items failing for the same reason share one heading.
			Map<String, List<String>> errors = new HashMap<String, List<String>>();
			for (BCCheckedOutItem item : items)
			{
				// A failure on one item is logged and the remaining items are still renewed
				try
				{
					BCException result = api.renewItem(sessionManager.getSessionId(), item.getItemId());
					
					if (result != null) {									
						if (!result.isTypeSessionInvalid())
						{
							if (errors.get(result.getFormattedMessage()) == null) 
							{
								List<String> msgs = new ArrayList<String>();
								msgs.add(item.getTitle());
								errors.put(result.getFormattedMessage(), msgs);
							} else
								errors.get(result.getFormattedMessage()).add(item.getTitle());
							Log.d("RenewResult", result.getFormattedMessage());
						} else {
							runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
					                checkSession();
								}
							});
							// A null result tells onPostExecute to skip the messages and the list
							// refresh.
							return null;
						}
					}
				} catch (Exception e)
				{
					Log.e("BorrowingRenewAllActivity", "renew task issue", e);
				}
			}
			return errors;
		}
		
		@Override
		protected void onPostExecute(Map<String, List<String>> result)
		{
			dismissProgress();
			if (result != null) 
			{
				showError();
				if (!result.isEmpty())
				{
					StringBuilder builder = new StringBuilder();
					for (Map.Entry<String, List<String>> entry : result.entrySet())
					{
						builder.append("<b>");
						builder.append(entry.getKey());
						builder.append("</b><p>");
						List<String> items = entry.getValue();
						for (int i = 0; i < items.size(); i++)
						{		
							builder.append(items.get(i));
							
							// Joins titles as a sentence. For A, B, C: i=0 adds a comma, i=1
							// (size-2) adds " and " and i=2 adds a full stop, giving "A, B and
							// C.". A single title gets only the full stop.
							if (i == items.size() - 2)
								builder.append(" and "); 
							else if (i == items.size() - 1)
								builder.append(".");
							else
								builder.append(", ");
						}	
						builder.append("</p>");
					}
					String message = builder.toString();
					showOkDialog(message);
				} else
					showOkDialog(getString(R.string.all_has_been_renewed));
				// The refresh runs after either dialog, whether or not some renewals failed.
				executeAfterAction(true);
				
				super.onPostExecute(result);
			}	
		}
	}
}
