/*
 * Declares the Execute agent action: a requested service description plus how many results are
 * wanted.
 */
package RalmeZa;

import jade.content.AgentAction;

public interface Execute extends AgentAction {
	public void setNumRequestedResults(int num);
	public int getNumRequestedResults();
	public void setRequestedService(LEARNServiceDescription service);
	public LEARNServiceDescription getRequestedService();
}
