/*
 * Data holder for one file attached to a tele message: its id, name, location, MIME type and size.
 * Every field may be null until set.
 */
package com.fennerio.api.entities.tele;

import java.io.Serializable;

/**
 * A file attached to a tele message.
 */
public class ApiTeleFile implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	private String url;
	private String mimeType;
	/**
	 * The size is a nullable Long; nothing here states or checks its unit or sign.
	 */
	private Long size;

	public Long getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getUrl() {
		return url;
	}
	public String getMimeType() {
		return mimeType;
	}
	public Long getSize() {
		return size;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
	public void setSize(Long size) {
		this.size = size;
	}
}
