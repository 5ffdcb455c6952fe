/*
 * Holds the app's fixed settings, service URLs and MessageFormat URL templates for the catalog
 * API, whose numbered placeholders callers fill in, as SessionManager does for session validation.
 * Most members are compile-time constants. A few are read from string resources through
 * ApplicationManager's Context when the class is initialized, and the ILS and country flags are
 * derived from those strings. The class cannot be instantiated.
 */
package com.selsanex.settings;

import com.selsanex.R;
import com.selsanex.manager.ApplicationManager;

public final class Constants
{
	/**
	 * Constructor does nothing as class need not be instantiated.
	 */
	private Constants() 
	{
		
	}
	
    /********************************** Global Constants ********************************/   
    public static final String LOG_TAG                          = "SelsaNex";
    public static final String GA_CATEGORY_MENU     = "Menu";
    public static final String GA_CATEGORY_CLICK   = "Click";
    /**
     * String fields set from literals are compile-time constants inlined into their users, so
     * PreferenceManager and SessionManager can read them without running this class's static
     * initializer.
     */
    public static final String PREFERENCE_FILE          = "selsanex_preferences";
    
	/********************************** Urls ********************************/
    public static final String BASE_URL                     = "https://catalog.example";
    public static final String API_URL                         = "https://catalog.example/api";
    public static final String LOGIN_WEB_PAGE         = "/user/login";
    /**
     * MessageFormat inserts arguments as given without URL-encoding, so callers must encode name
     * and pin values that contain characters such as & or spaces.
     */
    public static final String LOGIN_WEB_URL           = "https://catalog.example/user/login?name={0}&user_pin={1}";
    public static final String LOGIN_WITH_DESTINATION_URL = "https://catalog.example/user/login?name={0}&user_pin={1}&destination={2}";
    public static final String FEEDBACK_EMAIL            = "contact@support.example";
    public static final String FEEDBACK_EMAIL_OAPL            = "help@branch.example";
    public static final String TERMS_URL                    = "http://catalog.example/info/terms";
    public static final String PRIVACY_URL                 = "http://catalog.example/info/privacy";
    public static final String READ_URL          		    = "https://catalog.example/read";
    public static final String BESTSELLERS_CANADA       = "5971";
    public static final String BESTSELLERS_USA          = "5925";
    public static final String BESTSELLERS_VIC_AUS      = "145894";
    public static final String BESTSELLERS_CANADA_FR      = "258676";

/******************************************************************************/
	
	/********************************************** Login Api Urls ********************************************************************/
    // LIBRARY_ID, username, pincode
    public final static String LOGIN_URL                                        = "{0}/Library/{1}/logIn/{2}/{3}";
    /**
     * Templates are filled with MessageFormat; {0} is the API base, which SessionManager supplies
     * as API_URL.
     */
    public final static String GET_LIBRARY_URL                          = "{0}/Library/{1}";
    public final static String FORGOT_PASSWORD_URL             = "{0}/Library/{1}/ForgotPassword/{2}";
    public final static String GET_BARCODE_URL                       = "{0}/LoggedInAccount/{1}/Barcode";
    /**
     * SessionManager fills {1} with the current session id.
     */
    public final static String VALIDATE_SESSION_URL               = "{0}/LoggedInAccount/{1}/SessionId";

    
    /********************************************** User Related Urls ********************************************************************/
    public final static String GET_CHECKED_OUT_COUNT_URL 	= "{0}/LoggedInAccount/{1}/CheckedOutCount/{2}";
    public final static String GET_CHECKED_OUT_ITEMS_URL         = "{0}/LoggedInAccount/{1}/CheckedOutItems";
    public final static String GET_FINES_URL        = "{0}/LoggedInAccount/{1}/Fines";
    public final static String GET_TOTAL_FINES_AMOUNT_URL       = "{0}/LoggedInAccount/{1}/FinesTotalAmount";
    public final static String GET_TOTAL_FINES_AMOUNT_CCL_URL  = "{0}/LoggedInAccount/{1}/getFinesTotalAccruedAmount";
    public final static String GET_RETURNED_ITEMS_URL            = "{0}/LoggedInAccount/{1}/ReturnedItems";
    public final static String RENEW_ITEM_URL                                = "{0}/LoggedInAccount/{1}/CheckedOutItems/ById/{2}/renew";
    public final static String PLACE_HOLD_URL                        = "{0}/LoggedInAccount/{1}/placeHold/{2}/{3}";
    public final static String GET_HOLDS_URL        = "{0}/LoggedInAccount/{1}/Holds/{2}";
    public final static String IS_HOLDED_ITEM        = "{0}/LoggedInAccount/{1}/Hold/{2}";
    public final static String CANCEL_HOLD_URL          = "{0}/LoggedInAccount/{1}/Holds/{2}/ById/{3}/cancel";
    /**
     * Takes one date argument as {4}; SUSPEND_END_HOLD_URL below takes two, {4} and {5}.
     */
    public final static String SUSPEND_HOLD_URL          = "{0}/LoggedInAccount/{1}/Holds/{2}/ById/{3}/suspend//{4}";
    public final static String SUSPEND_END_HOLD_URL  = "{0}/LoggedInAccount/{1}/Holds/{2}/ById/{3}/suspend/{4}/{5}";
    public final static String ACTIVATE_HOLD_URL      = "{0}/LoggedInAccount/{1}/Holds/{2}/ById/{3}/activate";
    public final static String GET_ROLLUP_STATUS_URL   = "{0}/Library/{1}/RollupStatus/{2}";
    public final static String GET_RATING_URL  = "{0}/LoggedInAccount/{1}/User/UserContent/{2}";
    public final static String SEARCH_URL                   = "{0}/Library/{1}/SearchCatalog/KEYWORD/{2}";
    public final static String SEARCH_URL_EBOOKS                   = "{0}/Library/{1}/SearchCatalog/BL/{2}";
    public final static String GET_IMAGE_URL           = "{0}/Library/{1}/ContentService/ImageUrl/{2}/{3}/{4}";
    public final static String GET_BRANCHES_URL        = "{0}/Library/{1}/Branches";
    public final static String GET_USER_CONTENT_LIST_URL = "{0}/ugc/usercontents/{1}";
    public final static String GET_RECENTLY_RETUNED = "{0}/LoggedInAccount/{1}/User/Settings/RetrieveRecentlyReturned";
    /**
     * These non-final fields are computed in the static initializer from string resources, so
     * ApplicationManager must already hold a Context when Constants is first initialized, and
     * reading any of them triggers that; they can also be reassigned at runtime.
     */
    public static String LIBRARY_ID = ApplicationManager.getInstance().getContext().getResources().getString(R.string.library_id);
    public final static String GET_APP_SETTINGS = "{0}/library/{1}/settings";
    public final static String GET_ITEMS_URL = "{0}/Library/{1}/currentItems/{2}";
    public static String COUNTRY_STRING = ApplicationManager.getInstance().getContext().getResources().getString(R.string.library_country);
    public static String ILS_STRING = ApplicationManager.getInstance().getContext().getResources().getString(R.string.library_ils);
    /**
     * True only for the four listed ILS names, compared exactly and case-sensitively.
     */
    public static boolean IS_SUSPEND_DATE_NEEDED = (ILS_STRING.equals("UNICORN") || ILS_STRING.equals("UNICORN_EMB_ORACLE") || ILS_STRING.equals("UNICORNAPI") || ILS_STRING.equals("VTLS"));
    /**
     * True for every ILS except exactly III and III_ORACLE, so an unrecognised name counts as
     * needing an end date.
     */
    public static boolean IS_SUSPEND_DATE_END_NEEDED = !ILS_STRING.equals("III") && !ILS_STRING.equals("III_ORACLE");
    /**
     * Reads the same resource as COUNTRY_STRING again; any value other than exactly USA, including
     * lower-case usa, makes this true.
     */
    public static boolean USES_METRIC = !ApplicationManager.getInstance().getContext().getResources().getString(R.string.library_country).equals("USA");
    public final static String GET_CLIENT_INFO = "{0}/clientinfo/{1}/ANDROID";
    public static final String PACKAGE_SCAN = "com.selsanex.zxing.client";
    public static final int REQUEST_ZXING_CODE = 0;
    
