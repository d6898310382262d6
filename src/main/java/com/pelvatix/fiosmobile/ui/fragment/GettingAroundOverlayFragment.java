/*
 * Shows a fixed overlay with three sections (main menu, remote and search), each with an icon, a
 * title and a description taken from resources, over a background image decoded off the UI thread.
 * onActivityCreated finds the views, fills in the texts and starts a GuideOverlayImageLoader. The
 * loader decodes a bitmap scaled down toward the display size, stores it in mBitmap and calls
 * setImageBitmap, which hides the progress bar and shows the layout and image. onDestroy recycles
 * the bitmap, cancels the loader and drops the view and activity references.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.utils.common.FiOSBackgroundAsyncTask;
import com.pelvatix.fiosmobile.utils.ui.OverLayImageUpdateListener;

public class GettingAroundOverlayFragment extends BaseFragment implements OverLayImageUpdateListener {

    // defining Objects
    private Activity mActivity;

    // outer container ....
    private LinearLayout mLayout;
    private ImageView gettingAroundThumbnail;

    // getting about main menu section...
    private ImageView mainmenuIcon;
    private TextView mainMenuTitle, mainMenuDescription;

    // getting about remote section....
    private ImageView remoteIcon;
    private TextView remoteTitle, remoteDescription;

    // getting about search section....
    private ImageView searchIcon;
    private TextView searchTitle, searchDescription;
    private ProgressBar mProgressBar;
    private GuideOverlayImageLoader mGuideOverlayImageLoader;
    /**
     * Written by the loader's onPostExecute; setImageBitmap displays this field, not its argument.
     */
    private Bitmap mBitmap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.gettingaround_guide_overlay_ayout, null);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: initComponets sets mActivity and the view fields, which setLayoutData
        // writes to and decodeImageData hands to the loader.
        initComponets();
        setLayoutData();
        decodeImageData();

    }

    /**
     * setLayoutData - Here setting data in text/image views.
     */
    private void setLayoutData() {

        // main menu set data
        mainmenuIcon.setImageResource(R.drawable.menu_overlay_icon);
        mainMenuTitle.setText(mActivity.getResources().getText(R.string.menu_title));
        mainMenuDescription.setText(mActivity.getResources().getText(R.string.menu_desc));

        // remote menu set data...
        remoteIcon.setImageResource(R.drawable.remote_overlay_icon);
        remoteTitle.setText(mActivity.getResources().getText(R.string.remote_title));
        remoteDescription.setText(mActivity.getResources().getText(R.string.remote_desc));

        // search menu set data...
        searchIcon.setImageResource(R.drawable.search_overlay_icon);
        searchTitle.setText(mActivity.getResources().getText(R.string.search_title));
        searchDescription.setText(mActivity.getResources().getText(R.string.search_desc));

    }

    private void decodeImageData() {

        // A loader that is still running is cancelled before a new one starts, so only the newest
        // decode is meant to deliver a result.
        if (mGuideOverlayImageLoader != null) {
            mGuideOverlayImageLoader.cancel(true);
        }

        mGuideOverlayImageLoader = new GuideOverlayImageLoader();
        mGuideOverlayImageLoader.setConext(mActivity);
        mGuideOverlayImageLoader.setListener(this);
        // The drawable resource ID is the task's single parameter, read as params[0] in
        // doInBackground.
        mGuideOverlayImageLoader.execute(R.drawable.getting_around_bg);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    /**
     * initComponets - Initialize all the inner component of fragment layout
     */
    private void initComponets() {

        // setImageBitmap tests this field for null, and onDestroy clears it.
        mActivity = getActivity();

        View view = getView();
        // getView is non-null here because onCreateView has already returned the inflated layout;
        // if it were null, every view field would stay null.
        if (view != null) {
            mLayout = (LinearLayout) view.findViewById(R.id.layout);
            gettingAroundThumbnail = (ImageView) view.findViewById(R.id.getting_around_thumbnail);
            mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar_overlay);

         // main menu component initilizing
            mainmenuIcon = (ImageView) view.findViewById(R.id.main_menu_icon);
            mainMenuTitle = (TextView) view.findViewById(R.id.menu_title);
            mainMenuDescription = (TextView) view.findViewById(R.id.menu_desc);

            // remote menu component initilizing
            remoteIcon = (ImageView) view.findViewById(R.id.remote_icon);
            remoteTitle = (TextView) view.findViewById(R.id.remote_control_title);
            remoteDescription = (TextView) view.findViewById(R.id.remote_control_desc);

            // search menu component initilizing
            searchIcon = (ImageView) view.findViewById(R.id.search_icon);
            searchTitle = (TextView) view.findViewById(R.id.search_title);
            searchDescription = (TextView) view.findViewById(R.id.search_desc);

        }

    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // The argument is ignored and mBitmap is shown instead, so a call with null (as in
        // onConfigurationChanged) re-applies the decoded image if there is one. Nothing happens
        // before a decode has completed or after onDestroy has cleared mActivity.
        if (mActivity != null) {
            if (mBitmap != null) {
                mProgressBar.setVisibility(View.GONE);
                mLayout.setVisibility(View.VISIBLE);
                gettingAroundThumbnail.setAdjustViewBounds(true);
                gettingAroundThumbnail.setImageBitmap(mBitmap);
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mainmenuIcon = null;
        mainMenuTitle = null;
        mainMenuDescription = null;
        remoteIcon = null;
        remoteTitle = null;
        remoteDescription = null;
        searchIcon = null;
        searchTitle = null;
        searchDescription = null;

        // The bitmap's pixel memory is freed before the field is cleared; the loader's bitmap
        // field points to the same decode result.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }

        if (mGuideOverlayImageLoader != null) {
            if (mGuideOverlayImageLoader.bitmap != null) {
                mGuideOverlayImageLoader.bitmap.recycle();
            }
            mGuideOverlayImageLoader.bitmap = null;
            mGuideOverlayImageLoader.cancel(true);
        }
        if (gettingAroundThumbnail != null) {
            gettingAroundThumbnail.setImageBitmap(null);
        }
        gettingAroundThumbnail = null;

        mActivity = null;
        mGuideOverlayImageLoader = null;

    }

    @Override
    public void cleanUpResources() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Passing null re-applies the stored mBitmap to the thumbnail through setImageBitmap
        // before the base class handles the change.
        setImageBitmap(null);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Takes a drawable resource ID and produces a Bitmap. Its own mActivity shadows the fragment's
     * field and must be set through setConext before execute, because doInBackground and the
     * display-size lookup use it.
     */
    class GuideOverlayImageLoader extends FiOSBackgroundAsyncTask<Integer, Void, android.graphics.Bitmap> {
        public Bitmap bitmap;
        private OverLayImageUpdateListener mOverLayImageUpdateListener;
        private Activity mActivity;

        public void setConext(Activity activity) {
            this.mActivity = activity;

        }

        public void setListener(OverLayImageUpdateListener imageLabelListener) {
            this.mOverLayImageUpdateListener = imageLabelListener;
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            return decodeSampledBitmapFromResource(mActivity.getResources(), params[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the progress bar before the decode starts; the null check covers a loader that
            // runs before initComponets has found the bar.
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // mBitmap is assigned before the listener call because setImageBitmap reads mBitmap,
            // not the value passed to it.
            mBitmap = result;
            mOverLayImageUpdateListener.setImageBitmap(result);
            this.bitmap = result;
        }

        public Bitmap decodeSampledBitmapFromResource(Resources res, int resId) {

            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass only fills outWidth and outHeight and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, resId, options);
            int orgHeight = options.outHeight;
            int orgWidth = options.outWidth;
            int scaledWidth = orgWidth;
            int scaledHeight = orgHeight;

            int reqWidth = mActivity.getWindowManager().getDefaultDisplay().getWidth();
            int reqHeight = mActivity.getWindowManager().getDefaultDisplay().getHeight();

            // Only the width is compared with the display. An image no wider than the display
            // keeps its size, so inSampleSize comes out as 1. For example, a 4000x3000 image on a
            // 1080x1920 display gives a target of 1080 x (1080*3000/4000) = 1080x810.
            if (orgWidth > reqWidth) {
                scaledWidth = reqWidth;
                scaledHeight = (scaledWidth * orgHeight) / orgWidth;
                if (scaledHeight > reqHeight) {
                    scaledHeight = reqHeight;

                }
            }

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, scaledWidth, scaledHeight);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            // This second pass decodes the pixels using the computed inSampleSize.
            return BitmapFactory.decodeResource(res, resId, options);

        }

        /**
         * Returns the largest power of two that keeps half of each dimension, divided by it, above
         * the target. For example, 4000x3000 with a 1080x810 target gives halves of 2000 and 1500.
         * Since 2000>1080 and 1500>810 the value becomes 2, then 1500/2=750 is not above 810, so 2
         * is returned and the decode is 2000x1500.
         */
        public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
            // Raw height and width of image
            final int height = options.outHeight;
            final int width = options.outWidth;
            int inSampleSize = 1;

            if (height > reqHeight || width > reqWidth) {

                final int halfHeight = height / 2;
                final int halfWidth = width / 2;

                // Calculate the largest inSampleSize value that is a power of
                // 2 and keeps both
                // height and width larger than the requested height and width.
                while ((halfHeight / inSampleSize) > reqHeight
                        && (halfWidth / inSampleSize) > reqWidth) {
                    inSampleSize *= 2;
                }
            }

            return inSampleSize;
        }
    }

}
