/*
 * Shows the home screen: a horizontally scrolling gallery of recently reviewed titles, plus
 * buttons that open the other discovery screens. Each time the screen resumes, loadData installs a
 * fresh adapter, clears bibs and starts a MainMenuUpdateTask. That task fetches up to 15 titles
 * off the main thread and loads library branches if none are held yet. On the main thread it then
 * refreshes the gallery, hides the progress view and updates the error display. A pull-to-refresh
 * repeats the same load with caching turned off. The adapter and bibs are filled from the same
 * result, so a gallery position indexes straight into bibs.
 */
package com.selsanex.view.discover;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.RelativeLayout;

import com.selsanex.BuildConfig;
import com.selsanex.R;
import com.selsanex.adapter.MainMenuGalleryAdapter;
import com.selsanex.api.BCApi;
import com.selsanex.api.BCList;
import com.selsanex.api.Bib;
import com.selsanex.api.Format;
import com.selsanex.exceptionhandler.ExceptionHandler;
import com.selsanex.settings.Constants;
import com.selsanex.utils.LogUtils;
import com.selsanex.view.ImageHeaderActivity;
import com.selsanex.view.search.EbooksAndAudiobooksActivity;
import com.selsanex.view.widget.BCScrollView;
import com.selsanex.view.widget.BCSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainMenuActivity extends ImageHeaderActivity implements AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener {

	// library this build is configured for
	private static final String CUSTOMER = BuildConfig.FLAVOR;
	/**
	 * Stored in errorCode only when the device was offline at the first start, so onPostExecute
	 * can clear this one error once a connection returns; -1 means no such error is pending.
	 */
	private static final int ERROR_NO_INTERNET = 1100;

	private RelativeLayout galleryProgress;

	private Gallery gallery;
	private int errorCode = -1;
	/**
	 * Static, so the offline check in onCreate runs once per process rather than once per activity
	 * instance; it is set to false after that first check whatever the check found.
	 */
	private static boolean noInternetDialogShow = true;
	/**
	 * Gallery height in density-independent units, handed to every new adapter; onCreate replaces
	 * it on screens wider than 500 units.
	 */
	private float galleryHeight = 140;
	private MainMenuGalleryAdapter galleryAdapter;
	/**
	 * Titles in gallery order, read by position in GalleryItemClickListener; cleared at the start
	 * of each load and refilled by updateMainMenu.
	 */
	public List<Bib> bibs = new ArrayList<Bib>();
	private Handler handler = new Handler();

	private int[] texts = new int[] { R.string.ebooks_and_eaudio, R.string.recent_arrivals, R.string.just_ordered, 0,};
	private int[] textsBrunswick = new int[] { R.string.ebooks_and_eaudio, R.string.recent_arrivals, R.string.activities_events, R.string.digital_media, 0, };
	private int[] textsOpl = new int[] { R.string.ebooks_and_eaudio, R.string.online_articles, R.string.programs, R.string.digital_media, R.string.recent_arrivals, 0, };
	private BCSwipeRefreshLayout swipeRefreshLayout = null;
	
	/**
	 * Hides the pull-to-refresh spinner at once, because loadData shows the gallery's own progress
	 * view, then reloads with the cache bypassed.
	 */
	@Override
	public void onRefresh() {
		swipeRefreshLayout.stopRefreshingImmediately();
		loadData(true);
		
	};

	public void loadData() {
		loadData(false);
	}
	
	/**
	 * The adapter is replaced rather than emptied, so old titles disappear as soon as a load
	 * starts; the progress view stays up until MainMenuUpdateTask.onPostExecute hides it.
	 */
	public void loadData(boolean forceRefresh) {
		showGalleryProgress();
		galleryAdapter = new MainMenuGalleryAdapter(this, galleryHeight);
		gallery.setAdapter(galleryAdapter);
		bibs.clear();
		new MainMenuUpdateTask(forceRefresh).execute();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		swipeRefreshLayout = (BCSwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setOnRefreshListener(this);
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		final BCScrollView parentScrollview = (BCScrollView) findViewById(R.id.parent_scrollview);
		gallery = (Gallery) findViewById(R.id.main_menu_gallery);
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// Comes to widthPixels minus 500 units in pixels. At 1440 pixels and density 2 the screen
		// is 720 units wide, so offset = (720 - 500) * 2 = 440 pixels added to the gallery. If the
		// layout gave 280 pixels, the gallery becomes 720 pixels and galleryHeight becomes 360.
		float offset = (displayMetrics.widthPixels / displayMetrics.density - 500) * displayMetrics.density;
		if (offset > 0) {
			ViewGroup.LayoutParams layout = gallery.getLayoutParams();
			layout.height += offset;
			galleryHeight = layout.height / displayMetrics.density;
			gallery.setLayoutParams(layout);
		}
		
		// keep the parent scroll view and the refresh layout from scrolling while the gallery is touched
		gallery.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

                    parentScrollview.setScrollingEnabled(false);
                    swipeRefreshLayout.setScrollingEnabled(false);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
                    parentScrollview.setScrollingEnabled(true);
                    swipeRefreshLayout.setScrollingEnabled(true);
					break;

				}
				// Returning false leaves the event unconsumed, so the gallery still scrolls and
				// handles item clicks itself.
				return false;
			}
		});

		gallery.setOnItemClickListener(new GalleryItemClickListener());

		galleryProgress = (RelativeLayout) findViewById(R.id.gallery_progress);

		int[] texts = this.texts;
		if ("opl".equals(CUSTOMER)) {
			texts = textsOpl;
		}
		else if ("nbpl".equals(CUSTOMER)) {
			texts = textsBrunswick;
		}

		Button bestsellersButton = (Button) findViewById(R.id.bestsellers_button);
		// The bestsellers label follows the configured country. In Canada the French label is used
		// only when French is supported and is also the device language; any other country keeps
		// the layout's text.
		if (Constants.COUNTRY_STRING.equals("CANADA")) {
			if (applicationManager.languageSupported("fr") && Locale.getDefault().getLanguage()
					.equals(Locale.FRENCH.getLanguage())) {
				bestsellersButton.setText(R.string.canada_fr_bestsellers);
			}
			else {
				bestsellersButton.setText(R.string.canada_bestsellers);
			}
		}
		else if (Constants.COUNTRY_STRING.equals("AUSTRALIA")) {
			bestsellersButton.setText(R.string.vic_aus_bestsellers);
		}


		// The offline error is shown only on the first launch; errorCode records it so that a
		// later successful load can clear it.
		if (noInternetDialogShow) {
			if (!networkManager.isInternetAvailable()) {
				errorCode = ERROR_NO_INTERNET;
				setError(errorCode);
			}
			noInternetDialogShow = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The network manager holds the refresh layout only while this screen is in the
		// foreground; onPause clears the reference again.
		networkManager.swipeRefreshLayout = swipeRefreshLayout;
		// Reloads on every resume, from the cache when possible.
		this.loadData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		networkManager.swipeRefreshLayout = null;
		if (swipeRefreshLayout.isRefreshing()) {
			swipeRefreshLayout.stopRefreshingImmediately();
		}
	}

	@Override
	protected void setView() {
		setContentView(R.layout.main_menu);
	}
	
	// ebooks and audiobooks
	public void startEbooksAndAudiobooksActivity(View view) {
		navigationManager.startActivity(this, EbooksAndAudiobooksActivity.class, "a");
	}

	// online articles
	public void startOnlineArticlesActivity(View view) {
		navigationManager.startActivity(this, OnlineArticlesActivity.class);
	}

	// programs
	public void startProgramsActivity(View view) {
		navigationManager.startActivity(this, ProgramsActivity.class);
	}

	// digital media
	public void startDigitalMediaActivity(View view) {
		navigationManager.startActivity(this, DigitalMediaActivity.class);
	}

	// recent arrivals
	public void startRecentArrivalsActivity(View view) {
		navigationManager.startActivity(this, RecentArrivalsActivity.class);
	}

	// new and just ordered
	public void startJustOrderedActivity(View view) {
		navigationManager.startActivity(this, JustOrderedActivity.class);
	}

	// bestsellers
	public void startBestsellersActivity(View view) {
		navigationManager.startActivity(this, BestsellersActivity.class);
	}

	private class GalleryItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes bibs, which matches the adapter's order because both are filled
			// from the same result in updateMainMenu.
			navigationManager.startActivity(MainMenuActivity.this, BibMainActivity.class, bibs.get(position));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if ("opl".equals(CUSTOMER)) {
			switch (position) {
			case 0:
				navigationManager.startActivity(this, EbooksAndAudiobooksActivity.class, "a");
				break;
			case 1:
				navigationManager.startActivity(this, OnlineArticlesActivity.class);
				break;
			case 2:
				navigationManager.startActivity(this, ProgramsActivity.class);
				break;
			case 3:
				navigationManager.startActivity(this, DigitalMediaActivity.class);
				break;
			case 4:
				navigationManager.startActivity(this, RecentArrivalsActivity.class);
				break;
			case 5:
				navigationManager.startActivity(this, BestsellersActivity.class);
				break;
			default:
				break;
			}
		}
		else if ("nbpl".equals(CUSTOMER)) {
			switch (position) {
			case 0:
				navigationManager.startActivity(this, EbooksAndAudiobooksActivity.class, "a");
				break;
			case 1:
				navigationManager.startActivity(this, RecentArrivalsActivity.class);
				break;
			case 3:
				navigationManager.startActivity(this, ProgramsActivity.class);
				break;
			case 4:
				navigationManager.startActivity(this, DigitalMediaActivity.class);
				break;
			case 5:
				navigationManager.startActivity(this, BestsellersActivity.class);
				break;
			default:
				break;
			}

		}
		else {
			switch (position) {
			case 0:
				navigationManager.startActivity(this, EbooksAndAudiobooksActivity.class, "a");
				break;
			case 1:
				navigationManager.startActivity(this, RecentArrivalsActivity.class);
				break;
			case 2:
				navigationManager.startActivity(this, JustOrderedActivity.class);
				break;
			case 3:
				navigationManager.startActivity(this, BestsellersActivity.class);
				break;
			default:
				break;
			}

		}
	}

	private void updateMainMenu(boolean forceRefresh) {
		BCApi api = new BCApi();
		// Cached results are allowed unless this load comes from a pull-to-refresh.
		api.cacheIfPossible = !forceRefresh;
		BCList<Bib> bcList;
		try {
			// Asks for 15 recently reviewed titles of any format, starting at 0.
			bcList = api.getRecentlyReviewedBibs(Format.ANY, 0, 15);
			galleryAdapter.setBibs(bcList.getBcObjects());
			bibs.addAll(bcList.getBcObjects());
		}
		catch (Exception e) {
			LogUtils.d("get recently added reviews", e);
			setError(e);
		}
	}

	@Override
	public String getPageName() {
		return "/Main";
	}

	private void showGalleryProgress() {
		galleryProgress.setVisibility(View.VISIBLE);
	}

	private void dissmissGalleryProgress() {
		galleryProgress.setVisibility(View.GONE);
	}

	private class MainMenuUpdateTask extends AsyncTask<Void, Void, Void> {
		private boolean forceRefresh = false;

		MainMenuUpdateTask(boolean forceRefresh) {
			this.forceRefresh = forceRefresh;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			updateMainMenu(forceRefresh);

			try {
				// Branches are fetched only while the list is empty, so later runs skip the call.
				if (applicationManager.getBranches().isEmpty()) {
					applicationManager.loadBranches();
				}
			}
			catch (Exception e) {
				LogUtils.d("loading branches", e);
				setError(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			galleryAdapter.notifyDataSetChanged();
			// Selects the second item, so the gallery opens centred on the second title.
			gallery.setSelection(1);
			dissmissGalleryProgress();

			// Clears only the offline error from the first launch, and only once the connection is
			// back; any other error is kept for showError.
			if (networkManager.isInternetAvailable() && errorCode == ERROR_NO_INTERNET) {
				setError(-1);
				errorCode = -1;
			}
			showError();
		}
	}
	
}