    /********************************************** Shelves & Recently Added & Bestsellers Urls ********************************************************************/
    public final static String ADD_TO_SHELF_URL                         = "{0}/LoggedInAccount/{1}/User/addNewContentWithStatus/{2}/{3}";
    public final static String MOVE_TO_SHELF        = "{0}/LoggedInAccount/{1}/User/UserContent/{2}/setBibStatusCode/{3}";
    public final static String ON_WHICH_SHELVE_BIB_IS        = "{0}/LoggedInAccount/{1}/User/UserContent/{2}/BibStatusCode";
    public final static String REMOVE_SHELVES_ITEM     = "{0}/LoggedInAccount/{1}/User/RemoveUserContent/{2}/";
    public final static String SET_PRIVATE_OPTION  = "{0}/LoggedInAccount/{1}/User/UserContent/{2}/setIsPrivate/{3}";
    public final static String GET_SHELVES_ITEMS   = "{0}/LoggedInAccount/{1}/User/Collection/ApplyFilter/UserContent.BIB_STATUS/{2}";
    public final static String GET_BESTSELLERS_URL        = "{0}/ExploreService/BestSellerType/{1}/BestSellers";
    public final static String GET_RECENTLY_ADDED_BIBS_URL         = "{0}/Library/{1}/RecentlyAddedBibsWithFilters/{2}/ApplyFilter/Bib.ON_ORDER/{3}";
    public final static String GET_RECENTLY_REVIEWED_BIBS_URL         = "{0}/UGCActivity/RecentlyReviewedBibs/{1}/{2}";    
       
    /********************************************** Ratings Urls ********************************************************************/
    public final static String SET_RATING_URL  = "{0}/LoggedInAccount/{1}/User/AddNewContent/{2}/SetRating/{3}";
    public final static String GET_AVG_RATING_URL = "{0}/ugc/getAverageRating/{1}";
    
    /********************************************** Templates ********************************************************************/
    public final static String PAGE_TEMPLATE    = "/SetPageSize/{0}/SetPage/{1}";
    /**
     * MessageFormat.format(FILTER_TEMPLATE, "A", "B") gives /ApplyFilter/A/B, a suffix added to a
     * list URL.
     */
    public final static String FILTER_TEMPLATE  = "/ApplyFilter/{0}/{1}";
    public static final int DEFAULT_TIMEOUT         = 100000;
    public static final int SPLASH_PAUSE			= 3000; //3 secs
    
    /********************************************** Pagination Helpers ********************************************************************/
    public final static int BIBS_DEFAULT_SIZE                       = 10;
    
    
    /********************************************** Crash Requests ********************************************************************/
    public final static String GET_DEFAULT_IMAGE_URL = "{0}/ContentService/DefaultImageUrl/{1}";
    /**
     * Being a boxed Boolean, this is not a compile-time constant, so reading it initializes the
     * class and runs the resource lookups above.
     */
    public final static Boolean SEND_CRASH_TO_SERVER =  false;

}
