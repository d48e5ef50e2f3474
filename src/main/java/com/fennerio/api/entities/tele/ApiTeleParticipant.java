/*
 * Describes one participant as a serializable bean: a name, an identifier, one of four kinds, plus
 * an id and dates, all set through unchecked setters.
 */
package com.fennerio.api.entities.tele;

import java.io.Serializable;
import java.util.Date;

public class ApiTeleParticipant implements Serializable {

	/**
	 * Fixed set of four kinds; renaming a constant changes its name(), and reordering them changes
	 * ordinal().
	 */
	public enum ApiParticipantType {
		CUIDADOR,
		PROFESIONAL,
		PERSONA,
		CONTACTO
	}

	private static final long serialVersionUID = 5523968490079800193L;
	private Date dateCreated;
	private Long id;
	/**
	 * Separate from id; both are nullable and nothing checks that either one is set.
	 */
	private Long identificadorParticipante;
	private Date lastUpdated;
	private String name;
	/**
	 * Has no default, so getParticipanteType returns null until a kind is set.
	 */
	private ApiParticipantType participanteType;

	public Date getDateCreated() {
		return dateCreated;
	}

	public Long getId() {
		return id;
	}

	public Long getIdentificadorParticipante() {
		return identificadorParticipante;
	}

	public Date getLastUpdated() {
		return lastUpdated;
	}

	public String getName() {
		return name;
	}

	public ApiParticipantType getParticipanteType() {
		return participanteType;
	}

	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setIdentificadorParticipante(Long identificadorParticipante) {
		this.identificadorParticipante = identificadorParticipante;
	}

	public void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParticipanteType(ApiParticipantType participanteType) {
		this.participanteType = participanteType;
	}

}
