/*
 * Stores an Execute action's service and result count in plain fields with no validation, so an
 * unset count reads 0 and an unset service reads null.
 */
package RalmeZa.impl;

import RalmeZa.Execute;
import RalmeZa.LEARNServiceDescription;

public class DefaultExecute implements Execute {

	private static final long serialVersionUID = 2520683030918295799L;
	/**
	 * Returned by toString; empty after the no-argument constructor, otherwise exactly what was
	 * passed in, null included.
	 */
	private String _internalInstanceName = null;
		private int numRequestedResults;
	private LEARNServiceDescription requestedService;

	public DefaultExecute() {
		this._internalInstanceName = "";
	}

	public DefaultExecute(String instance_name) {
		this._internalInstanceName = instance_name;
	}

	public String toString() {
		return this._internalInstanceName;
	}

	public void setNumRequestedResults(int value) {
		this.numRequestedResults = value;
	}
	public int getNumRequestedResults() {
		return this.numRequestedResults;
	}

	public void setRequestedService(LEARNServiceDescription value) {
		this.requestedService = value;
	}
	public LEARNServiceDescription getRequestedService() {
		return this.requestedService;
	}

}
