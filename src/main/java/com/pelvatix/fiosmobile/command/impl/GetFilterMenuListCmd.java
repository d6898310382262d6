/*
 * Loads the filter menu options from the bundled TopLevelMenu.json asset and caches them in the
 * database. execute reads the asset, takes its Options object and parses it into a MenuList on a
 * ParseJsonTask. onParseSuccess hands the MenuList to a background DataUpdateTask. That task
 * clears the filter tables and, for each of six menu categories, writes view, star rating, MPAA
 * rating and sort options through saveFiletrMenuData. The listener learns the outcome from
 * onPostExecute or onParseError. execute must run first, because it assigns the database access
 * layer that the background task uses.
 */
package com.pelvatix.fiosmobile.command.impl;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.FilterMenuItemData;
import com.pelvatix.fiosmobile.data.MenuList;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.data.parser.ParseJsonTask;
import com.pelvatix.fiosmobile.mm.database.MSVDatabase;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Command that loads the filter menu options from the bundled
 * TopLevelMenu.json asset, parses them with ParseJsonTask and stores them in
 * the database.
 * </p>
 */

public class GetFilterMenuListCmd extends Command implements JSONParsingListener {

    private final String TAG = GetFilterMenuListCmd.class.getSimpleName();
    /**
     * Key of the object that holds the menu categories; it is used both for the asset and for
     * responses in responseListsner.
     */
    protected final static String TOP_ELEMENT ="Options";
    private static final String TOP_LEVEL_MENU_JSON = "TopLevelMenu.json";
    /**
     * Null until execute assigns it; saveFiletrMenuData and DataUpdateTask rely on that assignment
     * having happened.
     */
    private MSVDatabaseAccessLayer dbAccess = null;
    private AssetManager mAssetManager;
     /**
     * 
     * @param activity
     *            Context (unused)
     * @param listener
     *            CommandListener (action listener called on success and
     *            failure)
     */
    public GetFilterMenuListCmd(Context activity, CommandListener listener) {
        super(listener);
        // The assets come from the command's inherited context, not from the activity argument.
        mAssetManager = context.getAssets();
    }

    /**
     * <p>
     * Reads the filter menu asset and parses it using ParseJsonTask.
     * </p>
     */
    @Override
    public void execute() {
        dbAccess = MSVDatabaseAccessLayer.getInstance();
        // A JSONException from the asset is only logged, so the listener gets no callback in that
        // case.
        try {
            addDataToDatabase();
        } catch (JSONException e) {
            MsvLog.e(TAG, e.getMessage());
        }
    }
    
    private void addDataToDatabase() throws JSONException{
        String response = getDataFromAssetFile();
        // An empty asset, or null when the asset could not be opened, skips parsing, and again no
        // callback is made.
        if (!TextUtils.isEmpty(response)) {
            JSONObject jsonObj = new JSONObject(response);
            JSONObject jsonCat = jsonObj.getJSONObject(TOP_ELEMENT);
            // Parsing is asynchronous; the resulting MenuList arrives at onParseSuccess.
            new ParseJsonTask(MenuList.class, this).execute(jsonCat.toString());
        }
    }
    
    private String getDataFromAssetFile() {
        String response = null;
        try {
            InputStream inputStream = mAssetManager.open(TOP_LEVEL_MENU_JSON);
            // available() is taken as the whole asset size, and the asset is read into one buffer
            // of that size.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            // Decoded with the platform's default charset.
            response = new String(buffer);
        } catch (IOException e) {
            // On failure, null is returned, which addDataToDatabase treats as empty.
            MsvLog.d(TAG, e.getMessage());
        }
        return response;
    }

    /**
     * Parses a filter menu response and notifies the listener on failure.
     */
    ResponseListener responseListsner = new ResponseListener() {

        // Parses a response string of the same shape as the asset, but unlike the asset path it
        // reports JSON errors to the listener.
        @Override
        public void onSuccess(String jsonResponse) {
            try {
                JSONObject jsonObj = new JSONObject(jsonResponse);
                JSONObject jsonCat = jsonObj.getJSONObject(TOP_ELEMENT);
                new ParseJsonTask(MenuList.class, GetFilterMenuListCmd.this).execute(jsonCat
                        .toString());

            } catch (JSONException e) {
                MsvLog.d(TAG, e.getMessage());
                notifyError(e);
            }
        }

        @Override
        public void onError(Exception ex) {
            MsvLog.e(TAG, ex.getMessage());
            notifyError(ex);
        }
    };

