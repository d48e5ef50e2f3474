/*
 * Holds a capacity figure and how much space images, music and video each occupy, all as nullable
 * Long with no unit fixed here. No total or free space is computed.
 */
package com.fennerio.api.entities;

import java.io.Serializable;

public class ApiSpaceData implements Serializable {
	private static final long serialVersionUID = -4754239703972676882L;

	private Long capacity;
	private Long imagesOccupiedSpace;
	private Long musicOccupiedSpace;
	private Long videoOccupiedSpace;
	/**
	 * A caller working out free space must subtract the three occupied values from capacity and
	 * handle any of them being null.
	 */
	public Long getCapacity() {
		return capacity;
	}
	public Long getImagesOccupiedSpace() {
		return imagesOccupiedSpace;
	}
	public Long getMusicOccupiedSpace() {
		return musicOccupiedSpace;
	}
	public Long getVideoOccupiedSpace() {
		return videoOccupiedSpace;
	}
	public void setCapacity(Long capacity) {
		this.capacity = capacity;
	}
	public void setImagesOccupiedSpace(Long imagesOccupiedSpace) {
		this.imagesOccupiedSpace = imagesOccupiedSpace;
	}
	public void setMusicOccupiedSpace(Long musicOccupiedSpace) {
		this.musicOccupiedSpace = musicOccupiedSpace;
	}
	public void setVideoOccupiedSpace(Long videoOccupiedSpace) {
		this.videoOccupiedSpace = videoOccupiedSpace;
	}
}
