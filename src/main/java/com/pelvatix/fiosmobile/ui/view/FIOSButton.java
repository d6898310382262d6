/*
 * Button that applies a font from FiOSTypefaceManager and, by default, a reskinned background and
 * text color state list. Three styleable attributes set the font code (default 12), whether the
 * background and text colors are applied (default true), and isCapsRequired, which subclasses read
 * after this setup. In the layout editor nothing is applied.
 */
package com.pelvatix.fiosmobile.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * FIOS Button Component
 * 
 */
public class FIOSButton extends Button {

    /**
     * Stays false when no attributes are given, but defaults to true when attributes exist. It is
     * read only by subclasses, since this class clears the transformation method.
     */
    protected boolean isCapsRequired;

    public FIOSButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public FIOSButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public FIOSButton(Context context) {
        super(context);
        init(context, null, 0);
    }

    protected void init(Context context, AttributeSet attrs, int defStyle) {

        if (isInEditMode()) {
            return;
        }

        // Passed to the typeface manager unchanged; 12 is used both when there are no attributes
        // and when the font attribute is missing.
        int fontAttr = 12;
        boolean setBackground = true;

        if (attrs != null) {
            TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.FIOSButton, defStyle, 0);

            fontAttr = values.getInt(0, 12);
            setBackground = values.getBoolean(1, true);
            isCapsRequired = values.getBoolean(2, true);
          
            values.recycle();
        }

        // Removes any text transformation, including all-caps from the theme's button style, so
        // text shows as written unless a subclass turns caps back on.
        setTransformationMethod(null);
        Typeface robotoTypeface = FiOSTypefaceManager.obtaintTypeface(context, fontAttr);
        setTypeface(robotoTypeface);

        if (setBackground) {
            setBackgroundResource(R.drawable.btn_background_reskin_selector);
        }

        // The same flag controls both the background and the text color state list, so turning it
        // off keeps the theme's defaults for both.
        if (setBackground) {
            XmlResourceParser parser = getResources().getXml(R.drawable.text_reskin_selector);
            try {
                ColorStateList colors = ColorStateList.createFromXml(getResources(), parser);
                setTextColor(colors);
            } catch (XmlPullParserException e) {
                MsvLog.e("FiOS", e);
            } catch (IOException e) {
                MsvLog.e("FiOS", e);
            } finally {
                parser.close();
            }
        }
    }
}