    @Override
    public void onParseSuccess(Object parsedObject) {
        // The database writes run in doInBackground on a worker thread; the listener is notified
        // later from onPostExecute.
        new DataUpdateTask().execute(parsedObject);
    }

    @Override
    public void onParseError(Object sender, FiOSServiceException exception) {
        MsvLog.e(TAG, exception.getMessage());
        notifyError(exception);
    }

    /**
     * <p>
     * Persists the view, star rating, MPAA rating and sort options of one
     * menu category.
     * </p>
     * 
     * @param listFilterData
     *            List<FilterMenuItemData>
     * @param filterParams
     *            Map<String, String>
     */
    private void saveFiletrMenuData(List<FilterMenuItemData> listFilterData,
            Map<String, String> filterParams) {
        // Each list starts empty, so a category with no matching item still passes an empty list
        // for each option type to the database.
        ArrayList<FilterMenuItemData> listView = new ArrayList<FilterMenuItemData>();
        ArrayList<FilterMenuItemData> listSort = new ArrayList<FilterMenuItemData>();
        ArrayList<FilterMenuItemData> listStarRating = new ArrayList<FilterMenuItemData>();
        ArrayList<FilterMenuItemData> listMPAARating = new ArrayList<FilterMenuItemData>();
        // Scans the top-level items: the item whose id equals VIEW supplies view and rating
        // options, and the item whose id equals SORT supplies sort options. A null list or a null
        // id throws here, and the catch in DataUpdateTask reports it.
        for (int i = 0; i < listFilterData.size(); i++) {
            if (listFilterData.get(i).getId().equals(filterParams.get("VIEW"))) {
                if (listFilterData.get(i).getSubMenuItem() != null)
                    for (int j = 0; j < listFilterData.get(i).getSubMenuItem().size(); j++) {

                        // Sub-items that have their own non-empty children are rating groups, and
                        // leaves are view options. For example, if FMFLT has children FMSTR (which
                        // has children) and a leaf A, listStarRating becomes FMSTR's children and
                        // listView becomes [A].
                        if (listFilterData.get(i).getSubMenuItem().get(j).getSubMenuItem() != null
                                && !listFilterData.get(i).getSubMenuItem().get(j).getSubMenuItem()
                                        .isEmpty()) {

                            if (listFilterData.get(i).getSubMenuItem().get(j).getId()
                                    .equals(filterParams.get("STARRATING"))) {
                                // If two groups share the STARRATING id, the later one wins,
                                // because the list is replaced rather than appended to.
                                listStarRating = listFilterData.get(i).getSubMenuItem().get(j)
                                        .getSubMenuItem();
                            }

                            if (listFilterData.get(i).getSubMenuItem().get(j).getId()
                                    .equals(filterParams.get("MPAARATING"))) {
                                listMPAARating = listFilterData.get(i).getSubMenuItem().get(j)
                                        .getSubMenuItem();
                            }
                        } else {
                            listView.add(listFilterData.get(i).getSubMenuItem().get(j));
                        }
                    }
            }

            // Every sub-item of the sort item is kept, whether or not it has children of its own.
            if (listFilterData.get(i).getId().equals(filterParams.get("SORT"))) {
                if (listFilterData.get(i).getSubMenuItem() != null)
                    for (int j = 0; j < listFilterData.get(i).getSubMenuItem().size(); j++) {
                        listSort.add(listFilterData.get(i).getSubMenuItem().get(j));
                    }
            }
        }
        // All four option lists are written under the category's MENUID, including empty ones.
        dbAccess.insertFilterOptions(18, filterParams.get("MENUID"),
                listView);// view
        dbAccess.insertFilterOptions(20,
                filterParams.get("MENUID"), listStarRating);// star rating
        dbAccess.insertFilterOptions(21,
                filterParams.get("MENUID"), listMPAARating);// mpaa rating
        dbAccess.insertFilterOptions(19,
                filterParams.get("MENUID"), listSort);// sort order
    }

    /**
     * AsynTask for caching the data to DB
     */
    private class DataUpdateTask extends AsyncTask<Object, Void, Void> {

        /**
         * Carries an exception caught on the worker thread over to onPostExecute on the UI thread.
         */
        private Exception mError = null;

