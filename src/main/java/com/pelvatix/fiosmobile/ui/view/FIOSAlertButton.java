/*
 * Button that runs all of FIOSButton's font and styling setup, then replaces the background with
 * the alert-dialog selector. By default its text color comes from a color state list XML resource,
 * and caps are switched on when the parent setup requested them. When the setTextColor attribute
 * is false, it uses a single color from a styleable attribute instead.
 */
package com.pelvatix.fiosmobile.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Alert Button Component
 * 
 */
public class FIOSAlertButton extends FIOSButton {

	public FIOSAlertButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	public FIOSAlertButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public FIOSAlertButton(Context context) {
		super(context);
		init(context, null, 0);
	}


	@Override
	protected void init(Context context, AttributeSet attrs, int defStyle) {
		// The parent setup runs first, so the background and text color set below override the
		// ones FIOSButton applies.
		super.init(context, attrs, defStyle);
		setBackgroundResource(R.drawable.fios_alert_dialog_btn_selector);

		boolean setTextColor = true;
		int textColor = R.color.action_bar;

		if (attrs != null) {

			TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.FIOSAlertButton, defStyle, 0);

			setTextColor = values.getBoolean(0, true);
			textColor = values.getColor(1, getResources().getColor(R.color.action_bar));

			values.recycle();

		}

		if(setTextColor)
		{
			XmlResourceParser parser = getResources().getXml(R.drawable.dialog_test_color);
			try
			{
				ColorStateList colors = ColorStateList.createFromXml(getResources(), parser);
				setTextColor(colors);
			}
			catch (XmlPullParserException e)
			{
				MsvLog.e("FiOS" ,e);
			}
			catch (IOException e)
			{
				MsvLog.e("FiOS" , e);
			}
			finally
			{
				// The parser is closed whether parsing succeeds or fails; on a parse or IO error
				// the text color from the parent setup remains.
				parser.close();
			}

			// Caps are turned back on after FIOSButton cleared the transformation method, and only
			// on this color state list branch.
			if(isCapsRequired)
			{
				setAllCaps(true);
			}

		}
		else
		{
			setTextColor(textColor);			
		}
	}

}
