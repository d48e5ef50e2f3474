/*
 * Carries one message as a serializable bean: its text, a sender id, recipients as participant
 * entries, attached files, and created, delivered and updated dates. The conversation it belongs
 * to is held only as an id. The setters store whatever they are given without checks.
 */
package com.fennerio.api.entities.tele;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ApiTeleMessage implements Serializable {
	/**
	 * Fixed serialization id; changing it breaks deserialization of messages that were serialized
	 * earlier.
	 */
	private static final long serialVersionUID = 877259090968860509L;

	private Date dateCreated;
	private Date dateDelivered;
	/**
	 * A message with files serializes only if ApiTeleFile is serializable; the list is stored as
	 * given and may be null.
	 */
	private List<ApiTeleFile> files;
	private Long fromId;
	private Long id;
	private Date lastUpdated;
	private Long teleConversationId;
	private String text;
	/**
	 * Uses ApiTeleParticipant, the same type the conversation uses for its participant list.
	 */
	private List<ApiTeleParticipant> to;

	public Date getDateCreated() {
		return dateCreated;
	}

	public Date getDateDelivered() {
		return dateDelivered;
	}

	public List<ApiTeleFile> getFiles() {
		return files;
	}

	public Long getFromId() {
		return fromId;
	}

	public Long getId() {
		return id;
	}

	public Date getLastUpdated() {
		return lastUpdated;
	}

	public Long getTeleConversationId() {
		return teleConversationId;
	}

	public String getText() {
		return text;
	}

	public List<ApiTeleParticipant> getTo() {
		return to;
	}

	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}

	public void setDateDelivered(Date dateDelivered) {
		this.dateDelivered = dateDelivered;
	}

	public void setFiles(List<ApiTeleFile> files) {
		this.files = files;
	}

	public void setFromId(Long fromId) {
		this.fromId = fromId;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public void setTeleConversationId(Long teleConversationId) {
		this.teleConversationId = teleConversationId;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTo(List<ApiTeleParticipant> to) {
		this.to = to;
	}

}
