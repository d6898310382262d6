/*
 * Fetches the details of a TV series by its id. The constructor builds an ordered set of form
 * parameters, including a generated token and the CID, and execute posts them. The reply's
 * ODAssetDetails.Content object is then parsed into a MyLibraryProduct on a ParseJsonTask. On
 * success the product is stored and notifySuccess is called, while a JSON, transport or parse
 * error each leads to notifyError. mContentType is only touched through its accessors, and the
 * request always sends ContentType TVS.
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
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.httpurclconnection.FiOSURLComposer;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTvSeriesDetailsBySeriesIdCommand extends Command implements JSONParsingListener {
    
    /**
     * Protected and insertion-ordered: subclasses can add pairs before execute, and the encoded
     * body follows the order of the puts.
     */
    protected LinkedHashMap<String, Object> mKeyValuePairs = new LinkedHashMap<String, Object>();
    
    private MyLibraryProduct libraryProduct;
    
    private String mUri;
    
    private String mContentType;

    public GetTvSeriesDetailsBySeriesIdCommand(String url, CommandListener commandListener, String seriesId, String brand,
            String cid) {
        super(commandListener);
        mKeyValuePairs.put("ContentType", "TVS");
        mKeyValuePairs.put("DeviceId", ApiConfig.getDeviceId(context));
        mKeyValuePairs.put("DeviceTypeId", ApiConfig.getDeviceType(context));
        mKeyValuePairs.put("SeriesID", seriesId);
        mKeyValuePairs.put("brnd", brand);
        mKeyValuePairs.put("compver", FiosTVApplication.getAppContext().getResources().getString(R.string.compver));
        // The token is generated once, in the constructor, so a command built well before execute
        // still sends the token from construction time.
        mKeyValuePairs.put("Token", CommonUtils.generateToken(FiosTVApplication.getAppContext()));
        mKeyValuePairs.put("CID", cid);
        mUri = url;
    }

    /**
     * @return the mContentType
     */
    public String getContentType() {
        return mContentType;
    }

    /**
     * @param mContentType
     *            the mContentType to set
     */
    public void setContentType(String mContentType) {
        this.mContentType = mContentType;
    }

    @Override
    public void execute() {
        
        // Encoded when execute runs, so pairs added or changed after construction are included.
        String params = FiOSURLComposer.generateNameValuePairString(mKeyValuePairs);
        DownloadJsonTask downLoadJsonTask = new DownloadJsonTask();
        downLoadJsonTask.processHTTPPostAsync(responseListsner, mUri, params, commandName, true);

    }

    ResponseListener responseListsner = new ResponseListener() {

        @Override
        public void onSuccess(String response) {
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(response);
                // Both levels are required: a missing ODAssetDetails or Content key throws a
                // JSONException and is reported through the catch below.
                JSONObject odAssetsDetailJsonObject = jsonObj.getJSONObject("ODAssetDetails");
                JSONObject contentJsonObject = odAssetsDetailJsonObject.getJSONObject("Content");
                // Only the Content object is turned back into a string and parsed, and the parser
                // reports to onParseSuccess or onParseError of this command.
                new ParseJsonTask(MyLibraryProduct.class, GetTvSeriesDetailsBySeriesIdCommand.this).execute(contentJsonObject
                        .toString());
              
            } catch (JSONException e) {
                e.printStackTrace();
                notifyError(e);
            }
        }

        @Override
        public void onError(Exception exception) {
            notifyError(exception);
        }
    };

    /**
     * @return the libraryProduct
     */
    public MyLibraryProduct getLibraryProduct() {
        return libraryProduct;
    }

    /**
     * @param libraryProduct
     *            the libraryProduct to set
     */
    public void setLibraryProduct(MyLibraryProduct libraryProduct) {
        this.libraryProduct = libraryProduct;
    }

    @Override
    public void onParseSuccess(Object parsedObject) {
        // Stored before notifySuccess, so getLibraryProduct returns the new product inside
        // listener callbacks.
        libraryProduct = (MyLibraryProduct)parsedObject;
        notifySuccess();
    }

    @Override
	public void onParseError(Object response, FiOSServiceException serviceException) {
        notifyError(serviceException);
    }
}
