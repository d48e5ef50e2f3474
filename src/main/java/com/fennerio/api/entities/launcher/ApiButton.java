/*
 * Models one launcher button as a serializable bean: display images, a name, an ordering position,
 * a title, and a target made of a type plus target ids and a URL. Getters and setters only pass
 * values through. The fields may therefore hold any combination, for example targetType URL with
 * targetURL null.
 */
package com.fennerio.api.entities.launcher;

import java.io.Serializable;
import java.util.Date;

public class ApiButton implements Serializable {
	
	/**
	 * Four kinds of target; the class keeps targetId, targetModuleId and targetURL side by side
	 * and leaves callers to read the ones that fit.
	 */
	public enum TargetType {
		SCREEN, APP, URL, COG
	}

	private static final long serialVersionUID = -3528470666430693152L;
	
	/**
	 * These fields have package access, so other classes in the launcher package can assign them
	 * without calling the setters.
	 */
	Date dateCreated;
	Long id;
	String imageHoverURL;
	String imageURL;
	Date lastUpdated;
	String name;
	/**
	 * Boxed Integer, so an unset position is null, and sorting code that unboxes it throws
	 * NullPointerException.
	 */
	Integer position;
	Long targetId;
	Long targetModuleId;
	TargetType targetType;
	String targetURL;
	ApiLabel title;
	
	public Date getDateCreated() {
		return dateCreated;
	}
	public Long getId() {
		return id;
	}
	public String getImageHoverURL() {
		return imageHoverURL;
	}
	public String getImageURL() {
		return imageURL;
	}
	public Date getLastUpdated() {
		return lastUpdated;
	}
	public String getName() {
		return name;
	}
	public Integer getPosition() {
		return position;
	}
	public Long getTargetId() {
		return targetId;
	}
	public Long getTargetModuleId() {
		return targetModuleId;
	}
	public TargetType getTargetType() {
		return targetType;
	}
	public String getTargetURL() {
		return targetURL;
	}
	public ApiLabel getTitle() {
		return title;
	}
	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setImageHoverURL(String imageHoverURL) {
		this.imageHoverURL = imageHoverURL;
	}
	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}
	public void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPosition(Integer position) {
		this.position = position;
	}
	public void setTargetId(Long targetId) {
		this.targetId = targetId;
	}
	public void setTargetModuleId(Long targetModuleId) {
		this.targetModuleId = targetModuleId;
	}
	public void setTargetType(TargetType targetType) {
		this.targetType = targetType;
	}
	public void setTargetURL(String targetURL) {
		this.targetURL = targetURL;
	}
	public void setTitle(ApiLabel title) {
		this.title = title;
	}
}
