/*
 * Serializable album record holding an id, a name, a content type, a storage origin, a deleted
 * flag and its list of assets; it has accessors only and makes no checks.
 */
package com.fennerio.api.entities;

import java.io.Serializable;
import java.util.List;

/**
 * An album of a person with its files. The type's name is what the server takes as the
 * "type" query of the album list.
 */
public class ApiAlbum implements Serializable {
	/**
	 * Fixed at 1, and a serialized copy whose version differs fails to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Kinds of album content; PHOTO/PHOTOS and MUSIC/AUDIO are both sent by the server.
	 */
	public enum Type {
		/**
		 * Because the server sends both spellings, code that groups albums must treat PHOTO like
		 * PHOTOS and MUSIC like AUDIO.
		 */
		PHOTO, PHOTOS, MUSIC, AUDIO, VIDEO
	}

	/**
	 * Where the album's files are kept.
	 */
	public enum Origin {
		LOCAL, INTERNAL, DROPBOX
	}

	/**
	 * Boxed, so it stays null until set.
	 */
	private Integer id;
	private String name;
	private Type type;
	private Origin origin;
	/**
	 * Primitive, so it reads false when never set.
	 */
	private boolean deleted;
	private List<ApiAsset> files;

	public Integer getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public Type getType() {
		return type;
	}
	public Origin getOrigin() {
		return origin;
	}
	public boolean isDeleted() {
		return deleted;
	}
	public List<ApiAsset> getFiles() {
		return files;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setType(Type type) {
		this.type = type;
	}
	public void setOrigin(Origin origin) {
		this.origin = origin;
	}
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
	public void setFiles(List<ApiAsset> files) {
		this.files = files;
	}
}
