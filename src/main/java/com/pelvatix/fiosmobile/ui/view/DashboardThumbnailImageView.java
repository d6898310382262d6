/*
 * Network image view whose height is tied to its measured width by a ratio, read from a styleable
 * float attribute or defaulting to 1.5. On API 21 and later it wraps each bitmap in a
 * RippleDrawable for touch feedback and reports success to the inherited error-response listener.
 * Older versions fall back to the parent's bitmap handling.
 */
package com.pelvatix.fiosmobile.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;

import com.pelvatix.fiosmobile.FadeInNetworkImageView;
import com.pelvatix.fiosmobile.R;

/**
 * Image View to maintain fixed aspect ratio
 * 
 * 
 */
public class DashboardThumbnailImageView extends FadeInNetworkImageView {

    private float mAspectRatio = 1.5f;

    public DashboardThumbnailImageView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public DashboardThumbnailImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public DashboardThumbnailImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    protected void init(Context context, AttributeSet attrs, int defStyle) {
        // In the layout editor no attributes are read, so the 1.5 default stays.
        if (isInEditMode()) {
            return;
        }

        if (attrs != null) {
            TypedArray values = context.obtainStyledAttributes(
                    attrs,
                    R.styleable.DashboardThumbnailImageView,
                    defStyle,
                    0);

            // Reads index 0 of the styleable array; if the attribute is absent, 1.5 is kept. The
            // array is recycled right after reading.
            mAspectRatio = values.getFloat(0, 1.5f);

            values.recycle();
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Height is the width times the ratio, truncated to int. For example, a width of 201 with
        // ratio 1.5 gives 301.5, which is measured as 301. The parent's height spec is ignored.
        setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * mAspectRatio));
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if(Build.VERSION.SDK_INT >= 21) {
            Drawable drawable = new BitmapDrawable(getResources(), bm);
            // The same bitmap drawable serves as both content and mask, so the ripple is clipped
            // to the bitmap's shape.
            Drawable rippleDrawable = new RippleDrawable(ColorStateList.valueOf(Color.parseColor("#44000000")), drawable, drawable);
            setImageDrawable(rippleDrawable);

            if(errorResponseListener != null) {
                errorResponseListener.onSucess();
            }
        } else {
            super.setImageBitmap(bm);
        }
    }
}
