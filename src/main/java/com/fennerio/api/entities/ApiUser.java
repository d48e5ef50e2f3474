/*
 * Holds a user record as a serializable bean of private fields, each with one getter and one
 * setter, plus two nested enums for role values. No method checks or transforms data: setters
 * store the given reference and getters return it. Every field therefore stays null until it is
 * set, and the lists handed out are the very lists stored, so callers can change them in place.
 * The user is linked to ApiDevice, ApiPerson, ApiPersonUser, ApiCaregiver, ApiProfesional,
 * ApiSpaceData and ApiSuscription objects.
 */
package com.fennerio.api.entities;

import com.fennerio.api.entities.devices.ApiDevice;
import java.io.Serializable;
import java.util.List;

public class ApiUser implements Serializable {

	/**
	 * Fixed stream version for Java serialization; changing it makes data serialized under the old
	 * value fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -1323654696678301792L;

	/**
	 * Values for the single rol field, kept apart from RoleType; nothing here keeps rol and
	 * roleTypes consistent with each other.
	 */
	public enum RolType {
		CLIENT, CLIENT_FARMACIA, CAREGIVER
	}
	
	/**
	 * Values for the roleTypes list, so one user can carry several at once, duplicates included,
	 * since a List allows them.
	 */
	public enum RoleType {
		ROLE_ADMIN, ROLE_CLIENTE, ROLE_CONTACTO, ROLE_CUIDADOR, ROLE_FACEBOOK, ROLE_OPERATOR, ROLE_ORGANIZACION, ROLE_ORGANIZACION_ADMIN, ROLE_ORGANIZACION_AUXILIAR, ROLE_ORGANIZACION_USER, ROLE_PROFESIONAL, ROLE_PROFESIONAL_GLOBAL, ROLE_SEMIUSER, ROLE_USER
	}
	
	/**
	 * Not marked transient, so it is written out with the rest of the object whenever an ApiUser
	 * is serialized.
	 */
	private String authToken;
	
	private String avatarUrl;
	
	private ApiCaregiver caregiver;
	
	private String centerAvatarUrl;
	
	private List<ApiDevice> devices;
	
	private String email;

	private String language;
	
	private String name;
	
	private List<ApiPerson> persons;
	
	private List<ApiPersonUser> personsUser;
	
	private ApiProfesional profesional;
	
	/**
	 * Boxed Long, so it may be null, and code unboxing it to long throws NullPointerException.
	 */
	private Long registered;
	
	private RolType rol;
	
	private List<RoleType> roleTypes;
	
	private Long selfcarePersonId;
	
	private ApiSpaceData spaceData;
	
	private ApiSuscription suscription;

	public String getAuthToken() {
		return authToken;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public ApiCaregiver getCaregiver() {
		return caregiver;
	}

	public String getCenterAvatarUrl() {
		return centerAvatarUrl;
	}

	public List<ApiDevice> getDevices() {
		return devices;
	}

	public String getEmail() {
		return email;
	}

	public String getLanguage() {
		return language;
	}

	public String getName() {
		return name;
	}

	public List<ApiPerson> getPersons() {
		return persons;
	}

	public List<ApiPersonUser> getPersonsUser() {
		return personsUser;
	}

	public ApiProfesional getProfesional() {
		return profesional;
	}

	public Long getRegistered() {
		return registered;
	}

	public RolType getRol() {
		return rol;
	}

	public List<RoleType> getRoleTypes() {
		return roleTypes;
	}

	public Long getSelfcarePersonId() {
		return selfcarePersonId;
	}

	public ApiSpaceData getSpaceData() {
		return spaceData;
	}

	public ApiSuscription getSuscription() {
		return suscription;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public void setCaregiver(ApiCaregiver caregiver) {
		this.caregiver = caregiver;
	}

	public void setCenterAvatarUrl(String centerAvatarUrl) {
		this.centerAvatarUrl = centerAvatarUrl;
	}

	public void setDevices(List<ApiDevice> devices) {
		this.devices = devices;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Stores the caller's list reference itself, so later additions to that list also change this
	 * user's persons.
	 */
	public void setPersons(List<ApiPerson> persons) {
		this.persons = persons;
	}

	public void setPersonsUser(List<ApiPersonUser> personsUser) {
		this.personsUser = personsUser;
	}

	public void setProfesional(ApiProfesional profesional) {
		this.profesional = profesional;
	}

	public void setRegistered(Long registered) {
		this.registered = registered;
	}

	public void setRol(RolType rol) {
		this.rol = rol;
	}

	public void setRoleTypes(List<RoleType> roleTypes) {
		this.roleTypes = roleTypes;
	}

	public void setSelfcarePersonId(Long selfcarePersonId) {
		this.selfcarePersonId = selfcarePersonId;
	}

	public void setSpaceData(ApiSpaceData spaceData) {
		this.spaceData = spaceData;
	}

	public void setSuscription(ApiSuscription suscription) {
		this.suscription = suscription;
	}
}
