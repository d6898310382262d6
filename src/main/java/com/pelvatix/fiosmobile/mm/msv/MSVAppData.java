/*
 * Holds the MSV session state shared across screens: the product, search and episode lists, the
 * current selection, the user profile, and the filter and sort settings. Login status, the SSO
 * cookie, the device ID and the user name are not stored here; they are read from the application
 * and SSO helpers on each call. initMSVData creates fresh empty lists and a new profile,
 * clearGlobalListData empties those lists in place, and releaseMSVData drops them to null. The "my
 * media" filter is kept both as the bit mask m_filter and as the static per-option boolean array,
 * and the two setFilter overloads convert from one form to the other.
 */
package com.pelvatix.fiosmobile.mm.msv;

import android.content.Context;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.mm.device.DeviceIdentity;
import com.pelvatix.fiosmobile.mm.msv.data.MSVConstants;
import com.pelvatix.fiosmobile.mm.msv.data.MsvUserProfile;
import com.pelvatix.fiosmobile.mm.msv.data.Product;
import com.pelvatix.fiosmobile.mm.tvepisodes.TVEpisodeProduct;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.sso.SSOCookie;
import com.pelvatix.sso.SSOUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * Class used to contain/cache global data objects pertaining to the
 * MSV session.
 * 
 */
public class MSVAppData {
    
    private static final String CLASSTAG = "MSVAppData";
    
    /**
     * initMSVData creates this list empty, and getGenericProductList hands it out by reference, so
     * callers fill and read the same instance until the next init or release.
     */
    private List<Product> genericProductList; // master video list
    
    private String genreBrowseRootCategID;
    private List<Product> msvSearchList;
    
    private Product selectedProduct; 
    private TVEpisodeProduct selectedTvEpisodeProduct;
    public long lastCookieRefreshTime;
    
    private MsvUserProfile msvProfile;
    private int selectedTab;
    
    // msv details page "my media" filter option 
    private int m_filter = 3;
    /**
     * Static, so every MSVAppData instance shares one checked state. Entry n matches bit n of
     * m_filter, and the two true entries agree with the starting mask 3 (binary 11).
     */
    private static final boolean[] m_checkedFilterArray = {true,true,};
    /**
     * Snapshot of m_filter taken at init and by setGenericProductSavedFilter; later setFilter
     * calls do not change it.
     */
    private int msvGenericProductSavedFilter;
    
    // Sort settings
    private String m_sortOrderAscendingType = "ASC";
    private String m_sortColumn = "product_consumerTitle";
    private int msvGenericProductSortOption = 1;
    
    public int previewIndex = 0;
    /**
     * Has a single permit, so only one holder at a time owns it between acquire and release.
     */
    public  final  Semaphore mediaCacheWrite = new Semaphore(1);
    private final FiOSEnvironment environment;
    private List<Product> tvEpisodes;
	private String contentType;
    
    /**
     * The context argument is not read; the environment comes from the application singleton.
     * initMSVData then builds the lists, so the getters return non-null lists right after
     * construction.
     */
    public MSVAppData(Context context) {
    	environment = FiosTVApplication.getInstance().getFiosEnvironment();
        initMSVData();
    }

    public void initMSVData()
    {
        MsvLog.v(CLASSTAG,"init MSV data");
        
        genreBrowseRootCategID = "";
        genericProductList= new ArrayList<Product>();
        msvSearchList = new ArrayList<Product>();
        msvGenericProductSavedFilter = m_filter;
        lastCookieRefreshTime = 0;
        msvProfile = new MsvUserProfile();
        tvEpisodes = new ArrayList<Product>();
        setContentType("ALL");
        
    }
    
    /**
     * Leaves the lists and the profile null, so initMSVData must run again before
     * clearGlobalListData or any other reader of the lists is called.
     */
    public void releaseMSVData()
    {
        MsvLog.v(CLASSTAG,"releaseMSVData()...");
        genericProductList = null;
        selectedProduct = null;
        selectedTvEpisodeProduct = null;
        msvSearchList = null;
        genreBrowseRootCategID = "";
        lastCookieRefreshTime =0;
        msvProfile = null;
        tvEpisodes = null;
        contentType= "";
    }
    
    /**
     * Empties the existing lists in place, so list references that callers already hold see the
     * cleared contents. The content type is blanked and then reset, so it ends as "ALL".
     */
    public void clearGlobalListData()
	{
    	MsvLog.v(CLASSTAG,"clearGlobalListData()...");
    	this.genericProductList.clear();    	
    	this.msvSearchList.clear();    	
    	this.genreBrowseRootCategID = "";
    	this.lastCookieRefreshTime =0;
    	this.contentType= "";
    	this.tvEpisodes.clear();
    	clearPrivateLists();
    	setContentType("ALL");
	}
    
    public void clearPrivateLists() {
    }
    
    
    
    public List<Product> getGenericProductList() {
        return genericProductList;
    }
    
    
    
    public String getGenreBrowseRootCategID()
    {
        return genreBrowseRootCategID;
    }
    
    public void setGenreBrowseRootCategID(String categID)
    {
        genreBrowseRootCategID = categID;
    }
    
