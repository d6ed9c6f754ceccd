/*
 * Declares a concept describing a platform: IP string, integer port, two agent identifiers, a name
 * and a unique ID string, each with a getter and setter.
 */
package RalmeZa;

import jade.content.Concept;
import jade.core.AID;

public interface PlatformDescription extends Concept {
	public void setPlatformIP(String IP);
	public String getPlatformIP();
	public void setPlatformPort(int port);
	public int getPlatformPort();
	public void setLEARNAMS(AID LEARN_AMS);
	public AID getLEARNAMS();
	public void setSM(AID SM);
	public AID getSM();
	public void setPlatformName(String value);
	public String getPlatformName();
	public void setPlatformUniqueID(String value);
	public String getPlatformUniqueID();
}
