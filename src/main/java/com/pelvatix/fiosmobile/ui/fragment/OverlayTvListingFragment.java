/*
 * Shows a guide overlay that explains the long-press action, hiding the remote-control and search
 * entries of the shared layout, and adds a background thumbnail that is decoded off the main
 * thread. Once the activity is created, the fragment binds its views, sets the long-press icon and
 * texts, and then starts an inner task that downsamples a drawable to fit the screen width. The
 * task stores its result in the fragment's bitmap field and reports back through the image-update
 * listener, which swaps the progress bar for the image. onDestroy recycles that bitmap, clears the
 * view references and cancels the task.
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

public class OverlayTvListingFragment extends BaseFragment implements OverLayImageUpdateListener {
    
    private TextView mLongPressTitle, mLongPressDescription;
    private ImageView mLongPressIcon;
    private ProgressBar mProgressBar;
    private GuideOverlayImageLoaderTvListing mGuideOverlayImageLoader;
    private Activity mActivity;
    private ImageView tvListingThumbnail;
    private Bitmap mBitmap;
    private LinearLayout mLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tvlisting_guide_overlay_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be bound first, because setLayoutData and the task's onPreExecute both use
        // them.
        initComponets();
        setLayoutData();
        decodeImageData();
    }

    /***
     * decode the image data 
     */
    private void decodeImageData() {
        if(null != mGuideOverlayImageLoader) {
            // Cancelling an earlier task keeps a late result from overwriting the bitmap of the
            // new one.
            mGuideOverlayImageLoader.cancel(true);
        }
        mGuideOverlayImageLoader = new GuideOverlayImageLoaderTvListing();
        // The activity must be set before execute, because the decode reads resources and display
        // size through it.
        mGuideOverlayImageLoader.setConext(mActivity);
        mGuideOverlayImageLoader.setListener(this);
        mGuideOverlayImageLoader.execute(R.drawable.tvlisting_guide_overlay_bg);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Set layout data.
     */
    private void setLayoutData() {
        mLongPressIcon.setImageResource(R.drawable.thumbnail_overlay_icon);
        mLongPressTitle.setText(mActivity.getResources().getText(R.string.long_press_title));
        mLongPressDescription.setText(mActivity.getResources().getText(R.string.long_press_desc));
    }
    
    private void initComponets(){
        View view = getView();
        mActivity = getActivity();
        // If getView returns null, every view field stays null, and setLayoutData and onPreExecute
        // then dereference them.
        if (view != null) {
            tvListingThumbnail = (ImageView)view.findViewById(R.id.tvlisting_thumbnail);
            mLayout = (LinearLayout)view.findViewById(R.id.layout);
            mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar_overlay);
            mLongPressIcon = (ImageView) view.findViewById(R.id.main_menu_icon);
            mLongPressTitle = (TextView) view.findViewById(R.id.menu_title);
            mLongPressDescription = (TextView) view.findViewById(R.id.menu_desc); 
            
            // Hide remote details.
            view.findViewById(R.id.remote_icon).setVisibility(View.GONE);
            view.findViewById(R.id.remote_control_title).setVisibility(View.GONE);
            view.findViewById(R.id.remote_control_desc).setVisibility(View.GONE);
            
            // Hide search details.
            view.findViewById(R.id.search_icon).setVisibility(View.GONE);
            view.findViewById(R.id.search_title).setVisibility(View.GONE);
            view.findViewById(R.id.search_desc).setVisibility(View.GONE);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // The argument is not read; the image shown is mBitmap, which onPostExecute assigns just
        // before calling this, so nothing changes until a decode has finished.
        if(null != mActivity && null != mBitmap) {
            mProgressBar.setVisibility(View.GONE);
            mLayout.setVisibility(View.VISIBLE);
            tvListingThumbnail.setAdjustViewBounds(true);
            tvListingThumbnail.setImageBitmap(mBitmap);
        }
    }
    
    @Override
    public void cleanUpResources() {
        
    }
    
    
    /**
     * Background task to decode the  image
     */
    class GuideOverlayImageLoaderTvListing extends FiOSBackgroundAsyncTask<Integer, Void, Bitmap>{
    
        private Activity mActivity;
        Bitmap bitmap;
        private OverLayImageUpdateListener mOverLayImageUpdateListener;

        public void setConext(Activity activity){
            mActivity = activity;
        }
        
        public void setListener(OverLayImageUpdateListener overLayImageUpdateListener) {
            mOverLayImageUpdateListener = overLayImageUpdateListener;
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The bar stays visible until setImageBitmap hides it after a decode.
            mProgressBar.setVisibility(View.VISIBLE);
        }
        
        @Override
        protected Bitmap doInBackground(Integer... params) {
            Bitmap bitmap = decodeSampledBitmapFromResource(mActivity.getResources(),
                    params[0]);
            return bitmap;
        }
        
        @Override
        protected void onPostExecute(Bitmap scaledBitmap) {
            // This must be assigned before notifying, because setImageBitmap reads this field
            // rather than its argument.
            mBitmap = scaledBitmap;
            mOverLayImageUpdateListener.setImageBitmap(scaledBitmap);
            // The task keeps its own reference, which onDestroy also checks and recycles.
            bitmap = scaledBitmap;
        }
        
        public Bitmap decodeSampledBitmapFromResource(Resources res, int resId) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, resId, options);
            
            final int height = options.outHeight;
            final int width = options.outWidth;
            
            int newWidth = width ;
            int newHeight = height;
            
            final int deviceWidth = mActivity.getWindowManager().getDefaultDisplay().getWidth();
            final int deviceHeight = mActivity.getWindowManager().getDefaultDisplay().getHeight();
            
            // Only images wider than the screen get a smaller target: the height follows the
            // aspect ratio and is then capped at the screen height. For example, a 2000x1000 image
            // on an 800x1280 screen gives 800x400.
            if(width > deviceWidth) {
                newWidth = deviceWidth;
                newHeight = (newWidth * height)/width;
                
                if(newHeight > deviceHeight) {
                    newHeight = deviceHeight;
                }
            }
            
            // In that example the sample size is 2, so the second decode yields about 1000x500.
            options.inSampleSize = calculateInSampleSize(options, newWidth, newHeight);
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            return BitmapFactory.decodeResource(res, resId, options);
        }
        
        public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
            final int height = options.outHeight;
            final int width = options.outWidth;
            int inSampleSize = 1;
            
            // The sample size stays 1 when the image already fits in both dimensions.
            if (height > reqHeight || width > reqWidth) {
                
                final int halfHeight = height / 2;
                final int halfWidth = width / 2;
                // The size doubles only while both halved dimensions still exceed the target. For
                // 2000x1000 against 800x400, the halves 1000x500 pass once, giving 2; then 250 is
                // not above 400, so the loop stops, and the result never shrinks below the target.
                while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                    inSampleSize *= 2;
                }
            }
            return inSampleSize;
        }
        
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        mLongPressDescription = null;
        mLongPressIcon = null;
        mLongPressTitle = null;
        // The bitmap is recycled before the thumbnail view drops its reference further down.
        if( null != mBitmap) {
            mBitmap.recycle();
            mBitmap = null;
        }
        if(null != mGuideOverlayImageLoader) {
            if(null != mGuideOverlayImageLoader.bitmap)
                mGuideOverlayImageLoader.bitmap.recycle();
            mGuideOverlayImageLoader.bitmap = null;
            // Cancelling keeps a decode that is still running from delivering into fields that are
            // now cleared.
            mGuideOverlayImageLoader.cancel(true);
        }
        
       if(null != tvListingThumbnail)
           tvListingThumbnail.setImageBitmap(null);
       tvListingThumbnail = null;
       mActivity = null;
       mGuideOverlayImageLoader = null;
       
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // This shows the stored bitmap again if one has been decoded, since the null argument is
        // ignored.
        setImageBitmap(null);
        super.onConfigurationChanged(newConfig);
    }
}
