/*
 * Groups a conversation's subject, a person id, its dates and an unread count with its messages
 * and participants, as a serializable bean. The setters store the lists they are given by
 * reference, so later changes to a list that was passed in show through the getters.
 */
package com.fennerio.api.entities.tele;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ApiTeleConversation implements Serializable {
	/**
	 * Fixed serialization id; a conversation serializes only if every object held in its lists is
	 * serializable too.
	 */
	private static final long serialVersionUID = -7213859666424305470L;
	
	private Date dateCreated;
	private Long id;
	private Date lastUpdated;
	private List<ApiTeleMessage> messages;
	private List<ApiTeleParticipant> participants;
	private Long personId;
	private String subject;
	/**
	 * Boxed and left null until set, so callers must check it before unboxing.
	 */
	private Integer unread;
	

	public Date getDateCreated() {
		return dateCreated;
	}

	public Long getId() {
		return id;
	}

	public Date getLastUpdated() {
		return lastUpdated;
	}

	public List<ApiTeleMessage> getMessages() {
		return messages;
	}

	public List<ApiTeleParticipant> getParticipants() {
		return participants;
	}

	public Long getPersonId() {
		return personId;
	}

	public String getSubject() {
		return subject;
	}

	public Integer getUnread() {
		return unread;
	}

	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public void setMessages(List<ApiTeleMessage> messages) {
		this.messages = messages;
	}

	public void setParticipants(List<ApiTeleParticipant> participants) {
		this.participants = participants;
	}

	public void setPersonId(Long personId) {
		this.personId = personId;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setUnread(Integer unread) {
		this.unread = unread;
	}

}
