/*
 * Handles remote JSON commands that arrive over a WebSocket, by reading the app's current
 * foreground screen and either reporting on it or driving it. execute parses the message and
 * switches on its "command" string. It routes each recognised command to a private handler here or
 * to MoreHookupCallback. Each handler gets the foreground Activity from HookupManager and usually
 * inspects the fragment in R.id.fragment_content. It then sends back a JSON object with "result",
 * "type" = "command.response" and the request's numeric "id", or reports failure through
 * HookupManager's error and status helpers. Some handlers also open detail pages or replace the
 * content fragment before they reply. The class is a lazily created singleton with one static
 * flag, and getInstance clears that flag on every call.
 */
package com.pelvatix.fiosmobile.hookups;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.koushikdutta.async.http.WebSocket;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.mm.device.DeviceManagerActivityCommon;
import com.pelvatix.fiosmobile.mm.msv.MovieListFragment;
import com.pelvatix.fiosmobile.mm.msv.data.CategoryGroup;
import com.pelvatix.fiosmobile.mm.msv.data.FeaturedMovie;
import com.pelvatix.fiosmobile.mm.msv.detail.MovieDetailsActivity;
import com.pelvatix.fiosmobile.mm.tvepisodes.TvEpisodeListFragment;
import com.pelvatix.fiosmobile.mystuff.activities.MyStuffDvrMoreDataActivity;
import com.pelvatix.fiosmobile.mystuff.fragment.MyStuffBookmarkFragment;
import com.pelvatix.fiosmobile.mystuff.fragment.MyStuffDvrFragment;
import com.pelvatix.fiosmobile.mystuff.fragment.MyStuffFragment;
import com.pelvatix.fiosmobile.mystuff.fragment.MyStuffLibraryFragment;
import com.pelvatix.fiosmobile.tvlisting.TVLisitngUtils;
import com.pelvatix.fiosmobile.tvlisting.migration.EPGChannel;
import com.pelvatix.fiosmobile.ui.activity.AppStartActivity;
import com.pelvatix.fiosmobile.ui.activity.CastDetailActivity;
import com.pelvatix.fiosmobile.ui.activity.DVRSettingsPreferencesActivity;
import com.pelvatix.fiosmobile.ui.activity.DashboardCongratulationsMessageActivity;
import com.pelvatix.fiosmobile.ui.activity.DashboardViewAllActivity;
import com.pelvatix.fiosmobile.ui.activity.FiosPlayerActivity;
import com.pelvatix.fiosmobile.ui.activity.GuideOverlayHelpActivity;
import com.pelvatix.fiosmobile.ui.activity.HelpDescriptionActivity;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;
import com.pelvatix.fiosmobile.ui.activity.ParentalControlPinContainerActivity;
import com.pelvatix.fiosmobile.ui.activity.SettingsAboutActivity;
import com.pelvatix.fiosmobile.ui.activity.SettingsManageVideoQualityActivity;
import com.pelvatix.fiosmobile.ui.activity.SettingsMySetTopBoxesActivity;
import com.pelvatix.fiosmobile.ui.activity.SettingsPreferencesActivity;
import com.pelvatix.fiosmobile.ui.activity.TestingActivity;
import com.pelvatix.fiosmobile.ui.activity.TvListingDetailActivity;
import com.pelvatix.fiosmobile.ui.fragment.DashBoardFragment;
import com.pelvatix.fiosmobile.ui.fragment.DashboardOnDemandFragment;
import com.pelvatix.fiosmobile.ui.fragment.DashboardOnLaterFragment;
import com.pelvatix.fiosmobile.ui.fragment.DashboardOnNowFragment;
import com.pelvatix.fiosmobile.ui.fragment.HelpFragment;
import com.pelvatix.fiosmobile.ui.fragment.LiveTVFragment;
import com.pelvatix.fiosmobile.ui.fragment.OnDemandFeaturedFragment;
import com.pelvatix.fiosmobile.ui.fragment.OnDemandNetworksFragment;
import com.pelvatix.fiosmobile.ui.fragment.OnDemandPremiumFragment;
import com.pelvatix.fiosmobile.ui.fragment.PremiumNetworksFragment;
import com.pelvatix.fiosmobile.ui.fragment.SettingsFragment;
import com.pelvatix.fiosmobile.ui.fragment.SettopBoxFragment;
import com.pelvatix.fiosmobile.ui.fragment.TVListingFragment;
import com.pelvatix.fiosmobile.utils.common.ActivityUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.telvinex.player.VODPlayerActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-request state between commands apart from the two lists that some commands clear.
 * Every handler parses the request id first, so a request with a missing or non-numeric id fails
 * before any screen lookup happens.
 */
public class HookupCallback {

    /**
     * Log tag used for the screen and fragment names printed while resolving the current screen.
     */
    private static final String TAG = "HookupCallback";

