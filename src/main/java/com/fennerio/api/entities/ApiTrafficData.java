/*
 * Carries a pair of received and transmitted counters as primitive longs. The no-arg constructor
 * leaves both at 0, and the two-argument one sets both at once.
 */
package com.fennerio.api.entities;

import java.io.Serializable;

public class ApiTrafficData implements Serializable {
	private static final long serialVersionUID = -5308797262666925087L;
	private long dataReceived;
	private long dataTransmited;
	
	public ApiTrafficData() {		
	}
	
	public long getDataReceived() {
		return dataReceived;
	}
	public long getDataTransmited() {
		return dataTransmited;
	}
	public void setDataReceived(long dataReceived) {
		this.dataReceived = dataReceived;
	}
	public void setDataTransmited(long dataTransmited) {
		this.dataTransmited = dataTransmited;
	}


	/**
	 * The explicit super() calls Object's constructor, which would happen implicitly anyway. Both
	 * counters are assigned as given, with no sign check.
	 */
	public ApiTrafficData(long dataReceived, long dataTransmited) {
		super();
		this.dataReceived = dataReceived;
		this.dataTransmited = dataTransmited;
	}
	
}
