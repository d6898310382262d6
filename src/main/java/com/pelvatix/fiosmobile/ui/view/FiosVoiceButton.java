/*
 * Acts as a voice button that swaps its own background between a still image and a pulsing layered
 * drawable. isAnimationStarts(true) loads the layered drawable once, sets it as the background and
 * starts the frame animation held in its second layer. isAnimationStarts(false) stops that
 * animation and restores the still image. Both drawables are cached after their first load.
 * cleanResources stops the animation, detaches the frames' callbacks and drops the context and
 * both caches.
 */
package com.pelvatix.fiosmobile.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

public class FiosVoiceButton extends RelativeLayout {

	private ImageButton mImageButton;
	/**
	 * Non-null only while the pulse background is showing; the stop branch and cleanResources
	 * reset it to null.
	 */
	private AnimationDrawable frameAnimation;
	private Drawable mPlainDrawable;
	private Drawable mAnimDrawable;
	private Context mContext;

	public FiosVoiceButton(Context context) {
		super(context);
		init(context, null, 0);
	}

	public FiosVoiceButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public FiosVoiceButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, 0);
	}

	/**
	 * The four-argument RelativeLayout constructor exists from API 21 on, hence the target
	 * annotation.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public FiosVoiceButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs, 0);
	}

	protected void init(Context context, AttributeSet attrs, int defStyle) {
		mContext = context;
		View view = LayoutInflater.from(mContext)
				.inflate(R.layout.fios_voice_button, this);

		mImageButton = (ImageButton) view.findViewById(R.id.voice_mic_btn);

		TypedArray a = mContext.obtainStyledAttributes(attrs,
				R.styleable.FiosVoiceButton, defStyle, 0);
		a.recycle();

		// Starting in the stopped state makes the still image the initial background.
		isAnimationStarts(false);
	}

	public void isAnimationStarts(boolean status) {


		if(status) {
			try{

				if (mAnimDrawable == null) {

					// Resources.getDrawable with a Theme argument is available from API 21; older
					// releases use the one-argument form.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						// Do something for lollipop and above versions
						mAnimDrawable=  mContext.getResources().getDrawable(R.drawable.voice_button_anim_pulse, mContext.getTheme());
					} else{
						// do something for pre lollipop versions
						mAnimDrawable =mContext.getResources().getDrawable(R.drawable.voice_button_anim_pulse);
					}
				}
				setBackground(mAnimDrawable);
				// Layer index 1 must be an AnimationDrawable; any other type throws
				// ClassCastException, which the OutOfMemoryError catch does not handle.
				frameAnimation = (AnimationDrawable) ((LayerDrawable)getBackground()).getDrawable(1);

				// The start is queued on the view's handler. If a stop call runs first and clears
				// frameAnimation, the null check skips the start.
				post(new Runnable() {
					public void run() {
						if (frameAnimation != null) {
							frameAnimation.start();
						}
					}
				});
			}catch (OutOfMemoryError error){
				// When loading the frames runs out of memory, the failure is logged and the button
				// keeps its previous background.
				MsvLog.d("voice", "out of memory: "+error.getMessage());
			}
		}
		else {
			if(frameAnimation != null) {
				frameAnimation.stop();
			}
			if (mPlainDrawable == null) {

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					// Do something for lollipop and above versions
					mPlainDrawable=  mContext.getResources().getDrawable(R.drawable.voice_image1, mContext.getTheme());
				} else{
					// do something for pre lollipop versions
					mPlainDrawable =mContext.getResources().getDrawable(R.drawable.voice_image1);
				}
			}
			setBackground(mPlainDrawable);
			// Clearing the field also cancels any start runnable that has been posted but has not
			// run yet.
			frameAnimation = null;
		}
	}
	public void cleanResources() {
		mContext = null;

		// Swaps the background away from the animated drawable before its frames are
		// detached.
		setBackgroundColor(Color.BLACK);

		if(mAnimDrawable != null) {
			// The layer is read again from the cached drawable because frameAnimation is null
			// whenever the still image is showing.
			frameAnimation = (AnimationDrawable) ((LayerDrawable) mAnimDrawable).getDrawable(1);
			if(frameAnimation != null) {
				frameAnimation.stop();
				for (int i = 0; i < frameAnimation.getNumberOfFrames(); i++) {
					Drawable drawable = frameAnimation.getFrame(i);
					// Clearing each frame's callback and then the animation's own callback removes
					// their references back to the view.
					drawable.setCallback(null);
				}
				frameAnimation.setCallback(null);
			}
			frameAnimation = null;
		}

		mPlainDrawable = null;
		mAnimDrawable = null;
	}
}