    /**
     * Emptied whenever a "CurrentPage.GetRenderedLists" command arrives.
     */
    private final ArrayList<String> listJSONObject = new ArrayList<>();

    private String imagePath;
    private int imageWidth;
    private int imageHeight;
    private String textInput;
    private String menuHome;
    /**
     * Emptied by the two long-press commands, and only when it already holds items.
     */
    private ArrayList<String> mMenuItemsList = new ArrayList<>();
    private static final String PLAY = "Play";
    private static final String PLAY_ON = "Play On";
    private static final String MANAGE = "Manage";
    private static final String CANCEL_RECORDING = "Cancel Recording";
    private static final String STOP_RECORDING = "Stop Recording";
    private static final String PROGRAM_INFO = "Info";
    private static final String FOLLOW = "Follow";
    private static final String UNFOLLOW = "Unfollow";
    /**
     * Static, so it is shared by every caller. getInstance resets it to false on each call, so
     * anything that sets it must do so after the last getInstance call it depends on.
     */
    private static boolean isControlDetailsAllowed = false;

    private static HookupCallback instance = null;
    /**
     * Synchronized so that concurrent first calls cannot create two instances. It also has a side
     * effect: every call clears isControlDetailsAllowed, even when the singleton already exists.
     */
    public static synchronized HookupCallback getInstance() {
        // The reset runs before the null check, so it happens on every lookup, not only on the
        // first one.
        setControlDetailsAllowed(false);
        if (instance == null) {
            instance = new HookupCallback();
        }
        return instance;
    }

    public static boolean isControlDetailsAllowed() {
        return isControlDetailsAllowed;
    }

    /**
     * Package-private, so only code in this package can raise the flag. A raised flag lasts only
     * until the next getInstance call.
     */
    static void setControlDetailsAllowed(boolean controlDetailsAllowed) {
        isControlDetailsAllowed = controlDetailsAllowed;
    }


