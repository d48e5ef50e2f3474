/*
 * Serializable bean that holds one person's record: contact details, location, timestamps, the
 * linked ApiDevice list, an informed-consent flag with its date and file, and a set of free-text
 * "im" fields. Every member is a plain getter or setter. None of them validates, converts or
 * copies anything, so the object holds exactly what the last setter call stored. Object-typed
 * fields start as null until set, while the primitive informedConsent starts as false.
 */
package com.fennerio.api.entities;

import java.io.Serializable;
import java.util.List;

public class ApiPerson implements Serializable {
	/**
	 * Fixed serialization id: instances serialized earlier only deserialize while this value stays
	 * the same, and changing it makes reading them fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -5529162045814121506L;
	private String address;
	private List<String> alertaPersonaEmails;
	private String avatarUrl;
	/**
	 * City and province are each kept twice, as a String name and as a Long id, and nothing here
	 * keeps a name and its id in step.
	 */
	private String city;
	private Long cityId;
	/**
	 * All four timestamps in this class (dateCreated, dateInformedConsent, dateOfBirth,
	 * lastUpdated) are Long rather than Date, and this class fixes no unit or epoch for them. Null
	 * means not set.
	 */
	private Long dateCreated;
	private Long dateInformedConsent;
	private Long dateOfBirth;
	/**
	 * Holds whatever list setDevices received, by reference, so changes the caller later makes to
	 * that list are visible through getDevices.
	 */
	private List<ApiDevice> devices;
	private String email;
	private String estadoCivil;
	private String familiaresCuidadoresContacto;
	private String fileInformedConsent;
	/**
	 * Height and stride are nullable Integer, so "not provided" stays distinct from 0. No range or
	 * unit is enforced.
	 */
	private Integer height;
	private Long id;
	private String identifier;
	private String imAlergias;
	private String imAntecedentesPersonales;
	private String imEnfermedades;
	private String imEspiritualidad;
	private String imIntervencionesQuirugicas;
	private String imMedicoAsignado;
	private String imPacto;
	private String imPlanCuidados;
	/**
	 * A primitive boolean, so it reads false until set and can never be null, unlike the Long
	 * dateInformedConsent that goes with it.
	 */
	private boolean informedConsent;
	private Long lastUpdated;
	private String name;
	private String nif;
	private String otrasDirecciones;
	private String province;
	private Long provinceId;
	private String remarks;
	private String room;
	private Integer stride;
	private String telephone;

	public String getAddress() {
		return address;
	}

	public List<String> getAlertaPersonaEmails() {
		return alertaPersonaEmails;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getCity() {
		return city;
	}

	public Long getCityId() {
		return cityId;
	}

	public Long getDateCreated() {
		return dateCreated;
	}

	public Long getDateInformedConsent() {
		return dateInformedConsent;
	}

	public Long getDateOfBirth() {
		return dateOfBirth;
	}

	public List<ApiDevice> getDevices() {
		return devices;
	}

	public String getEmail() {
		return email;
	}

	public String getEstadoCivil() {
		return estadoCivil;
	}

	public String getFamiliaresCuidadoresContacto() {
		return familiaresCuidadoresContacto;
	}

	public String getFileInformedConsent() {
		return fileInformedConsent;
	}

	public Integer getHeight() {
		return height;
	}

	public Long getId() {
		return id;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getImAlergias() {
		return imAlergias;
	}

	public String getImAntecedentesPersonales() {
		return imAntecedentesPersonales;
	}

	public String getImEnfermedades() {
		return imEnfermedades;
	}

	public String getImEspiritualidad() {
		return imEspiritualidad;
	}

	public String getImIntervencionesQuirugicas() {
		return imIntervencionesQuirugicas;
	}

	public String getImMedicoAsignado() {
		return imMedicoAsignado;
	}

	public String getImPacto() {
		return imPacto;
	}

	public String getImPlanCuidados() {
		return imPlanCuidados;
	}

	public Long getLastUpdated() {
		return lastUpdated;
	}

	public String getName() {
		return name;
	}

	public String getNif() {
		return nif;
	}

	public String getOtrasDirecciones() {
		return otrasDirecciones;
	}

	public String getProvince() {
		return province;
	}

	public Long getProvinceId() {
		return provinceId;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getRoom() {
		return room;
	}

	public Integer getStride() {
		return stride;
	}

	public String getTelephone() {
		return telephone;
	}

	/**
	 * Uses the JavaBeans "is" prefix for a primitive boolean, so bean-based tools expose this as
	 * the property informedConsent.
	 */
	public boolean isInformedConsent() {
		return informedConsent;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Stores the caller's list itself, not a copy. Passing null makes getAlertaPersonaEmails
	 * return null.
	 */
	public void setAlertaPersonaEmails(List<String> alertaPersonaEmails) {
		this.alertaPersonaEmails = alertaPersonaEmails;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCityId(Long cityId) {
		this.cityId = cityId;
	}

	public void setDateCreated(Long dateCreated) {
		this.dateCreated = dateCreated;
	}

	public void setDateInformedConsent(Long dateInformedConsent) {
		this.dateInformedConsent = dateInformedConsent;
	}

	public void setDateOfBirth(Long dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	/**
	 * Same reference semantics as setAlertaPersonaEmails: the stored list is the caller's list
	 * instance.
	 */
	public void setDevices(List<ApiDevice> devices) {
		this.devices = devices;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setEstadoCivil(String estadoCivil) {
		this.estadoCivil = estadoCivil;
	}

	public void setFamiliaresCuidadoresContacto(
			String familiaresCuidadoresContacto) {
		this.familiaresCuidadoresContacto = familiaresCuidadoresContacto;
	}

	public void setFileInformedConsent(String fileInformedConsent) {
		this.fileInformedConsent = fileInformedConsent;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public void setImAlergias(String imAlergias) {
		this.imAlergias = imAlergias;
	}

	public void setImAntecedentesPersonales(String imAntecedentesPersonales) {
		this.imAntecedentesPersonales = imAntecedentesPersonales;
	}

	public void setImEnfermedades(String imEnfermedades) {
		this.imEnfermedades = imEnfermedades;
	}

	public void setImEspiritualidad(String imEspiritualidad) {
		this.imEspiritualidad = imEspiritualidad;
	}

	public void setImIntervencionesQuirugicas(
			String imIntervencionesQuirugicas) {
		this.imIntervencionesQuirugicas = imIntervencionesQuirugicas;
	}

	public void setImMedicoAsignado(String imMedicoAsignado) {
		this.imMedicoAsignado = imMedicoAsignado;
	}

	public void setImPacto(String imPacto) {
		this.imPacto = imPacto;
	}

	public void setImPlanCuidados(String imPlanCuidados) {
		this.imPlanCuidados = imPlanCuidados;
	}

	/**
	 * Changing the flag does not touch dateInformedConsent or fileInformedConsent, so a caller has
	 * to keep the three consistent.
	 */
	public void setInformedConsent(boolean informedConsent) {
		this.informedConsent = informedConsent;
	}

	public void setLastUpdated(Long lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNif(String nif) {
		this.nif = nif;
	}

	public void setOtrasDirecciones(String otrasDirecciones) {
		this.otrasDirecciones = otrasDirecciones;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setProvinceId(Long provinceId) {
		this.provinceId = provinceId;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setRoom(String room) {
		this.room = room;
	}

	public void setStride(Integer stride) {
		this.stride = stride;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
}
