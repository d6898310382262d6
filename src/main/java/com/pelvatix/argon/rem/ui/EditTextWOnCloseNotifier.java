package com.pelvatix.argon.rem.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * The Class that give a callback when EditText taps a onclose button 
 *
 */
public class EditTextWOnCloseNotifier extends EditText {
	

	/** The Constant TAG. */
	@SuppressWarnings("unused")
	private static final String TAG = EditTextWOnCloseNotifier.class
			.getSimpleName();

	/**
	 * The listener interface for receiving onClose events. The class that is
	 * interested in processing a onClose event implements this interface, and
	 * the object created with that class is registered with a component using
	 * the component's setOnCloseNotifier method. When a key event reaches the
	 * component before the IME, that object's appropriate method is invoked.
	 */
	public interface OnCloseNotifier {

		/**
		 * On close.
		 *
		 * @param keyCode the key code
		 * @param event the event
		 */
		void onClose(int keyCode, KeyEvent event);
	}

	/** The notifier. */
	private OnCloseNotifier notifier;

	/**
	 * Instantiates a new edit text w on close notifier.
	 *
	 * @param context the context
	 */
	public EditTextWOnCloseNotifier(Context context) {
		super(context);	
	}

	/**
	 * Instantiates a new edit text w on close notifier.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	public EditTextWOnCloseNotifier(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Instantiates a new edit text w on close notifier.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 * @param defStyle the def style
	 */
	public EditTextWOnCloseNotifier(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}


	/**
	 * Sets the on close notifier.
	 *
	 * @param onCloseNotifer the new on close notifier
	 */
	public void setOnCloseNotifier(OnCloseNotifier onCloseNotifer) {
		// Only one notifier is kept. A later call replaces it, and null stops the callbacks.
		notifier = onCloseNotifer;
	}

	/* (non-Javadoc)
	 * @see android.widget.TextView#onKeyPreIme(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Runs for every key event that reaches the view before the IME, not only a close or back
		// key, and for both down and up. The notifier has to filter keyCode and action itself.
		if (notifier != null)
			notifier.onClose(keyCode, event);
		// The notifier cannot consume the event: the superclass still handles it and decides the
		// return value.
		return super.onKeyPreIme(keyCode, event);
	}
}
