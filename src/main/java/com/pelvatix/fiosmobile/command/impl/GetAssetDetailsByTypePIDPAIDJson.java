/*
 * Requests the details of one asset by posting content, device and asset identifiers to the given
 * URI, and parses the reply into a MyLibraryProduct. execute starts the asynchronous POST. The
 * response listener checks the ODAssetDetails status and passes its Content object to
 * ParseJsonTask, which calls back onParseSuccess or onParseError on this command. On parse success
 * the product's length is rewritten before listeners are notified: clock-style values go through
 * CommonUtils, and plain seconds are divided by 60. After that, getLibraryProduct returns the
 * result.
 */
package com.pelvatix.fiosmobile.command.impl;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.data.parser.ParseJsonTask;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.httpurclconnection.FiOSURLComposer;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAssetDetailsByTypePIDPAIDJson extends Command implements JSONParsingListener {
    
	private static final String TAG = GetAssetDetailsByTypePIDPAIDJson.class
            .getSimpleName();
    public static final String PID = "PID";
    public static final String PAID = "PAID";
    public static final String PageNumber = "PageNumber";
    public static final String ContentType = "ContentType";
    public static final String Sig = "Sig";
    public static final String DeviceID = "DeviceID";
    public static final String DeviceTypeID = "DeviceTypeID";
    
    /**
     * Request parameters. LinkedHashMap keeps the order in which the constructor puts them, so the
     * composed body lists them in that same order.
     */
    LinkedHashMap<String, Object> mKeyValuePairs = new LinkedHashMap<String, Object>();
    
    private String mContentType;
    private String mUri;
    private MyLibraryProduct libraryProduct;
    
    /**
     * The request carries cid, contentType, pid, paid, brnd and the two versions. Device ID and
     * device type are read through the inherited context. PAID, PID and brnd are left out of the
     * body entirely when null.
     */
    public GetAssetDetailsByTypePIDPAIDJson(String udid, String apid, String pid,
            String paid, String contentType, String pageNumber, String sig,
            String uri, CommandListener listener,String cid, String brnd) {
        super(listener);
        
        this.mContentType = contentType;
               mKeyValuePairs.put("CID", cid);
        mKeyValuePairs.put(ContentType, mContentType);
        mKeyValuePairs.put(DeviceID, ApiConfig.getDeviceId(context));
        
        mKeyValuePairs.put(DeviceTypeID, ApiConfig.getDeviceType(context));
            if (paid != null) {
                mKeyValuePairs.put(PAID, paid);
            }
            
            if (pid != null) {
                mKeyValuePairs.put(PID, pid);
            }
        if(brnd !=null){
            mKeyValuePairs.put("brnd", brnd);   
        }
            // compver comes from an app string resource and apiver is fixed at 1.0, so every
            // request from this command reports the same pair.
            mKeyValuePairs.put("compver", FiosTVApplication.getAppContext()
                    .getResources().getString(R.string.compver));
            mKeyValuePairs.put("apiver", "1.0");
       
        mUri = uri;
    }
    
    public String getContentType() {
        return mContentType;
    }
    
    /**
     * Changes only the stored field. ContentType was already put into the request map by the
     * constructor, so calling this afterwards does not change what execute sends.
     */
    public void setContentType(String contentType) {
        this.mContentType = contentType;
    }
    
    @Override
    public void execute() {
        // The body is built from the map at call time and posted asynchronously. The reply arrives
        // in responseListsner, not here.
        String strNameValuePair = FiOSURLComposer
                .generateNameValuePairString(mKeyValuePairs);
        new DownloadJsonTask().processHTTPPostAsync(responseListsner, mUri,
                strNameValuePair, commandName,true);
    }
    
    ResponseListener responseListsner = new ResponseListener() {
        
        @Override
        public void onSuccess(String result) {
            try {
                JSONObject responseJson = new JSONObject(result);
                // getJSONObject and getInt throw JSONException when ODAssetDetails or StatusCode
                // is missing; the catch below turns that into an error for listeners.
                JSONObject odassetdetailsObj = responseJson
                        .getJSONObject("ODAssetDetails");
                int statuscode = odassetdetailsObj.getInt("StatusCode");
                // Only StatusCode 0 leads to parsing. Any other code is reported as an error
                // without reading Content.
                if (statuscode == 0) {
                    JSONObject contentObj = odassetdetailsObj
                            .getJSONObject("Content");
                    // Parsing runs in ParseJsonTask, which reports back through onParseSuccess or
                    // onParseError, so success is signalled from there and not from this listener.
                    new ParseJsonTask(MyLibraryProduct.class,
                            GetAssetDetailsByTypePIDPAIDJson.this)
                            .execute(contentObj.toString());
                } else {
                    // No data present and hence sending failure response back
                    notifyError(new Exception("status susccess but data absent"));
                }
                
            } catch (JSONException e) {
                notifyError(new Exception("status susccess but data absent"));
                MsvLog.e(TAG, e.getMessage());
            }
        }
        
        @Override
        public void onError(Exception ex) {
            
            notifyError(ex);
        }
    };
    
    public MyLibraryProduct getLibraryProduct() {
        return libraryProduct;
    }
    
    public void setLibraryProduct(MyLibraryProduct libraryProduct) {
        this.libraryProduct = libraryProduct;
    }

    @Override
    public void onParseSuccess(Object object) {
        libraryProduct = (MyLibraryProduct) object;
        try {
            if (libraryProduct != null) {
                if (libraryProduct.getLength() != null) {
                    // A value containing a colon is converted by CommonUtils. Otherwise it is
                    // taken as seconds and integer-divided by 60, so "5430" becomes "90" and "45"
                    // becomes "0".
                    if (libraryProduct.getLength().contains(":")) {
                        String durationInMinuts = CommonUtils
                                .getDurationInMins(libraryProduct.getLength());
                        libraryProduct.setLength(durationInMinuts);
                    } else {
                        int durationInSeconds = Integer.parseInt(libraryProduct
                                .getLength());
                        durationInSeconds /= 60;
                        libraryProduct.setLength(durationInSeconds + "");
                    }
                }
                
            }
        } catch (NumberFormatException e) {
            // A non-numeric length such as "90 min" throws in parseInt. It is only logged, and the
            // length keeps its original text.
            MsvLog.e("GetAssetDetailsByTypePIDPAIDJson",
                    "Error while setting runtime of assset" + e.getMessage());
        } catch (Exception e) {
            MsvLog.e("GetAssetDetailsByTypePIDPAIDJson",
                    "Error while setting runtime of assset" + e.getMessage());
        } finally {
            // Runs whether or not the conversion failed, and also when the parsed object is null.
            // Listeners therefore get success after any parse success and should check
            // getLibraryProduct for null.
            notifySuccess();
        }
    }
    
    @Override
    public void onParseError(Object object, FiOSServiceException serviceException) {
        
        // Parser failures reach listeners as the service exception itself.
        notifyError(serviceException);
        
    }
    
}
