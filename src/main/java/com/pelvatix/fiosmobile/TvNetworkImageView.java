package com.pelvatix.fiosmobile;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;

import com.pelvatix.fiosmobile.volley.NetworkImageErrorListener;

/**
 * A network image view that tells its error listener whether the image finally shown was the error
 * image or a real one.
 */
public class TvNetworkImageView extends FadeInNetworkImageView {

	/** The error image id. */
	private int mErrorImageId;

	/** The listener. */
	protected NetworkImageErrorListener errorResponseListener;

	/**
	 * Instantiates a new network image view.
	 *
	 * @param context the context
	 */
	public TvNetworkImageView(Context context) {
		super(context);		
	}

	/**
	 * Instantiates a new network image view.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	public TvNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);	
	}

	/**
	 * Instantiates a new network image view.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 * @param defStyle the def style
	 */
	public TvNetworkImageView(Context context, AttributeSet attrs, int defStyle) {		
		super(context, attrs, defStyle);
	}
	
	
	/**
	 * Sets the image bitmap, wrapped in a ripple drawable on Lollipop and later.
	 *
	 * @param bm the new image bitmap
	 */
	@Override
	public void setImageBitmap(Bitmap bm) {
		// The same drawable serves as content and mask, so the ripple, semi-transparent black,
		// only shows over the image's opaque pixels. Both branches report success.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	        Drawable d = new BitmapDrawable(getResources(), bm);

	        RippleDrawable rippleDrawable = new RippleDrawable(ColorStateList.valueOf(Color.parseColor("#44000000")), d, d);

	        setImageDrawable(rippleDrawable);
	        if(errorResponseListener != null) {
	        	 errorResponseListener.onSucess();
	        }        
		} else {
			super.setImageBitmap(bm);
			if(errorResponseListener != null) {
				errorResponseListener.onSucess();
			}
		}
	}
	

	/* (non-Javadoc)
	 * @see android.widget.ImageView#setImageResource(int)
	 */
	@Override
	public void setImageResource(int resId) {
		// The error image is recognised only by resource id. Before setErrorImageResId is called
		// the stored id is 0, so setting resource 0 with a listener present reports an error. Any
		// other id counts as success.
		if (mErrorImageId == resId && errorResponseListener != null) {
			super.setImageResource(resId);
			errorResponseListener.onError();
		} else {
			super.setImageResource(resId);
			if (errorResponseListener != null) {
				errorResponseListener.onSucess();
			}
		}
	}
	
	/** 
	 * Sets the error image res id.
	 *
	 * @param errorImage the new error image res id
	 */
	@Override
	public void setErrorImageResId(int errorImage) {
		// Stored so that setImageResource can tell the error image apart from other resources.
		mErrorImageId = errorImage;
		super.setErrorImageResId(errorImage);
	}

	/** 
	 * Sets the error response listener.
	 *
	 * @param errorResponseListener the new error response listener
	 */
	@Override
	public void setErrorResponseListener(NetworkImageErrorListener errorResponseListener) {
		// Only one listener is kept, and null disables the callbacks.
		this.errorResponseListener = errorResponseListener;

	}

}