    public List<Product> getSearchList() {
        return msvSearchList;
    }
    
    
    public Product getSelectedProduct()
    {
        return selectedProduct;
    }
    
    public void setSelectedVideo(Product selectedProduct)
    {
        this.selectedProduct = selectedProduct;
    }
    
    
    
    /**
     * Always starts from the dotcom SSO cookie. When the web SSO cookie string is non-empty it is
     * appended after a ";", so cookies "A" and "B" give "A;B"; an empty or null web cookie yields
     * just "A".
     */
    public String getSSOCookie()
    {
        String SSOString = null;
        String webSSOCookie = SSOUtils.getCookieString(FiosTVApplication
                .getAppInstance());
        if (TextUtils.isEmpty(webSSOCookie)) {
            SSOString = SSOCookie.getDotcomSSOCookie();
        } else {
            SSOString = SSOCookie.getDotcomSSOCookie()
                    + ";"
                    + SSOUtils.getCookieString(FiosTVApplication.getAppInstance());
        }
        return SSOString;
    }
    
    public boolean getLoginStatus() {
        boolean value= FiosTVApplication.isLoggedIn(FiosTVApplication
                .getAppInstance());
        return value;
    }
    
    public MsvUserProfile getMsvProfile()
    {
        return msvProfile;
    }
    
    public FiOSEnvironment getEnv() {
        return environment;
    }
    
    public String getDeviceID()
    {
    	return DeviceIdentity.getDeviceUniqueID();
    }
    
    public String getUserName()
    {
        return SSOUtils.getUserName(FiosTVApplication.getAppContext());
    }
    
   
    
    /**
     * Replaces the profile with a fresh empty object, so references to the old profile keep their
     * data.
     */
    public void resetMsvProfile() {
        msvProfile = new MsvUserProfile();
    }
    
    
    public int getFilter()
    {
        return m_filter;
    }
    
    
    /**
     * get filter array
     * @return boolean
     */
    public boolean[] getCheckedFilterArray()
    {
        // Returns the shared static array itself, so a caller's writes change the filter state for
        // every instance without updating m_filter.
        return m_checkedFilterArray;
    }
    
    /**
     * set Filter
     * @param value int
     */  
    public void setFilter(int value)
    {       
        // Sets entry n of the checked array from bit n of value; for example, value 2 (binary 10)
        // gives entry 0 false and entry 1 true. m_filter is not touched, so getFilter keeps
        // returning its previous mask.
        for (int loop = 0; loop < MSVConstants.FilterOptionStr.length; loop++) {
            int flag = (1 << loop);
            if ((flag & value) > 0) {
                m_checkedFilterArray[loop] = true;
            } else {
                m_checkedFilterArray[loop] = false;
            }           
        }
    }
    
    /**
     * 
     * @param filterArray Boolean
     */
    public void setFilter(boolean[] filterArray)
    {
        // Rebuilds the mask from zero by OR-ing in bit n for each checked entry n; with only
        // entries 0 and 1 checked, the result is 1|2 = 3. filterArray needs at least
        // FilterOptionStr.length entries.
        m_filter = 0;
        for (int loop = 0; loop < MSVConstants.FilterOptionStr.length; loop++) {  
            m_checkedFilterArray[loop] = filterArray[loop];
            if (m_checkedFilterArray[loop]) {
                int flag = (1 << loop);
                m_filter = m_filter | flag;
            }           
        }
    }
   
    
    
    public int getGenericProductSavedFilter()
    {
        return msvGenericProductSavedFilter;
    }
    
    public void setGenericProductSavedFilter()
    {
        msvGenericProductSavedFilter = m_filter;
    }
    
    public String getSortOrderType() {
        return m_sortOrderAscendingType;
    }

    public void setSortOrderType(String val) {
        m_sortOrderAscendingType = val;
    }


    public String getSortColumn() {
        return m_sortColumn;
    }

    public void setSortColumn(String val) {
        m_sortColumn = val;
    }
    
    public int getGenericProductSortOption()
    {
        return msvGenericProductSortOption;
    }
    
    public void setGenericProductSortOption(int val)
    {
        msvGenericProductSortOption = val;
    }

	public long getLastCookieRefreshTime() {
		return lastCookieRefreshTime;
	}

	public void setLastCookieRefreshTime(long lastCookieRefreshTime) {
		this.lastCookieRefreshTime = lastCookieRefreshTime;
	}

    public void setSelectedTvEpisodeProduct(
            TVEpisodeProduct selectedTvEpisodeProduct) {
        this.selectedTvEpisodeProduct = selectedTvEpisodeProduct;
    }

    public TVEpisodeProduct getSelectedTvEpisodeProduct() {
        return selectedTvEpisodeProduct;
    }
    
    public void setTvEpisodes(List<Product> tvEpisodes)
    {
    	this.tvEpisodes = tvEpisodes;
    }
    
    public List<Product> getTvEpisodes()
    {
    	return tvEpisodes;
    }
    
    public void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
    }
    public int getSelectedTab() {
        return selectedTab;
    }

	public void setContentType(String contentType) {
		this.contentType = contentType;
		
	}
	public String getContentType() {
		return contentType;
	}
        
}
