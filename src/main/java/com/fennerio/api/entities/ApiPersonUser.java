/*
 * Links a person, by Long id, to a user, by String id, and says what kind of relation the link is.
 * All fields are null until set.
 */
package com.fennerio.api.entities;

import java.io.Serializable;

public class ApiPersonUser implements Serializable {

	/**
	 * Relation kinds. Serialization and name-based mappers store enum constants by name, so
	 * renaming a constant breaks previously stored values.
	 */
	public enum PersonUserRelationType {
		ALL, OWNER, CONTACT_ADMIN, CONTACT_NOADMIN, ORGANIZATION
	}
	
	private static final long serialVersionUID = 2493149211043487671L;
	
	private Long personId;
	private PersonUserRelationType personUserRelationType;
	private String userId;

	public Long getPersonId() {
		return personId;
	}
	public PersonUserRelationType getPersonUserRelationType() {
		return personUserRelationType;
	}
	public String getUserId() {
		return userId;
	}
	public void setPersonId(Long personId) {
		this.personId = personId;
	}
	public void setPersonUserRelationType(PersonUserRelationType personUserRelationType) {
		this.personUserRelationType = personUserRelationType;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
