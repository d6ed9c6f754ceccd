/*
 * Declares an agent action carrying the sender's platform description and an integer maximum
 * count.
 */
package RalmeZa;

import jade.content.AgentAction;

public interface GetKnownPlatforms extends AgentAction {
	public void setSenderPlatformData(PlatformDescription value);
	public PlatformDescription getSenderPlatformData();
	public void setMaxNum(int value);
	public int getMaxNum();
}
