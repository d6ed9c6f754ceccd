/*
 * Stores a GetKnownPlatforms action's sender platform description and maximum count; setters keep
 * values unchecked, so maxNum defaults to 0 and senderPlatformData to null.
 */
package RalmeZa.impl;

import RalmeZa.GetKnownPlatforms;
import RalmeZa.PlatformDescription;

public class DefaultGetKnownPlatforms implements GetKnownPlatforms {

	private static final long serialVersionUID = 2520683030918295799L;
	private String _internalInstanceName = null;
		private PlatformDescription senderPlatformData;
	private int maxNum;

	public DefaultGetKnownPlatforms() {
		this._internalInstanceName = "";
	}

	public DefaultGetKnownPlatforms(String instance_name) {
		this._internalInstanceName = instance_name;
	}

	/**
	 * Gives the instance name from construction, not the field values, so logging this object
	 * shows no action data.
	 */
	public String toString() {
		return this._internalInstanceName;
	}

	public void setSenderPlatformData(PlatformDescription value) {
		this.senderPlatformData = value;
	}
	public PlatformDescription getSenderPlatformData() {
		return this.senderPlatformData;
	}

	public void setMaxNum(int value) {
		this.maxNum = value;
	}
	public int getMaxNum() {
		return this.maxNum;
	}

}
