/*
 * Serializable bean of per-user notification preferences. For each of four areas, agenda,
 * medicacion, reloj and salud, it holds one flag for email and one for push, plus the owning user
 * id. There is only the implicit constructor, and the accessors do no checks.
 */
package com.fennerio.api.entities;

import java.io.Serializable;

public class ApiNotificacionUser implements Serializable {

	private static final long serialVersionUID = 1695957092542098697L;

	/**
	 * Flags are boxed Booleans, so each can be true, false or null when unset; callers unboxing
	 * one into a boolean get a NullPointerException on null.
	 */
	private Boolean emailAgenda;
	private Boolean emailMedicacion;
	private Boolean emailReloj;
	private Boolean emailSalud;
	private Boolean pushAgenda;
	private Boolean pushMedicacion;
	private Boolean pushReloj;
	private Boolean pushSalud;
	private Long userId;
	
	public Boolean getEmailAgenda() {
		return emailAgenda;
	}
	public Boolean getEmailMedicacion() {
		return emailMedicacion;
	}
	public Boolean getEmailReloj() {
		return emailReloj;
	}
	public Boolean getEmailSalud() {
		return emailSalud;
	}
	public Boolean getPushAgenda() {
		return pushAgenda;
	}
	public Boolean getPushMedicacion() {
		return pushMedicacion;
	}
	public Boolean getPushReloj() {
		return pushReloj;
	}
	public Boolean getPushSalud() {
		return pushSalud;
	}
	public Long getUserId() {
		return userId;
	}
	public void setEmailAgenda(Boolean emailAgenda) {
		this.emailAgenda = emailAgenda;
	}
	public void setEmailMedicacion(Boolean emailMedicacion) {
		this.emailMedicacion = emailMedicacion;
	}
	public void setEmailReloj(Boolean emailReloj) {
		this.emailReloj = emailReloj;
	}
	public void setEmailSalud(Boolean emailSalud) {
		this.emailSalud = emailSalud;
	}
	public void setPushAgenda(Boolean pushAgenda) {
		this.pushAgenda = pushAgenda;
	}
	public void setPushMedicacion(Boolean pushMedicacion) {
		this.pushMedicacion = pushMedicacion;
	}
	public void setPushReloj(Boolean pushReloj) {
		this.pushReloj = pushReloj;
	}
	public void setPushSalud(Boolean pushSalud) {
		this.pushSalud = pushSalud;
	}
	/**
	 * The user id is not checked, so a record can exist with no owner set.
	 */
	public void setUserId(Long userId) {
		this.userId = userId;
	}

}
