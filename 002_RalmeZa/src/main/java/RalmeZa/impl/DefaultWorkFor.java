/*
 * Stores a WorkFor action's agent identifier, request ID, result count, singularly flag and
 * requested service in plain fields behind the WorkFor accessors, with no checks between them.
 * Unset values read as null, 0 or false.
 */
package RalmeZa.impl;

import RalmeZa.LEARNServiceDescription;
import RalmeZa.WorkFor;

import jade.core.AID;

public class DefaultWorkFor implements WorkFor {

	private static final long serialVersionUID = 2520683030918295799L;
	private String _internalInstanceName = null;
	private AID learnNode;
	private int requestID;
	private int numRequestedResults;
	/**
	 * Exposed through getSingularly rather than isSingularly, matching the interface.
	 */
	private boolean singularly;
	private LEARNServiceDescription requestedService;

	public DefaultWorkFor() {
		this._internalInstanceName = "";
	}

	public DefaultWorkFor(String instance_name) {
		this._internalInstanceName = instance_name;
	}

	/**
	 * Returns the name given at construction, empty by default, rather than any of the request
	 * fields.
	 */
	public String toString() {
		return this._internalInstanceName;
	}

	public void setLearnNode(AID value) {
		this.learnNode = value;
	}
	public AID getLearnNode() {
		return this.learnNode;
	}

	public void setRequestID(int value) {
		this.requestID = value;
	}
	public int getRequestID() {
		return this.requestID;
	}

	public void setNumRequestedResults(int value) {
		this.numRequestedResults = value;
	}
	public int getNumRequestedResults() {
		return this.numRequestedResults;
	}

	public void setSingularly(boolean value) {
		this.singularly = value;
	}
	public boolean getSingularly() {
		return this.singularly;
	}

	public void setRequestedService(LEARNServiceDescription value) {
		this.requestedService = value;
	}
	public LEARNServiceDescription getRequestedService() {
		return this.requestedService;
	}

}
