package com.pelvatix.fiosmobile.data;

import android.content.Context;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

public enum MenuEnum {
	
	MENU_STREAM_VMS("FM0027"),
	MENU_STREAM_CLD("FM0028"),
	MENU_ADD_DEVICE("FM0029"),
	MENU_VMS_ACCESS_BLCKED("FM0030"),
	/**
	 * Each constant's string is an error code that getDescription passes to
	 * AppUtils.getErrorObject to fetch the message text.
	 */
	MENU_VMS_OFFLINE("FM0031");

	private String errorCode;
	
	MenuEnum(String errorCode) {
		this.errorCode = errorCode;
	}
	
	public String getValue() {
		return errorCode;
	}
	
	// state: 0 error, 1 ready, 2 connecting, 3 access blocked, 4 offline, 5 cloud
	public static int getDrawableId(int state) {
		// State 2 only breaks, so it returns 0 rather than a drawable id; callers must treat 0 as
		// "no icon".
		int drawableID = 0;
		switch (state) {
		case 1:
			drawableID = R.drawable.stb_go;
			break;
		case 2:
			break;
		case 3:
			drawableID = R.drawable.stb_removed_red;
			break;
		case 4:
			drawableID = R.drawable.stb_offline_red;
			break;
		case 5:
			drawableID = R.drawable.stb_cloud;
			break;
		// Case 0 shares the default branch, so any state outside 1 to 5 (for example -1 or 7) gets
		// the error icon.
		case 0:
		default:
			drawableID = R.drawable.stb_error_red;
			break;
		}
		return drawableID;
	}
	
	public static String getDescription(int state) {
		
		String descriptionErrorCode = null;
		switch (state) {
		case 1:
			descriptionErrorCode = MenuEnum.MENU_STREAM_VMS.getValue();
			break;
		// State 2 leaves descriptionErrorCode null, and that null is what reaches getErrorObject
		// below.
		case 2:
			break;
		case 3:
			descriptionErrorCode = MenuEnum.MENU_VMS_ACCESS_BLCKED.getValue();
			break;
		case 4:
			descriptionErrorCode = MenuEnum.MENU_VMS_OFFLINE.getValue();
			break;
		case 5:
			descriptionErrorCode = MenuEnum.MENU_STREAM_CLD.getValue();
			break;
		case 0:
		default:
			descriptionErrorCode = MenuEnum.MENU_ADD_DEVICE.getValue();
			break;
		}
		// getErrorMessage is called directly on the result, so this method needs getErrorObject to
		// return an object for every code it passes.
		FiosError fiosError = AppUtils.getErrorObject(descriptionErrorCode);
		return fiosError.getErrorMessage();
		
	}
	
	/**
	 * The Context is used only to read string resources, which are looked up again on every call.
	 */
	public static String getHeading(Context context, int state) {
		String heading;
		switch (state) {
		case 0:
			heading = context.getResources().getString(R.string.msg_heading_add_to_device);
			break;
		case 1:
			heading = context.getResources().getString(R.string.msg_heading_stream_from);
			break;
		case 2:
			heading = context.getResources().getString(R.string.msg_heading_connecting);
			break;
		case 3:
			heading = context.getResources().getString(R.string.msg_heading_access_blocked);
			break;
		case 4:
			heading = context.getResources().getString(R.string.msg_heading_offline);
			break;
		// Any state other than 0 to 4 gets an empty heading instead of a resource string. This
		// includes 5, which the two methods above treat as a valid state.
		default:
			heading = "";
			break;
		}
		return heading;
	}
}
