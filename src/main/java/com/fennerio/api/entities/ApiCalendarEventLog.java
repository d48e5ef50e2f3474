package com.fennerio.api.entities;

import java.io.Serializable;
import java.util.Date;

/**
 * Entity for the confirmation of medication events
 * 
 *
 */
public class ApiCalendarEventLog implements Serializable {

    // serial version id
    private static final long serialVersionUID = -1767094696511356880L;

    // calendar event id
    private String calendarEventId;

    // date when the medication confirmation was accepted
    private Date confirmationAccepted;

    // response to the confirmation
    private ConfirmationReponse confirmationResponse;

    // shown confirmation
    private Date confirmationShown;

    // calendar event Log id
    private int id;

    // date when the reminder was accepted
    private Date reminderAccepted;

    // when was the reminder for this medication shown
    private Date reminderShown;

    public String getCalendarEventId() {
        return calendarEventId;
    }

    public Date getConfirmationAccepted() {
        return confirmationAccepted;
    }

    /**
     * Null until a response has been set.
     */
    public ConfirmationReponse getConfirmationResponse() {
        return confirmationResponse;
    }

    public Date getConfirmationShown() {
        return confirmationShown;
    }

    /**
     * Primitive int, so an unset id reads as 0.
     */
    public int getId() {
        return id;
    }

    public Date getReminderAccepted() {
        return reminderAccepted;
    }

    public Date getReminderShown() {
        return reminderShown;
    }

    /**
     * Stored as a String, while ApiCalendarEvent holds its id as a long.
     */
    public void setCalendarEventId(String calendarEventId) {
        this.calendarEventId = calendarEventId;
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

    /**
     * Type for the response of the confirmation
     * 
     *
     */
    public enum ConfirmationReponse {
        /**
         * Serialized by name; renaming a constant breaks stored data.
         */
        YES, NO, UNKNOWN
    }
}
