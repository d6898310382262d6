/*
 * Records the current tracked page and the one before it, plus a history of at most the last ten
 * page changes, which getScreenStack() returns as one comma-separated string.
 */
package com.pelvatix.fiosmobile.utils.common;

import java.util.Stack;

public class TrackingUtils {
	
	private static final int MAX_SCREEN_STACK_SIZE = 10;

	private static OmniNames lastPage = new OmniNames();

	private static OmniNames currentPage = new OmniNames();
	
	private static Stack<String> screenStack = new Stack<String>() {
		@Override
		public String push(String object) {
			// Caps the history at ten: the eleventh push first drops the oldest entry.
			if(size()==MAX_SCREEN_STACK_SIZE ){
				removeElementAt(0);
			}
			return super.push(object);
		}
	};

	public static void setCurrentPage(OmniNames newPage) {

		if (!newPage.getName().equalsIgnoreCase(currentPage.getName())) {

			lastPage = currentPage;// update last page
			currentPage = newPage;// update current page
		    addToScreenStack(currentPage.getName());
		}

	}

	public static String getCurrentPageName() {
		return currentPage.getName();
	}

	static String getLastPageName() {
		return lastPage.getName();
	}

	private static void addToScreenStack(String screenName) {
		if(screenStack!=null) {
			screenStack.push(screenName);
		}
	}
	
	public static String getScreenStack() {
		String stackText = TrackingUtils.screenStack.toString();
		// Strips the brackets from Stack.toString(), so [Home, Guide] becomes "Home, Guide".
		return stackText.substring(1, stackText.length()-1);
	}

}
