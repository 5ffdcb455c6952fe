/*
 * Shows the detail page for one bibliographic record that another screen handed over through the
 * navigation manager. onCreate fills in the fields known from that record, then starts two
 * background tasks: one loads the call number, cover, availability status and ratings, and the
 * other loads previews of the community content sections. Each task stores its results in activity
 * fields and posts a Runnable to the handler, and that Runnable redraws the views. A
 * pull-to-refresh runs both tasks again with caching turned off. Rating changes send the value to
 * the server, or open the login dialog first when there is no session.
 */
package com.selsanex.view.discover;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selsanex.R;
import com.selsanex.adapter.DefaultMenuListAdapter;
import com.selsanex.api.BCApi;
import com.selsanex.api.BCLibraryItem;
import com.selsanex.api.BCList;
import com.selsanex.api.BCUserContent;
import com.selsanex.api.Bib;
import com.selsanex.api.Format;
import com.selsanex.api.UserContentStatus;
import com.selsanex.async.BCAsyncTask;
import com.selsanex.listeners.OnLoggedInListener;
import com.selsanex.utils.LogUtils;
import com.selsanex.utils.StringUtils;
import com.selsanex.view.ActionMenuActivity;
import com.selsanex.view.dialog.ActionDialog;
import com.selsanex.view.dialog.LoginDialog;
import com.selsanex.view.dialog.ShelfsDialog;
import com.selsanex.view.widget.BCSwipeRefreshLayout;

import java.text.MessageFormat;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A main biblio view.
 */
