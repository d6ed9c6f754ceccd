/*
 * Declares an agent action naming an agent identifier, an integer request ID, how many results are
 * wanted, a singularly flag and the requested service.
 */
package RalmeZa;

import jade.content.AgentAction;
import jade.core.AID;

public interface WorkFor extends AgentAction {
	public void setLearnNode(AID value);
	public AID getLearnNode();
	public void setRequestID(int value);
	public int getRequestID();
	public void setNumRequestedResults(int value);
	public int getNumRequestedResults();
	public void setSingularly(boolean value);
	public boolean getSingularly();
	public void setRequestedService(LEARNServiceDescription value);
	public LEARNServiceDescription getRequestedService();
}
