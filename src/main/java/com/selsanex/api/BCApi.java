package com.selsanex.api;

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

    private static final String API_URL = "https://catalog.example/api";

    private ApplicationManager appManager = ApplicationManager.getInstance();
    private NetworkManager networkManager = appManager.getNetworkManager();
    private CacheManager cacheManager = appManager.getCacheManager();
    public boolean cacheIfPossible = true;
    
    public BCLibrary getLibrary() throws Exception {
        String url = MessageFormat.format(
                        "{0}/Library/{1}", 
                        API_URL, 
                        Constants.LIBRARY_ID);
        LogUtils.d("get library " + url);
        
        BCLibraryHandler handler = new BCLibraryHandler();
        networkManager.parseXmlStream(cacheIfPossible, url, handler);
        return handler.getBCObject();
    }
    

    public String getDefaultImageUrl(String BcId) throws Exception {
        String url = MessageFormat.format(
                "{0}/ContentService/DefaultImageUrl/{1}", 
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
        if (!"wpl".equals("ccl")) {
            String url = MessageFormat.format(
                    "{0}/Library/{1}/ContentService/ImageUrl/{2}/{3}/{4}",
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
    
    
    public BCList<Bib> getRecentlyReviewedBibs(Format format) throws Exception {
        return getRecentlyReviewedBibs(format, -1, -1);
    }

    public BCList<Bib> getRecentlyReviewedBibs(Format format, int page, int pageSize) throws Exception {
        String url = MessageFormat.format(
                "{0}/UGCActivity/RecentlyReviewedBibs/{1}/{2}", 
                API_URL, 
                Constants.LIBRARY_ID, 
                format.getCode());
        url += getPageTemplate(pageSize, page);
        LogUtils.d("get recently reviewed bibs " + url);
        
        RecentlyReviewedBibsHandler handler = new RecentlyReviewedBibsHandler();
        networkManager.parseXmlStream(cacheIfPossible, url, handler);
        return handler.getBCList();
    }

    
    public void removeFromShelf(String sessionId, String BcId) throws Exception {
        String url = MessageFormat.format(
                "{0}/LoggedInAccount/{1}/User/RemoveUserContent/{2}/", 
                API_URL, 
                sessionId, 
                BcId);
        LogUtils.d("remove from shelves " + url);
        
        networkManager.parseXmlStream(false, url, null);
    }

    public void setPrivateOption(String sessionId, String BcId, boolean lock) throws Exception {
        String url = MessageFormat.format(
                "{0}/LoggedInAccount/{1}/User/UserContent/{2}/setIsPrivate/{3}", 
                API_URL, 
                sessionId, 
                BcId, 
                lock);
        LogUtils.d("set private option " + url);
        
        networkManager.parseXmlStream(false, url, null);
    }

    public String getRollupStatus(String BcId) throws Exception {
        String url = MessageFormat.format(
                "{0}/Library/{1}/RollupStatus/{2}", 
                API_URL, 
                Constants.LIBRARY_ID, 
                BcId);
        LogUtils.d("get rollup status " + url);
        
        ValueHandler handler = new ValueHandler();
        handler.setValueTag("RollupStatus");
        networkManager.parseXmlStream(cacheIfPossible, url, handler);
        return handler.getValue();
    }

    public String getItemRating(String BcId) throws Exception {
        String url = MessageFormat.format(
                "{0}/ugc/getAverageRating/{1}", 
                API_URL, 
                BcId);
        LogUtils.d("get item rating " + url);

        ValueHandler handler = new ValueHandler();
        handler.setValueTag("AverageRating");
        networkManager.parseXmlStream(cacheIfPossible, url, handler);
        return handler.getValue();
    }
    
    public BCSettingsInfo getAnalyticsInfo() throws Exception {
            BCSettingsHandler handler = new BCSettingsHandler();
            String url = MessageFormat.format(
                "{0}/library/{1}/settings",
                API_URL,
                Constants.LIBRARY_ID);
            LogUtils.d("settings url " + url);

            networkManager.parseXmlStream(cacheIfPossible, url, handler);
            return handler.getResult();
    }
    
    
    public BCList<BCUserContent> getUserContentList(String BcId, int page, int pageSize) throws Exception {
            String url = MessageFormat.format(
                    "{0}/ugc/usercontents/{1}", 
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
    
    public String onWhichSheleveBibIs(String sessionId, String BcId) throws Exception {
            String url = MessageFormat.format(
                    "{0}/LoggedInAccount/{1}/User/UserContent/{2}/BibStatusCode", 
                    API_URL, 
                    sessionId, 
                    BcId);
            LogUtils.d("get on which shelve bib is " + url);

            ValueHandler handler = new ValueHandler();
            handler.setValueTag("BibStatusCode");
            networkManager.parseXmlStream(false, url, handler);
            return handler.getValue();
    }
    
    
    public BCList<Bib> getRecentlyAddedBibs(Format type, boolean excludeOnOrder, int page, int pageSize, List<RefineFilter> filter) throws Exception {
        String url = MessageFormat.format(
                "{0}/Library/{1}/RecentlyAddedBibsWithFilters/{2}/ApplyFilter/Bib.ON_ORDER/{3}", 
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
        if (Constants.COUNTRY_STRING.equals("USA")) {
            country_id = "5925";
        } else if (Constants.COUNTRY_STRING.equals("CANADA")) {
            // French bestseller list when French is supported and the device language is French
            if (ApplicationManager.getInstance().languageSupported("fr") 
                    && Locale.getDefault().getLanguage().equals(Locale.FRENCH.getLanguage())) {
                country_id = "258676";
            } else {
                country_id = "5971";
            }
        } else if (Constants.COUNTRY_STRING.equals("AUSTRALIA")) {
            country_id = "145894";
        }

        String url = MessageFormat.format(
                "{0}/ExploreService/BestSellerType/{1}/BestSellers", 
                API_URL, 
                country_id);
        url += getPageTemplate(pageSize, page);
        LogUtils.d("get bestsellers " + url);
        
        BestsellersHandler handler = new BestsellersHandler();
        networkManager.parseXmlStream(cacheIfPossible, url, handler);
        return handler.getBCList();
    }

    public BCList<Bib> search(String query, int page, int pageSize, List<RefineFilter> filter) throws Exception {
            query = StringUtils.htmlEncode(query);
            String url = MessageFormat.format(
                    "{0}/Library/{1}/SearchCatalog/KEYWORD/{2}", 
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

    public BCList<Bib> searchEbookOnly(int page, int pageSize, List<RefineFilter> filter) throws Exception {
        String query = StringUtils.htmlEncode("fc:(EBOOK OR AB)");
        String url = MessageFormat.format(
                "{0}/Library/{1}/SearchCatalog/BL/{2}", 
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
    
    public BCList<Bib> searchEResources(String query, int page, int pageSize) throws Exception {
        query = StringUtils.htmlEncode(query);
        String url = MessageFormat.format(
                "{0}/Library/{1}/SearchCatalog/KEYWORD/{2}", 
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

    public List<BCBranchInfo> getBranches() throws Exception {

        BranchesHandler handler = new BranchesHandler();
        String branches_url = ApplicationManager.getInstance().getContext().getResources()
                                    .getString(R.string.branches_url);
        LogUtils.d("get branches " + branches_url);
        networkManager.parseXmlStream(cacheIfPossible, branches_url, handler);

        return handler.getBranches();
    }

    public List<BCBranchInfo> getLibraryBranches() throws Exception {
        String url = MessageFormat.format(
                "{0}/Library/{1}/Branches", 
                API_URL, 
                Constants.LIBRARY_ID);
        LogUtils.d("get library branches " + url);

        LibraryBranchesHandler handler = new LibraryBranchesHandler();
        networkManager.parseXmlStream(cacheIfPossible, url, handler);

        return handler.getBranches();
    }
    
    public BCObject login(String username, String password) throws Exception {
            username = StringUtils.encode(username);
            password = StringUtils.encode(password);
            String url = MessageFormat.format(
                    "{0}/Library/{1}/logIn/{2}/{3}", 
                    API_URL, 
                    Constants.LIBRARY_ID, 
                    username, 
                    password);
            // the url carries the password, so it is not logged
            LogUtils.d("login to library " + Constants.LIBRARY_ID);

            LoginHandler handler = new LoginHandler();
            networkManager.parseXmlStream(false, url, handler);
            
            BCObject result = null;
            if (handler.getException() != null) {
                result = handler.getException();
            } else if (handler.getLogin() != null) {
                result = handler.getLogin();
            }
            
            return result;
    }
    
    public int getCheckedOutCount(String sessionId, ItemStatus status) throws Exception {
            String url = MessageFormat.format(
                    "{0}/LoggedInAccount/{1}/CheckedOutCount/{2}", 
                    API_URL, 
                    sessionId, 
                    status);
            LogUtils.d("get checked out count " + url);

            ValueHandler handler = new ValueHandler();
            handler.setValueTag("CheckedOutCount");
            networkManager.parseXmlStream(false, url, handler);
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
        boolean useAccruedAmount = "wpl".equals("ccl");
        String urlTemplate = useAccruedAmount ? "{0}/LoggedInAccount/{1}/getFinesTotalAccruedAmount"
				: "{0}/LoggedInAccount/{1}/FinesTotalAmount";

		String url = MessageFormat.format(urlTemplate, API_URL,
				sessionId);
		LogUtils.d("get fines total amount " + url);

		ValueHandler handler = new ValueHandler();
		handler.setValueTag(useAccruedAmount ? "FinesTotalAccruedAmount" : "FinesTotalAmount");
		networkManager.parseXmlStream(false, url, handler);
		double result = -1;
		try {
			result = Double.parseDouble(handler.getValue());
		} catch (Exception e) {
			LogUtils.d("getFinesTotalAmount", e);
		}
		return result;
    }

    public BCList<BCHold> getHolds(String sessionId, boolean active, int page, int pageSize) throws Exception {
            String url = MessageFormat.format(
                    "{0}/LoggedInAccount/{1}/Holds/{2}", 
                    API_URL, 
                    sessionId, 
                    active);
            url += getPageTemplate(pageSize, page);
            LogUtils.d("get holds " + url);

            HoldsHandler handler = new HoldsHandler();
            networkManager.parseXmlStream(false, url, handler);
            return handler.getBCList();
    }
    
    public String isAlreadyItemHolded(String sessionId, String BcId) throws Exception {
            String url = MessageFormat.format(
                    "{0}/LoggedInAccount/{1}/Hold/{2}", 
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
                    "{0}/LoggedInAccount/{1}/placeHold/{2}/{3}", 
                    API_URL, 
                    sessionId, 
                    bibId,
                    branchId);
            LogUtils.d("place hold " + url);

            BCExceptionHandler handler = new BCExceptionHandler();
            try { 
                networkManager.parseXmlStream(false, url, handler);
            } catch (Exception e) {
                return new BCException();
            }
            return handler.getBCObject();
    }
    
    public BCException addToShelf(String sessionId, String BcId, UserContentStatus userContentStatus) throws Exception {
            String url = MessageFormat.format(
                    "{0}/LoggedInAccount/{1}/User/addNewContentWithStatus/{2}/{3}", 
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
                    "{0}/Library/{1}/currentItems/{2}", 
                    API_URL, 
                    Constants.LIBRARY_ID, 
                    BcId);
            LogUtils.d("items " + url);

            ItemsHandler handler = new ItemsHandler();
            networkManager.parseXmlStream(false, url, handler);
            return handler.getItems();
    }
    
    public BCException cancelHold(String sessionId, boolean active, String BcId) throws Exception {
            String url = MessageFormat.format(
                    "{0}/LoggedInAccount/{1}/Holds/{2}/ById/{3}/cancel", 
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
                    "{0}/LoggedInAccount/{1}/SessionId", 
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
            return exception != null && exception.isTypeSessionInvalid();
    }
    
    public BCException suspendHold(String sessionId, boolean active, String BcId, Date suspendBegin, Date suspendEnd) throws Exception {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            if (suspendBegin == null) {
                suspendBegin = new Date();
            }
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
                    "{0}/LoggedInAccount/{1}/Holds/{2}/ById/{3}/suspend/{4}/{5}", 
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
    
    
    public BCException activateHold(String sessionId, boolean active, String BcId) throws Exception {
        String url = MessageFormat.format(
                "{0}/LoggedInAccount/{1}/Holds/{2}/ById/{3}/activate", 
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
    
    public BCList<BCReturnedItem> getReturnedItems(String sessionId, int page, int pageSize) throws Exception {
            String url = MessageFormat.format(
                    "{0}/LoggedInAccount/{1}/ReturnedItems", 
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
                    "{0}/LoggedInAccount/{1}/Fines", 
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
                    "{0}/LoggedInAccount/{1}/CheckedOutItems", 
                    API_URL,
                    sessionId);
            url += getPageTemplate(pageSize, page);
            LogUtils.d("get checked out items " + url);

            CheckedOutItemsHandler handler = new CheckedOutItemsHandler();
            networkManager.parseXmlStream(false, url, handler);
            return handler.getBCList();
    }

    public BCException renewItem(String sessionId, String BcId) throws Exception {
            String url = MessageFormat.format(
                    "{0}/LoggedInAccount/{1}/CheckedOutItems/ById/{2}/renew", 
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
    
    public BCObject forgotPassword(String barcodeOrUsername) throws Exception {
            String url = MessageFormat.format(
                    "{0}/Library/{1}/ForgotPassword/{2}", 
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
    

    public String getBarcode(String sessionId) throws Exception {
            String url = MessageFormat.format(
                    "{0}/LoggedInAccount/{1}/Barcode", 
                    API_URL,
                    sessionId);
            LogUtils.d("get barcode " + url);

            ValueHandler handler = new ValueHandler();
            handler.setValueTag("Barcode");
            networkManager.parseXmlStream(false, url, handler);
            return handler.getValue();
    }
    
    public BCList<BCShelfItem> getShelfItems(String sessionId, UserContentStatus userContentStatus, 
                                                                int page, int pageSize, List<RefineFilter> filter) throws Exception {
            String url = MessageFormat.format(
                    "{0}/LoggedInAccount/{1}/User/Collection/ApplyFilter/UserContent.BIB_STATUS/{2}", 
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
            String url = MessageFormat.format(
                    "{0}/LoggedInAccount/{1}/User/AddNewContent/{2}/SetRating/{3}", 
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
                    "{0}/LoggedInAccount/{1}/User/UserContent/{2}", 
                    API_URL, 
                    sessionId, 
                    BcId);
            LogUtils.d("get bib rating " + url);

            ValueHandler handler = new ValueHandler();
            handler.setValueTag("Rating");
            networkManager.parseXmlStream(false, url, handler);
            int result = -1;
            try {
                result = Integer.parseInt(handler.getValue());	
            } catch (Exception e) {
                LogUtils.d("parsing bib rating", e);
            }
            return result;
    }
    
    public ClientInfo getClientInfo(String versionName) throws Exception {
        String url = MessageFormat.format(
                "{0}/clientinfo/{1}/ANDROID", 
                API_URL,
                versionName);
        LogUtils.d("get client info " + url);
        
        ClientInfoHandler handler = new ClientInfoHandler();
        networkManager.parseXmlStream(false, url, handler);
        return handler.getClientInfo(); 
    }

    public BCException moveToShelf(String sessionId, String BcId, UserContentStatus userContentStatus) throws Exception {
        String url = MessageFormat.format(
                "{0}/LoggedInAccount/{1}/User/UserContent/{2}/setBibStatusCode/{3}", 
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
				"{0}/LoggedInAccount/{1}/User/Settings/RetrieveRecentlyReturned",
				API_URL, sessionId);
		LogUtils.d("get recently returned " + url);
		
		BCRecentlyReturnedHandler handler = new BCRecentlyReturnedHandler();
		networkManager.parseXmlStream(false, url, handler);
		LogUtils.d("show recently returned: " + handler.getRecentlyReturned());
		return handler.getRecentlyReturned();
    }
	
	
	//utils
	
    // -1 for page or page size means no paging
    private String getPageTemplate(int pageSize, int page) {
        return pageSize != -1 && page != -1 ? MessageFormat.format(
                "/SetPageSize/{0}/SetPage/{1}", 
                String.valueOf(pageSize), 
                String.valueOf(page)) : "";
    }
    
    private String getFilterTemplate(List<RefineFilter> filter) throws Exception {
        StringBuilder result = new StringBuilder();
        if (filter != null) {
            for (RefineFilter f : filter) {
                result.append(MessageFormat.format(
                        "/ApplyFilter/{0}/{1}", 
                        f.fieldId, 
                        StringUtils.htmlEncode(f.filterValue)));
            }
        }
        return result.toString();
    }
}
