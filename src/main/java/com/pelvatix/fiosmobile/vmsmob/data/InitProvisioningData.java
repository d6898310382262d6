package com.pelvatix.fiosmobile.vmsmob.data;

import com.pelvatix.fiosmobile.data.ResponseData;

/**
 * Reply of the VMS init provisioning request: the token for the provisioning certificate.
 */
public class InitProvisioningData extends ResponseData {

	private String Token;

	public String getToken() {
		return Token;
	}
}
