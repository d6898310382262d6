/*
 * Binds a ticket-field-entries element: an optional type attribute and its ticket-field-entry
 * children, held as an inline list. error is unmapped state set only from code.
 */
package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ticket-field-entries", strict = false)
public class TicketFieldEntries implements Serializable{

	private static final long serialVersionUID = 1L;
	
	@Attribute(required = false)
	private String type;
	
	/**
	 * Inline, so each ticket-field-entry sits directly inside this element. The list is null when
	 * there are none.
	 */
	@ElementList(inline = true, name = "ticket-field-entry", required = false)
	private ArrayList<TicketFieldEntry> ticketFieldEntry;
	
	/**
	 * Has no Simple XML annotation, so reading XML leaves it null.
	 */
	private String error;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ArrayList<TicketFieldEntry> getTicketFieldEntry() {
		return ticketFieldEntry;
	}

	public void setTicketFieldEntry(ArrayList<TicketFieldEntry> ticketFieldEntry) {
		this.ticketFieldEntry = ticketFieldEntry;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}