        @Override
        public Void doInBackground(Object... params) {
            // One try block covers all categories, so an exception stops the remaining categories
            // after the tables have already been cleared.
            try {

                // Only params[0] is read, which is the object that onParseSuccess passed to
                // execute.
                Object response = params[0];
                // A null MenuList skips all work, and onPostExecute still reports success.
                if (response != null) {
                    Map<String, String> filterParams = new HashMap<String, String>();
                    // All five tables are emptied before any category is saved.
                    dbAccess.cleanTable(MSVDatabase
                            .getTableName(18));
                    dbAccess.cleanTable(MSVDatabase
                            .getTableName(28));
                    dbAccess.cleanTable(MSVDatabase
                            .getTableName(20));
                    dbAccess.cleanTable(MSVDatabase
                            .getTableName(21));
                    dbAccess.cleanTable(MSVDatabase
                            .getTableName(19));
                    // NOTE: For "MenuItemFM" Category
                    List<FilterMenuItemData> listFM = ((MenuList) response).getMenuItemFM();
                    // MENUID tags the saved rows; VIEW and SORT select top-level items by id, and
                    // STARRATING and MPAARATING select groups inside the view item.
                    filterParams.put("MENUID", "MenuItemFM");
                    filterParams.put("VIEW", "FMFLT");
                    filterParams.put("STARRATING", "FMSTR");
                    filterParams.put("MPAARATING", "FMMPA");
                    filterParams.put("SORT", "FMSRT");
                    saveFiletrMenuData(listFM, filterParams);
                    // NOTE: For "MenuItemFTV" Category
                    filterParams.clear();
                    // The shared map is cleared just above and given all five keys again for each
                    // category. Each list comes from the same MenuList cast, so a non-MenuList
                    // object would already have thrown ClassCastException at the first cast, which
                    // the catch below handles.
                    List<FilterMenuItemData> listFTV = ((MenuList) response).getMenuItemFTV();
                    filterParams.put("MENUID", "MenuItemFTV");
                    filterParams.put("VIEW", "FTVFLT");
                    filterParams.put("STARRATING", "FTVSTR");
                    filterParams.put("MPAARATING", "FTVMPA");
                    filterParams.put("SORT", "FETSRT");
                    saveFiletrMenuData(listFTV, filterParams);
                    // NOTE: For "MenuItemODM" Category
                    filterParams.clear();
                    List<FilterMenuItemData> listODM = ((MenuList) response).getMenuItemODM();
                    filterParams.put("MENUID", "MenuItemODM");
                    filterParams.put("VIEW", "ODMFLT");
                    filterParams.put("STARRATING", "ODMSTR");
                    filterParams.put("MPAARATING", "ODMMPA");
                    filterParams.put("SORT", "ODMSRT");
                    saveFiletrMenuData(listODM, filterParams);
                    // NOTE: For "MenuItemODTV" Category
                    filterParams.clear();
                    List<FilterMenuItemData> listODTV = ((MenuList) response).getMenuItemODTV();
                    filterParams.put("MENUID", "MenuItemODTV");
                    filterParams.put("VIEW", "ODTVFLT");
                    filterParams.put("STARRATING", "ODTVSTR");
                    filterParams.put("MPAARATING", "ODTVMPA");
                    filterParams.put("SORT", "ODTVSRT");
                    saveFiletrMenuData(listODTV, filterParams);
                    // NOTE: For "MenuItemNTWM" Category
                    filterParams.clear();
                    List<FilterMenuItemData> listNTWM = ((MenuList) response).getMenuItemNTWM();
                    filterParams.put("MENUID", "MenuItemNTWM");
                    filterParams.put("VIEW", "NTWMFLT");
                    filterParams.put("STARRATING", "NTWMSTR");
                    filterParams.put("MPAARATING", "NTWMMPA");
                    filterParams.put("SORT", "NTWMSRT");
                    saveFiletrMenuData(listNTWM, filterParams);
                    // NOTE: For "MenuItemNTWTV" Category
                    filterParams.clear();
                    List<FilterMenuItemData> listNTWTV = ((MenuList) response).getMenuItemNTWTV();
                    filterParams.put("MENUID", "MenuItemNTWTV");
                    filterParams.put("VIEW", "NTWTVFLT");
                    filterParams.put("STARRATING", "NTWTVSTR");
                    filterParams.put("MPAARATING", "NTWTVMPA");
                    filterParams.put("SORT", "NTWTVSRT");
                    saveFiletrMenuData(listNTWTV, filterParams);
                }
            } catch (Exception e) {
                MsvLog.e(TAG, e.getMessage());
                mError = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread and reports the exception caught by doInBackground, otherwise
            // success, even when nothing was saved.
            if (mError != null) {
                notifyError(mError);
            } else {
                notifySuccess();
            }
        }
    }
}
