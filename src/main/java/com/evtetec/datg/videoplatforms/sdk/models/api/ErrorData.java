package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="errors", strict=false)
public class ErrorData implements Serializable {

	private static final long serialVersionUID = 1L;

	@Attribute(name="count")
	private int count;
	
	@ElementList(inline=true, name="errorlist", required=false)
	private List<ErrorMessage> errors;
	
	/**
	 * Default Constructor
	 */
	public ErrorData() {
		errors = null;
	}
	
	/**
	 * Constructor
	 * @param errors List of errors
	 */
	public ErrorData(List<ErrorMessage> errors) {
		// Copies into a new list so later changes to the caller's list don't show here; a null
		// argument throws NullPointerException.
		this.errors = new ArrayList<ErrorMessage>();
		this.errors.addAll(errors);
	}
	
	/**
	 * @return List of error messages
	 */
	public List<ErrorMessage> getErrors() {
		// May return null when no error was added, set or parsed.
		return errors;
	}
	  	
	/**
	 * @param error single error message to add to data
	 * Adds a new error message to the error queue
	 */
	public void addError(ErrorMessage error) {
		if(errors == null) {
			errors = new ArrayList<ErrorMessage>();
		}
		
		errors.add(error);
	}
	
	/**
	 * @param newErrors list of error messages to add to data
	 * Adds a list of error messages to the error queue
	 */
	public void addErrors(List<ErrorMessage> newErrors) {
		if(errors == null) {
			errors = new ArrayList<ErrorMessage>();
		}
		
		errors.addAll(newErrors);
	}
	
	/**
	 * @param errors list of error messages to set as default
	 */
	public void setErrors(List<ErrorMessage> errors) {
		this.errors = errors;
	}	
	
	/**
	 * @return number of errors in the error queue
	 */
	public int getCount() {
		// The count attribute is recomputed from the list on every call, so any value read from
		// XML is overwritten; a null list counts as zero.
		count = 0;
		
		if(errors == null) {
			count = 0;
		} else {
			count = errors.size();
		}
		
		return count;
	}
}
