/*
 * Runs a keyword search over the shared SearchCommand GET flow. The search-type value comes from
 * the suggestion's flow when it has one, and otherwise from the enum type. The JSON reply is
 * parsed into a KeywordSearchModel with Gson. The command listener hears of success only when
 * parsing gives a non-null model whose status code equals SUCCESS; parse failures and network
 * errors go to notifyError. Both outcomes record the elapsed time in a static field that can be
 * read after completion.
 */
package com.pelvatix.fiosmobile.search.commands;

import com.google.gson.Gson;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.search.enums.SearchENUM;
import com.pelvatix.fiosmobile.search.models.KeywordSearchModel;
import com.pelvatix.fiosmobile.search.models.Suggest;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

public class KeywordGenericSearchCommand extends SearchCommand {
    private static final String TAG = KeywordGenericSearchCommand.class.getSimpleName();

    protected KeywordSearchModel mData;
    private static double mFinalTextTime;

    public KeywordGenericSearchCommand(final boolean addChannelParams, final Suggest suggest, final CommandListener listener, final ParamsBuilder paramsBuilder, final SearchENUM _type) {
        // Passes false for list params, so buildUrl takes either the channel branch or the plain
        // branch.
        super(false,addChannelParams, listener, paramsBuilder,_type);
        if (paramsBuilder != null) {
            if(suggest.getFlow()!=null){
                paramsBuilder.setStype(suggest.getFlow());
            } else {
                paramsBuilder.setStype(getType().getValue());
            }
        }
        setResponseListsner(responseListsner);
    }

    /**
     * Field initializers run after super() and before the constructor body, so this listener
     * already exists when the constructor registers it.
     */
    ResponseListener responseListsner= new ResponseListener() {
        @Override
        public void onSuccess(String response) {
            // This value is static and is measured from the static mDuration of the latest
            // SearchCommand execute, so it reflects whichever search started last.
            mFinalTextTime = (System.currentTimeMillis() - mDuration);
            try {
                MsvLog.i(TAG, "GET SEARCH Response : " + response);
                final Gson gson = new Gson();
                mData = gson.fromJson(response, KeywordSearchModel.class);
                if(mData!=null && mData.getStatuscode()==SUCCESS){
                    notifySuccess();
                }else{
                    notifyError(new Exception("No data found."));
                }
            } catch (Exception e) {
                MsvLog.e(TAG, e);
                notifyError(e);
            }
        }

        @Override
        public void onError(Exception e) {
            mFinalTextTime = (System.currentTimeMillis() - mDuration);
            MsvLog.i(TAG, "Error : " + e);
            notifyError(e);
        }
    };

    public static double getFinalTextTime() {
        return mFinalTextTime;
    }

    public KeywordSearchModel getData() {
        return mData;
    }
}
