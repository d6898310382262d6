package com.pelvatix.fiosmobile.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;

/**
 * TextView in the application's fonts: the font comes from the fontType attribute
 * (R.styleable.FIOSTextView), Effra regular when it is absent.
 */
public class FIOSTextView extends TextView {

    public FIOSTextView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public FIOSTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public FIOSTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // The layout editor preview has no font assets, so it keeps the default font.
        if (isInEditMode()) {
            return;
        }
        int typefaceValue = FiOSTypefaceManager.EFFRA_REG;
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FIOSTextView, defStyle, 0);
            typefaceValue = a.getInt(0, FiOSTypefaceManager.EFFRA_REG);
            a.recycle();
        }
        setTypeface(FiOSTypefaceManager.obtaintTypeface(context, typefaceValue));
    }
}
