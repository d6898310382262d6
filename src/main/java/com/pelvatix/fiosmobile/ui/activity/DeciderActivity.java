/*
 * Turns a deep-link Uri into one of eight launch codes and hands it to mDeciderHandler as a
 * Message. The handler then opens the home screen, the remote, a HomeActivity fragment or a
 * details page. onCreate only parses the path segments and picks the code. The Handler is created
 * without a Looper, so it is bound to the main thread's looper and the launch runs after onCreate
 * returns. Before dispatching, the handler checks the profile, connectivity, login and the startup
 * flag in mPrefs, and it finishes the activity on every path.
 */
package com.pelvatix.fiosmobile.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.mm.msv.MSVAppData;
import com.pelvatix.fiosmobile.tvlisting.TVLisitngUtils;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.MsvProfileUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.net.URISyntaxException;
import java.util.List;

/**
 * Receives the intent data as a Uri, parses its path segments and launches the
 * matching screen of the app (home, remote, a fragment or a details page).
 */
public class DeciderActivity extends BaseActivity {
    /**
     * Opened in onCreate before any message is sent, because the handler reads
     * is_startup_completed from it.
     */
    private SharedPreferences mPrefs;

    /**
     * Message.what codes shared by onCreate, which picks one from the path, and mDeciderHandler,
     * which switches on it.
     */
    private static final int LAUNCH_APP = 0;
    private static final int LAUNCH_FRAGMENT = 1;
    private static final int LAUNCH_REMOTE = 2;
    private static final int LAUNCH_MOVIE_DETAILS = 3;
    private static final int LAUNCH_TVEPISODE_DETAILS = 4;
    private static final int LAUNCH_TVSERIES_DETAILS = 5;
    private static final int LAUNCH_NETWORK_FRAGMENT = 6;
    private static final int LAUNCH_TVLISTING_DETAILS = 7;

    /**
     * Bundle key for the three odnet values; handleLaunchNetworkFragment copies the whole bundle
     * into the HomeActivity extras, so HomeActivity reads the array under this key.
     */
    private static final String PREMIUM_NETWORK_DATA = "premium_network_data";

    private static final String TAG = DeciderActivity.class.getSimpleName();
    private Uri mUri;
    
    /**
     * First path segment, compared case-insensitively against the route names below.
     */
    private String mActivityToLaunch;  
    private MSVAppData msvAppData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MsvLog.i(TAG, "onCreate called................................");

        /*
         * Get the App Data.
         */
        msvAppData = FiosTVApplication.GetMsvAppData();

        Intent intent = getIntent();
        mUri = intent.getData();

        mPrefs = getSharedPreferences("fiostv.pref", Context.MODE_PRIVATE);

        // One Message is built here and at most one is sent, since each branch below either sends
        // it or finishes.
        Message message = new Message();

