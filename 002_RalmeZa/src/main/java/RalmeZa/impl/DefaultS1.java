/*
 * Stores an S1 service description's name in a plain field with no validation, so an unset name
 * reads null.
 */
package RalmeZa.impl;

import RalmeZa.S1;

public class DefaultS1 implements S1 {

	private static final long serialVersionUID = 2520683030918295799L;
	private String _internalInstanceName = null;
	private String serviceName;

	public DefaultS1() {
		this._internalInstanceName = "";
	}

	public DefaultS1(String instance_name) {
		this._internalInstanceName = instance_name;
	}

	public String toString() {
		return this._internalInstanceName;
	}

	public void setServiceName(String value) {
		this.serviceName = value;
	}
	public String getServiceName() {
		return this.serviceName;
	}

}
