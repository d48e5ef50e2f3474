/*
 * Bundles an ApiSipConfig with an ApiSipUser so both travel in one serializable object. Either one
 * stays null until its setter is called.
 */
package com.fennerio.api.entities;

import java.io.Serializable;

public class ApiSipInfo implements Serializable {
	private static final long serialVersionUID = 4283606497360776309L;

	private ApiSipConfig sipConfig;
	private ApiSipUser sipUser;
	
	public ApiSipConfig getSipConfig() {
		return sipConfig;
	}
	public ApiSipUser getSipUser() {
		return sipUser;
	}
	public void setSipConfig(ApiSipConfig sipConfig) {
		this.sipConfig = sipConfig;
	}
	public void setSipUser(ApiSipUser sipUser) {
		this.sipUser = sipUser;
	}
}
