package com.pelvatix.fiosmobile.utils.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.ui.activity.DownloadedDataActivity;

/**
 * Opens the on-demand details screens and the downloaded content screen.
 */
public class ActivityUtils {

	private static final String MOVIE_DETAILS_URL = "app://com.pelvatix.fiosmobile.mm/moviedetails/";
	private static final String TV_EPISODE_DETAILS_URL = "app://com.pelvatix.fiosmobile.mm/tvepisodedetails/";
	private static final String TV_SERIES_DETAILS_URL = "app://com.pelvatix.fiosmobile.mm/tvseriesdetails/";

	/**
	 * True while the activation service places the device on the customer's home network.
	 */
	public static boolean isInHomeNetwork() {
		return Blackboard.isDeviceInHome();
	}

	/**
	 * Details intent of an on-demand asset, with the extras the details screens read. TV content
	 * (see ParentalControlHelper.isTVContent) opens the episode screen when isEpisode is set and
	 * the series screen otherwise; anything else, a null type included, opens the movie screen.
	 */
	public static Intent getIntentForAssetDetails(String contentType, String contentId, boolean isEpisode,
			String pid, String paid, String seriesId, String branding) {
		String url;
		if (contentType == null || !ParentalControlHelper.isTVContent(contentType)) {
			url = MOVIE_DETAILS_URL;
		} else if (isEpisode) {
			url = TV_EPISODE_DETAILS_URL;
		} else {
			url = TV_SERIES_DETAILS_URL;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url + Uri.encode(contentId)));
		intent.putExtra("pid", pid);
		intent.putExtra("paid", paid);
		intent.putExtra("seriesid", seriesId);
		intent.putExtra("content type", contentType);
		intent.putExtra("brnd", branding);
		intent.putExtra("self_app", true);
		return intent;
	}

	public static void launchDetailsPage(Context context, String contentType, String contentId, boolean isEpisode,
			String pid, String paid, String seriesId, String branding, boolean isFromODSearch) {
		Intent intent = getIntentForAssetDetails(contentType, contentId, isEpisode, pid, paid, seriesId, branding);
		intent.putExtra("isODsearch", isFromODSearch);
		start(context, intent);
	}

	public static void launchDetailsPage(Context context, String contentType, String contentId, boolean isEpisode,
			String pid, String paid, String seriesId, String branding, boolean isFromODSearch, String title,
			double userRating) {
		Intent intent = getIntentForAssetDetails(contentType, contentId, isEpisode, pid, paid, seriesId, branding);
		intent.putExtra("isODsearch", isFromODSearch);
		intent.putExtra("title of content", title);
		intent.putExtra("user rating", userRating);
		start(context, intent);
	}

	public static void launchAssetDetails(Context context, String contentType, String contentId, boolean isEpisode,
			boolean isFromODSearch) {
		launchDetailsPage(context, contentType, contentId, isEpisode, null, null, null, null, isFromODSearch);
	}

	/**
	 * Opens the downloaded content screen for offline browsing, on top of a cleared task.
	 */
	public static void launchDownloadedDataActivity(Activity activity) {
		Intent intent = new Intent(activity, DownloadedDataActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
	}

	private static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
