/*
 * Declares a concept whose only property is a service name string.
 */
package RalmeZa;

import jade.content.Concept;

public interface LEARNServiceDescription extends Concept {
	public void setServiceName(String name);
	public String getServiceName();
}
