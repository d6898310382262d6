/*
 * Models a "form" XML element. It has an optional id attribute, Input entries listed directly
 * under the element, and at most one Select child and one TextArea child. Each of these is null
 * when it is absent.
 */
package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="form",strict=false)
public class Form implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	@Attribute(required=false)
	private String id;
	
	@ElementList(inline=true, required=false)
	private ArrayList<Input> inputs;
	
	@Element(required=false)
	private Select select;
	
	@Element(required=false)
	private TextArea textarea;
	
	/**
	 * This field has no XML annotation, so the Simple XML mapping neither reads nor writes it. It
	 * gets a value only through setError.
	 */
	private String error;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ArrayList<Input> getInputs() {
		return inputs;
	}

	public void setInputs(ArrayList<Input> inputs) {
		this.inputs = inputs;
	}

	public Select getSelect() {
		return select;
	}

	public void setSelect(Select select) {
		this.select = select;
	}

	public TextArea getTextArea() {
		return textarea;
	}

	public void setTextArea(TextArea textarea) {
		this.textarea = textarea;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
	
	
}
