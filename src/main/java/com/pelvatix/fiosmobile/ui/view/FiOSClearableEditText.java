/*
 * Shows a clear icon as the right compound drawable while the field is focused and not empty, and
 * empties the field when that icon is tapped. init registers the view as its own touch and focus
 * listener through super and adds a text watcher. The overridden setters only store outside
 * listeners, which this view then forwards to. Focus and text callbacks both go through
 * setClearIconVisible, and onTouch detects an icon tap from the touch x position.
 */
package com.pelvatix.fiosmobile.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.pelvatix.fiosmobile.R;

/**
 * EditText which displays a "clear text" button while the text field has focus.
 */
public class FiOSClearableEditText extends EditText implements View.OnTouchListener,
        View.OnFocusChangeListener, TextWatcherAdapter.TextWatcherListener {

    /**
     * Listener to get notified when the clear icon is selected.
     */
    public interface Listener {
        /**
         * Invoked when the clear icon is clicked.
         */
        void didClearText();
    }

    /**
     * Icon for the edittext
     */
    private Drawable drawable;

    /**
     * Listener
     */
    private Listener listener;

    /**
     * Outside focus listener, called after the icon visibility update on each focus change.
     */
    private View.OnFocusChangeListener focuseChangeListener;

    /**
     * Outside touch listener, called only for touches outside the icon area or while the icon is
     * hidden.
     */
    private OnTouchListener touchListener;

    public FiOSClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public FiOSClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public FiOSClearableEditText(Context context) {
        super(context);
        init(context, null, 0);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Does not register with the View; the listener registered in init stays this object, which
     * forwards to l.
     */
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        this.touchListener = l;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener focuseChangeListener) {
        this.focuseChangeListener = focuseChangeListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final boolean consumed;
        // The right drawable slot is non-null only while the icon is shown, so a hidden icon never
        // intercepts touches.
        if (getCompoundDrawables()[2] != null) {

            // The icon zone is the right strip of the width: with a width of 400, right padding of
            // 16 and a 48 px icon, any x above 336 counts as the icon.
            final boolean tappedX = event.getX() > (getWidth() - getPaddingRight() -
                    drawable.getIntrinsicWidth());
            if (tappedX) {
                // Every event in the zone is consumed, but the text is cleared only on ACTION_UP,
                // so a press and release clears once.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setText("");
                    if (listener != null) {
                        listener.didClearText();
                    }
                }
                consumed = true;
            } else {
                consumed = (touchListener != null) ? touchListener.onTouch(view, event) : false;
            }
        } else {
            consumed = (touchListener != null) ? touchListener.onTouch(view, event) : false;
        }
        return consumed;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The icon appears on focus only if there is text, and it is always removed when focus is
        // lost.
        if (hasFocus) {
            setClearIconVisible(isNotEmpty(getText()));
        } else {
            setClearIconVisible(false);
        }

        if (focuseChangeListener != null) {
            focuseChangeListener.onFocusChange(view, hasFocus);
        }
    }

    @Override
    public void onTextChanged(EditText view, String text) {
        // Text changes without focus, such as setText from code, leave the icon hidden.
        if (isFocused()) {
            setClearIconVisible(isNotEmpty(text));
        }
    }

    /**
     * @param context  - application context
     * @param attrs - style attributes
     * @param defStyle - default style
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        if (!isInEditMode()) {
            int typefaceValue = FiOSTypefaceManager.EFFRA_REG;
            if (attrs != null) {
                // Load attributes
                final TypedArray a = context.obtainStyledAttributes(
                        attrs, R.styleable.FIOSClearableEditText, defStyle, 0);
                typefaceValue = a.getInt(0,
                        FiOSTypefaceManager.EFFRA_REG);
                a.recycle();
            }

            final Typeface typeface = FiOSTypefaceManager.obtaintTypeface(context, typefaceValue);
            setTypeface(typeface);
            // An icon set as the right drawable in the layout is reused as the clear icon;
            // otherwise cross_icon is loaded.
            drawable = getCompoundDrawables()[2];
            if (drawable == null) {
                drawable = ContextCompat.getDrawable(context, R.drawable.cross_icon);
            }

            // Bounds are needed because setCompoundDrawables, unlike its intrinsic-bounds variant,
            // draws with the drawable's own bounds.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            setClearIconVisible(false);
            // super is used because this class's own setters only store outside listeners.
            super.setOnTouchListener(this);
            super.setOnFocusChangeListener(this);
            addTextChangedListener(new TextWatcherAdapter(this, this));
        }
    }

    protected void setClearIconVisible(boolean visible) {
        final boolean wasVisible = (getCompoundDrawables()[2] != null);
        // Swaps the right drawable only when visibility actually changes, keeping the other three
        // slots as they are.
        if (visible != wasVisible) {
            final Drawable x = visible ? drawable : null;
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1],
                    x, getCompoundDrawables()[3]);
        }
    }

    /**
     * Null and zero-length text both count as empty.
     */
    public static boolean isNotEmpty(CharSequence str) {
        final boolean isEmpty = (str == null || str.length() == 0);
        return !isEmpty;
    }
}
