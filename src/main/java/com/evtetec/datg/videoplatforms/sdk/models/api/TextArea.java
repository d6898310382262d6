package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Root;

/**
 * The text area of a Form. No member of it is read, so all of its content passes unmapped.
 */
@Root(name = "textarea", strict = false)
public class TextArea implements Serializable {
	private static final long serialVersionUID = 1L;
}
