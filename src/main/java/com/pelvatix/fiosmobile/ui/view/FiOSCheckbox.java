/*
 * Applies an app typeface to a standard checkbox at construction. Each constructor calls init,
 * which reads a typeface code from the first attribute of the FIOSTextView styleable, defaults to
 * EFFRA_REG, and takes the Typeface from FiOSTypefaceManager's cache.
 */
package com.pelvatix.fiosmobile.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.pelvatix.fiosmobile.R;

/**
 * Checkbox for the application
 */
public class FiOSCheckbox extends CheckBox {

    public FiOSCheckbox(Context context) {
        super(context);
        init(context, null, 0);
    }

    public FiOSCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public FiOSCheckbox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Skipped in layout edit mode, so previews keep the default typeface and load no font
        // assets.
        if (!isInEditMode()) {
            int typefaceValue = FiOSTypefaceManager.EFFRA_REG;
            if (attrs != null) {
                // Load attributes
                final TypedArray a = context.obtainStyledAttributes(
                        attrs, R.styleable.FIOSTextView, defStyle, 0);
                typefaceValue = a.getInt(0,
                        FiOSTypefaceManager.EFFRA_REG);
                // Recycled once the single value is read; an unknown code then makes
                // obtaintTypeface throw IllegalArgumentException.
                a.recycle();
            }

            final Typeface typeface = FiOSTypefaceManager.obtaintTypeface(context, typefaceValue);
            setTypeface(typeface);
        }
    }
}
