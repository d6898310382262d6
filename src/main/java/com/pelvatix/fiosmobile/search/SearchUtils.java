package com.pelvatix.fiosmobile.search;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.Constants;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.mm.database.MSVDatabase;
import com.pelvatix.fiosmobile.mm.msv.data.CastNCrew;
import com.pelvatix.fiosmobile.search.enums.SearchENUM;
import com.pelvatix.fiosmobile.search.fragments.KeywordSearchLandingFragment;
import com.pelvatix.fiosmobile.search.fragments.VoiceSearchLandingFragment;
import com.pelvatix.fiosmobile.search.managers.SearchBaseManager;
import com.pelvatix.fiosmobile.search.models.Channel;
import com.pelvatix.fiosmobile.search.models.Groups;
import com.pelvatix.fiosmobile.search.models.KeywordSearchModel;
import com.pelvatix.fiosmobile.search.models.LinearLineupInfo;
import com.pelvatix.fiosmobile.search.models.Lineartitle;
import com.pelvatix.fiosmobile.search.models.Person;
import com.pelvatix.fiosmobile.search.models.SearchModel;
import com.pelvatix.fiosmobile.search.models.Suggest;
import com.pelvatix.fiosmobile.search.models.VodLineupInfo;
import com.pelvatix.fiosmobile.search.models.Vodtitle;
import com.pelvatix.fiosmobile.search.models.VoiceSearchModel;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelManager;
import com.pelvatix.fiosmobile.tvlisting.TVLisitngUtils;
import com.pelvatix.fiosmobile.ui.activity.CastDetailActivity;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadUtils;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A utility class for searches.
 */
public class SearchUtils {

    private static final String mTvSeriesAppUrl = "app://com.pelvatix.fiosmobile.mm/tvseriesdetails/";

    private static final String mTvEpisodeAppUrl = "app://com.pelvatix.fiosmobile.mm/tvepisodedetails/";

    private static final String mMovieAppUrl = "app://com.pelvatix.fiosmobile.mm/moviedetails/";

    /**
     * Set only as a side effect of the isSingle checks and null until one of them has run.
     */
    private static SearchENUM mPartialType;

    private static SearchENUM mKeywordType;

    /**
     * Defaults to "voice" and is replaced by "VoicePeople" or "VoiceTitle" once a voice result is
     * found to be single.
     */
    private static String mVoiceType = "voice";

    private static final String VOICE_DIRECTORY = ".fiosvoice";


    public static SearchENUM getPartialType() {
        return mPartialType;
    }

    public static SearchENUM getKeywordType() {
        return mKeywordType;
    }

    public static String getVoiceType() {
        return mVoiceType;
    }

    public static void setVoiceType(String mVoiceType) {
        SearchUtils.mVoiceType = mVoiceType;
    }

