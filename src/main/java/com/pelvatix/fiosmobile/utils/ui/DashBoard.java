/*
 * Interface whose fields are all implicitly public static final constants: string keys under
 * dashboard and channel-lineup headings, plus integer qualifier codes. It also declares a getter
 * and setter pair for an untyped object list.
 */
package com.pelvatix.fiosmobile.utils.ui;

import java.util.List;

public interface DashBoard {

	/*
	 * Dashboard related objects
	 */
	String SUBSCRIPTION = "subscription";
	String UID = "uId";
	String APIVER = "apiver";
	String DEVTYPE = "devType";
	String DEVID = "devId";
	String CARDS = "cards";
	String RID = "rId";
	String PN = "pn";

	/*
	 * Channel line up to be set
	 */
	String CHANNELLINEUP = "channellineup";
	String VHOID = "vhoid";
	String TMSID = "tmsId";
	String CNT = "cnt";
	String INHOME = "inHome";
	String TZOFFSET = "tzOffset";

	/*
	 * Qualifier params for Dashboard and Channel lineup
	 */
	public int QUALIFIER_PARAM_DEFAULT = 0;
	/**
	 * Qualifier codes are distinct consecutive integers, 0 through 3, starting with the default.
	 */
	public int QUALIFIER_PARAM_INHOME = 1;
	public int QUALIFIER_PARAM_OUTHOME = 2;
	public int QUALIFIER_PARAM_VMS = 3;

	String OPTIN = "optin";
	String QUALIFIERS = "qualifiers";

	List<Object> getList();

	void setList(List<Object> list);

}
