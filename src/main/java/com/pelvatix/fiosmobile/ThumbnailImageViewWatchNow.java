/*
 * A network image view that keeps a fixed height-to-width ratio. On Lollipop and later it shows
 * bitmaps inside a ripple drawable with a translucent black ripple and notifies the error-response
 * listener of success; older versions fall back to the plain bitmap.
 */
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

public class ThumbnailImageViewWatchNow extends FadeInNetworkImageView {
	
	private Context mContext;

	public ThumbnailImageViewWatchNow(Context context) {
		super(context);
		mContext = context;
	}

	public ThumbnailImageViewWatchNow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public ThumbnailImageViewWatchNow(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Multiply value of width by the ratio to maintain aspect ratio of
		// different images.
		setMeasuredDimension(getMeasuredWidth(),
				(int) (getMeasuredWidth() * 1.394));
		
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		        Drawable d = new BitmapDrawable(getResources(), bm);

		        // The same bitmap drawable serves as both content and mask, so the ripple is
		        // limited to the image's opaque pixels.
		        RippleDrawable rippleDrawable = new RippleDrawable(ColorStateList.valueOf(Color.parseColor("#44000000")), d, d);

		        setImageDrawable(rippleDrawable);
		   if(errorResponseListener != null) {
     	 errorResponseListener.onSucess();
     	}    
		} else {
		   super.setImageBitmap(bm);
		}
	}

}
