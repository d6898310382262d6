package com.pelvatix.fiosmobile.data;

import java.util.List;

/**
 * Response of the "more show times" service: the other airings of a programme under "content".
 * The list stays null when the key is absent.
 */
public class MoreShowTimes extends ResponseData {

	private List<Content> content;

	public List<Content> getContent() {
		return content;
	}
}
