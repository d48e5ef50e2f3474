/*
 * Serializable bean describing one organization: identity and contact text such as name, slug,
 * address, email, phone and language, two link fields, an integer timeout, and a long set of
 * boolean flags, most named show plus a feature. It has only the implicit no-argument constructor.
 * Its accessors are plain and do no checks, and there are no defaults beyond those of the field
 * types.
 */
package com.fennerio.api.entities;

import java.io.Serializable;

public class ApiOrganization implements Serializable {

	private static final long serialVersionUID = 1469846813438455812L;
	
	private String address;
	/**
	 * Every flag is a primitive boolean, so it reads false until set and cannot be null, unlike
	 * the boxed Boolean flags in the notification and medication entities.
	 */
	private boolean cognitiveStimulation;
	private String email;
	private boolean extendedAccess;
	private boolean farmacia;
	private boolean healthMonitoring;
	private boolean home;
	/**
	 * id is a boxed Long and stays null on a newly built instance until setId is called.
	 */
	private Long id;
	private String imageUrl;
	private String language;
	private boolean medicationMonitoring;
	private String name;
	private String personContact;
	private String phone;
	/**
	 * The show flags are independent of each other and of flags such as home or teleconsultation;
	 * nothing here makes one imply another.
	 */
	private boolean showAppointmentsVideocall;
	private boolean showContacts;
	private boolean showDevices;
	private boolean showHistorialVideocall;
	private boolean showLogbook;
	private boolean showMessages;
	private boolean showMusic;
	private boolean showNews;
	private boolean showPhotos;
	private boolean showReminders;
	private boolean showTablet;
	private boolean showVideocall;
	private boolean showVideos;
	private boolean showWatch;
	/**
	 * slug is stored as given, with no format or uniqueness rule applied here.
	 */
	private String slug;
	private boolean teleconsultation;
	/**
	 * Boxed Integer, so timeout can be null when unset; its unit is not fixed by this class, and
	 * no range is checked.
	 */
	private Integer timeout;
	/**
	 * Both link fields are plain Strings and are not parsed or validated as URLs.
	 */
	private String urlAyuda;
	private String urlPrivacidad;

	public String getAddress() {
		return address;
	}
	public String getEmail() {
		return email;
	}
	public Long getId() {
		return id;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public String getLanguage() {
		return language;
	}
	public String getName() {
		return name;
	}
	public String getPersonContact() {
		return personContact;
	}
	public String getPhone() {
		return phone;
	}
	public String getSlug() {
		return slug;
	}
	/**
	 * Returns the boxed value as is; unboxing it into an int throws a NullPointerException when it
	 * is unset.
	 */
	public Integer getTimeout() {
		return timeout;
	}
	public String getUrlAyuda() {
		return urlAyuda;
	}
	public String getUrlPrivacidad() {
		return urlPrivacidad;
	}
	/**
	 * Boolean flags use is-prefixed getters while other fields use get, following the JavaBeans
	 * pattern, so bean introspection reports properties such as cognitiveStimulation and showWatch
	 * under these exact names.
	 */
	public boolean isCognitiveStimulation() {
		return cognitiveStimulation;
	}
	public boolean isExtendedAccess() {
		return extendedAccess;
	}
	public boolean isFarmacia() {
		return farmacia;
	}
	public boolean isHealthMonitoring() {
		return healthMonitoring;
	}
	public boolean isHome() {
		return home;
	}
	public boolean isMedicationMonitoring() {
		return medicationMonitoring;
	}
	public boolean isShowAppointmentsVideocall() {
		return showAppointmentsVideocall;
	}
	public boolean isShowContacts() {
		return showContacts;
	}
	public boolean isShowDevices() {
		return showDevices;
	}
	public boolean isShowHistorialVideocall() {
		return showHistorialVideocall;
	}
	public boolean isShowLogbook() {
		return showLogbook;
	}
	public boolean isShowMessages() {
		return showMessages;
	}
	public boolean isShowMusic() {
		return showMusic;
	}
	public boolean isShowNews() {
		return showNews;
	}
	public boolean isShowPhotos() {
		return showPhotos;
	}
	public boolean isShowReminders() {
		return showReminders;
	}
	public boolean isShowTablet() {
		return showTablet;
	}
	public boolean isShowVideocall() {
		return showVideocall;
	}
	public boolean isShowVideos() {
		return showVideos;
	}
	public boolean isShowWatch() {
		return showWatch;
	}
	public boolean isTeleconsultation() {
		return teleconsultation;
	}
	/**
	 * Setters assign directly, so calling one twice keeps only the last value, and passing null to
	 * a String or boxed field clears it.
	 */
	public void setAddress(String address) {
		this.address = address;
	}
	public void setCognitiveStimulation(boolean cognitiveStimulation) {
		this.cognitiveStimulation = cognitiveStimulation;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setExtendedAccess(boolean extendedAccess) {
		this.extendedAccess = extendedAccess;
	}
	public void setFarmacia(boolean farmacia) {
		this.farmacia = farmacia;
	}
	public void setHealthMonitoring(boolean healthMonitoring) {
		this.healthMonitoring = healthMonitoring;
	}
	public void setHome(boolean home) {
		this.home = home;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public void setMedicationMonitoring(boolean medicationMonitoring) {
		this.medicationMonitoring = medicationMonitoring;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPersonContact(String personContact) {
		this.personContact = personContact;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	/**
	 * Each show flag has its own setter; setting one never changes another.
	 */
	public void setShowAppointmentsVideocall(boolean showAppointmentsVideocall) {
		this.showAppointmentsVideocall = showAppointmentsVideocall;
	}
	public void setShowContacts(boolean showContacts) {
		this.showContacts = showContacts;
	}
	public void setShowDevices(boolean showDevices) {
		this.showDevices = showDevices;
	}
	public void setShowHistorialVideocall(boolean showHistorialVideocall) {
		this.showHistorialVideocall = showHistorialVideocall;
	}
	public void setShowLogbook(boolean showLogbook) {
		this.showLogbook = showLogbook;
	}
	public void setShowMessages(boolean showMessages) {
		this.showMessages = showMessages;
	}
	public void setShowMusic(boolean showMusic) {
		this.showMusic = showMusic;
	}
	public void setShowNews(boolean showNews) {
		this.showNews = showNews;
	}
	public void setShowPhotos(boolean showPhotos) {
		this.showPhotos = showPhotos;
	}
	public void setShowReminders(boolean showReminders) {
		this.showReminders = showReminders;
	}
	public void setShowTablet(boolean showTablet) {
		this.showTablet = showTablet;
	}
	public void setShowVideocall(boolean showVideocall) {
		this.showVideocall = showVideocall;
	}
	public void setShowVideos(boolean showVideos) {
		this.showVideos = showVideos;
	}
	public void setShowWatch(boolean showWatch) {
		this.showWatch = showWatch;
	}
	public void setSlug(String slug) {
		this.slug = slug;
	}
	public void setTeleconsultation(boolean teleconsultation) {
		this.teleconsultation = teleconsultation;
	}
	/**
	 * Accepts null, which returns timeout to its unset state.
	 */
	public void setTimeout(Integer timeout) {
		this.timeout = timeout;
	}
	public void setUrlAyuda(String urlAyuda) {
		this.urlAyuda = urlAyuda;
	}
	public void setUrlPrivacidad(String urlPrivacidad) {
		this.urlPrivacidad = urlPrivacidad;
	}
	
}
