/*
 * Builds the main navigation menu from a JSON file bundled in the app's assets and stores it in
 * the local database. execute reads the asset synchronously and passes its "Categories" object to
 * ParseJsonTask, which calls back onParseSuccess or onParseError. On success, the first menu entry
 * is dropped when no active set-top box exists, then the list is saved and success is reported. On
 * a parse error, success is still reported if a menu is already stored in the database.
 */
package com.pelvatix.fiosmobile.command.impl;

import android.content.res.AssetManager;

import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.MenuItemsExpandableData;
import com.pelvatix.fiosmobile.data.MenuList;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.data.parser.ParseJsonTask;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMainMenuListCmd extends Command implements JSONParsingListener {

    protected static final String CLASSTAG = "GetMainMenuListCmd";

    String response;
    private AssetManager assetManager;
    private MSVDatabaseAccessLayer dbAccess = null;

    public GetMainMenuListCmd(CommandListener listener) {
        super(listener);
        dbAccess = MSVDatabaseAccessLayer.getInstance();
    }

    @Override
    public void execute() {
        // Reading and handing off to the parser both happen on the calling thread; only the
        // JSON-to-object mapping in ParseJsonTask runs asynchronously.
        response = getResponseFromAssets();
        parseResponseFromJson(response);

    }

    /**
     * Parse the json data
     *
     * @param response
     */
    private void parseResponseFromJson(String response) {
        try {
            // Only the object under the "Categories" key is parsed; a missing key throws
            // JSONException and ends in notifyError.
            JSONObject jsonCat = new JSONObject(response).getJSONObject("Categories");

            new ParseJsonTask(MenuList.class, this).execute(jsonCat.toString());

        } catch (JSONException e) {
            MsvLog.d("FiosTV", e.getMessage());
            MsvLog.prodLogging("FiosTV", e.getMessage());
            notifyError(e);
        }
    }

    /**
     * get the json data from assets folder
     *
     * @return
     */
    private String getResponseFromAssets() {
        assetManager = context.getAssets();

        String response = null;
        try {
            InputStream in = assetManager.open("MainMenu.json");
            // The whole asset is read into one buffer sized by available(), in a single read call.
            // The bytes are decoded with the platform default charset.
            int size = in.available();
            byte[] buffer = new byte[size];
            in.read(buffer);
            in.close();
            response = new String(buffer);
        } catch (IOException e) {
            MsvLog.d("FiosTV", e.getMessage());
            MsvLog.prodLogging("FiosTV", e.getMessage());

        }
        return response;
    }

    @Override
    public void onParseSuccess(Object response) {
        List<MenuItemsExpandableData> mainMenuList = ((MenuList) response).getMenuItem();

        List<SettopBox> dvrSetTopBoxList = CommonUtils.getAciveSettopBoxList();

        // With no active set-top boxes, the entry at index 0 is removed. Per the log text, that
        // entry is the streaming-source row, so the asset must keep it first.
        if (dvrSetTopBoxList == null || dvrSetTopBoxList.isEmpty()) {
            MsvLog.v("MainMenuList Parse", "REMOVE THE streaming source row from main menu " + dvrSetTopBoxList);
            MsvLog.prodLogging("MainMenuList Parse", "REMOVE THE streaming source row from main menu " + dvrSetTopBoxList);
            mainMenuList.remove(0);
        }

        // The stored menu is what onParseError falls back to on a later run.
        dbAccess.saveMainMenuData((ArrayList<MenuItemsExpandableData>) mainMenuList);
        notifySuccess();
    }

    @Override
    public void onParseError(Object response, FiOSServiceException e) {

        MsvLog.prodLogging(CLASSTAG, CLASSTAG + " onParseError : "
                + e.getMessage());
        // Falls back to the menu saved by an earlier successful parse; only an empty store turns
        // the parse failure into an error.
        LinkedHashMap<String, MenuItemsExpandableData> mainMenuHashMap = dbAccess.getMainMenuData();
        if (!mainMenuHashMap.isEmpty())
            notifySuccess();
        else
            notifyError((FiOSServiceException) response);

    }

}
