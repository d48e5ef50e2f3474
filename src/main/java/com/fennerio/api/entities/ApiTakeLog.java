/*
 * Records what happened to one reminder: when the reminder and the confirmation were shown and
 * accepted, the confirmation answer, and the take it belongs to.
 */
package com.fennerio.api.entities;

import java.io.Serializable;
import java.util.Date;

public class ApiTakeLog implements Serializable {
	private static final long serialVersionUID = -6914043752452605831L;

	/**
	 * Besides YES and NO, UNKNOWN gives a third answer value. An unset confirmationResponse is
	 * null, not UNKNOWN.
	 */
	public enum ConfirmationReponse {
		YES, NO, UNKNOWN
	};
	
	/**
	 * The four Date fields are independent and may be null. Nothing enforces that "shown" comes
	 * before "accepted".
	 */
	private Date confirmationAccepted;
	private ConfirmationReponse confirmationResponse;
	private Date confirmationShown;
	/**
	 * A primitive int that defaults to 0, unlike the Long ids elsewhere in this package.
	 */
	private int id;
	private Date reminderAccepted;
	private Date reminderShown;
	/**
	 * A String, whereas ApiTake.id is a Long, so matching a log to its take needs a conversion
	 * between the two types.
	 */
	private String takeId;

	public Date getConfirmationAccepted() {
		return confirmationAccepted;
	}	
	public ConfirmationReponse getConfirmationResponse() {
		return confirmationResponse;
	}	
	public Date getConfirmationShown() {
		return confirmationShown;
	}
	public int getId() {
		return id;
	}	
	public Date getReminderAccepted() {
		return reminderAccepted;
	}
	public Date getReminderShown() {
		return reminderShown;
	}
	public String getTakeId() {
		return takeId;
	}
	public void setConfirmationAccepted(Date confirmationAccepted) {
		this.confirmationAccepted = confirmationAccepted;
	}
	public void setConfirmationResponse(ConfirmationReponse confirmationResponse) {
		this.confirmationResponse = confirmationResponse;
	}
	public void setConfirmationShown(Date confirmationShown) {
		this.confirmationShown = confirmationShown;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setReminderAccepted(Date reminderAccepted) {
		this.reminderAccepted = reminderAccepted;
	}
	public void setReminderShown(Date reminderShown) {
		this.reminderShown = reminderShown;
	}
	public void setTakeId(String takeId) {
		this.takeId = takeId;
	}	
}