    /**
     * Entry point for one raw message. It parses strJson, reads "command", and runs exactly one
     * handler or MoreHookupCallback method. Handlers send their own replies. Exceptions that
     * escape a handler land in the catch below. There they become a generic "Command failed"
     * error, except when no JSON object was built or the id could not be parsed.
     */
    public void execute(final String strJson, final WebSocket webSocket) {

        JSONObject jsonObject = null;
        try {
            String data = "";
            // Throws JSONException for malformed text. jsonObject is then still null, so the catch
            // prints the trace and sends nothing back, because there is no id to answer.
            jsonObject = new JSONObject(strJson);
            if (jsonObject != null) {
                // optString returns an empty string when "command" is absent, so such a message
                // matches no case and falls to default.
                final String cmdName = jsonObject.optString("command");
                // Matching is exact and case-sensitive, so "currentpage.GetCurrentScreen" would
                // not reach getCurrentScreen.
                switch (cmdName) {
                    case "CurrentPage.GetCurrentScreen":
                        getCurrentScreen(jsonObject, webSocket);
                        break;
                    case "TVListing.GetAssetList":
                        sendTVListingHookup(jsonObject, webSocket);
                        break;
                    case "TVListing.LaunchProgramInfo":
                        launchAiringProgramAndSendStatus(jsonObject, webSocket);
                        break;
                    case "CurrentPage.TouchAssetTitle":
                        launchAssetDetailAndSendStatus(jsonObject, webSocket);
                        break;
                    case "OnDemand.GetNetworkList":
                        sendOnDemandNetworkList(jsonObject, webSocket);
                        break;
                    case "OnDemand.NetworkItem":
                        launchNetworkDetailAndSendStatus(jsonObject, webSocket);
                        break;
                    case "CurrentPage.MobileGetIds":
                        getMobileIds(jsonObject, webSocket);
                        break;
                    case "CurrentPage.GetRenderedLists":
                        listJSONObject.clear();
                        break;
                    case "Command.GetLongPressOptions":
                        if (mMenuItemsList.size() > 0) {
                            mMenuItemsList.clear();
                        }
                        break;
                    case "Command.TouchLongPressOption":
                        if (mMenuItemsList.size() > 0) {
                            mMenuItemsList.clear();
                        }
                        break;
                    case "CurrentPage.GetAssetTitles":
                        sendOnDemandAssetList(jsonObject, webSocket);
                        break;
                    case "playingScreen.GetProgressBarInfo":
                        // These three commands are passed on unchanged, with the parsed object and
                        // the socket, to the MoreHookupCallback singleton, which builds its own
                        // response.
                        MoreHookupCallback.getInstance().getProgressBarInfo(jsonObject,webSocket);
                        break;
                    case "Command.ClosePlayer":
                        MoreHookupCallback.getInstance().closePlayer(jsonObject,webSocket);
                        break;
                    case "Command.UploadLog":
                        MoreHookupCallback.getInstance().uploadLogs(jsonObject,webSocket);
                        break;
                    case "CurrentPage.GetModalDetails":
                    case "System.GetScreenshot":
                    case "CurrentPage.MobileGetHorizontalList":
                    case "System.GetProfiles":
                    case "System.SetProfile":
                    case "Command.IsVisible":
                    case "CurrentPage.SwitchButtonTabs":
                    case "CurrentPage.SwitchMainTabs":
                    case "System.GetTitle":
                    case "Command.GetVolumeLevel":
                    case "Command.SetVolumeLevel":
                    case "System.GetSelectedStreamingInfo":
                    case "CurrentPage.GetWebViewText":
                    case "Command.Type":
                    case "CurrentPage.GetControlsDetails":
                    case "Command.GetText":
                    case "CurrentView.GetScreenDetails":
                    case "CurrentPage.GetScreenDetailsOfNonClickableElement":
                    case "Command.Touch":
                    case "Command.PlayVideo":
                    case "Command.Swipe":
                    case "CurrentPage.GetMainMenuList":
                    case "CurrentPage.GetTopBarList":
                    case "Command.SendKeys":
                    case "CurrentPage.GetEnabledItems":
                    case "CurrentView.GetGridListDetails":
                    case "Command.GetCurrentProfile":
                    case "Command.GoBack":
                    case "Command.SetModelDetails":
                    case "CurrentScreen.setGridListViewFilter":
                    case "CurrentPage.TouchRailItem":
                    case "CurrentPage.getKeywordMatchResults":
                    case "CurrentPage.DragDropTheSeries":
                    case "Command.DragScrubber":
                    case "Command.LockedItems":
                    case "CurrentPage.GetAssetInfo":
                    case "Command.SetPlaybackControl":
                    case "CurrentPage.GetAssetListByType1":
                    case "Command.GetCC":
                    case "Command.SetCC":
                    case "CurrentPage.SetSkipControl":
                    case "CurrentPage.GetContentByRating":
                    case "CurrentPage.DismissCoachmark":
                    case "CurrentPage.GetAssetListBySubscribed":
                    case "CurrentPage.GetAssetListByLocked":
                    case "CurrentPage.GetAssetListByAdult":
                    case "GetGridListViewFilter":
                    case "CurrentPage.GetPosterSize":
                    case "System.GetSoftwareInfo":
                    case "Command.GetDefaultProfile":
                    case "Command.GetCurrentChannelName":
                    case "Command.SetDefaultProfile":
                    case "Command.Scroll":
                    case "Command.GetDropDownListDetails":
                    case "CurrentPage.GetRecentSearchHistory":
                    case "CurrentPage.GetSearchResults":
                    case "CurrentPage.GetCurrentAiringInfo":
                    case "CurrentPage.GetChannelInfo":
                    case "CurrentPage.GetVideoState":
                    default:
                        break;


                }

                MsvLog.e("CmdTestExecute", data);
            }
        } catch (Exception ex) {
            // Reached by JSON parse errors and by runtime exceptions from handlers. An example is
            // the ClassCastException from a handler that casts the activity to HomeActivity while
            // another activity is in front.
            ex.printStackTrace();
            // A command without a numeric id cannot be answered.
            if (jsonObject != null && !(ex instanceof NumberFormatException)) {
                HookupManager.getInstance().senErrorResponse(jsonObject,
                        "Command failed", webSocket);
            }
        }
    }