        // With no data Uri, no message is sent and this activity simply finishes.
        if (mUri != null) {
            List<String> params = mUri.getPathSegments();
            // Examples: "/" has no segments and opens the app; "/anything" has one segment and
            // opens the remote whatever its value; "/moviedetails/123" has two, routes on
            // "moviedetails" and carries "123" as obj.
            if (params.isEmpty()) {
                message.what = LAUNCH_APP;
                mDeciderHandler.sendMessage(message);
            } else if (params.size() == 1) {
                message.what = LAUNCH_REMOTE;
                mDeciderHandler.sendMessage(message);
            } else if (params.size() >= 2 && params.get(0).length() > 0) {
                mActivityToLaunch = params.get(0);

                if ("fragmentname".equalsIgnoreCase(mActivityToLaunch)) {
                    message.what = LAUNCH_FRAGMENT;
                    message.obj = params.get(1);
                    mDeciderHandler.sendMessage(message);
                } else if (mActivityToLaunch.equalsIgnoreCase("odnet") && params.size() < 5) {
                    Toast.makeText(this, getString(R.string.dvrrec_no_data), Toast.LENGTH_SHORT).show();
                    finish();
                } else if (mActivityToLaunch.equalsIgnoreCase("odnet")) {
                    message.what = LAUNCH_NETWORK_FRAGMENT;
                    message.obj = params.get(1);
                    Bundle bundle = new Bundle();
                    // The odnet form reads segments 2 to 4, so it needs at least
                    // five segments. They travel as one array under PREMIUM_NETWORK_DATA and reach
                    // HomeActivity through the message data.
                    bundle.putStringArray(PREMIUM_NETWORK_DATA, new String[]{params.get(2), params.get(3), params.get(4)});
                    message.setData(bundle);
                    mDeciderHandler.sendMessage(message);
                } else if ("tvlistingdetail".equalsIgnoreCase(mActivityToLaunch)) {
                    message.what = LAUNCH_TVLISTING_DETAILS;
                    // The tvlistingdetail route takes exactly two segments, and the second is the
                    // program id stored in the bundle; any other count shows the no-data toast and
                    // finishes.
                    if (params.size() == 2) {
                        message.obj = params.get(0);
                        Bundle bundle = new Bundle();
                        bundle.putString("tvlisting_program_fiosid", params.get(1));
                        message.setData(bundle);
                        mDeciderHandler.sendMessage(message);
                    } else {
                        Toast.makeText(this, getString(R.string.dvrrec_no_data), Toast.LENGTH_SHORT).show();
                        finish();
                    }

                } else if ("moviedetails".equalsIgnoreCase(mActivityToLaunch)) {
                    // Movie, episode and series routes pass on only the second segment; any later
                    // segments are ignored.
                    message.what = LAUNCH_MOVIE_DETAILS;
                    message.obj = params.get(1);
                    mDeciderHandler.sendMessage(message);
                } else if ("tvepisodedetails".equalsIgnoreCase(mActivityToLaunch)) {
                    message.what = LAUNCH_TVEPISODE_DETAILS;
                    message.obj = params.get(1);
                    mDeciderHandler.sendMessage(message);
                } else if ("tvseriesdetails".equalsIgnoreCase(mActivityToLaunch)) {
                    message.what = LAUNCH_TVSERIES_DETAILS;
                    message.obj = params.get(1);
                    mDeciderHandler.sendMessage(message);
                } else {
                    finish();
                }
            } else {
                finish();
            }

        } else {
            finish();
        }
    }

    /**
     * Builds a Program carrying only the fiosId from the bundle and passes it, with that same
     * bundle, to TVLisitngUtils.launchTVLDetails.
     */
    private void handleLaunchTvListingDetails(Message msg) {
        MsvLog.i(TAG, "Launching Fragment");
        Program programItem = new Program();
        Bundle bundle = msg.getData();
        programItem.setFiosId(bundle.getString("tvlisting_program_fiosid"));
        TVLisitngUtils.launchTVLDetails(bundle, this,programItem);
    }

    /**
     * Same launch as handleLaunchFragment, except that the message bundle is copied into the
     * intent extras, so HomeActivity receives the PREMIUM_NETWORK_DATA array along with
     * fragment_name.
     */
    private void handleLaunchNetworkFragment(Message msg) {
        MsvLog.i(TAG, "Launching Fragment");
        Intent intent = new Intent(this, HomeActivity.class);
        // With CLEAR_TOP, if HomeActivity is already in the task, the activities above it are
        // removed instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("deep_link", true);
        final String paramValue = (String) msg.obj;
        intent.putExtra("fragment_name", paramValue);
        intent.putExtras(msg.getData());
        startActivity(intent);
    }


    private void handleLaunchSeriesDetails(Message msg) {
        Intent intent = null;
        MsvLog.i(TAG, "Launching TVSeries Details");
        final String paramValue = (String) msg.obj;
        try {
            intent = Intent.parseUri(
                    "app://com.pelvatix.fiosmobile.mm/tvseriesdetails/"
                            + Uri.encode(paramValue), Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            MsvLog.e(TAG, "Error in parsing URI for TVSeries Details" + e.getMessage());
        }
        if (intent != null) {
            // FLAG_ACTIVITY_NEW_TASK is added on top of whatever flags the parsed intent already
            // carries.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Same pattern as the series handler, with the tvepisodedetails path.
     */
    private void handleLaunchEpisodeDetails(Message msg) {
        Intent intent = null;
        MsvLog.i(TAG, "Launching TVEpiside Details");
        final String paramValue = (String) msg.obj;
        try {
            intent = Intent.parseUri("app://com.pelvatix.fiosmobile.mm/tvepisodedetails/"
                    + Uri.encode(paramValue), Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            MsvLog.e(TAG, "Error in parsing URI for TVEpisode Details" + e.getMessage());
        }
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Same pattern as the series handler, with the moviedetails path.
     */
    private void handleLaunchMovieDetails(Message msg) {
        Intent intent = null;
        MsvLog.i(TAG, "Launching Movie Details");
        final String paramValue = (String) msg.obj;
        try {
            intent = Intent.parseUri("app://com.pelvatix.fiosmobile.mm/moviedetails/"
                    + Uri.encode(paramValue),
                    Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            MsvLog.e(TAG, "Error in parsing URI for Movie Details" + e.getMessage());
        }
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    }

    /**
     * Opens HomeActivity marked as a deep link, with fragment_name set to the second path segment.
     */
    private void handleLaunchFragment(Message msg) {
        MsvLog.i(TAG, "Launching Fragment");
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("deep_link", true);
        final String paramValue = (String) msg.obj;
        intent.putExtra("fragment_name", paramValue);
        startActivity(intent);

    }

    /**
     * Single gate for every launch code: it decides whether to honour the request, relaunch the
     * app or do nothing.
     */
    private Handler mDeciderHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // The requested screen is only considered when the profile is not VAS-only and the
            // device is online.
            if (!MsvProfileUtils.isMsvProfileHasVASOnlyService() && CommonUtils.isConnectedToInternet()) {
                // Defaults to false, so a missing flag counts as startup not done and sends the
                // user through a full relaunch.
                final boolean isStartupProcessCompleted = mPrefs.getBoolean("is_startup_completed", false);

                // Only a logged-in user whose startup has completed gets the requested screen;
                // anyone else gets the app relaunched from the start.
                if (FiosTVApplication.isLoggedIn(DeciderActivity.this) && isStartupProcessCompleted) {
                    switch (msg.what) {
                        case LAUNCH_APP:
                            MsvLog.i(TAG, "Launching App");
                            CommonUtils.relaunchApp(DeciderActivity.this, false);
                            break;

                        case LAUNCH_FRAGMENT:
                            handleLaunchFragment(msg);
                            break;
                        case LAUNCH_REMOTE:
                            MsvLog.i(TAG, "Launching Remote");
                            Intent intent = new Intent(DeciderActivity.this, NewRemoteActivity.class);
                            DeciderActivity.this.startActivity(intent);
                            break;
                        case LAUNCH_MOVIE_DETAILS:
                            handleLaunchMovieDetails(msg);
                            break;
                        case LAUNCH_TVEPISODE_DETAILS:
                            handleLaunchEpisodeDetails(msg);
                            break;
                        case LAUNCH_TVSERIES_DETAILS:
                            handleLaunchSeriesDetails(msg);
                            break;
                        case LAUNCH_NETWORK_FRAGMENT:
                            handleLaunchNetworkFragment(msg);
                            break;
                        case LAUNCH_TVLISTING_DETAILS:
                            handleLaunchTvListingDetails(msg);
                            break;
                        default:
                            break;

                    }
                } else {
                    MsvLog.i(TAG, "User Not Logged in ...Launching App");
                    CommonUtils.relaunchApp(DeciderActivity.this, false);
                }
            } else if (!CommonUtils.getBrowseOfflineMode() && !CommonUtils.isConnectedToInternet()) {
                CommonUtils.relaunchApp(DeciderActivity.this, false);
            }

            // Runs after every branch, so this activity never stays on screen once its message is
            // handled.
            finish();
        }

    };


    @Override
    public void cleanUpResources() {
        MsvLog.i(TAG, "cleanUpResources");

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDeciderHandler = null;
        mUri = null;
    }

}
