package com.pelvatix.fiosmobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;
import com.pelvatix.fiosmobile.volley.NetworkImageErrorListener;

/**
 * Volley NetworkImageView whose downloaded images fade in. Its error listener (set through
 * FiOSVollyHelper.loadImage) hears onSucess when a downloaded image is shown and onError when the
 * error image replaces it.
 */
public class FadeInNetworkImageView extends NetworkImageView {

    private static final int FADE_IN_TIME_MS = 250;

    private int mErrorImageId;

    protected NetworkImageErrorListener errorResponseListener;

    public FadeInNetworkImageView(Context context) {
        super(context);
    }

    public FadeInNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FadeInNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Volley passes null to clear the view when there is neither an image nor a default one.
        if (bm == null) {
            super.setImageBitmap(null);
            return;
        }
        TransitionDrawable fadeIn = new TransitionDrawable(new Drawable[] {
                new ColorDrawable(Color.TRANSPARENT), new BitmapDrawable(getResources(), bm) });
        setImageDrawable(fadeIn);
        fadeIn.startTransition(FADE_IN_TIME_MS);
        if (errorResponseListener != null) {
            errorResponseListener.onSucess();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (errorResponseListener != null && resId != 0 && resId == mErrorImageId) {
            errorResponseListener.onError();
        }
    }

    @Override
    public void setErrorImageResId(int errorImage) {
        // Kept so that setImageResource can tell the error image from the default one.
        mErrorImageId = errorImage;
        super.setErrorImageResId(errorImage);
    }

    public void setErrorResponseListener(NetworkImageErrorListener errorResponseListener) {
        this.errorResponseListener = errorResponseListener;
    }
}
