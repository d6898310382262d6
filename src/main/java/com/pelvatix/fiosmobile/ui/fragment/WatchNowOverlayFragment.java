/*
 * Inflates a help overlay, fills its three icon, title and description rows from fixed resources,
 * and loads a large background image into a thumbnail through the inner loader task while a
 * progress bar is shown. onActivityCreated binds the views, then fills them, then starts the
 * loader; setLayoutData must follow initComponets because it dereferences the views that
 * initComponets finds. The loader stores the decoded image in mBitmap and then calls back through
 * OverLayImageUpdateListener, which this fragment implements, so setImageBitmap can swap the
 * progress bar for the layout. onDestroy cancels the loader, recycles the image and drops the view
 * references.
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

/**
 * This class contains the code that displays the Guide Overlay Fragment.
 */
public class WatchNowOverlayFragment extends BaseFragment implements
		OverLayImageUpdateListener {

	private Activity mActivity;
	/**
	 * Current loader task; decodeImageData cancels and replaces it, and onDestroy cancels it and
	 * sets it to null.
	 */
	private GuideOverlayImageLoaderWatchNow mGuideOverlayImageLoader;
	/**
	 * Decoded background image, assigned by the loader's onPostExecute and recycled in onDestroy;
	 * setImageBitmap shows it only once it is non-null.
	 */
	private Bitmap mBitmap;
	private ImageView mChannelThumbnailIcon, mFilterSortIcon, mGridListIcon,watchNowThumbnail;
	private TextView mChannelThumbnailitle, mChannelThumbnailDescription,
			mFilterSortTitle, mFilterSortDescription, mGridListTitle,
			mGridListDescription;
	private LinearLayout mLayout;
	private ProgressBar mProgressBar;

	@Override
	public void cleanUpResources() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the view is not attached here and the root's layout
		// parameters are not resolved against the container.
		View view = inflater.inflate(R.layout.watchnow_guide_overlay_layout,
				null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initComponets();
		setLayoutData();

		// Started last so the progress bar and layout fields used by the task's onPreExecute and
		// by the callback are already bound.
		decodeImageData();
	}

	private void decodeImageData() {

		// An earlier task is cancelled before its reference is replaced by the new one.
		if (mGuideOverlayImageLoader != null) {
			mGuideOverlayImageLoader.cancel(true);
		}
		mGuideOverlayImageLoader = new GuideOverlayImageLoaderWatchNow();
		// The task reads its own activity reference for resources and display size and calls the
		// listener in onPostExecute, so both setters must run before execute.
		mGuideOverlayImageLoader.setConext(mActivity);
		mGuideOverlayImageLoader.setListener(this);
		mGuideOverlayImageLoader.execute(R.drawable.watchnow_guide_overlay_bg);

	}

	/**
	 * This method initializes all the components.
	 */
	private void initComponets() {
		mActivity = getActivity();
		
		View view=getView();
		// When getView() returns null every view field stays null, so the later calls in
		// onActivityCreated rely on the view already existing.
		if(view!=null){
			mLayout = (LinearLayout) view.findViewById(R.id.layout);
			mProgressBar = (ProgressBar) view
					.findViewById(R.id.progressBar_overlay);
			watchNowThumbnail = (ImageView) view.findViewById(R.id.watchnow_thumbnail);
			
			mChannelThumbnailIcon = (ImageView) view
					.findViewById(R.id.main_menu_icon);
			mChannelThumbnailitle = (TextView) view
					.findViewById(R.id.menu_title);
			mChannelThumbnailDescription = (TextView) view
					.findViewById(R.id.menu_desc);
	
			mFilterSortIcon = (ImageView) view.findViewById(R.id.remote_icon);
			mFilterSortTitle = (TextView) view
					.findViewById(R.id.remote_control_title);
			mFilterSortDescription = (TextView) view
					.findViewById(R.id.remote_control_desc);
	
			mGridListIcon = (ImageView) view.findViewById(R.id.search_icon);
			mGridListTitle = (TextView) view.findViewById(R.id.search_title);
			mGridListDescription = (TextView) view.findViewById(R.id.search_desc);
		}	
	}

	private void setLayoutData() {
		// Binding in initComponets decides which view each field holds, for example
		// mFilterSortIcon is R.id.remote_icon and mGridListIcon is R.id.search_icon.
		mChannelThumbnailIcon
				.setImageResource(R.drawable.thumbnail_overlay_icon);
		mChannelThumbnailitle.setText(mActivity.getResources().getText(
				R.string.thumbnail_title));
		mChannelThumbnailDescription.setText(mActivity.getResources().getText(
				R.string.thumbnail_desc));

		mFilterSortIcon.setImageResource(R.drawable.filter_overlay_icon);
		mFilterSortTitle.setText(mActivity.getResources().getText(
				R.string.filter_sort_title));
		mFilterSortDescription.setText(mActivity.getResources().getText(
				R.string.filter_sort_desc));

		mGridListIcon.setImageResource(R.drawable.grid_list_overlay_icon);
		mGridListTitle.setText(mActivity.getResources().getText(
				R.string.grid_list_title));
		mGridListDescription.setText(mActivity.getResources().getText(
				R.string.grid_list_desc));

	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// The bitmap argument is not read; the image comes from mBitmap, which onPostExecute
		// assigns just before calling here, so nothing happens before a result exists or after
		// onDestroy clears mActivity.
		if (mActivity != null && mBitmap != null) {
			mProgressBar.setVisibility(View.GONE);
			mLayout.setVisibility(View.VISIBLE);
			// Lets the ImageView resize its bounds to keep the decoded image's aspect ratio.
			watchNowThumbnail.setAdjustViewBounds(true);
			watchNowThumbnail.setImageBitmap(mBitmap);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// After this runs, setImageBitmap does nothing because mActivity is null.
		super.onDestroy();
		mChannelThumbnailDescription = null;

		mChannelThumbnailIcon = null;

		mChannelThumbnailitle = null;

		mFilterSortIcon = null;

		mFilterSortTitle = null;

		mFilterSortDescription = null;

		mGridListIcon = null;

		mGridListTitle = null;

		mGridListDescription = null;
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}

		if (mGuideOverlayImageLoader != null) {
			if (mGuideOverlayImageLoader.bitmap != null)
				mGuideOverlayImageLoader.bitmap.recycle();
			mGuideOverlayImageLoader.bitmap = null;
			mGuideOverlayImageLoader.cancel(true);
		}
		if(watchNowThumbnail!=null){
			watchNowThumbnail.setImageBitmap(null);
		}
		watchNowThumbnail=null;
		mActivity = null;
		mGuideOverlayImageLoader = null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Since setImageBitmap ignores its argument, this re-applies the stored mBitmap to the
		// thumbnail when one has been decoded.
		setImageBitmap(null);	
		super.onConfigurationChanged(newConfig);
	}
	class GuideOverlayImageLoaderWatchNow extends FiOSBackgroundAsyncTask<Integer, Void, Bitmap> {
		/**
		 * Separate from the fragment's mActivity; set through setConext and used for resources and
		 * the display size.
		 */
		private Activity mActivity;
		private OverLayImageUpdateListener mOverLayImageUpdateListener;
		/**
		 * Public copy of the last result, which onDestroy recycles and clears.
		 */
		public Bitmap bitmap;

		public void setConext(Activity activity) {
			mActivity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the fragment's progress bar before decoding starts, so mProgressBar must
			// already be bound.
			mProgressBar.setVisibility(View.VISIBLE);
		}

		public void setListener(OverLayImageUpdateListener listener) {
			mOverLayImageUpdateListener = listener;
		}

		@Override
		protected Bitmap doInBackground(Integer... params) {
			// Decodes the single resource id passed to execute, here
			// R.drawable.watchnow_guide_overlay_bg.
			Bitmap bmp = decodeSampledBitmapFromResource(
					mActivity.getResources(), params[0]);
			return bmp;

		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// mBitmap is assigned before the listener call because setImageBitmap reads that
			// field, not its argument.
			mBitmap = result;
			mOverLayImageUpdateListener.setImageBitmap(result);
			bitmap = result;
		}

		/**
		 * This method contains the logic to scale the bitmap
		 */
		public Bitmap decodeSampledBitmapFromResource(Resources res, int resId) {
			// First decode with inJustDecodeBounds=true to check dimensions
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(res, resId, options);
			// Full pixel dimensions of the resource, filled in by the bounds-only decode without
			// loading pixels.
			int height = options.outHeight;
			int width = options.outWidth;
			// reqHeight holds the display width and reqwidth the display height, and they are used
			// that way below.
			int reqHeight = mActivity.getWindowManager().getDefaultDisplay()
					.getWidth();
			int reqwidth = mActivity.getWindowManager().getDefaultDisplay()
					.getHeight();

			// Fits the width to the display width keeping the aspect ratio, then caps the height
			// at the display height; e.g. a 4000x2000 image on a 1080x1920 display gives width
			// 1080 and height 1080*2000/4000 = 540.
			if (width > reqHeight) {
				// Change the Width
				int newWidth = reqHeight;
				// Change the height
				int newHeight = newWidth * height / width;
				width = newWidth;

				// If the height is greater than the screen height then match the
				// screen height
				if (newHeight > reqwidth)
					height = reqwidth;
				else
					height = newHeight;
			}

			// Calculate inSampleSize
			options.inSampleSize = calculateInSampleSize(options, width, height);
			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
			options.inPurgeable=true;
			// Second decode loads pixels reduced by inSampleSize; for the 4000x2000 example the
			// factor is 2, giving a 2000x1000 bitmap.
			return BitmapFactory.decodeResource(res, resId, options);
		}

		public int calculateInSampleSize(BitmapFactory.Options options,
				int reqWidth, int reqHeight) {
			// Raw height and width of image
			final int height = options.outHeight;
			final int width = options.outWidth;
			int inSampleSize = 1;

			// Returns 1 when the image already fits; otherwise doubles the factor while both
			// halved sides divided by it still exceed their targets, e.g. 4000x2000 against
			// 1080x540: halves 2000 and 1000 pass at 1, giving 2, then 1000 fails against 1080, so
			// 2 is returned.
			if (height > reqHeight || width > reqWidth) {

				final int halfHeight = height / 2;
				final int halfWidth = width / 2;
				while ((halfHeight / inSampleSize) > reqHeight
						&& (halfWidth / inSampleSize) > reqWidth) {
					inSampleSize *= 2;
				}
			}
			return inSampleSize;
		}
	}

}