public class BibMainActivity extends ActionMenuActivity<Bib> implements AdapterView.OnItemClickListener, View.OnClickListener, RatingBar.OnRatingBarChangeListener, OnLoggedInListener, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Created with the activity, so it is bound to the UI thread's looper; the background tasks
	 * post their view updates through it.
	 */
	private Handler handler = new Handler();
	private Bib bib;
	
	private ImageView bibImage;
	private TextView bibRatings;
	private RatingBar bibRatingBar;
	private TextView bibCode;
	private TextView bibStatus;
	private ProgressBar progressBar;
	private RatingBar myRatingBar;

	private LoginDialog loginDialog;
	/**
	 * The user's own rating on the server's doubled scale (0 to 10). 0 means no rating, and
	 * BibRatingUpdateTask does not send it.
	 */
	private int rating;
	/**
	 * Average rating from the server on the same doubled scale; updateBibView halves it for the
	 * stars.
	 */
	private float averageRating;
	private int ratingCount;
	private LayoutInflater inflater;
	
	private LinearLayout commentsListLayout;
	private LinearLayout quotationsListLayout;
	private LinearLayout videosListLayout;
	private LinearLayout summariesListLayout;
	private LinearLayout noticesListLayout;
	private LinearLayout ageListLayout;
	private TextView commentsSize;
	private TextView quotationsSize;
	private TextView videosSize;
	private TextView summariesSize;
	private TextView noticesSize;
	private TextView ageSize;
	
	private BCList<BCUserContent> commentsList;
	private BCList<BCUserContent> quotationsList;
	private BCList<BCUserContent> videosList;
	private BCList<BCUserContent> summaryList;
	private BCList<BCUserContent> contentAdvisoryList;
	private BCList<BCUserContent> suitabilityList;
	
	private TextView communityActivity;

	/**
	 * Full counts reported by the server for each section, not the number of previews fetched.
	 * They decide which sections are shown, the numbers in their headings, and whether a tap opens
	 * the full list. They stay 0 until the user-content task succeeds.
	 */
	private int commentsTotal = 0;
	private int summariesTotal = 0;
	private int quotationsTotal = 0;
	private int ageSuitabilityTotal = 0;
	private int noticesTotal = 0;
	private int videosTotal = 0;
	/**
	 * Null until first requested, then cached by getAvailableContentStatuses; executeAfterAction
	 * replaces it with the shelves the record is not on.
	 */
	private UserContentStatus contentStatuses[] = null;
	/**
	 * Each section fetches at most this many entries from offset 0 as its preview.
	 */
	private static final int USER_CONTENT_PREVIEW_COUNT = 2;
	private BCSwipeRefreshLayout swipeRefreshLayout = null;

	@Override
	public void onRefresh() {
		// forceRefresh true turns off the API cache in both tasks, so the refresh reads fresh
		// data. Each task clears the spinner when its results are posted.
		new BibMainUpdateTask(true).execute();
		new BibMainUpdateUserContent(true).execute();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		swipeRefreshLayout = (BCSwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		if(swipeRefreshLayout != null) {
			swipeRefreshLayout.setOnRefreshListener(this);
		}

		// The record was put in the navigation manager by the screen that opened this one; every
		// later step reads from it.
		bib = (Bib) navigationManager.getSharedObject();
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		bibStatus = (TextView) findViewById(R.id.bib_item_status);
		progressBar = (ProgressBar) findViewById(R.id.bib_item_progress_bar);
		
		bibImage = (ImageView) findViewById(R.id.bib_item_image);
		// Stays hidden behind the progress bar until BibMainUpdateTask has a bitmap to show.
		bibImage.setVisibility(View.GONE);
		
		communityActivity = (TextView) findViewById(R.id.community_activity);
				
		commentsListLayout = (LinearLayout) findViewById(R.id.comments_list);
		commentsSize = (TextView) findViewById(R.id.comments_size);
		summariesListLayout = (LinearLayout) findViewById(R.id.summaries_list);
		summariesSize = (TextView) findViewById(R.id.summaries_size);
		quotationsListLayout = (LinearLayout) findViewById(R.id.quotations_list);
		quotationsSize = (TextView) findViewById(R.id.quotations_size);
		ageListLayout = (LinearLayout) findViewById(R.id.age_list);
		ageSize = (TextView) findViewById(R.id.age_size);
		noticesListLayout = (LinearLayout) findViewById(R.id.notices_list);
		noticesSize = (TextView) findViewById(R.id.notices_size);
		videosListLayout = (LinearLayout) findViewById(R.id.videos_list);
		videosSize = (TextView) findViewById(R.id.videos_size);

		bibRatings = (TextView) findViewById(R.id.bib_item_ratings);
		bibRatingBar = (RatingBar) findViewById(R.id.bib_item_ratingbar);
		bibCode = (TextView) findViewById(R.id.bib_item_code);
		commentsListLayout.setOnClickListener(this);
		summariesListLayout.setOnClickListener(this);
		quotationsListLayout.setOnClickListener(this);
		ageListLayout.setOnClickListener(this);
		noticesListLayout.setOnClickListener(this);
		videosListLayout.setOnClickListener(this);

		// Placeholder count of 0 until ratings load.
		String ratings = MessageFormat.format(getString(R.string.ratings), 0);
		bibRatings.setText(ratings);

		myRatingBar = (RatingBar) findViewById(R.id.my_rating_bar);
		myRatingBar.setOnRatingBarChangeListener(this);

		TextView title = (TextView) findViewById(R.id.bib_item_title);
		title.setText(bib.getTitle());

		StringBuilder descriptionBuilder = new StringBuilder();

		if (!StringUtils.isNullOrEmpty(bib.getSubTitle())) {
			descriptionBuilder.append(bib.getSubTitle());
			descriptionBuilder.append("\n");
		}

		// Only the first author is listed.
		if (bib.getAuthors().size() > 0) {
			descriptionBuilder.append(bib.getAuthors().get(0));
			descriptionBuilder.append("\n");
		}

		if (bib.getFormat() != null && bib.getYear() != 0) {
			// The ####' pattern prints the year with no grouping separator, e.g. "(Book - 1999)"
			// rather than "1,999".
			String typeAndDate = MessageFormat.format("({0} - {1,number,####})\n", bib.getFormat(), bib.getYear());
			descriptionBuilder.append(typeAndDate);
		}

		if (bib.getLanguages().size() > 0) {
			descriptionBuilder.append(StringUtils.join(bib.getLanguages(), ','));
		}

		TextView details = (TextView) findViewById(R.id.bib_item_details);
		details.setText(descriptionBuilder.toString());

		TextView descriptionLabel = (TextView) findViewById(R.id.text_description);
		TextView desription = (TextView) findViewById(R.id.bib_item_description);
		if (!StringUtils.isNullOrEmpty(bib.getDescription())) {
			desription.setText(bib.getDescription());
		} else {
			descriptionLabel.setVisibility(View.GONE);
			desription.setVisibility(View.GONE);
		}

		// The menu gets a Contents row only when the record has contents; onItemClick repeats this
		// test, so the two must stay in step.
		boolean hasContents = bib.getContents() != null && bib.getContents().size() > 0;

		int[] menuTexts = new int[hasContents ? 2 : 1];

		menuTexts[0] = (hasContents ? R.string.contents : R.string.full_record);
		if (hasContents) {
			menuTexts[1] = R.string.full_record;
		}

		DefaultMenuListAdapter recordAdapter = new DefaultMenuListAdapter(this);
		recordAdapter.setMenuTexts(menuTexts);

		ListView bibMenu = (ListView) findViewById(R.id.bib_menu_list);
		float scale = getResources().getDisplayMetrics().density;
		// Each row is 40dp converted to pixels, rounded, then multiplied by the row count. At
		// density 2.0 that is (int)(80.5) = 80 px per row, so two rows give 160 px and the top
		// margin is (int)(20.5) = 20 px.
		int height = (int) (40 * scale + 0.5f) * menuTexts.length;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		params.topMargin = (int) (10 * scale + 0.5f);

		bibMenu.setLayoutParams(params);
		bibMenu.setAdapter(recordAdapter);
		bibMenu.setOnItemClickListener(this);

		ImageButton listButton = (ImageButton) findViewById(R.id.button_list);
		listButton.setOnClickListener(this);

		ImageButton locationButton = (ImageButton) findViewById(R.id.button_location);
		locationButton.setOnClickListener(this);

		ImageButton plusButton = (ImageButton) findViewById(R.id.button_plus);
		plusButton.setOnClickListener(this);

		loginDialog = new LoginDialog(this);
		loginDialog.setOnLoggedInListener(this);

		new BibMainUpdateTask(false).execute();
		new BibMainUpdateUserContent(false).execute();
	}

	@Override
	protected void setView() {
		setContentView(R.layout.bib_main);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is Contents when the record has contents, otherwise Full Record. Position 1
		// exists only in the two-row case.
		boolean hasContents = bib.getContents() != null && bib.getContents().size() > 0;

		switch (position) {
		case 0:
			if (hasContents) {
				navigationManager.startActivity(this, ContentsActivity.class, bib);
			} else {
				navigationManager.startActivity(this, FullRecordActivity.class, bib);
			}
			break;
		case 1:
			navigationManager.startActivity(this, FullRecordActivity.class, bib);
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bib_item_image:
			navigationManager.startActivity(this, BookCoverActivity.class, bib);
			break;
		case R.id.comments_list:
			// The full list opens only when there is more than one comment; with a single comment,
			// the preview already shows it in full.
			if (commentsTotal > 1) {
				navigationManager.startActivity(this, CommentsActivity.class, bib.getBcId());
			}
			break;
		case R.id.summaries_list:
			if (summariesTotal > 1) {
				navigationManager.startActivity(this, SummariesActivity.class, bib.getBcId());
			}
			break;
		case R.id.quotations_list:
			// Unlike the other sections, quotations open the list from a count of one.
			if (quotationsTotal >= 1) {
				navigationManager.startActivity(this, QuotationsActivity.class, bib.getBcId());
			}
			break;
		case R.id.age_list:
			if (ageSuitabilityTotal > 1) {
				navigationManager.startActivity(this, AgesActivity.class, bib.getBcId());
			}
			break;
		case R.id.notices_list:
			if (noticesTotal > 1) {
				navigationManager.startActivity(this, NoticesActivity.class, bib.getBcId());
			}
			break;
		case R.id.videos_list:
			if (videosTotal > 1) {
				navigationManager.startActivity(this, VideosActivity.class, bib.getBcId());
			}
			break;
		// Both buttons start the same branch task for this record and differ only in the boolean
		// flag; the progress indicator is shown before it starts.
		case R.id.button_list:
			showProgress();
			new BibBranchesUpdateTask(bib, true).execute();
			break;
		case R.id.button_location:
			showProgress();
			new BibBranchesUpdateTask(bib, false).execute();
			break;
		case R.id.button_plus:
			// Both dialogs are rebuilt on every tap, so the shelf dialog gets the current
			// statuses, which executeAfterAction may have narrowed.
			if (networkManager.isInternetAvailable()) {
				actionBib = bib;
				actionDialog = new ActionDialog(this, this.getActionDialogTemplate());
				actionDialog.setOnDialogActionListener(this);
				shelfsDialog = new ShelfsDialog(this, getAvailableContentStatuses());
				shelfsDialog.setOnDoneClickListener(this);
				actionDialog.show(actionBib);
			} else {
				showOkDialog(R.string.network_error);
			}
			break;
		}
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		// The bar reports stars; the server takes a doubled value, so 4 stars is sent as 8 and 3.5 as 7.
		this.rating = (int) (rating * 2);

		// The new value is already stored in the rating field, so after a successful login
		// onLoggedIn can send it without asking again.
		if (StringUtils.isNullOrEmpty(sessionManager.getSessionId())) {
			loginDialog.show();
		} else {
			setBibRating(true);
		}
	}

	@Override
	public void onLoggedIn() {
		setBibRating(true);
	}
	
	@Override
	public int getActionDialogTemplate() {
		return R.layout.action_dialog;
	}

	/**
	 * Flags for the navigation manager that the record was taken off a list and that lists need
	 * reloading. onBackPressed clears the removed flag again after leaving.
	 */
	@Override
	public void removeActionBib() {
		navigationManager.setRemoved(true);
		navigationManager.setListReloadNeeded(true);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		navigationManager.setRemoved(false);
	}

	/**
	 * The task only refreshes the cache when forceRefresh is true; every current caller passes
	 * true.
	 */
	private void setBibRating(boolean forceRefresh) {
		showProgress();
		new BibRatingUpdateTask(forceRefresh).execute();
	}

	/**
	 * Runs on the UI thread after the user-content task and rebuilds the six sections. Each
	 * section with a non-zero total is made visible, its heading gets the total, and one child
	 * view is added per preview entry. Sections whose total is 0 are left as they were.
	 */
	private void updateCommunityActivity() {
		// A refresh shows the previews again: drop the earlier ones, keeping each section's heading.
		for (LinearLayout section : new LinearLayout[] { commentsListLayout, summariesListLayout, quotationsListLayout,
				ageListLayout, noticesListLayout, videosListLayout }) {
			section.removeViews(1, section.getChildCount() - 1);
		}
		// The community heading shows once any section has content; it is never hidden again here.
		int size = commentsTotal + summariesTotal + quotationsTotal + noticesTotal + videosTotal + ageSuitabilityTotal;
		if (size > 0) {
			communityActivity.setVisibility(View.VISIBLE);
		}

		if (commentsTotal > 0) {
			commentsListLayout.setVisibility(View.VISIBLE);
			commentsSize.setText(Integer.toString(commentsTotal));
			for (BCUserContent userContent : commentsList.getBcObjects()) {
				Log.e("BCUserContent", userContent.getRating() +" "+ userContent.getComment() );
				LinearLayout contentView = (LinearLayout) getUserContentView(userContent, userContent.getComment(),
						commentsTotal);
				// A single preview comment is allowed up to 50 lines instead of being clipped by
				// getUserContentView.
				if (commentsList.getBcObjects().size() == 1) {
					TextView contentText = (TextView) contentView.findViewById(R.id.content_text);
					contentText.setMaxLines(50);
				}
				commentsListLayout.addView(contentView);
			}
		}

		if (summariesTotal > 0) {
			summariesListLayout.setVisibility(View.VISIBLE);
			summariesSize.setText(Integer.toString(summariesTotal));
			for (BCUserContent userContent : summaryList.getBcObjects()) {
				summariesListLayout.addView(getUserContentView(userContent, userContent.getSummary(), summariesTotal));
			}
		}

		if (quotationsTotal > 0) {
			quotationsListLayout.setVisibility(View.VISIBLE);
			quotationsSize.setText(Integer.toString(quotationsTotal));
			// Only the first quotation of each entry is previewed.
			for (BCUserContent userContent : quotationsList.getBcObjects()) {
				quotationsListLayout.addView(getUserContentView(userContent, userContent.getQuotations().get(0),
						quotationsTotal));
			}
		}

		if (ageSuitabilityTotal > 0) {
			ageListLayout.setVisibility(View.VISIBLE);
			ageSize.setText(Integer.toString(ageSuitabilityTotal));
			for (BCUserContent userContent : suitabilityList.getBcObjects()) {
				ageListLayout.addView(getUserContentView(userContent, userContent.getFormattedAge(), ageSuitabilityTotal));
			}
		}

		if (noticesTotal > 0) {
			noticesListLayout.setVisibility(View.VISIBLE);
			noticesSize.setText(Integer.toString(noticesTotal));
			// Each notice is previewed by the formatted value of its first advisory.
			for (BCUserContent userContent : contentAdvisoryList.getBcObjects()) {
				noticesListLayout.addView(getUserContentView(userContent, userContent.getContentAdvisories().get(0)
						.getFormattedValue(), noticesTotal));
			}
		}

		if (videosTotal > 0) {
			videosListLayout.setVisibility(View.VISIBLE);
			videosSize.setText(Integer.toString(videosTotal));
			for (BCUserContent userContent : videosList.getBcObjects()) {
				// The URL is HTML-encoded, then used as both the link target and its text.
				// LinkMovementMethod makes the link clickable once Html.fromHtml has turned it
				// into a span.
				String link = MessageFormat.format("<a href=\"{0}\">{0}</a>",
						TextUtils.htmlEncode(String.valueOf(userContent.getVideoContent().getUrl())));
				LinearLayout view = (LinearLayout) getUserContentView(userContent, link, videosTotal);
				TextView content = (TextView) view.findViewById(R.id.content_text);
				content.setMovementMethod(LinkMovementMethod.getInstance());
				videosListLayout.addView(view);
			}
		}
		
		// for swipe layouts revert animation
		swipeRefreshLayout.setRefreshing(false);
	}

	/**
	 * Inflates one preview row. The bold "by name:" line HTML-encodes both parts, so markup in a
	 * display name shows as text. The row's rating bar shows the entry's rating halved, e.g. 9
	 * becomes 4.5 stars. The body text is not encoded, so its HTML is rendered; the video link
	 * depends on this.
	 */
	private View getUserContentView(BCUserContent userContent, String text, int size) {
		LinearLayout contentView = (LinearLayout) inflater.inflate(R.layout.content_item, null);
		assert contentView != null;
		TextView contentUser = (TextView) contentView.findViewById(R.id.content_user);
		String user = MessageFormat.format("<b>{0} {1}:  </b>", TextUtils.htmlEncode(getString(R.string.by)),
				TextUtils.htmlEncode(String.valueOf(userContent.getUser().getDisplayName())));
		contentUser.setText(Html.fromHtml(user));

		RatingBar ratingUser = (RatingBar) contentView.findViewById(R.id.user_rating);
		ratingUser.setRating((float) userContent.getRating() / 2);

		TextView contentText = (TextView) contentView.findViewById(R.id.content_text);
		String comment = MessageFormat.format("{0}", text);
		contentText.setText(Html.fromHtml(comment));
		// size is the section total, so text is clipped to 3 lines unless exactly one entry
		// exists. With a total of 2, both previews are clipped.
		if (size != 1) {
			contentText.setMaxLines(3);
		}
		return contentView;
	}
	
	/**
	 * Computes the parent's statuses once and then returns the cached array until
	 * executeAfterAction replaces it.
	 */
	@Override
	public UserContentStatus[] getAvailableContentStatuses() {
		if (contentStatuses == null) {
			contentStatuses = super.getAvailableContentStatuses();
		}
		return contentStatuses;
	}
	
	@Override
	public String getPageName() {
		return "/BibDetails";
	}
	
	/**
	 * Called from the background task when a session exists. It asks the server which shelf the
	 * record is on and whether it is already held, then stores the answers on the record. Each
	 * query fails independently; a failure leaves its flag false and, for the shelf query, leaves
	 * contentStatuses unchanged.
	 */
	@Override
	public void executeAfterAction(boolean forceRefresh) {
		BCApi api = new BCApi();
		api.cacheIfPossible = !forceRefresh;
		boolean isOnShelves = false;
		boolean isHolded = false;
		
		try {
			// contentStatuses is only reassigned after this call returns, so a failing call keeps
			// the earlier array.
			String shelveName = api.onWhichSheleveBibIs(applicationManager.getSessionManager().getSessionId(), bib.getBcId());
			// The offered shelves are the two the bib is not already on, e.g. a bib on PRESENT
			// offers PAST and FUTURE; a bib on none offers all three.
			contentStatuses = new UserContentStatus[2];
			if ("FUTURE".equals(shelveName)) {
				contentStatuses[0] = UserContentStatus.PAST;
				contentStatuses[1] = UserContentStatus.PRESENT;
				isOnShelves = true;
			} else if ("PRESENT".equals(shelveName)) {
				contentStatuses[0] = UserContentStatus.PAST;
				contentStatuses[1] = UserContentStatus.FUTURE;
				isOnShelves = true;
			} else if ("PAST".equals(shelveName)) {
				contentStatuses[0] = UserContentStatus.PRESENT;
				contentStatuses[1] = UserContentStatus.FUTURE;
				isOnShelves = true;
			} else {
				contentStatuses = super.getAvailableContentStatuses();
			}
			
		} catch (Exception ex) {
			
		}

		try {
			// A non-empty value is the existing hold's id, kept in holdId for later actions.
			String value = api.isAlreadyItemHolded(sessionManager.getSessionId(), bib.getBcId());

			if (!StringUtils.isNullOrEmpty(value)) {
				holdId = value;
				isHolded = true;
			}
		} catch (Exception ex) {
		}
		
		// Set after both attempts, so a failed query counts as not held or not on a shelf.
		bib.setHolded(isHolded);
		bib.setOnShelve(isOnShelves);
	}

	/**
	 * Sends the user's rating on a background thread and then, on the UI thread, hides the
	 * progress indicator and reports any error recorded by setError.
	 */
	private class BibRatingUpdateTask extends AsyncTask<Void, Void, Void> {
		private boolean useCache = true;

		BibRatingUpdateTask(boolean forceRefresh) {
			useCache = !forceRefresh;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				BCApi api = new BCApi();
				api.cacheIfPossible = useCache;
				// A zero rating is not sent, e.g. when the bar is cleared; the dismiss-and-report
				// step still runs.
				if (rating != 0) {
					api.setBibRating(sessionManager.getSessionId(), bib.getBcId(), rating);
				}
			} catch (Exception ex) {
				LogUtils.d("set bib rating", ex);
				setError(ex);
			}

			handler.post(new Runnable() {
				@Override
				public void run() {
					dismissProgress();
					showError();
				}
			});
			return null;
		}
	}
	

	/**
	 * Fetches the preview lists and totals for the six community sections, then posts
	 * updateCommunityActivity to the UI thread. Failures are only logged, not passed to setError.
	 */
	private class BibMainUpdateUserContent extends AsyncTask<Void, Void, Void> {
		private boolean useCache = true;

		BibMainUpdateUserContent(boolean forceRefresh) {
			useCache = !forceRefresh;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				final BCApi api = new BCApi();
				api.cacheIfPossible = useCache;
				
				// One task is built for each section, each asking for the first
				// USER_CONTENT_PREVIEW_COUNT entries; their results are collected below with
				// get().
				BCAsyncTask<BCList<BCUserContent>> commentsPreviewTask = new BCAsyncTask<BCList<BCUserContent>>(
						new Callable<BCList<BCUserContent>>() {
							@Override
							public BCList<BCUserContent> call() throws Exception {
			
								return api.getUserCommentsList(bib.getBcId(), 0, USER_CONTENT_PREVIEW_COUNT);
							}
						});
				
				BCAsyncTask<BCList<BCUserContent>> summariesPreviewTask = new BCAsyncTask<BCList<BCUserContent>>(
						new Callable<BCList<BCUserContent>>() {
							@Override
							public BCList<BCUserContent> call() throws Exception {
			
								return api.getUserSummaryList(bib.getBcId(), 0, USER_CONTENT_PREVIEW_COUNT);
							}
						});
				
				BCAsyncTask<BCList<BCUserContent>> quotationsPreviewTask = new BCAsyncTask<BCList<BCUserContent>>(
						new Callable<BCList<BCUserContent>>() {
							@Override
							public BCList<BCUserContent> call() throws Exception {
			
								return api.getUserQuotationsList(bib.getBcId(), 0, USER_CONTENT_PREVIEW_COUNT);
							}
						});
				
				BCAsyncTask<BCList<BCUserContent>> suitabilityPreviewTask = new BCAsyncTask<BCList<BCUserContent>>(
						new Callable<BCList<BCUserContent>>() {
							@Override
							public BCList<BCUserContent> call() throws Exception {
			
								return api.getUserAgeSuitabilityList(bib.getBcId(), 0, USER_CONTENT_PREVIEW_COUNT);
							}
						});
				
				BCAsyncTask<BCList<BCUserContent>> contentAdvisoryPreviewTask = new BCAsyncTask<BCList<BCUserContent>>(
						new Callable<BCList<BCUserContent>>() {
							@Override
							public BCList<BCUserContent> call() throws Exception {
			
								return api.getNoticesList(bib.getBcId(), 0, USER_CONTENT_PREVIEW_COUNT);
							}
						});
				
				BCAsyncTask<BCList<BCUserContent>> videosPreviewTask = new BCAsyncTask<BCList<BCUserContent>>(
						new Callable<BCList<BCUserContent>>() {
							@Override
							public BCList<BCUserContent> call() throws Exception {
			
								return api.getVideosList(bib.getBcId(), 0, USER_CONTENT_PREVIEW_COUNT);
							}
						});

				// If any get() throws, the catch skips the total assignments below, so all totals
				// keep their earlier values. The lists already reassigned stay replaced.
				commentsList = commentsPreviewTask.get();
				summaryList = summariesPreviewTask.get();
				quotationsList = quotationsPreviewTask.get();
				suitabilityList = suitabilityPreviewTask.get();
				contentAdvisoryList = contentAdvisoryPreviewTask.get();
				videosList = videosPreviewTask.get();

				commentsTotal = commentsList.getTotalCount();
				quotationsTotal = quotationsList.getTotalCount();
				ageSuitabilityTotal = suitabilityList.getTotalCount();
				noticesTotal = contentAdvisoryList.getTotalCount();
				videosTotal = videosList.getTotalCount();
				summariesTotal = summaryList.getTotalCount();

				
			} catch (Exception ex) {

				LogUtils.d("update bib main user content", ex);
			}

			handler.post(new Runnable() {
				@Override
				public void run() {

					updateCommunityActivity();
					showError();
				}
			});
			return null;
		}
	}

	/**
	 * Loads the record's call number, cover bitmap, availability status and ratings, plus shelf
	 * and hold state when logged in. It then posts updateBibView to the UI thread. Any failure
	 * outside the inner try blocks ends the loading and is passed to setError, and the view is
	 * still updated with whatever was set.
	 */
	private class BibMainUpdateTask extends AsyncTask<Void, Void, Void> {
		private Bitmap bitmap;
		private String code;
		private com.selsanex.api.Status status;
		private boolean useCache = true;

		BibMainUpdateTask(boolean forceRefresh) {
			useCache = !forceRefresh;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				BCApi api = new BCApi();
				
				api.cacheIfPossible = useCache;
				
				String bcId = bib.getBcId();
				
				List<BCLibraryItem> items = api.getItems(bcId);
				
				// The call number comes from the first library item only.
				if (items != null && items.size() != 0) {
					code = items.get(0).getCallNumber();
				}
				
				String url = bib.getImageUrl();

				// When the record carries no image URL, the API is asked for one at 100 by 150.
				if (StringUtils.isNullOrEmpty(url)) {
					url = api.getImageUrl(bcId, 100, 150);
				}

				if (!StringUtils.isNullOrEmpty(url)) {
					try {
						bitmap = networkManager.createBitmap(url);
						if (bitmap != null && bitmap.getHeight() != 1) {
							bibImage.setOnClickListener(BibMainActivity.this);
						}
					} catch (Exception e) {
						LogUtils.d("update bib main view", e);
					}
				}

				// A missing bitmap, or one with a height or width of 1, is replaced by the
				// format's own bitmap. The click listener above is only attached when the loaded
				// bitmap's height is not 1.
				if (bitmap == null || bitmap.getHeight() == 1 || bitmap.getWidth() == 1) {
					Format format = bib.getFormat();
					bitmap = format.getBitmap();
				}

				// An availability status is only fetched for formats that are not downloadable;
				// otherwise status stays null and the status view is left untouched.
				if (!bib.getFormat().isDownloadable()) {
					String scode = api.getRollupStatus(bcId);
					status = com.selsanex.api.Status.fromCode(scode);
				}

				if (!StringUtils.isNullOrEmpty(sessionManager.getSessionId())) {
					try {
						// The server rating is on the doubled scale, as the field keeps it; the bar
						// shows it halved, e.g. 7 as 3.5 stars.
						rating = api.getBibRating(sessionManager.getSessionId(), bib.getBcId());
					} catch (Exception ex) {
						LogUtils.d("get bib rating", ex);
					}
				}
				
				String ratingStr = api.getItemRating(bib.getBcId());
				averageRating  = Float.parseFloat(ratingStr);
				
				// forceRefresh passed through here is the inverse of useCache, so a
				// pull-to-refresh also bypasses the cache for the shelf and hold queries.
				if (applicationManager.getSessionManager().getSessionId() != null) {
					executeAfterAction(!useCache);
				}

			} catch (Exception ex) {
				LogUtils.d("update bib main", ex);
				setError(ex);
			}

			handler.post(new Runnable() {
				@Override
				public void run() {

					updateBibView();
					showError();
				}
			});

			return null;
		}

		/**
		 * Runs on the UI thread and shows the fields gathered in doInBackground.
		 */
		private void updateBibView() {
			bibCode.setText(code);

			if (status != null) {
				bibStatus.setText(status.toString());
				bibStatus.setTextColor(status.getColor());
			}

			if (bitmap != null) {
				progressBar.setVisibility(View.GONE);
				bibImage.setImageBitmap(bitmap);
				bibImage.setVisibility(View.VISIBLE);
			}

			try {
				String ratings = MessageFormat.format(getString(R.string.ratings), ratingCount);
				bibRatings.setText(ratings);
				// The doubled-scale average is halved and rounded to whole stars, e.g. 7.0 becomes
				// 3.5 and Math.round gives 4.
				int bibRating = Math.round(averageRating/2);
				bibRatingBar.setRating(bibRating);

				if (rating != 0) {
					// The listener is detached while the bar is set, so showing the stored rating
					// does not call onRatingChanged and send it back or open the login dialog.
					// Afterwards it is reattached.
					myRatingBar.setOnRatingBarChangeListener(null);
					myRatingBar.setRating(rating / 2f);
					myRatingBar.setOnRatingBarChangeListener(BibMainActivity.this);
				}
			} catch (Exception ex) {
				LogUtils.d("show bib rating", ex);
				setError(ex);
			}
			// for swipe 
			swipeRefreshLayout.setRefreshing(false);
		}

	}
}
