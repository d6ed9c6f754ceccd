/*
 * Stores a platform's address, port, two agent identifiers, name and unique ID as plain fields
 * behind the PlatformDescription accessors. Nothing is checked or derived: values come back as
 * set, with port 0 and every reference null until assigned.
 */
package RalmeZa.impl;

import RalmeZa.PlatformDescription;

import jade.core.AID;

public class DefaultPlatformDescription implements PlatformDescription {

	private static final long serialVersionUID = 2520683030918295799L;
	private String _internalInstanceName = null;
		private String platformIP;
	private int platformPort;
	/**
	 * learnams and sm back the LEARNAMS and SM accessors; the field names differ from the slot
	 * names, which match the accessors instead.
	 */
	private AID learnams;
	private AID sm;
	private String platformName;
	private String platformUniqueID;

	public DefaultPlatformDescription() {
		this._internalInstanceName = "";
	}

	public DefaultPlatformDescription(String instance_name) {
		this._internalInstanceName = instance_name;
	}

	/**
	 * Shows only the name given at construction, empty by default, never the platform fields.
	 */
	public String toString() {
		return this._internalInstanceName;
	}

	public void setPlatformIP(String value) {
		this.platformIP = value;
	}
	public String getPlatformIP() {
		return this.platformIP;
	}

	public void setPlatformPort(int value) {
		this.platformPort = value;
	}
	public int getPlatformPort() {
		return this.platformPort;
	}

	public void setLEARNAMS(AID value) {
		this.learnams = value;
	}
	public AID getLEARNAMS() {
		return this.learnams;
	}

	public void setSM(AID value) {
		this.sm = value;
	}
	public AID getSM() {
		return this.sm;
	}

	public void setPlatformName(String value) {
		this.platformName = value;
	}
	public String getPlatformName() {
		return this.platformName;
	}

	public void setPlatformUniqueID(String value) {
		this.platformUniqueID = value;
	}
	public String getPlatformUniqueID() {
		return this.platformUniqueID;
	}

}
