package com.pelvatix.fiosmobile.vmsmob.data;

/**
 * Plain holder for one VMS box. Setters store values as given, without checks.
 */
public class VmsBox {

	private String vmsIpAddress;
	private boolean isRegistered;
	private boolean isMobilityEnabled;
	private String uuid;
	/**
	 * stbId stays null until set. The provisioned and removed flags start false.
	 */
	private String stbId = null;
	private boolean amIProvisioned = false; // default is set to false
	private boolean isRemoved = false; // default is set to false
	
	public String getVmsIpAddress() {
		return vmsIpAddress;
	}
	public void setVmsIpAddress(String vmsIpAddress) {
		this.vmsIpAddress = vmsIpAddress;
	}
	public boolean isRegistered() {
		return isRegistered;
	}
	public void setRegistered(boolean isRegistered) {
		this.isRegistered = isRegistered;
	}

	/**
	 * get VMSbox UUID
	 * @return String uuid of the Vms box
	 */
	public String getUuid() {
		return uuid;
	}
	/**
	 * set VMS Box UUID
	 * @param uuid for Vms box
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * 
	 * @return String stbId
	 */
	public String getStbId() {
		return stbId;
	}
	/**
	 * set stbId
	 * @param stbId
	 */
	public void setStbId(String stbId) {
		this.stbId = stbId;
	}

	public boolean isMobilityEnabled() {
		return isMobilityEnabled;
	}
	public void setMobilityEnabled(boolean isMobilityEnabled) {
		this.isMobilityEnabled = isMobilityEnabled;
	}

	public boolean isAmIProvisioned() {
		return amIProvisioned;
	}
	public void setAmIProvisioned(boolean amIProvisioned) {
		this.amIProvisioned = amIProvisioned;
	}
	
	public boolean isRemoved() {
		return isRemoved;
	}
	public void setRemoved(boolean isRemoved) {
		this.isRemoved = isRemoved;
	}
}
