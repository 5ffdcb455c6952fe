/*
 * Wraps the library web service behind one method per remote call. Each method fills a
 * MessageFormat template from Constants with API_URL and its arguments, may append paging and
 * refine-filter suffixes, logs the URL, and gives it with a handler to
 * NetworkManager.parseXmlStream; once that call returns, it reads what the handler collected.
 * Catalog reads honour the public cacheIfPossible flag, the two image lookups always ask for
 * caching, and every call that takes a session id passes false, so account data is always fetched
 * fresh. Hold, shelf, rating and renewal writes return a BCException describing the server's
 * answer, and most of them turn a failed request into a newly constructed BCException instead of
 * throwing. Numeric reads return -1 when the response value can't be parsed.
 */
package com.selsanex.api;

import com.selsanex.BuildConfig;
import com.selsanex.R;
import com.selsanex.api.handler.BCExceptionHandler;
import com.selsanex.api.handler.BCLibraryHandler;
import com.selsanex.api.handler.BCRecentlyReturnedHandler;
import com.selsanex.api.handler.BCSettingsHandler;
import com.selsanex.api.handler.BestsellersHandler;
import com.selsanex.api.handler.BranchesHandler;
import com.selsanex.api.handler.CheckedOutItemsHandler;
import com.selsanex.api.handler.ClientInfoHandler;
import com.selsanex.api.handler.FinesHandler;
import com.selsanex.api.handler.HoldsHandler;
import com.selsanex.api.handler.ItemsHandler;
import com.selsanex.api.handler.LibraryBranchesHandler;
import com.selsanex.api.handler.LoginHandler;
import com.selsanex.api.handler.RecentlyAddedBibsHandler;
import com.selsanex.api.handler.RecentlyReviewedBibsHandler;
import com.selsanex.api.handler.ReturnedItemsHandler;
import com.selsanex.api.handler.SearchHandler;
import com.selsanex.api.handler.ShelfItemsHandler;
import com.selsanex.api.handler.UserContentListHandler;
import com.selsanex.api.handler.ValueHandler;
import com.selsanex.manager.ApplicationManager;
import com.selsanex.manager.CacheManager;
import com.selsanex.manager.NetworkManager;
import com.selsanex.manager.RefineManager.RefineFilter;
import com.selsanex.settings.Constants;
import com.selsanex.utils.LogUtils;
import com.selsanex.utils.StringUtils;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BCApi {

    private static final String API_URL = Constants.API_URL;

    /**
     * These managers are taken from the ApplicationManager singleton when a BCApi is constructed,
     * so that singleton must be ready before the first BCApi is created.
     */
    private ApplicationManager appManager = ApplicationManager.getInstance();
    private NetworkManager networkManager = appManager.getNetworkManager();
    private CacheManager cacheManager = appManager.getCacheManager();
    /**
     * Public switch read only by the catalog lookups, which pass it to parseXmlStream;
     * session-scoped calls pass false and the image lookups pass true whatever its value.
     */
    public boolean cacheIfPossible = true;
    
    /**
     * The handler is filled while parseXmlStream runs, so its result is read only after that call
     * returns; the same order holds for every method in this class.
     */
    public BCLibrary getLibrary() throws Exception {
        String url = MessageFormat.format(
                        Constants.GET_LIBRARY_URL, 
                        API_URL, 
                        Constants.LIBRARY_ID);
        LogUtils.d("get library " + url);
        
        BCLibraryHandler handler = new BCLibraryHandler();
        networkManager.parseXmlStream(cacheIfPossible, url, handler);
        return handler.getBCObject();
    }
    

    /**
     * Always lets parseXmlStream cache, ignoring cacheIfPossible. The ValueHandler is told which
     * element to capture before parsing starts, and its text is returned unparsed.
     */
    public String getDefaultImageUrl(String BcId) throws Exception {
        String url = MessageFormat.format(
                Constants.GET_DEFAULT_IMAGE_URL, 
                API_URL, 
                BcId);
        LogUtils.d("get default image url " + url);
        
        ValueHandler handler = new ValueHandler();
        handler.setValueTag("DefaultImageUrl");
        networkManager.parseXmlStream(true, url, handler);
        return handler.getValue(); 
    }

    public String getImageUrl(String BcId, int width, int height) throws Exception {
        String resp = "";
        // The ccl build flavor sends no request and returns the empty string, so callers must
        // treat an empty result as no image URL.
        if (!BuildConfig.FLAVOR.equals("ccl")) {
            // Width and height are passed as strings because MessageFormat formats an int through
            // NumberFormat, which would turn 1200 into 1,200 in an English locale and break the
            // URL.
            String url = MessageFormat.format(
                    Constants.GET_IMAGE_URL,
                    API_URL,
                    Constants.LIBRARY_ID,
                    BcId,
                    String.valueOf(width),
                    String.valueOf(height));
            LogUtils.d("get image url " + url);
            
            ValueHandler handler = new ValueHandler();
            handler.setValueTag("ImageUrl");
            networkManager.parseXmlStream(true, url, handler);
            resp = handler.getValue();
        }
        return resp;
    }
    
    
    /**
     * Unpaged form: passing -1 for page and page size makes getPageTemplate add nothing to the
     * URL.
     */
    public BCList<Bib> getRecentlyReviewedBibs(Format format) throws Exception {
        return getRecentlyReviewedBibs(format, -1, -1);
    }

    /**
     * The paging suffix is appended after the formatted template, so the template itself must end
     * where the paging path can follow.
     */
    public BCList<Bib> getRecentlyReviewedBibs(Format format, int page, int pageSize) throws Exception {
        String url = MessageFormat.format(
                Constants.GET_RECENTLY_REVIEWED_BIBS_URL, 
                API_URL, 
                Constants.LIBRARY_ID, 
                format.getCode());
        url += getPageTemplate(pageSize, page);
        LogUtils.d("get recently reviewed bibs " + url);
        
        RecentlyReviewedBibsHandler handler = new RecentlyReviewedBibsHandler();
        networkManager.parseXmlStream(cacheIfPossible, url, handler);
        return handler.getBCList();
    }

    
    /**
     * No handler is passed, so nothing from the response is returned and a failure can reach the
     * caller only as an exception from parseXmlStream.
     */
    public void removeFromShelf(String sessionId, String BcId) throws Exception {
        String url = MessageFormat.format(
                Constants.REMOVE_SHELVES_ITEM, 
                API_URL, 
                sessionId, 
                BcId);
        LogUtils.d("remove from shelves " + url);
        
        networkManager.parseXmlStream(false, url, null);
    }

    /**
     * MessageFormat writes the boolean lock into the URL as the text true or false.
     */
    public void setPrivateOption(String sessionId, String BcId, boolean lock) throws Exception {
        String url = MessageFormat.format(
                Constants.SET_PRIVATE_OPTION, 
                API_URL, 
                sessionId, 
                BcId, 
                lock);
        LogUtils.d("set private option " + url);
        
        networkManager.parseXmlStream(false, url, null);
    }

    /**
     * Returns the RollupStatus text exactly as sent by the server.
     */
    public String getRollupStatus(String BcId) throws Exception {
        String url = MessageFormat.format(
                Constants.GET_ROLLUP_STATUS_URL, 
                API_URL, 
                Constants.LIBRARY_ID, 
                BcId);
        LogUtils.d("get rollup status " + url);
        
        ValueHandler handler = new ValueHandler();
        handler.setValueTag("RollupStatus");
        networkManager.parseXmlStream(cacheIfPossible, url, handler);
        return handler.getValue();
    }

    /**
     * The average rating is returned as the raw string; unlike getBibRating it is not parsed into
     * a number.
     */
    public String getItemRating(String BcId) throws Exception {
        String url = MessageFormat.format(
                Constants.GET_AVG_RATING_URL, 
                API_URL, 
                BcId);
        LogUtils.d("get item rating " + url);

        ValueHandler handler = new ValueHandler();
        handler.setValueTag("AverageRating");
        networkManager.parseXmlStream(cacheIfPossible, url, handler);
        return handler.getValue();
    }
    
    /**
     * Loads the app settings document for LIBRARY_ID into a BCSettingsInfo through
     * BCSettingsHandler.
     */
    public BCSettingsInfo getAnalyticsInfo() throws Exception {
            BCSettingsHandler handler = new BCSettingsHandler();
            String url = MessageFormat.format(
                Constants.GET_APP_SETTINGS,
                API_URL,
                Constants.LIBRARY_ID);
            LogUtils.d("settings url " + url);

            networkManager.parseXmlStream(cacheIfPossible, url, handler);
            return handler.getResult();
    }
    
    
    /**
     * Paged user content for one item; a page or page size of -1 disables paging, as the
     * one-argument overload below relies on.
     */
    public BCList<BCUserContent> getUserContentList(String BcId, int page, int pageSize) throws Exception {
            String url = MessageFormat.format(
                    Constants.GET_USER_CONTENT_LIST_URL, 
                    API_URL, 
                    BcId);
            url += getPageTemplate(pageSize, page);
            LogUtils.d("get user content list " + url);

            UserContentListHandler handler = new UserContentListHandler();
            networkManager.parseXmlStream(cacheIfPossible, url, handler);
            return handler.getBCList();
    }

    public BCList<BCUserContent> getUserContentList(String BcId) throws Exception {
        return getUserContentList(BcId, -1, -1);
    }
    
    /**
     * This and the summary, quotation, age suitability, content advisory and video lists below
     * share one inline template and differ only in the content type placed at {2}; each has a
     * one-argument overload that passes -1, -1 for no paging.
     */
    public BCList<BCUserContent> getUserCommentsList(String BcId, int page, int pageSize) throws Exception {
            String url = MessageFormat.format(
                    "{0}/ugc/getPaginatedContents/{1}/{2}", 
                    API_URL, 
                    BcId,
                    "COMMENT");
            url += getPageTemplate(pageSize, page);
            LogUtils.d("get user comments " + url);

            UserContentListHandler handler = new UserContentListHandler();
            networkManager.parseXmlStream(cacheIfPossible, url, handler);
            return handler.getBCList();
    }

    public BCList<BCUserContent> getUserCommentsList(String BcId) throws Exception {
        return getUserCommentsList(BcId, -1, -1);
    }
    
    public BCList<BCUserContent> getUserSummaryList(String BcId, int page, int pageSize) throws Exception {
            String url = MessageFormat.format(
                    "{0}/ugc/getPaginatedContents/{1}/{2}", 
                    API_URL, 
                    BcId, 
                    "SUMMARY");
            url += getPageTemplate(pageSize, page);
            LogUtils.d("get user summary " + url);

            UserContentListHandler handler = new UserContentListHandler();
            networkManager.parseXmlStream(cacheIfPossible, url, handler);
            return handler.getBCList();
    }

    public BCList<BCUserContent> getUserSummaryList(String BcId) throws Exception {
        return getUserSummaryList(BcId, -1, -1);
    }
    
    public BCList<BCUserContent> getUserQuotationsList(String BcId, int page, int pageSize) throws Exception {
            String url = MessageFormat.format(
                    "{0}/ugc/getPaginatedContents/{1}/{2}", 
                    API_URL, 
                    BcId, 
                    "QUOTATION");
            url += getPageTemplate(pageSize, page);
            LogUtils.d("get user quotations " + url);

            UserContentListHandler handler = new UserContentListHandler();
            networkManager.parseXmlStream(cacheIfPossible, url, handler);
            return handler.getBCList();
    }

    public BCList<BCUserContent> getUserQuotationsList(String BcId) throws Exception {
        return getUserQuotationsList(BcId, -1, -1);
    }

    public BCList<BCUserContent> getUserAgeSuitabilityList(String BcId, int page, int pageSize) throws Exception {
            String url = MessageFormat.format(
                    "{0}/ugc/getPaginatedContents/{1}/{2}", 
                    API_URL, 
                    BcId, 
                    "AGE_SUITABILITY");
            url += getPageTemplate(pageSize, page);
            LogUtils.d("get user content age " + url);

            UserContentListHandler handler = new UserContentListHandler();
            networkManager.parseXmlStream(cacheIfPossible, url, handler);
            return handler.getBCList();
    }

    public BCList<BCUserContent> getUserAgeSuitabilityList(String BcId) throws Exception {
        return getUserAgeSuitabilityList(BcId, -1, -1);
    }
    
    /**
     * Fetches the CONTENT_ADVISORY content type.
     */
    public BCList<BCUserContent> getNoticesList(String BcId, int page, int pageSize) throws Exception {
            String url = MessageFormat.format(
                    "{0}/ugc/getPaginatedContents/{1}/{2}", 
                    API_URL, 
                    BcId, 
                    "CONTENT_ADVISORY");
            url += getPageTemplate(pageSize, page);
            LogUtils.d("get user content advisory " + url);

            UserContentListHandler handler = new UserContentListHandler();
            networkManager.parseXmlStream(cacheIfPossible, url, handler);
            return handler.getBCList();
    }

    public BCList<BCUserContent> getNoticesList(String BcId) throws Exception {
        return getNoticesList(BcId, -1, -1);
    }

    public BCList<BCUserContent> getVideosList(String BcId, int page, int pageSize) throws Exception {
            String url = MessageFormat.format(
                    "{0}/ugc/getPaginatedContents/{1}/{2}", 
                    API_URL, 
                    BcId, 
                    "VIDEO");
            url += getPageTemplate(pageSize, page);
            LogUtils.d("get user quotations " + url);

            UserContentListHandler handler = new UserContentListHandler();
            networkManager.parseXmlStream(cacheIfPossible, url, handler);
            return handler.getBCList();
    }
    
    public BCList<BCUserContent> getVideosList(String BcId) throws Exception {
        return getVideosList(BcId, -1, -1);
    }
    
    /**
     * Returns the BibStatusCode text for this item in the user's shelves; because it depends on
     * the session it is never cached.
     */
    public String onWhichSheleveBibIs(String sessionId, String BcId) throws Exception {
            String url = MessageFormat.format(
                    Constants.ON_WHICH_SHELVE_BIB_IS, 
                    API_URL, 
                    sessionId, 
                    BcId);
            LogUtils.d("get on which shelve bib is " + url);

            ValueHandler handler = new ValueHandler();
            handler.setValueTag("BibStatusCode");
            networkManager.parseXmlStream(false, url, handler);
            return handler.getValue();
    }
    
    
    /**
     * excludeOnOrder is written as true or false. The paging suffix goes before the filter
     * suffixes, the same order used by search, searchEbookOnly and getShelfItems.
     */
    public BCList<Bib> getRecentlyAddedBibs(Format type, boolean excludeOnOrder, int page, int pageSize, List<RefineFilter> filter) throws Exception {
        String url = MessageFormat.format(
                Constants.GET_RECENTLY_ADDED_BIBS_URL, 
                API_URL, 
                Constants.LIBRARY_ID, 
                type.getCode(), 
                excludeOnOrder);
        url += getPageTemplate(pageSize, page);
        url += getFilterTemplate(filter);
        LogUtils.d("get recently added bibs " + url);
        
        RecentlyAddedBibsHandler handler = new RecentlyAddedBibsHandler();
        networkManager.parseXmlStream(cacheIfPossible, url, handler);
        return handler.getBCList();
    }

    public BCList<Bib> getBestsellers(int page, int pageSize) throws Exception {
        String country_id = "";
        // Picks the bestseller list id from the build's country string; any other country leaves
        // the id empty, so the URL is built with an empty segment at {1}.
        if (Constants.COUNTRY_STRING.equals("USA")) {
            country_id = Constants.BESTSELLERS_USA;
        } else if (Constants.COUNTRY_STRING.equals("CANADA")) {
            // French bestseller list when French is supported and the device language is French
            if (ApplicationManager.getInstance().languageSupported("fr") 
                    && Locale.getDefault().getLanguage().equals(Locale.FRENCH.getLanguage())) {
                country_id = Constants.BESTSELLERS_CANADA_FR;
            } else {
                country_id = Constants.BESTSELLERS_CANADA;
            }
        } else if (Constants.COUNTRY_STRING.equals("AUSTRALIA")) {
            country_id = Constants.BESTSELLERS_VIC_AUS;
        }

        // Bestsellers are not tied to LIBRARY_ID; only the list id and paging shape the URL.
        String url = MessageFormat.format(
                Constants.GET_BESTSELLERS_URL, 
                API_URL, 
                country_id);
        url += getPageTemplate(pageSize, page);
        LogUtils.d("get bestsellers " + url);
        
        BestsellersHandler handler = new BestsellersHandler();
        networkManager.parseXmlStream(cacheIfPossible, url, handler);
        return handler.getBCList();
    }

    /**
     * The query is HTML-encoded before it enters the URL; filter values get the same encoding in
     * getFilterTemplate.
     */
    public BCList<Bib> search(String query, int page, int pageSize, List<RefineFilter> filter) throws Exception {
            query = StringUtils.htmlEncode(query);
            String url = MessageFormat.format(
                    Constants.SEARCH_URL, 
                    API_URL, 
                    Constants.LIBRARY_ID, 
                    query);
            url += getPageTemplate(pageSize, page);
            url += getFilterTemplate(filter);
            LogUtils.d("search " + url);

            SearchHandler handler = new SearchHandler();
            networkManager.parseXmlStream(cacheIfPossible, url, handler);
            return handler.getBCList();
    }

    /**
     * Runs a fixed query rather than user input, through the separate SEARCH_URL_EBOOKS template,
     * with the same paging and filter suffixes as search.
     */
    public BCList<Bib> searchEbookOnly(int page, int pageSize, List<RefineFilter> filter) throws Exception {
        String query = StringUtils.htmlEncode("fc:(EBOOK OR AB)");
        String url = MessageFormat.format(
                Constants.SEARCH_URL_EBOOKS, 
                API_URL, 
                Constants.LIBRARY_ID, 
                query);
        url += getPageTemplate(pageSize, page);
        url += getFilterTemplate(filter);
        LogUtils.d("search " + url);

        SearchHandler handler = new SearchHandler();
        networkManager.parseXmlStream(cacheIfPossible, url, handler);
        return handler.getBCList();
    }
    
    /**
     * Same template as search but takes no caller filters; a fixed EBOOK format filter is appended
     * after the paging suffix instead.
     */
    public BCList<Bib> searchEResources(String query, int page, int pageSize) throws Exception {
        query = StringUtils.htmlEncode(query);
        String url = MessageFormat.format(
                Constants.SEARCH_URL, 
                API_URL, 
                Constants.LIBRARY_ID, 
                query);
        url += getPageTemplate(pageSize, page);
        url += "/ApplyFilter/Bib.FORMAT/EBOOK";
        LogUtils.d("search " + url);

        SearchHandler handler = new SearchHandler();
        networkManager.parseXmlStream(cacheIfPossible, url, handler);
        return handler.getBCList();
    }  

    /**
     * The URL comes from the branches_url string resource rather than from API_URL, so it depends
     * on the ApplicationManager context and on the build's resources.
     */
    public List<BCBranchInfo> getBranches() throws Exception {

        BranchesHandler handler = new BranchesHandler();
        String branches_url = ApplicationManager.getInstance().getContext().getResources()
                                    .getString(R.string.branches_url);
        LogUtils.d("get branches " + branches_url);
        networkManager.parseXmlStream(cacheIfPossible, branches_url, handler);

        return handler.getBranches();
    }

    /**
     * Lists branches through the API for LIBRARY_ID, using a different handler from getBranches.
     */
    public List<BCBranchInfo> getLibraryBranches() throws Exception {
        String url = MessageFormat.format(
                Constants.GET_BRANCHES_URL, 
                API_URL, 
                Constants.LIBRARY_ID);
        LogUtils.d("get library branches " + url);

        LibraryBranchesHandler handler = new LibraryBranchesHandler();
        networkManager.parseXmlStream(cacheIfPossible, url, handler);

        return handler.getBranches();
    }
    
    public BCObject login(String username, String password) throws Exception {
            // Username and password pass through StringUtils.encode before they are placed in the
            // URL.
            username = StringUtils.encode(username);
            password = StringUtils.encode(password);
            String url = MessageFormat.format(
                    Constants.LOGIN_URL, 
                    API_URL, 
                    Constants.LIBRARY_ID, 
                    username, 
                    password);
            // the url carries the password, so it is not logged
            LogUtils.d("login to library " + Constants.LIBRARY_ID);

            LoginHandler handler = new LoginHandler();
            networkManager.parseXmlStream(false, url, handler);
            
            // A server error wins over a login result. If the handler collected neither, null is
            // returned, so callers must check for null and tell success from failure by the
            // returned object's type.
            BCObject result = null;
            if (handler.getException() != null) {
                result = handler.getException();
            } else if (handler.getLogin() != null) {
                result = handler.getLogin();
            }
            
            return result;
    }
    
    /**
     * The status is written into the URL through its toString form.
     */
    public int getCheckedOutCount(String sessionId, ItemStatus status) throws Exception {
            String url = MessageFormat.format(
                    Constants.GET_CHECKED_OUT_COUNT_URL, 
                    API_URL, 
                    sessionId, 
                    status);
            LogUtils.d("get checked out count " + url);

            ValueHandler handler = new ValueHandler();
            handler.setValueTag("CheckedOutCount");
            networkManager.parseXmlStream(false, url, handler);
            // -1 means CheckedOutCount was missing or not an integer; a null or empty value makes
            // parseInt throw, and the exception is logged and swallowed here.
            int result = -1;
            try {
                result = Integer.parseInt(handler.getValue());	
            } catch (Exception e) 
            {
                LogUtils.d("getCheckedOutCount", e);
            }
            return result;
    }

    public double getFinesTotalAmount(String sessionId) throws Exception {
        // The ccl flavor reads the accrued total: both the URL template and the element tag switch
        // on this one flag, so they always change together.
        boolean useAccruedAmount = BuildConfig.FLAVOR.equals("ccl");
        String urlTemplate = useAccruedAmount ? Constants.GET_TOTAL_FINES_AMOUNT_CCL_URL
				: Constants.GET_TOTAL_FINES_AMOUNT_URL;

		String url = MessageFormat.format(urlTemplate, API_URL,
				sessionId);
		LogUtils.d("get fines total amount " + url);

		ValueHandler handler = new ValueHandler();
		handler.setValueTag(useAccruedAmount ? "FinesTotalAccruedAmount" : "FinesTotalAmount");
		networkManager.parseXmlStream(false, url, handler);
		// -1 means the value was absent or not a number; Double.parseDouble throws on null or bad
		// text, and that exception is only logged.
		double result = -1;
		try {
			result = Double.parseDouble(handler.getValue());
		} catch (Exception e) {
			LogUtils.d("getFinesTotalAmount", e);
		}
		return result;
    }

    /**
     * active is written as true or false. Holds depend on the session, so they are never cached.
     */
    public BCList<BCHold> getHolds(String sessionId, boolean active, int page, int pageSize) throws Exception {
            String url = MessageFormat.format(
                    Constants.GET_HOLDS_URL, 
                    API_URL, 
                    sessionId, 
                    active);
            url += getPageTemplate(pageSize, page);
            LogUtils.d("get holds " + url);

            HoldsHandler handler = new HoldsHandler();
            networkManager.parseXmlStream(false, url, handler);
            return handler.getBCList();
    }
    
    /**
     * The result is the raw BcId element text from the response, not a boolean.
     */
    public String isAlreadyItemHolded(String sessionId, String BcId) throws Exception {
            String url = MessageFormat.format(
                    Constants.IS_HOLDED_ITEM, 
                    API_URL, 
                    sessionId, 
                    BcId);
            LogUtils.d("Is item holded url " + url);

            ValueHandler handler = new ValueHandler();
            handler.setValueTag("BcId");
            networkManager.parseXmlStream(false, url, handler);
            return handler.getValue();
    }
    
    public BCException placeHold(String sessionId, String bibId, String branchId) throws Exception {
            String url = MessageFormat.format(
                    Constants.PLACE_HOLD_URL, 
                    API_URL, 
                    sessionId, 
                    bibId,
                    branchId);
            LogUtils.d("place hold " + url);

            BCExceptionHandler handler = new BCExceptionHandler();
            // Any exception from the request is swallowed and replaced by a newly constructed
            // BCException, so the caller gets an object instead of an error; the other hold,
            // renew, rating and move calls below follow the same pattern.
            try { 
                networkManager.parseXmlStream(false, url, handler);
            } catch (Exception e) {
                return new BCException();
            }
            return handler.getBCObject();
    }
    
    /**
     * Unlike placeHold, a failed request here propagates to the caller as an exception.
     */
    public BCException addToShelf(String sessionId, String BcId, UserContentStatus userContentStatus) throws Exception {
            String url = MessageFormat.format(
                    Constants.ADD_TO_SHELF_URL, 
                    API_URL, 
                    sessionId, 
                    BcId, 
                    userContentStatus);
            LogUtils.d("add to shelf " + url);

            BCExceptionHandler handler = new BCExceptionHandler();
            networkManager.parseXmlStream(false, url, handler);
            return handler.getBCObject();
    }
    
    public List<BCLibraryItem> getItems(String BcId) throws Exception {
            String url = MessageFormat.format(
                    Constants.GET_ITEMS_URL, 
                    API_URL, 
                    Constants.LIBRARY_ID, 
                    BcId);
            LogUtils.d("items " + url);

            ItemsHandler handler = new ItemsHandler();
            networkManager.parseXmlStream(false, url, handler);
            return handler.getItems();
    }
    
    /**
     * Same swallowing pattern as placeHold: a failed request yields a new BCException.
     */
    public BCException cancelHold(String sessionId, boolean active, String BcId) throws Exception {
            String url = MessageFormat.format(
                    Constants.CANCEL_HOLD_URL, 
                    API_URL, 
                    sessionId, 
                    active, 
                    BcId);
            LogUtils.d("cancel hold " + url);

            BCExceptionHandler handler = new BCExceptionHandler();
            try { 
                networkManager.parseXmlStream(false, url, handler);
            } catch (Exception e) {
                return new BCException();
            }
            return handler.getBCObject();
    }

    public boolean sessionInvalid(String sessionId) throws Exception {
            String url = MessageFormat.format(
                    Constants.VALIDATE_SESSION_URL, 
                    API_URL,
                    sessionId);
            LogUtils.d("validate session " + url);

            BCExceptionHandler handler = new BCExceptionHandler();
            try { 
                networkManager.parseXmlStream(false, url, handler);
            } catch (Exception e) {
                // a failed request is treated as an invalid session
                return true;
            }
            BCException exception = handler.getBCObject();
            // A response without a BCException counts as a valid session; only one whose type is
            // session-invalid returns true.
            return exception != null && exception.isTypeSessionInvalid();
    }
    
    public BCException suspendHold(String sessionId, boolean active, String BcId, Date suspendBegin, Date suspendEnd) throws Exception {
            // Dates go into the URL as yyyy-MM-dd with Locale.US, so the digits stay ASCII
            // whatever the device locale is.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // A missing begin date means now.
            if (suspendBegin == null) {
                suspendBegin = new Date();
            }
            // A missing end is one calendar month after the begin. Calendar clamps the day, so a
            // begin on day 31 of a month followed by a 30-day month gives an end on day 30.
            if (suspendEnd == null) {
                Calendar c = Calendar.getInstance(); 
                if (suspendBegin != null) {
                    c.setTime(suspendBegin);
                }
                c.add(Calendar.MONTH, 1);
                suspendEnd = c.getTime();
            }
            String beginStr = suspendBegin != null ? formatter.format(suspendBegin) : "";
            String endStr = suspendEnd != null ? formatter.format(suspendEnd) : "";
            String url = MessageFormat.format(
                    Constants.SUSPEND_END_HOLD_URL, 
                    API_URL, 
                    sessionId, 
                    active, 
                    BcId,
                    beginStr,
                    endStr);
            LogUtils.d("suspend hold " + url);

            BCExceptionHandler handler = new BCExceptionHandler();
            try { 
                networkManager.parseXmlStream(false, url, handler);
            } catch (Exception e) {
                return new BCException();
            }
            return handler.getBCObject();
    }
    
    
    /**
     * Same pattern as suspendHold without dates; a failed request yields a new BCException.
     */
    public BCException activateHold(String sessionId, boolean active, String BcId) throws Exception {
        String url = MessageFormat.format(
                Constants.ACTIVATE_HOLD_URL, 
                API_URL, 
                sessionId, 
                active, 
                BcId);
        LogUtils.d("activate hold " + url);

        BCExceptionHandler handler = new BCExceptionHandler();
        try { 
            networkManager.parseXmlStream(false, url, handler);
        } catch (Exception e) {
            return new BCException();
        }
        return handler.getBCObject();
    }
    
    /**
     * Session-scoped paged lists such as returned items, fines and checked-out items are never
     * cached and use -1 for no paging.
     */
    public BCList<BCReturnedItem> getReturnedItems(String sessionId, int page, int pageSize) throws Exception {
            String url = MessageFormat.format(
                    Constants.GET_RETURNED_ITEMS_URL, 
                    API_URL,
                    sessionId);
            url += getPageTemplate(pageSize, page);
            LogUtils.d("get returned items " + url);

            ReturnedItemsHandler handler = new ReturnedItemsHandler();
            networkManager.parseXmlStream(false, url, handler);
            return handler.getBCList();
    }

    public BCList<BCFine> getFines(String sessionId, int page, int pageSize) throws Exception {
            String url = MessageFormat.format(
                    Constants.GET_FINES_URL, 
                    API_URL,
                    sessionId);
            url += getPageTemplate(pageSize, page);
            LogUtils.d("get fines " + url);

            FinesHandler handler = new FinesHandler();
            networkManager.parseXmlStream(false, url, handler);
            return handler.getBCList();
    }

    public BCList<BCCheckedOutItem> getCheckedOutItems(String sessionId, int page, int pageSize) throws Exception {
            String url = MessageFormat.format(
                    Constants.GET_CHECKED_OUT_ITEMS_URL, 
                    API_URL,
                    sessionId);
            url += getPageTemplate(pageSize, page);
            LogUtils.d("get checked out items " + url);

            CheckedOutItemsHandler handler = new CheckedOutItemsHandler();
            networkManager.parseXmlStream(false, url, handler);
            return handler.getBCList();
    }

    /**
     * A failed renewal request is turned into a new BCException rather than thrown.
     */
    public BCException renewItem(String sessionId, String BcId) throws Exception {
            String url = MessageFormat.format(
                    Constants.RENEW_ITEM_URL, 
                    API_URL,
                    sessionId,
                    BcId);
            LogUtils.d("renew item " + url);

            BCExceptionHandler handler = new BCExceptionHandler();
            try { 
                networkManager.parseXmlStream(false, url, handler);
            } catch (Exception e) {
                return new BCException();
            }
            return handler.getBCObject();
    }
    
    /**
     * The barcode or username is encoded before use. BCLibraryHandler is reused here; a server
     * error wins over its object, and null comes back if the handler collected neither.
     */
    public BCObject forgotPassword(String barcodeOrUsername) throws Exception {
            String url = MessageFormat.format(
                    Constants.FORGOT_PASSWORD_URL, 
                    API_URL, 
                    Constants.LIBRARY_ID, 
                    StringUtils.encode(barcodeOrUsername));
            LogUtils.d("forgot password " + url);

            BCLibraryHandler handler = new BCLibraryHandler();
            networkManager.parseXmlStream(false, url, handler);
            BCObject result = null;
            if (handler.getException() != null) {
                result = handler.getException();
            } else if (handler.getBCObject() != null) {
                result = handler.getBCObject();
            }
            return result;
    }
    

    /**
     * Returns the Barcode element text for the session, never cached.
     */
    public String getBarcode(String sessionId) throws Exception {
            String url = MessageFormat.format(
                    Constants.GET_BARCODE_URL, 
                    API_URL,
                    sessionId);
            LogUtils.d("get barcode " + url);

            ValueHandler handler = new ValueHandler();
            handler.setValueTag("Barcode");
            networkManager.parseXmlStream(false, url, handler);
            return handler.getValue();
    }
    
    /**
     * userContentStatus is written through its toString form; paging then filters are appended.
     * This is the only fetch here that does not log its URL.
     */
    public BCList<BCShelfItem> getShelfItems(String sessionId, UserContentStatus userContentStatus, 
                                                                int page, int pageSize, List<RefineFilter> filter) throws Exception {
            String url = MessageFormat.format(
                    Constants.GET_SHELVES_ITEMS, 
                    API_URL, 
                    sessionId, 
                    userContentStatus);
            url += getPageTemplate(pageSize, page);
            url += getFilterTemplate(filter);

            ShelfItemsHandler handler = new ShelfItemsHandler();
            networkManager.parseXmlStream(false, url, handler);
            return handler.getBCList();
    }
    
    
    public BCException setBibRating(String sessionId, String BcId, int rating) throws Exception {
            // The rating is converted with String.valueOf so MessageFormat applies no number
            // grouping; a failed request yields a new BCException.
            String url = MessageFormat.format(
                    Constants.SET_RATING_URL, 
                    API_URL, 
                    sessionId, 
                    BcId, 
                    String.valueOf(rating));
            LogUtils.d("set bib rating " + url);

            BCExceptionHandler handler = new BCExceptionHandler();
            try { 
                networkManager.parseXmlStream(false, url, handler);
            } catch (Exception e) {
                return new BCException();
            }
            return handler.getBCObject();
    }
    
    public int getBibRating(String sessionId, String BcId) throws Exception {
            String url = MessageFormat.format(
                    Constants.GET_RATING_URL, 
                    API_URL, 
                    sessionId, 
                    BcId);
            LogUtils.d("get bib rating " + url);

            ValueHandler handler = new ValueHandler();
            handler.setValueTag("Rating");
            networkManager.parseXmlStream(false, url, handler);
            // -1 means the Rating element was missing or not an integer.
            int result = -1;
            try {
                result = Integer.parseInt(handler.getValue());	
            } catch (Exception e) {
                LogUtils.d("parsing bib rating", e);
            }
            return result;
    }
    
    /**
     * Fetches client information for the given version name, never cached.
     */
    public ClientInfo getClientInfo(String versionName) throws Exception {
        String url = MessageFormat.format(
                Constants.GET_CLIENT_INFO, 
                API_URL,
                versionName);
        LogUtils.d("get client info " + url);
        
        ClientInfoHandler handler = new ClientInfoHandler();
        networkManager.parseXmlStream(false, url, handler);
        return handler.getClientInfo(); 
    }

    /**
     * A failed move request yields a new BCException instead of throwing.
     */
    public BCException moveToShelf(String sessionId, String BcId, UserContentStatus userContentStatus) throws Exception {
        String url = MessageFormat.format(
                Constants.MOVE_TO_SHELF, 
                API_URL, 
                sessionId, 
                BcId, 
                userContentStatus);
        LogUtils.d("move to shelf " + url);

        BCExceptionHandler handler = new BCExceptionHandler();
        try { 
            networkManager.parseXmlStream(false, url, handler);
        } catch (Exception e) {
            return new BCException();
        }
        return handler.getBCObject();
    }
    
	public Boolean getRecentlyReturned(String sessionId) throws Exception {
		
		String url = MessageFormat.format(
				Constants.GET_RECENTLY_RETUNED,
				API_URL, sessionId);
		LogUtils.d("get recently returned " + url);
		
		BCRecentlyReturnedHandler handler = new BCRecentlyReturnedHandler();
		// The handler's flag is logged before being returned as is.
		networkManager.parseXmlStream(false, url, handler);
		LogUtils.d("show recently returned: " + handler.getRecentlyReturned());
		return handler.getRecentlyReturned();
    }
	
	
	//utils
	
    // -1 for page or page size means no paging
    private String getPageTemplate(int pageSize, int page) {
        // Paging is added only when both values differ from -1. For example, pageSize 20 and page
        // 2 format PAGE_TEMPLATE with "20" and "2", while pageSize 20 with page -1 returns the
        // empty string. The parameters here come as (pageSize, page), the reverse of the public
        // methods' (page, pageSize).
        return pageSize != -1 && page != -1 ? MessageFormat.format(
                Constants.PAGE_TEMPLATE, 
                String.valueOf(pageSize), 
                String.valueOf(page)) : "";
    }
    
    /**
     * Appends one FILTER_TEMPLATE per filter in list order, with fieldId as is and filterValue
     * HTML-encoded; a null or empty list gives the empty string, so callers can always append the
     * result.
     */
    private String getFilterTemplate(List<RefineFilter> filter) throws Exception {
        StringBuilder result = new StringBuilder();
        if (filter != null) {
            for (RefineFilter f : filter) {
                result.append(MessageFormat.format(
                        Constants.FILTER_TEMPLATE, 
                        f.fieldId, 
                        StringUtils.htmlEncode(f.filterValue)));
            }
        }
        return result.toString();
    }
}
