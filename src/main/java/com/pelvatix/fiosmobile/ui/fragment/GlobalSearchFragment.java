package com.pelvatix.fiosmobile.ui.fragment;

public class GlobalSearchFragment extends BaseFragment{
	public String title;

	/**
	 * The title given here is the text that getHeaderString returns as this fragment's header.
	 */
	public GlobalSearchFragment (String title) {
	    this.title = title;
	}
	
	public String getHeaderString(){
	    return this.title;
	}
	
	/*
	  * (non-Javadoc)
	  * 
	  * @see com.pelvatix.fiosmobile.ui.fragment.BaseFragment#cleanUpResources()
		 */
	@Override
	public void cleanUpResources() {
		
	}

}