    /**
     * Builds a program from one lineup of a linear title, using TVLChannelManager for the channel data.
     * @param lineartitle  the linear title from which to build the program.
     * @param postion the index of the lineup in the title.
     * @return the program item. {@link Program}
     */
    /**
     * A critics score that is not an integer string counts as 0.
     */
    public static int getCriticsScore(String criticsScore) {
        try {
            return Integer.parseInt(criticsScore);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static Program getProgramFromSearchObject(Lineartitle lineartitle, int postion) {
        Program program = new Program();
        LinearLineupInfo linearLineupInfo = lineartitle.getLineupinfo().get(postion);
        // The lineup times are converted from seconds to milliseconds.
        program.setStartTime(convertDateIntoMillis(linearLineupInfo.getStarttime().longValue(), TimeZone.getTimeZone("GMT")));
        program.setEndTime(convertDateIntoMillis(linearLineupInfo.getEndtime().longValue(), TimeZone.getTimeZone("GMT")));
        program.setFsid(linearLineupInfo.getFsid());
        // Expects TVLChannelManager to return a channel for this fsid; a null channel throws here.
        // The service id is copied only when it is not empty.
        if(!TextUtils.isEmpty(TVLChannelManager.getInstance().getChannel(String.valueOf(linearLineupInfo.getFsid())).getAfsid())){
            program.setActualServiceId(TVLChannelManager.getInstance().getChannel(String.valueOf(linearLineupInfo.getFsid())).getAfsid());
        }
        if(null != TVLChannelManager.getInstance().getChannelDetail(linearLineupInfo.getFsid())
                &&!TextUtils.isEmpty(TVLChannelManager.getInstance().getChannelDetail(linearLineupInfo.getFsid()).getNum())){
            String channelNumber = TVLChannelManager.getInstance().getChannelDetail(linearLineupInfo.getFsid()).getNum();
            // A channel number that does not parse leaves the program's channel number at its
            // default.
            try {
                program.setChNum(Integer.parseInt(channelNumber));
            }catch (NumberFormatException ex){

            }

        }

        return program;
    }

    /**
     * Builds a program from a channel search result, using TVLChannelManager for the channel data.
     * @param channel  the channel from which to build the program.
     * @return the program item. {@link Program}
     */
    public static Program getProgramFromSearchObject(Channel channel) {
        Program program = new Program();
        program.setStartTime(channel.getStarttime().longValue());
        program.setEndTime(channel.getEndtime().longValue());
        program.setFsid(channel.getFsid());
        try {
            // A channel number that is not numeric leaves the program's channel number at its
            // default, and the rest of the program is still built.
            program.setChNum(Integer.parseInt(channel.getChannumber()));
        } catch (NumberFormatException exception) {}

        if(!TextUtils.isEmpty(TVLChannelManager.getInstance().getChannel(String.valueOf(channel.getFsid())).getAfsid())){
            program.setActualServiceId(TVLChannelManager.getInstance().getChannel(String.valueOf(channel.getFsid())).getAfsid());
        }
        return program;
    }

    /**
     * Provide a method to show the HDMI alert dialog.
     * @param activity  the activity which issues the dialog.
     */
    public static void showHdmiAlertDialog(Activity activity) {
        FiosError fiosError = AppUtils.getErrorObject("HDMI_TVOUT_BLOCK");
        String hdmiBlockedMessage = null;
        if(fiosError != null){
        	hdmiBlockedMessage = fiosError.getErrorMessage();
        }
        // Falls back to the bundled string when the error catalog has no entry or the entry has an
        // empty message.
        if (TextUtils.isEmpty(hdmiBlockedMessage)) {
            hdmiBlockedMessage = activity.getResources().getString(R.string.msg_hdmi_blocked);
        }

        // Closes any alert already showing under id 1 so that only one alert with that id is on
        // screen.
        if (FiOSDialogFragment.isAlertDialogVisible(1)) {
            FiOSDialogFragment.dismissAlertDialog(1);
        }
        CommonUtils.showFiOSAlertDialog(1, null, null, hdmiBlockedMessage, -1,
                activity.getResources().getString(R.string.btn_str_OK), null, null, true, false, activity);

    }

    /**
     * Convert the list of suggestions into a {@link MatrixCursor}.
     * @param suggestList  the list of suggestions to convert.
     * @return a converted matrix cursor {@link MatrixCursor}.
     */
    public static MatrixCursor getMatrixCursorFromSuggestionsList(List<Suggest> suggestList) {

        // The "_id" column is required for a cursor shown through a CursorAdapter. TEXT_1 holds
        // the suggestion id and INTENT_DATA holds its display type.
        final String[] columns = {"_id", SearchManager.SUGGEST_COLUMN_TEXT_1,
                SearchManager.SUGGEST_COLUMN_INTENT_DATA, "text","type","flow"};
        final MatrixCursor cursor = new MatrixCursor(columns);
        int id = 0;
        for (Suggest suggest : suggestList) {
            // Row ids run 0, 1, 2 and so on in list order. An empty list gives a cursor with no
            // rows.
            final String[] tmp = {Integer.toString(id), suggest.getId(),
                    suggest.getDisptype(), suggest.getText(),suggest.getType(),suggest.getFlow()};
            cursor.addRow(tmp);
            ++id;
        }
        return cursor;
    }

    /**
     * Return a cursor holding a single loading row {@link MatrixCursor}.
     * @return a loading text MatrixCursor.
     */
    public static MatrixCursor getLoadingTextCursor(){
        final String[] columns = {"_id", SearchManager.SUGGEST_COLUMN_TEXT_1,
                SearchManager.SUGGEST_COLUMN_INTENT_DATA, "text","type","flow"};
        MatrixCursor cursor;
        int id;
        cursor = new MatrixCursor(columns);
        id = 0;
        String loadingStr = FiosTVApplication.getAppContext().getResources().
                                                                   getString(R.string.loading);
        // "Header" in the extra columns marks this single row, with _id 0, as the loading
        // placeholder.
        final String[] tmp = {Integer.toString(id), loadingStr,"Header",
                "Header","Header","Header"};
        cursor.addRow(tmp);
        return cursor;
    }

    /**
     * Launches the TV listing details for one lineup of the given Lineartitle.
     * @see com.pelvatix.fiosmobile.search.models.Lineartitle
     */
    public static void launchAssetDetailFromLinearTitle(Lineartitle title, Context mContext,
                                                  int position) {
        Program program;
        Bundle bundle = new Bundle();
        program = new Program();
        // The "launching_from" extra is added only when IS_UNBLOCK is false; an unblock (PIN
        // passed) serves this one launch.
        if (!Constants.IS_UNBLOCK) {
            bundle.putString("launching_from", "FiOS.search"); // indicating
            // the launch is coming from Search module
        } else {
            Constants.IS_UNBLOCK = false;
        }

        final LinearLineupInfo linearLineupInfo = title.getLineupinfo().get(position);
        // The lineup times are seconds since the epoch and must fit in an int; intValue() keeps
        // only the low 32 bits before the conversion to milliseconds below.
        long time = linearLineupInfo.getStarttime().intValue();
        program.setStartTime(convertDateIntoMillis(time, TimeZone.getTimeZone("GMT")));
        time = linearLineupInfo.getEndtime().intValue();
        program.setEndTime(convertDateIntoMillis(time, TimeZone.getTimeZone("GMT")));
        program.setProgName(title.getTitle());
        program.setFiosId(linearLineupInfo.getFiosid());
        program.setSeriesID(title.getSeriesid());
        program.setFsid(linearLineupInfo.getFsid());
        TVLisitngUtils.launchTVLDetails(bundle, mContext, program);
    }

    /**
     * Abstracts the business logic of whether to display a movie, an episode or a series detail.
     * Non-TV content opens the movie details, episodes and programs open the episode details,
     * anything else opens the series details.
     * @param title the VodTitle object.
     */
    public static void launchAssetDetailFromVodTitle(Vodtitle title, Context mContext, int position) {
        final VodLineupInfo vodLineupInfo = title.getLineupinfo().get(position);
        // Without both pid and paid no detail screen opens and the call returns silently.
        if (TextUtils.isEmpty(vodLineupInfo.getPid()) ||
                TextUtils.isEmpty(vodLineupInfo.getPaid())) {
            return;
        }
        final Intent intent;
        // Branch order matters: any non-TV content type opens movie details first. A null content
        // type skips both checks and opens series details.
        if (title.getContenttype()!=null && !ParentalControlHelper.isTVContent(title.getContenttype())) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mMovieAppUrl + vodLineupInfo.getAssetid()));
            intent.putExtra("content type", title.getContenttype());

        } else if((title.getContenttype()!=null) && (title.getContenttype().equalsIgnoreCase("EPISODE")
                || title.getContenttype().equalsIgnoreCase("PROGRAM")))
        {
            // Episode links use the cid, while movie and series links use the asset id.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mTvEpisodeAppUrl + vodLineupInfo.getCid()));
            intent.putExtra("content type", "TVS");
        }else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mTvSeriesAppUrl + vodLineupInfo.getAssetid()));
            // An empty string is passed in place of a missing series id.
            intent.putExtra("seriesid", TextUtils.isEmpty(vodLineupInfo.getSeriesid())
                             ? "" : vodLineupInfo.getSeriesid());
            intent.putExtra("CID", vodLineupInfo.getCid());
            intent.putExtra("content type", title.getContenttype());
            intent.putExtra("requestSeason", title.getReqseasonno());
        }
        intent.putExtra("pid", vodLineupInfo.getPid());
        intent.putExtra("paid", vodLineupInfo.getPaid());
        intent.putExtra("brnd", vodLineupInfo.getBranding());

        intent.putExtra("self_app", true);
        intent.putExtra("title of content", title.getTitle());
        mContext.startActivity(intent);
    }

    /**
     * Utility method to flush the suggestion cache and the recent keyword and voice
     * search tables.
     */
    public static void clearRecentSearches() {
        SearchBaseManager.getInstance(FiosTVApplication.getActivityContext()).clearSuggestionList();
        // The in-memory suggestion list is cleared first, then the keyword and voice recent-search
        // tables.
        MSVDatabase database = MSVDatabase.getInstance();
        database.cleanTable("recent_suggestions");
        database.cleanTable("voice_recent_search");
    }

    /**
     * Method to flush the suggestion cache and the recent keyword search table.
     */
    public static void clearKeywordRecentSearches() {
        SearchBaseManager.getInstance(FiosTVApplication.getActivityContext()).clearSuggestionList();
        // Only the keyword table is cleaned; voice recent searches are kept.
        MSVDatabase database = MSVDatabase.getInstance();
        database.cleanTable("recent_suggestions");
    }

    /**
     * Launch the people detail intent given the populated People object.
     * @param person the people model object.
     * @param activity the calling activity.
     */
    public static void launchAssetDetailFromPeople(Person person, Activity activity) {
        CastNCrew cast = new CastNCrew();
        cast.setCharName(person.getName());
        cast.setID(person.getPersonid());
        // The detail screen receives a CastNCrew built from only the person's name and id.
        Intent intent = new Intent(activity, CastDetailActivity.class);
        intent.putExtra("cast selected", cast);
        intent.putExtra("from search", true);
        activity.startActivity(intent);
    }

    /**
     * Convert the unix offset to milliseconds.
     * @param d time from which to start the offset.
     * @param timeZone time zone specifier.
     * @return long offset.
     */
    public static Long convertDateIntoMillis(long d, TimeZone timeZone) {
        // Takes seconds since the epoch and returns milliseconds, so 1500000000 becomes
        // 1500000000000. The time zone only sets up the calendar, so any zone returns the same
        // value.
        final Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(d * 1000L);
        return calendar.getTimeInMillis();
    }

    /**
     * Formats a time in milliseconds as a GMT date string.
     * @param d value to be converted to Date String
     * @return string formatted date
     * */
    public static String convertDateIntoMillis(Long d) {
        // Uses a 12-hour clock in GMT, so 0 formats as "1/1/1970 12:00:00 AM". A null argument
        // throws when it is unboxed.
        final String dateFormat = "M/d/yyyy hh:mm:ss a";
        final SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);
        final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        calendar.setTimeInMillis(d);
        final Date dt = new Date(calendar.getTimeInMillis());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

        return sdf.format(dt);
    }

    /**
     * Method to show the alert dialog
     */
    public static void showUnsubscribedMsg(FragmentActivity activity, int isPlayable) {
        String errorcode;
        // A value of 1 maps to error code "102"; any other value maps to "FM0032".
        if (isPlayable == 1) {
            errorcode = "102";
        } else {
            errorcode = "FM0032";
        }

        FiosError fiosError = AppUtils.getErrorObject(errorcode);

        if(fiosError != null){
        	fiosError.getErrorTitle();
        	fiosError.getErrorMessage();
        }

        // No dialog is shown when the catalog has no entry for the code.
        if (fiosError != null) {
            CommonUtils.showFiOSAlertDialog(1, null, fiosError.getErrorTitle(), fiosError.getErrorMessageWithErrorCode(), 0,
                "OK", null, null, true, true, activity);
        }

    }

    /**
     * Utility for fetching the Vhoid from the user profile.
     * @return VHOID, or "mobile" when the profile has none.
     */
    public static String getVHOID() {
        // Returns "mobile" when the profile's VHO id is null or empty.
        return !TextUtils.isEmpty(FiosTVApplication.getInstance().getUserProfile().getVhoId()) ? FiosTVApplication.getInstance().
                getUserProfile().getVhoId() : "mobile";
    }

    /**
     * Check whether or not the search result holds a single asset.
     * @param type  the type of the voice or keyword search.
     * @param object the payload of whose contents to look into.
     * @return a boolean specifying whether or not this is a single asset.
     */
    public static boolean isSingleAsset(SearchENUM type, Object object) {
        boolean isSingle = false;

        // Besides returning the answer, this sets mKeywordType or mVoiceType, which callers read
        // through the getters. Other types, a null object or a model of the wrong class return
        // false and leave them unchanged.
        switch (type) {
            case SEARCH_VOICE:
                if (object != null && object instanceof VoiceSearchModel) {
                    isSingle = isSingleAssetForVS((VoiceSearchModel) object);
                }
                break;
            case KEYWORD_CHANNEL:
            case KEYWORD_PEOPLE:
            case KEYWORD_TITLE:
            case KEYWORD_TEAM:
                if (object != null && object instanceof KeywordSearchModel) {
                    isSingle = isSingleAssetForKS((KeywordSearchModel) object);
                }
                break;
            default:
                break;
        }
        return isSingle;
    }

    /**
     * Keyword Search counterpart of {@link #isSingleAsset(SearchENUM, Object)}.
     */
    private static boolean isSingleAssetForKS(KeywordSearchModel model) {
        boolean isSingleAssetForKS = false;
        int totalCount = model.getTotpeoples() + model.getTotchannels() + model.getTottitles();
        // A single asset needs at most one result across people, channels and titles, so a lone
        // channel or an empty result returns false.
        if (totalCount <= 1) {
            if (model.getTotpeoples() == 1) {
                isSingleAssetForKS = true;
                mKeywordType = SearchENUM.KEYWORD_PEOPLE;

            } else if ((model.getLineartitlecnt() + model.getVodtitlecnt()) == 1) {
                // The keyword type and the VOD flag are set before the parental check, so they
                // change even when a blocked title makes this return false.
                mKeywordType = SearchENUM.KEYWORD_TITLE;

                if (model.getLineartitlecnt() == 1) {
                    KeywordSearchLandingFragment.setIsTitleVod(false);
                    // A lone title counts as a single asset only when parental controls do not
                    // block it; its rating comes from getLinearTitleRating.
                    isSingleAssetForKS = !ParentalControlHelper.isLinearContentBlockedGeneric(
                            getLinearTitleRating(model.getLineartitles().get(0)),
                            ParentalControlHelper.isTVContent(
                                    model.getLineartitles().get(0).getContenttype()));
                } else {
                    KeywordSearchLandingFragment.setIsTitleVod(true);
                    isSingleAssetForKS = !ParentalControlHelper.isContentBlockedForOD(
                            getVodTitleRating(model.getVodtitles().get(0)),
                            FiosTVApplication.getAppContext(), model.getVodtitles().get(0)
                                    .getContenttype());
                }

            }
        }
        return isSingleAssetForKS;
    }

    /**
     * Voice search counterpart to {@link #isSingleAssetForKS(com.pelvatix.fiosmobile.search.models.KeywordSearchModel)}
     * @param model the Voice Model
     * @return a boolean flag which determines whether or not this is a single asset.
     */
    private static boolean isSingleAssetForVS(VoiceSearchModel model) {
        boolean isSingleAssetForVS = false;
        int totalCount = model.getTotpeoples() + model.getTottitles();
        // Voice results have no channel count, so only people and titles decide whether the result
        // is single.
        if (totalCount <= 1) {
            if (model.getTotpeoples() == 1) {
                isSingleAssetForVS = true;
                mVoiceType = "VoicePeople";

            } else if ((model.getLineartitlecnt() + model.getVodtitlecnt()) == 1) {
                // The voice type and the VOD flag are set before the parental check, so they
                // change even when a blocked title makes this return false.
                mVoiceType = "VoiceTitle";

                if (model.getLineartitlecnt() == 1) {
                    VoiceSearchLandingFragment.setIsTitleVod(false);
                    isSingleAssetForVS = !ParentalControlHelper.isLinearContentBlockedGeneric(
                            getLinearTitleRating(model.getLineartitles().get(0)),
                            ParentalControlHelper.isTVContent(
                                    model.getLineartitles().get(0).getContenttype()));
                } else {
                    VoiceSearchLandingFragment.setIsTitleVod(true);
                    isSingleAssetForVS = !ParentalControlHelper.isContentBlockedForOD(
                            getVodTitleRating(model.getVodtitles().get(0)),
                            FiosTVApplication.getAppContext(), model.getVodtitles().get(0)
                                    .getContenttype());
                }

            }
        }
        return isSingleAssetForVS;
    }

    /**
     * Determines whether or not the object is a single type.
     * @param object the model object.
     * @return boolean flag specifying whether an object is a single type
     */
    public static boolean isSingleType(Object object) {
        /*
         * Based on counts it should be distinguished what is only present like
         * only Titles , only Channels and only People
         */
        int lineartitleCnt;
        int vodtitleCnt;
        int pplCnt;
        int channelCnt;
        if (null != object) {
            if (object instanceof KeywordSearchModel) {
                KeywordSearchModel model = (KeywordSearchModel) object;
                if (null != model) {
                    lineartitleCnt = model.getLineartitlecnt();
                    vodtitleCnt = model.getVodtitlecnt();
                    pplCnt = model.getPplcnt();
                    // True only when exactly one kind of result is present, for example 3 linear
                    // titles with no VOD titles and no people. The channel count is not checked
                    // for keyword models.
                    if ((lineartitleCnt > 0) && (vodtitleCnt == 0) && (pplCnt == 0)) {
                        KeywordSearchLandingFragment.setIsTitleVod(false);
                        mKeywordType=SearchENUM.KEYWORD_TITLE;
                        return true;
                    }
                    if ((lineartitleCnt == 0) && (vodtitleCnt > 0) && (pplCnt == 0)) {
                        KeywordSearchLandingFragment.setIsTitleVod(true);
                        mKeywordType=SearchENUM.KEYWORD_TITLE;
                        return true;
                    }
                    if ((lineartitleCnt == 0) && (vodtitleCnt == 0) && (pplCnt > 0)) {
                        mKeywordType = SearchENUM.KEYWORD_PEOPLE;
                        return true;
                    }

                }
            } else if (object instanceof VoiceSearchModel) {
                VoiceSearchModel model = (VoiceSearchModel) object;
                if (null != model) {
                    lineartitleCnt = model.getLineartitlecnt();
                    vodtitleCnt = model.getVodtitlecnt();
                    pplCnt = model.getPplcnt();
                    if ((lineartitleCnt > 0) && (vodtitleCnt == 0) && (pplCnt == 0)) {
                        VoiceSearchLandingFragment.setIsTitleVod(false);
                        mVoiceType="VoiceTitle";
                        return true;
                    }
                    if ((lineartitleCnt == 0) && (vodtitleCnt > 0) && (pplCnt == 0)) {
                        VoiceSearchLandingFragment.setIsTitleVod(true);
                        mVoiceType="VoiceTitle";
                        return true;
                    }
                    if ((lineartitleCnt == 0) && (vodtitleCnt == 0) && (pplCnt > 0)) {
                        mVoiceType = "VoicePeople";
                        return true;
                    }
                }
            } else if (object instanceof Groups) {
                Groups model = (Groups) object;
                if (null != model) {
                    lineartitleCnt = model.getTitlecnt();
                    channelCnt = model.getChannelcnt();
                    pplCnt = model.getPplcnt();
                    if ((lineartitleCnt == 0) && (channelCnt == 0) && (pplCnt > 0)) {
                        mPartialType = SearchENUM.PARTIAL_PEOPLE;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Check whether the search model holds no results.
     * @param obj model object.
     * @return true if the model is a known search model with no results.
     */
    public static boolean isEmpty(Object obj) {

        boolean isEmpty = false;
        if (obj != null && obj instanceof VoiceSearchModel) {
            VoiceSearchModel mVoiceSearchModel = (VoiceSearchModel) obj;
            // A voice model is empty when its people, linear title and VOD title counts add up to
            // 0.
            int total = mVoiceSearchModel.getPplcnt() + mVoiceSearchModel.getLineartitlecnt()
                    + mVoiceSearchModel.getVodtitlecnt();
            if (total == 0) {
                isEmpty = true;
            }
        } else if (obj != null && obj instanceof SearchModel) {
            // Expects getGroups() to be non-null; a null groups object throws here.
            Groups mGroups = ((SearchModel) obj).getGroups();
            int total = mGroups.getPplcnt() + mGroups.getTitlecnt() + mGroups.getChannelcnt();
            if (total == 0) {
                isEmpty = true;
            }
        } else if (obj != null && obj instanceof KeywordSearchModel) {
            KeywordSearchModel mKeywordSearchModel = (KeywordSearchModel) obj;
            // Keyword models also count channels and list items, so a result with only channels is
            // not empty.
            int total = mKeywordSearchModel.getPplcnt() + mKeywordSearchModel.getLineartitlecnt()
                    + mKeywordSearchModel.getVodtitlecnt() + mKeywordSearchModel.getTotchannels()
                    + mKeywordSearchModel.getTotlistitems();
            if (total == 0) {
                isEmpty = true;
            }
        } else {
            // A null object or an unknown type is reported as not empty.
            isEmpty = false;
        }

        return isEmpty;
    }

    public static boolean isFoldedTitle(Lineartitle lineartitle) {
        // True for zero lineups as well as for two or more, so only a title with exactly one
        // lineup is unfolded.
        return lineartitle.getLineupinfo().size() == 1 ? false : true;
    }

    public static boolean isFoldedTitle(Vodtitle vodtitle) {
        return vodtitle.getLineupinfo().size() == 1 ? false : true;
    }


    public static boolean checkVideoStorageDirsExist() {
        boolean ret = false;
        try {
            if (DownloadUtils.isSDCardInstalled()) {
                File f = Environment.getExternalStorageDirectory();
                // The directory sits at the root of external storage. mkdir creates only this one
                // level.
                File fc = new File(f.getAbsolutePath() + File.separator + VOICE_DIRECTORY);
                if (!fc.exists()) {
                    // Directory doesn't exist
                    ret = fc.mkdir();
                } else {
                    // Directory already exists
                    ret = true;
                }
            } else {
                ret = false;
            }

        } catch (Exception e) {
            ret = false;
            MsvLog.d("checkVideoStorageDirsExist()", e.getMessage(), e);
        }
        return ret;
    }

    public static String getAbsoluteStorageDir() {
        String absoluteDir = null;
        // Calling this also creates the directory when it is missing.
        boolean videoStorageDirsExist = checkVideoStorageDirsExist();
        if (videoStorageDirsExist) {
            File f = Environment.getExternalStorageDirectory();
            if (DownloadUtils.isSDCardInstalled() && f != null) {
                absoluteDir = f.getAbsolutePath() + File.separator + VOICE_DIRECTORY;
            }
        }
        // Null when there is no SD card or the directory could not be created.
        return absoluteDir;
    }

    public static boolean isCurrentlyRunningProgram(Lineartitle lineartitle) {

        final Calendar currentCalender = CommonUtils.GetSTBTime(0);
        // Lineup times are seconds and are converted to milliseconds before they are compared with
        // set-top-box time.
        final long startTime = convertDateIntoMillis(lineartitle.getStarttime().intValue(),
                CommonUtils.GetSTBTime(0).getTimeZone());
        final long endTime = convertDateIntoMillis(lineartitle.getEndtime().intValue(),
                CommonUtils.GetSTBTime(0).getTimeZone());
        // The interval is half-open, so a program is no longer running at exactly its end time.
        return startTime <= currentCalender.getTimeInMillis()
                && endTime > currentCalender.getTimeInMillis();
    }

    public static boolean isCurrentlyRunningProgram(LinearLineupInfo lineartitle) {

        final Calendar currentCalender = CommonUtils.GetSTBTime(0);
        final long startTime = convertDateIntoMillis(lineartitle.getStarttime().intValue(),
                CommonUtils.GetSTBTime(0).getTimeZone());
        final long endTime = convertDateIntoMillis(lineartitle.getEndtime().intValue(),
                CommonUtils.GetSTBTime(0).getTimeZone());
        return startTime <= currentCalender.getTimeInMillis()
                && endTime > currentCalender.getTimeInMillis();

    }

    /**
     * Acceptable hack for extracting ratings info both when is folded and is not folded.
     *
     * @param lineartitle
     * @return the title's rating when folded, otherwise the rating of its only lineup
     */
    public static String getLinearTitleRating(Lineartitle lineartitle) {
        // A folded title carries its own rating. An unfolded one takes the rating of its only
        // lineup, and get(0) is safe because an empty lineup list counts as folded.
        return isFoldedTitle(lineartitle) ? lineartitle.getRatings() : lineartitle.getLineupinfo()
                .get(0).getRatings();
    }

    public static String getVodTitleRating(Vodtitle vodtitle) {
        return isFoldedTitle(vodtitle) ? vodtitle.getRatings() : vodtitle.getLineupinfo().get(0)
                .getRatings();

    }

    public static boolean isSinglePeople(Groups mGroups) {

        int totalCount = mGroups.getTotpeoples() + mGroups.getTotchannels()+ mGroups.getTottitles();

        // True only for exactly one person and no channels or titles.
        if (totalCount <= 1 && mGroups.getTotpeoples() == 1) {

            return true;
        }
        return false;
    }



}
