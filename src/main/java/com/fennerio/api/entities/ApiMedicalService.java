/*
 * Serializable bean describing one medical service record: its kind, its status, a payment method,
 * the person and client ids, free-text purchase info and remarks, and four dates for creation,
 * activation, end and last update. It has only the implicit no-argument constructor and plain
 * accessors with no checks, so every field starts null and nothing ties status to the dates. Date
 * values are stored and returned by reference.
 */
package com.fennerio.api.entities;

import java.io.Serializable;
import java.util.Date;

public class ApiMedicalService implements Serializable {

	private static final long serialVersionUID = -1336256086988838574L;

	private Date activationDate;
	private Long clientId;
	private Date dateCreated;
	private Date endDate;
	private Long id;
	private Date lastUpdated;
	private MedicalServiceType medicalServiceType;
	/**
	 * The field and its accessors share the spelling paymenMethod, so any bean or reflection
	 * mapping sees a property of that exact name.
	 */
	private PaymentMethodType paymenMethod;
	private Long personId;
	private String purchaseInfo;
	private String remarks;
	private MedicalServiceStatusType status;
	
	public static enum MedicalServiceType {
		MONITORIZATION, MEDICATION, FACE_ASSISTANCE, REQUEST_CALL
	};
	/**
	 * Declared order fixes the ordinal() values, so reordering ORDERED, ACTIVE and ENDED changes
	 * them for any code that stores ordinals.
	 */
	public static enum MedicalServiceStatusType {
		ORDERED, ACTIVE, ENDED
	};
	public static enum PaymentMethodType {
		PAYPAL, GATEWAY, OTHERS_902
	};

	public Date getActivationDate() {
		return activationDate;
	}

	public Long getClientId() {
		return clientId;
	}

	public Date getDateCreated() {
		return dateCreated;
	}

	public Date getEndDate() {
		return endDate;
	}

	public Long getId() {
		return id;
	}

	public Date getLastUpdated() {
		return lastUpdated;
	}

	public MedicalServiceType getMedicalServiceType() {
		return medicalServiceType;
	}

	public PaymentMethodType getPaymenMethod() {
		return paymenMethod;
	}

	public Long getPersonId() {
		return personId;
	}

	public String getPurchaseInfo() {
		return purchaseInfo;
	}

	public String getRemarks() {
		return remarks;
	}

	public MedicalServiceStatusType getStatus() {
		return status;
	}

	public void setActivationDate(Date activationDate) {
		this.activationDate = activationDate;
	}

	public void setClientId(Long clientId) {
		this.clientId = clientId;
	}

	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public void setMedicalServiceType(MedicalServiceType medicalServiceType) {
		this.medicalServiceType = medicalServiceType;
	}

	public void setPaymenMethod(PaymentMethodType paymenMethod) {
		this.paymenMethod = paymenMethod;
	}

	public void setPersonId(Long personId) {
		this.personId = personId;
	}

	public void setPurchaseInfo(String purchaseInfo) {
		this.purchaseInfo = purchaseInfo;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	/**
	 * Any status may be set at any time; no transition order between the constants is enforced
	 * here.
	 */
	public void setStatus(MedicalServiceStatusType status) {
		this.status = status;
	}
	
}
