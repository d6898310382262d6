/*
 * Holds one shared Volley RequestQueue and ImageLoader, created together by init and created
 * lazily by the getters. The loadImage overloads route a url into a FadeInNetworkImageView, a
 * NetworkImageView or a plain ImageView, with default and error placeholders. shouldDelay and
 * isListScrolling let a list adapter ask whether a list is flinging. They attach a
 * FiOSVolleyScrollListener once per list and read the state it stores in a view tag.
 */
package com.pelvatix.fiosmobile.volley;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AbsListView;
import android.widget.Gallery;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.pelvatix.fiosmobile.FadeInNetworkImageView;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;

public class FiOSVollyHelper {

    private static final int CACHE_SIZE = 10 * 1024 * 1024;

    private static RequestQueue mRequestQueue;

    private static ImageLoader mImageLoader;

    /**
     * Only a url equal to this exact string is checked for scrolling by isListScrolling.
     */
    private static String DUMMY = "dummy.png";

    /**
     * Static, so it holds the last state read from whichever list asked most recently.
     */
    private static Integer scrollState;

    private FiOSVollyHelper() {

    }

    /**
     * Rebuilds both objects each time it is called, so any earlier queue and loader stop being the
     * ones the getters return.
     */
    public static void init() {

        mRequestQueue = Volley.newRequestQueue(FiosTVApplication
                .getAppContext());
        mImageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache());

    }

    /**
     * Lazy creation; callers do not need to call init first.
     */
    public static RequestQueue getRequestQueue() {

        if (mRequestQueue == null) {
            init();
        }
        return mRequestQueue;
    }

    public static ImageLoader getImageLoader() {

        if (mImageLoader == null) {
            init();
        }

        return mImageLoader;
    }

    public static void loadImage(String url, ImageView image,
            int defaultImageId, int errorImageId, boolean isFadeAnimate) {

        loadImage(url, image, defaultImageId, errorImageId);

    }

    public static void loadImage(String url, FadeInNetworkImageView image,
            int defaultImageId, int errorImageId,
            NetworkImageErrorListener listener) {
        // The listener is set before the url so that it is in place when the load starts.
        image.setErrorResponseListener(listener);
        loadImage(url, image, defaultImageId, errorImageId);

    }

    public static void loadImage(String url, ImageView image,
            int defaultImageId, int errorImageId) {

        // A value of -1 is treated as no image; only ids above 0 are applied below, so 0 and
        // negatives leave the view's current placeholders.
        if (defaultImageId == -1) {
            defaultImageId = 0;
        }
        if (errorImageId == -1) {
            errorImageId = 0;
        }
        if (null != image) {

            /* FadeIn NetworkImageView */
            if (image instanceof FadeInNetworkImageView) {
                if (defaultImageId > 0) {
                    ((FadeInNetworkImageView) image)
                            .setDefaultImageResId(defaultImageId);

                }
                if (errorImageId > 0) {
                    ((FadeInNetworkImageView) image)
                            .setErrorImageResId(errorImageId);
                }
                // Check for Url is null or invalid or not
                if (!URLUtil.isValidUrl(url)) {
                    ((FadeInNetworkImageView) image).setImageUrl(null,
                            getImageLoader());
                } else {
                    ((FadeInNetworkImageView) image).setImageUrl(url,
                            getImageLoader());
                }

            } else if (image instanceof NetworkImageView) {

                if (defaultImageId > 0) {
                    ((NetworkImageView) image)
                            .setDefaultImageResId(defaultImageId);
                }
                if (errorImageId > 0) {
                    ((NetworkImageView) image).setErrorImageResId(errorImageId);
                }
                // Check for Url is null or invalid or not
                if (!URLUtil.isValidUrl(url)) {
                    ((NetworkImageView) image).setImageUrl(null,
                            getImageLoader());
                } else {
                    ((NetworkImageView) image)
                            .setImageUrl(url, getImageLoader());
                }

            } else {

                // Plain ImageViews go through ImageLoader.get, whose listener shows defaultImageId
                // while loading and errorImageId on failure.
                if (!TextUtils.isEmpty(url) && URLUtil.isValidUrl(url)) {
                    getImageLoader().get(
                            url,
                            ImageLoader.getImageListener(image, defaultImageId,
                                    errorImageId));
                } else {
                    // Without a usable url, the view shows the default image or is cleared.
                    setDefaultImageOrNull(image, defaultImageId);

                }
            }

        }
    }

    private static void setDefaultImageOrNull(ImageView image,
            int defaultImageId) {

        // Zero means no default, so the view is cleared instead.
        if (defaultImageId != 0) {
            image.setImageResource(defaultImageId);
        } else {
            image.setImageBitmap(null);
        }

    }

    public static boolean isListScrolling(int position, View convertView,
            ViewGroup parent, String url) {

        boolean listScrolling = false;

        // The cache check uses 0, 0 as the maximum width and height, matching an entry stored at
        // full size.
        if (url != null && url.equals((DUMMY))
                && !getImageLoader().isCached(url, 0, 0)) {
            // The parent must be an AbsListView or this cast throws.
            AbsListView listView = (AbsListView) parent;

            FiOSVolleyScrollListener scrollListener = (FiOSVolleyScrollListener) parent
                    .getTag(R.id.scroll_listener_tag);

            // Attaches the listener only once per list and keeps it in a tag, so later calls find
            // it instead of replacing it.
            if (scrollListener == null) {
                scrollListener = new FiOSVolleyScrollListener();
                listView.setOnScrollListener(scrollListener);

                parent.setTag(R.id.scroll_listener_tag, scrollListener);
            }

            // Stays null until the listener has seen at least one state change.
            scrollState = (Integer) listView.getTag(R.id.scroll_state_tag);

            // Only the fling state counts as scrolling. For example, SCROLL_STATE_FLING gives
            // true, while touch scroll or idle gives false.
            if (scrollState != null
                    && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {

                listScrolling = true;

            } else {
                listScrolling = false;
            }

        }

        return listScrolling;

    }

    public static boolean shouldDelay(int position, View convertView,
            ViewGroup parent, String url) {

        boolean shoulDelay = false;

        // A Gallery parent never delays, so the result stays false.
        if (parent instanceof Gallery) {

        } else {
            shoulDelay = isListScrolling(position, convertView, parent, url);
        }

        return shoulDelay;
    }

}