    /**
     * Maps the foreground Activity, and for HomeActivity and DashboardViewAllActivity the fragment
     * in R.id.fragment_content, to a fixed screen label. The first matching instanceof branch
     * wins. Any activity or fragment not listed leaves the label empty, and that produces a "No
     * Data Available" error instead of a result.
     */
    private void getCurrentScreen(final JSONObject jsonObjIn, final WebSocket webSocket) {
        // A missing id gives optString "" and parseInt("") throws NumberFormatException. execute
        // then skips the error reply, so the caller gets no response at all. An id of 12 parses
        // normally.
        int id = Integer.parseInt(jsonObjIn.optString("id"));
        String screenName = "";

        // May be null when no activity is registered with HookupManager. The label then stays
        // empty and the request ends in the error branch below.
        final Activity activity = HookupManager.getInstance().getActivity();
        if (activity != null ) {
            MsvLog.d(TAG, "Screen Name = " + activity.getClass().getSimpleName());
            if (activity instanceof HomeActivity) {
                // HomeActivity hosts its main sections as fragments in R.id.fragment_content, so
                // the fragment type, not the activity, decides which screen is shown.
                Fragment fragment = ((HomeActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_content);
                MsvLog.d(TAG, "Fragment Name = " + (fragment != null ? fragment.getClass().getSimpleName() : null));
                if (fragment != null) {
                    if (fragment instanceof DashBoardFragment) {
                        screenName = "DASHBOARD SCREEN";
                    } else if (fragment instanceof TVListingFragment) {
                        screenName = "TV LISTING SCREEN";
                    } else if (fragment instanceof LiveTVFragment) {
                        screenName = "WATCH NOW SCREEN";
                    } else if (fragment instanceof MyStuffFragment) {
                        // MyStuffFragment holds its own tabbed child fragment. The label comes
                        // from the selected tab, and an unknown tab or a null child leaves the
                        // label empty.
                        Fragment fragmentInsideFragment = ((MyStuffFragment) fragment).getCurrentFragment();
                        if (fragmentInsideFragment != null) {
                            MsvLog.d(TAG, "Selected TAB Fragment Name = " + fragmentInsideFragment.getClass().getSimpleName());
                            if (fragmentInsideFragment instanceof MyStuffDvrFragment) {
                                screenName = "MY STUFF DVR SCREEN";
                            } else if (fragmentInsideFragment instanceof SettopBoxFragment) {
                                screenName = "MY STUFF SET TOP BOX SCREEN";
                            } else if (fragmentInsideFragment instanceof MyStuffLibraryFragment) {
                                screenName = "MY STUFF LIBRARY SCREEN";
                            } else if (fragmentInsideFragment instanceof MyStuffBookmarkFragment) {
                                screenName = "MY STUFF BOOKMARKS SCREEN";
                            }
                        }
                    } else if (fragment instanceof OnDemandFeaturedFragment) {
                        screenName = "ON DEMAND FEATURE SCREEN";
                    } else if (fragment instanceof MovieListFragment) {
                        screenName = "ON DEMAND MOVIE SCREEN";
                    } else if (fragment instanceof TvEpisodeListFragment) {
                        screenName = "ON DEMAND TV SHOWS SCREEN";
                    } else if(fragment instanceof OnDemandPremiumFragment){
                        screenName = "ON DEMAND PREMIUM SCREEN";
                    } else if(fragment instanceof OnDemandNetworksFragment){
                        screenName = "ON DEMAND NETWORK SCREEN";
                    }else if (fragment instanceof SettingsFragment) {
                        screenName = "SETTINGS SCREEN";
                    } else if (fragment instanceof HelpFragment) {
                        screenName = "HELP SCREEN";
                    }

                } else {
                    // HomeActivity with no content fragment yet is reported as the dashboard.
                    screenName = "DASHBOARD SCREEN";
                }

            } else if (activity instanceof DashboardViewAllActivity) {
                // All three known view-all fragments, and an empty container, map to the same
                // dashboard label. Any other fragment type here leaves the label empty.
                Fragment fragment = ((DashboardViewAllActivity) activity).getSupportFragmentManager()
                        .findFragmentById(R.id.fragment_content);
                MsvLog.d(TAG, "Fragment Name = " + (fragment != null ? fragment.getClass().getSimpleName() : null));
                if (fragment != null) {
                    if (fragment instanceof DashboardOnLaterFragment) {
                        screenName = "DASHBOARD SCREEN";
                    } else if (fragment instanceof DashboardOnNowFragment) {
                        screenName = "DASHBOARD SCREEN";
                    } else if (fragment instanceof DashboardOnDemandFragment) {
                        screenName = "DASHBOARD SCREEN";
                    }
                } else {
                    screenName = "DASHBOARD SCREEN";
                }
            } else if (activity instanceof FiosPlayerActivity) {
                screenName = "PLAYER SCREEN";
            } else if (activity instanceof AppStartActivity) {
                screenName = "LOGIN SCREEN";
            } else if (activity instanceof MyStuffDvrMoreDataActivity) {
                screenName = "MY STUFF DVR SCREEN";
            } else if (activity instanceof SettingsAboutActivity) {
                screenName = "SETTINGS ABOUT SCREEN";
            } else if (activity instanceof SettingsManageVideoQualityActivity) {
                screenName = "SETTINGS VIDEO QUALITY SCREEN";
            } else if (activity instanceof SettingsMySetTopBoxesActivity) {
                screenName = "SETTINGS MY SETTOP BOX SCREEN";
            } else if (activity instanceof SettingsPreferencesActivity) {
                screenName = "SETTINGS PREFERENCES SCREEN";
            } else if (activity instanceof HelpDescriptionActivity) {

                // Header title
                String strHeaderTitle = ((HelpDescriptionActivity) activity).getHeaderTitle();
                // The help description screen is told apart only by its header text. The header is
                // compared, ignoring case, with localized resource strings in a fixed order. A
                // header that matches none of them, or an empty header, yields no label.
                if (!TextUtils.isEmpty(strHeaderTitle)) {
                    // Because equalsIgnoreCase is used, upper-casing the resource strings in the
                    // later comparisons does not change whether they match.
                    if (strHeaderTitle.equalsIgnoreCase(activity.getResources().getString(R.string.str_help_faq_only))) {
                        screenName = "HELP FAQ SCREEN";
                    } else if (strHeaderTitle.equalsIgnoreCase(activity.getResources().getString(R.string.guide))) {
                        screenName = "HELP WHATS NEW SCREEN";
                    } else if (strHeaderTitle.equalsIgnoreCase(activity.getResources().getString(R.string.vms_troubleshooting).toUpperCase())) {
                        screenName = "HELP TROUBLESHOOT SCREEN";
                    } else if (strHeaderTitle.equalsIgnoreCase(activity.getResources().getString(R.string.feedback).toUpperCase())) {
                        screenName = "HELP WHAT DO YOU THINK SCREEN";
                    } else if (strHeaderTitle.equalsIgnoreCase(activity.getResources().getString(R.string.report_a_bug_n_track_issue).toUpperCase())) {
                        screenName = "HELP REPORT PROBLEM SCREEN";
                    }
                }

            } else if (activity instanceof GuideOverlayHelpActivity) {
                screenName = "HELP WHATS NEW SCREEN";
            } else if (activity instanceof VODPlayerActivity) {
                screenName = "PLAYER SCREEN";
            } else if (activity instanceof DeviceManagerActivityCommon) {
                screenName = "SETTINGS VOD DEVICE MANAGEMENT SCREEN";
            } else if (activity instanceof DashboardCongratulationsMessageActivity) {
                screenName = "CONGRATULATION SCREEN";
            } else if(activity instanceof TestingActivity){
                screenName ="HELP DEVELOPER OPTION SCREEN";
            } else if(activity instanceof ParentalControlPinContainerActivity){
                screenName = "PARENTAL CONTROL SCREEN";
            } else if(activity instanceof TvListingDetailActivity) {
                screenName = "TV SHOWS ASSET DETAILS SCREEN";
            } else if(activity instanceof MovieDetailsActivity){
                screenName = "MOVIE DETAILS SCREEN";
            } else if (activity instanceof CastDetailActivity){
                screenName = "CAST AND CREW SCREEN";
            } else if(activity instanceof DVRSettingsPreferencesActivity){
                screenName = "DVR SETTING SCREEN";
            }

        }

        // An empty label means the screen could not be identified, either because no activity was
        // available or because its type is not listed above.
        if (!TextUtils.isEmpty(screenName)) {
            try {

                JSONObject jsonObjOut = new JSONObject();
                JSONObject jsonResultObject = new JSONObject();
                // Keeps only the text after the last '.'. None of the labels above contain a dot,
                // so lastIndexOf returns -1 and substring(0) returns the whole label. For example,
                // "DASHBOARD SCREEN" is sent unchanged.
                jsonResultObject.put("url", screenName.substring(screenName.lastIndexOf('.') + 1));

                jsonObjOut.put("result", jsonResultObject);
                jsonObjOut.put("type", "command.response");
                jsonObjOut.put("id", id);
                webSocket.send(jsonObjOut.toString());

            } catch (Exception ex) {
                // Errors while building or sending the response are only printed, so the caller
                // gets no reply in that case.
                ex.printStackTrace();
            }

        } else {
            HookupManager.getInstance().senErrorResponse(jsonObjIn,
                    "No Data Available", webSocket);
        }
    }

    /**
     * Replies with the simple class names of every view in the foreground window, in tree order. A
     * null activity is answered at once with an error instead of being dereferenced.
     */
    private void getMobileIds(final JSONObject jsonObjIn, final WebSocket webSocket) {
        int id = Integer.parseInt(jsonObjIn.optString("id"));

        Activity activity = HookupManager.getInstance().getActivity();
        if (activity == null) {
            HookupManager.getInstance().senErrorResponse(jsonObjIn,
                    "Current screen is empty", webSocket);
            return;
        }
        // Starts from the window's decor view and climbs to its root, so the walk covers the whole
        // window hierarchy.
        View view = activity.getWindow().getDecorView();
        view = view.getRootView();
        // getAllChildren always includes the starting view's own name, so for a non-null root this
        // list holds at least one entry.
        ArrayList<String> listViewIds = getAllChildren(view);
        JSONObject jsonObjOut = new JSONObject();
        if (listViewIds.size() > 0) {
            try {
                jsonObjOut.put("result", listViewIds);
                jsonObjOut.put("type", "command.response");
                jsonObjOut.put("id", id);
                webSocket.send(jsonObjOut.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            HookupManager.getInstance().senErrorResponse(jsonObjIn,
                    "Current screen is empty", webSocket);
        }
    }

    /**
     * Walks the view tree depth-first in pre-order: a group's own name comes before the names of
     * its children, taken in child index order. A tree made of a FrameLayout that holds a
     * LinearLayout, which in turn holds a TextView and a Button, gives [FrameLayout, LinearLayout,
     * TextView, Button]. Names are not unique, so repeated classes appear once per view.
     */
    private ArrayList<String> getAllChildren(View v) {

        // A plain view, which has no children, ends the recursion with a one-element list.
        if (!(v instanceof ViewGroup)) {
            ArrayList<String> viewArrayList = new ArrayList<String>();
            viewArrayList.add(v.getClass().getSimpleName());
            return viewArrayList;
        }

        ArrayList<String> result =new ArrayList<String>();

        ViewGroup vg = (ViewGroup) v;
        // The parent is added before the loop so that its name comes ahead of all its descendants.
        result.add(v.getClass().getSimpleName()); // Add the parent view
        for (int i = 0; i < vg.getChildCount(); i++) {

            View child = vg.getChildAt(i);

            ArrayList<String> viewArrayList = new ArrayList<String>();
            viewArrayList.addAll(getAllChildren(child));

            result.addAll(viewArrayList);
        }
        return result;
    }

    /**
     * Lists the channels currently loaded in the TV listing fragment as title and number pairs. It
     * answers "No Data Available" when that fragment is not showing or has no channels.
     */
    private void sendTVListingHookup(final JSONObject jsonObjIn, final WebSocket webSocket) {
        int id = Integer.parseInt(jsonObjIn.optString("id"));

        Activity activity = HookupManager.getInstance().getActivity();
        // The instanceof test makes a null activity or a non-home activity give a null fragment,
        // so such cases reach the error branch instead of throwing.
        Fragment fragment = activity instanceof HomeActivity ? ((HomeActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_content) : null;

        if (fragment instanceof TVListingFragment) {
            TVListingFragment tvListingFragment = (TVListingFragment)fragment;
            List<EPGChannel> hookupEpgChannelListItems = tvListingFragment.getChannelList();
            // Only a non-empty list is serialized. An empty channel list is reported as "No Data
            // Available" instead of an empty array.
            if(!hookupEpgChannelListItems.isEmpty()){
                try {

                    JSONObject jsonObjOut = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    for (EPGChannel epgChannel : hookupEpgChannelListItems) {
                        JSONObject resultObject = new JSONObject();
                        resultObject.put("asset-title",epgChannel.getName());
                        // The channel number is sent as a string. Channel 7 becomes "element-id":
                        // "7", and that is the form launchAiringProgramAndSendStatus expects back
                        // as "channelNumber".
                        resultObject.put("element-id", String.valueOf(epgChannel.getNumber()));
                        jsonArray.put(resultObject);
                    }

                    jsonObjOut.put("result", jsonArray);
                    jsonObjOut.put("type", "command.response");
                    jsonObjOut.put("id", id);
                    webSocket.send(jsonObjOut.toString());

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                HookupManager.getInstance().senErrorResponse(jsonObjIn,
                        "No Data Available", webSocket);
            }
        } else {
            HookupManager.getInstance().senErrorResponse(jsonObjIn,
                    "No Data Available", webSocket);
        }
    }

    /**
     * Finds the channel whose number equals params.channelNumber in the TV listing fragment and
     * opens the detail page for that channel's first program. A status reply is sent in every
     * case: success after the launch, or failure when the fragment is not showing, the channel is
     * unknown, or the channel has no programs.
     */
    private void launchAiringProgramAndSendStatus(final JSONObject jsonObjIn, final WebSocket webSocket) {
        int id = Integer.parseInt(jsonObjIn.optString("id"));

        Activity activity = HookupManager.getInstance().getActivity();
        // The activity is cast without a type check. A null or non-home activity throws here,
        // outside the local try, and execute turns that into a "Command failed" error.
        FragmentManager fragmentManager = ((HomeActivity) activity).getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.fragment_content);

        if (fragment instanceof TVListingFragment) {
            try {
                JSONObject paramObject = jsonObjIn.getJSONObject("params");
                String channelNum = paramObject.getString("channelNumber");

                TVListingFragment tvListingFragment = (TVListingFragment)fragment;
                List<EPGChannel> hookupEpgChannelListItems = tvListingFragment.getChannelList();
                // The scan stops at the first matching channel, so when several channels share a
                // number only the earliest in list order is used.
                Iterator<EPGChannel> iterator = hookupEpgChannelListItems.iterator();
                boolean matched = false;
                while (iterator.hasNext()) {
                    EPGChannel epgChannel = iterator.next();
                    String channelNumber = String.valueOf(epgChannel.getNumber());
                    // The comparison is on the decimal string of the number. "7" matches channel
                    // 7, but "07" or "7.0" do not and end in the not-matched failure reply.
                    if (channelNumber.equalsIgnoreCase(channelNum)){
                        matched = true;
                        ConcurrentSkipListMap<Long, Program> programMap = epgChannel.getProgramMap();
                        if (programMap != null  && !programMap.isEmpty()) {
                            // A ConcurrentSkipListMap iterates in ascending key order, so this
                            // entry is the program with the smallest Long key in the channel's
                            // map.
                            Map.Entry<Long, Program> entry = programMap.entrySet().iterator().next();
                            Program program = entry.getValue();

                            // The detail page gets an empty Bundle. Everything it shows comes from
                            // the Program object passed alongside it.
                            TVLisitngUtils.launchTVLDetails(new Bundle(), activity, program);
                            HookupManager.getInstance().sendHandledSuccessTvListingResponse(id, true , webSocket);
                        } else {
                            HookupManager.getInstance().sendHandledFailTvListingResponse(id, false, webSocket);
                        }
                        // The break makes sure exactly one status reply is sent for a matched
                        // channel.
                        break;
                    }
                }
                // Only reached with matched still false when the loop ran through the whole list,
                // including when the list is empty.
                if (!matched) {
                    HookupManager.getInstance().sendHandledFailTvListingResponse(id, false, webSocket);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                HookupManager.getInstance().senErrorResponse(jsonObjIn,
                        "Missing parameter", webSocket);
            }
        } else {
            HookupManager.getInstance().sendHandledFailTvListingResponse(id, false, webSocket);
        }
    }

    /**
     * Flattens every content item of every category group in the visible on-demand fragment
     * (featured, movies or TV episodes) into one array. The items keep their group order and then
     * their order within each group.
     */
    private void sendOnDemandAssetList(final JSONObject jsonObjIn, final WebSocket webSocket) {
        int id = Integer.parseInt(jsonObjIn.optString("id"));
        List<CategoryGroup> categoryItems = null;

        Activity activity = HookupManager.getInstance().getActivity();
        // As in the airing handler, this cast throws for a null or non-home activity. The
        // exception reaches execute's catch and becomes a "Command failed" error.
        FragmentManager fragmentManager = ((HomeActivity) activity).getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.fragment_content);

        if (fragment instanceof OnDemandFeaturedFragment) {
            OnDemandFeaturedFragment onDemandFeaturedFragment = (OnDemandFeaturedFragment) fragment;
            categoryItems = onDemandFeaturedFragment.getCategoryList();
        } else if(fragment instanceof MovieListFragment){
            MovieListFragment movieListFragment = (MovieListFragment) fragment;
            categoryItems = movieListFragment.getCategoryList();
        } else if(fragment instanceof TvEpisodeListFragment){
            TvEpisodeListFragment tvEpisodeFragment = (TvEpisodeListFragment) fragment;
            categoryItems = tvEpisodeFragment.getCategoryList();
        }

        // categoryItems stays null when the content fragment is none of the three supported types.
        // That case, like an empty list, yields "No Data Available".
        if (categoryItems != null && !categoryItems.isEmpty()) {
            try {
                JSONObject jsonObjOut = new JSONObject();
                JSONArray jsonArray = new JSONArray();

                // Groups with no items add nothing, so the array can be empty even when
                // categoryItems is not.
                for (CategoryGroup categoryGroup : categoryItems) {
                    List<FeaturedMovie> listContent = categoryGroup.getContentItems();
                    for (FeaturedMovie contentItem : listContent) {

                        JSONObject resultObject = new JSONObject();

                        // Each identifier field is always present in the output. A null or empty
                        // value is sent as "", so callers can echo every key back to
                        // CurrentPage.TouchAssetTitle without checking for missing keys.
                        resultObject.put("pid",
                                (!TextUtils.isEmpty(contentItem.getPID())? contentItem.getPID() : ""));
                        resultObject.put("paid", (!TextUtils.isEmpty(contentItem.getPAID())? contentItem.getPAID() : ""));
                        resultObject.put("content-id",
                                (!TextUtils.isEmpty(contentItem.getContentId())? contentItem.getContentId() : ""));
                        resultObject.put("content-type",
                                (!TextUtils.isEmpty(contentItem.getType())? contentItem.getType() : ""));
                        resultObject.put("series-id", (!TextUtils.isEmpty(
                                contentItem.getSeriesID())? contentItem.getSeriesID() : ""));
                        resultObject.put("asset-title", contentItem.getTitle());

                        jsonArray.put(resultObject);
                    }
                }

                jsonObjOut.put("result", jsonArray);
                jsonObjOut.put("type", "command.response");
                jsonObjOut.put("id", id);
                webSocket.send(jsonObjOut.toString());

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            HookupManager.getInstance().senErrorResponse(jsonObjIn,
                    "No Data Available", webSocket);
        }
    }

    /**
     * Opens the detail page for an asset described by the fields that sendOnDemandAssetList
     * produces, then reports success. All six params keys must be present. Any missing key throws
     * JSONException before the launch and gets a "Missing parameter" error.
     */
    private void launchAssetDetailAndSendStatus(final JSONObject jsonObjIn, final WebSocket webSocket) {
        int id = Integer.parseInt(jsonObjIn.optString("id"));
        Activity activity = HookupManager.getInstance().getActivity();

        try {
            JSONObject paramsObject = jsonObjIn.getJSONObject("params");
            // getString also throws when the key exists with a JSON null value, so such a value
            // fails the command in the same way as a missing key.
            String pid = paramsObject.getString("pid");
            String paid = paramsObject.getString("paid");
            String contentId = paramsObject.getString("content-id");
            String contentType = paramsObject.getString("content-type");
            // Required parameter; fails the command when missing
            paramsObject.getString("asset-title");
            String seriesId = paramsObject.getString("series-id");
            // The activity is passed through without a null check. Whatever launchDetailsPage
            // throws, other than JSONException, reaches execute's catch.
            ActivityUtils.launchDetailsPage(activity, contentType,contentId, false, pid, paid, seriesId, null, false);
            // Success is reported right after the launch call returns. It does not wait for the
            // detail page to appear.
            HookupManager.getInstance().sendHandledSuccessResponse(id, webSocket);

        } catch (JSONException e) {
            e.printStackTrace();
            HookupManager.getInstance().senErrorResponse(jsonObjIn,
                    "Missing parameter", webSocket);
        }
    }

    /**
     * Lists the networks shown by either the on-demand networks fragment or the premium fragment
     * as channel-id and channel-title pairs. These are the two fields that OnDemand.NetworkItem
     * expects back.
     */
    private void sendOnDemandNetworkList(final JSONObject jsonObjIn, final WebSocket webSocket) {
        int id = Integer.parseInt(jsonObjIn.optString("id"));
        List<FeaturedMovie> categoryItems = null;

        Activity activity = HookupManager.getInstance().getActivity();
        // The activity is cast to HomeActivity without a check. A null or other activity throws
        // here, and execute reports that as "Command failed".
        Fragment fragment = ((HomeActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        if (fragment instanceof OnDemandNetworksFragment) {
            OnDemandNetworksFragment onDemandNetworksFragment = (OnDemandNetworksFragment)fragment;
            categoryItems = onDemandNetworksFragment.getContentItems();
        } else if (fragment instanceof OnDemandPremiumFragment) {
            OnDemandPremiumFragment onDemandPremiumFragment = (OnDemandPremiumFragment)fragment;
            categoryItems = onDemandPremiumFragment.getContentItems();
        }

        // A null list, meaning neither supported fragment is showing, is treated the same as an
        // empty one.
        if (categoryItems != null && !categoryItems.isEmpty()) {
            try {
                JSONObject jsonObjOut = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                for (FeaturedMovie contentItem : categoryItems) {

                    JSONObject resultObject = new JSONObject();
                    // A null or empty id or name is sent as "", so every entry carries both keys.
                    resultObject.put("channel-id",
                            (!TextUtils.isEmpty(contentItem.getId()) ? contentItem.getId() : ""));
                    resultObject.put("channel-title",
                            (!TextUtils.isEmpty(contentItem.getName()) ? contentItem.getName() : ""));

                    jsonArray.put(resultObject);
                }

                jsonObjOut.put("result", jsonArray);
                jsonObjOut.put("type", "command.response");
                jsonObjOut.put("id", id);
                webSocket.send(jsonObjOut.toString());

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else {
            HookupManager.getInstance().senErrorResponse(jsonObjIn,
                    "No Data Available", webSocket);
        }
    }

    /**
     * Opens a premium network page for the given channel by replacing the content fragment of the
     * home activity. Both params keys are required. If either is missing, the JSONException is
     * caught and answered with "Missing parameter", and the fragment is not changed.
     */
    private void launchNetworkDetailAndSendStatus(final JSONObject jsonObjIn, final WebSocket webSocket) {
        int id = Integer.parseInt(jsonObjIn.optString("id"));
        Activity activity = HookupManager.getInstance().getActivity();

        try {
            JSONObject paramsObject = jsonObjIn.getJSONObject("params");
            String channelID = paramsObject.getString("channel-id");
            String channelTitle = paramsObject.getString("channel-title");

            // A new fragment is created for every request. It receives the network id and name
            // only through its arguments Bundle, under the keys "networkId" and "networkName".
            PremiumNetworksFragment premiumFragment = new PremiumNetworksFragment();
            Bundle bundle = new Bundle();
            bundle.putString("networkId", channelID);
            bundle.putString("networkName", channelTitle);
            premiumFragment.setArguments(bundle);
            ((HomeActivity)activity).replaceFragment(R.id.fragment_content, premiumFragment, "Premium Network", true);
            // Sent after replaceFragment returns. An exception from the activity cast on the line
            // above skips this reply and goes to execute's catch instead.
            HookupManager.getInstance().sendHandledSuccessResponse(id, webSocket);
        } catch (JSONException e){
            e.printStackTrace();
            HookupManager.getInstance().senErrorResponse(jsonObjIn,
                    "Missing parameter", webSocket);
        }
    }
}
