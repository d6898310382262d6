package com.pelvatix.fiosmobile.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * The word of a key that the app draws as an image with no art: it lies over its key, which android:labelFor
 * names, in a cell of their own (their parent), and the cell is shown, hidden and gone with the key. It takes
 * no touch, so a touch on the word reaches the key beneath; a click on the word itself (accessibility) clicks
 * the key.
 */
public class KeyLabel extends FIOSTextView implements View.OnClickListener, ViewTreeObserver.OnPreDrawListener {

    public KeyLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        setClickable(false);
        setFocusable(false);
    }

    private View key() {
        return getParent() instanceof View ? ((View) getParent()).findViewById(getLabelFor()) : null;
    }

    @Override
    public void onClick(View v) {
        View key = key();
        if (key != null && key.isEnabled()) {
            key.performClick();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(this);
        super.onDetachedFromWindow();
    }

    /** The app's code shows and hides the key only: its cell follows before the screen is drawn. */
    @Override
    public boolean onPreDraw() {
        View key = key();
        View cell = (View) getParent();
        if (key == null || key.getVisibility() == cell.getVisibility()) {
            return true;
        }
        cell.setVisibility(key.getVisibility());
        return false;
    }
}
