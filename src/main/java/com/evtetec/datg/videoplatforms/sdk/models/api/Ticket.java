/*
 * Binds a ticket element whose hyphenated child names (priority-id, status-id, requester-email,
 * ticket-type-id, via-id, ticket-field-entries) map to camel-case fields, plus a plain
 * description. value and error sit outside the XML mapping and are set only by their setters.
 */
package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

@Root(name = "ticket", strict = false)
public class Ticket implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * This value and the other id-like values are kept as strings, exactly as the element text
	 * reads.
	 */
	@Element(name = "priority-id", required = false)
	private String priorityId;
	
	@Element(name = "status-id", required = false)
	private String statusId;
	
	/**
	 * The tag read is requester-email; the field and its accessors use requestorEmail.
	 */
	@Element(name = "requester-email", required = false)
	private String requestorEmail;
	
	@Element(required = false)
	private String description;
	
	@Element(name = "ticket-type-id", required = false)
	private String ticketTypeId;
	
	@Element(name = "via-id", required = false)
	private String viaId;
	
	/**
	 * Nested list of field entries; null when the ticket has no ticket-field-entries element.
	 */
	@Element(name="ticket-field-entries", required = false)
	private TicketFieldEntries ticketFieldEntries;
	
	/**
	 * Not mapped, so XML never fills it; only setValue sets it.
	 */
	@Transient
	private String value;
	
	/**
	 * Not annotated, so Simple XML ignores it and only setError changes it.
	 */
	private String error;

	public String getTicketTypeId() {
		return ticketTypeId;
	}

	public void setTicketTypeId(String ticketTypeId) {
		this.ticketTypeId = ticketTypeId;
	}

	public String getViaId() {
		return viaId;
	}

	public void setViaId(String viaId) {
		this.viaId = viaId;
	}

	public String getPriorityId() {
		return priorityId;
	}

	public void setPriorityId(String priorityId) {
		this.priorityId = priorityId;
	}

	public String getStatusId() {
		return statusId;
	}

	public void setStatusId(String statusId) {
		this.statusId = statusId;
	}

	public String getRequestorEmail() {
		return requestorEmail;
	}

	public void setRequestorEmail(String requestorEmail) {
		this.requestorEmail = requestorEmail;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public TicketFieldEntries getTicketFieldEntries() {
		return ticketFieldEntries;
	}

	public void setTicketFieldEntries(TicketFieldEntries ticketFieldEntries) {
		this.ticketFieldEntries = ticketFieldEntries;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
