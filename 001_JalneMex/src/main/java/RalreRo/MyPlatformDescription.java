/*
 * Wraps a DefaultPlatformDescription ontology object together with failure and dead-round counters
 * that live only in the wrapper. Every constructor ends with createAgents, which derives the
 * LEARNAMS and SM agent identifiers from the platform name and IP. Identity in equals, hashCode
 * and compareOntoPlat uses only IP and name, so port, unique ID and counters do not affect set
 * membership. Getters and setters read and write through to the wrapped object.
 */
package RalreRo;

import RalmeZa.PlatformDescription;
import RalmeZa.impl.DefaultPlatformDescription;

import jade.core.AID;

/**
 * this wrapper class wrap an instance of PlatformDescription ontology object, plus
 * anohter field for remember if the platform is known as alive (or dead)
*/
public class MyPlatformDescription {

	/**
	 * Grows by one on each increaseNumFailures call; nothing in this class resets it.
	 */
	private int numFailures = 0;
	// from how much time platform is dead (in round/cycles)
	private int deadFrom = 0;

	private DefaultPlatformDescription ontoP = null;
	
	/**
	 * Constructor that uses the default port and the name as unique ID
	 */
	public MyPlatformDescription(String name, String ip){
		this(name, ip, 11111, name);
	}
	/**
	 * Constructor that set this platform unique ID as UI
	 */
	public MyPlatformDescription(String name, String ip, int port, String UI){
		
		ontoP = new DefaultPlatformDescription();
		ontoP.setPlatformIP(ip);
		ontoP.setPlatformPort(port);
		ontoP.setPlatformName(name);
		ontoP.setPlatformUniqueID(UI);
		
		createAgents();
		
	}
	
	public MyPlatformDescription(DefaultPlatformDescription ontoP) {
		// The given object is kept by reference, and createAgents then overwrites its LEARNAMS and
		// SM fields.
		this.ontoP = ontoP;
		createAgents();
	}
	
	public DefaultPlatformDescription getOntoP() {
		return this.ontoP;
	}

	public AID getLEARNAMS() {
		return ontoP.getLEARNAMS();
	}
	public AID getSM() {
		return ontoP.getSM();
	}	
	
	public void increaseNumFailures(){
		numFailures++;
	}
	public int getNumFailures(){
		return numFailures;
	}
	public int getDeadFrom() {
		return deadFrom;
	}
	public void increaseDeadFrom() {
		deadFrom++;
	}

	public void createAgents(){
		AID LEARNAMS = new AID("LEARNAMS@"+ontoP.getPlatformName(), AID.ISGUID);
		LEARNAMS.addAddresses(ontoP.getPlatformIP());
		ontoP.setLEARNAMS(LEARNAMS);
		
		AID SM = new AID("SM@"+ontoP.getPlatformName(), AID.ISGUID);
		SM.addAddresses(ontoP.getPlatformIP());
		ontoP.setSM(SM);

	}
	
	@Override
	public String toString() {
		return "PlatformDescription: IP=" + ontoP.getPlatformIP() + ", name=" + ontoP.getPlatformName();
	}

	/**
	 * Wrap a Default instance of ontologic PlatformDescription.
	 * Is important that two instance are considered equals if the have the same IP 
	 * and same name (if we can have two different platform with same ip but different names... 
	 * this will be false!)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MyPlatformDescription other = (MyPlatformDescription) obj;
		// IP is compared first, then name; two null values count as equal, and a null against a
		// non-null does not.
		if (ontoP.getPlatformIP() == null) {
			if (other.getPlatformIP() != null)
				return false;
		} else if (!ontoP.getPlatformIP().equals(other.getPlatformIP()))
			return false;
		if (ontoP.getPlatformName() == null) {
			if (other.getPlatformName() != null)
				return false;
		} else if (!ontoP.getPlatformName().equals(other.getPlatformName()))
			return false;
		return true;
	}
	/**
	 * Like equals. Compare two platform descriptions
	 */
	public static boolean compareOntoPlat(PlatformDescription obj1, PlatformDescription obj2) {
		// Uses the same IP and name rule on raw ontology objects. The same reference, including
		// two nulls, gives true; exactly one null argument gives false.
		if (obj1 == obj2)
			return true;
		
		if (obj1 != null && obj2 != null) {
			if (obj1.getPlatformIP() == null) {
				if (obj2.getPlatformIP() != null) {
					return false;
				}
			}
			else if (!obj1.getPlatformIP().equals(obj2.getPlatformIP())) {
				return false;
			}
			if (obj1.getPlatformName() == null) {
				if (obj2.getPlatformName() != null) {
					return false;
				}
			}
			else if (!obj1.getPlatformName().equals(obj2.getPlatformName())) {
				return false;
			}
			return true;
		}
		else {
			return false;
		}
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the same two fields equals compares, so equal descriptions get equal hashes.
		// Changing IP or name while the object sits in a hash set changes its hash.
		result = prime * result + ((ontoP.getPlatformIP() == null) ? 0 : ontoP.getPlatformIP().hashCode());
		result = prime * result + ((ontoP.getPlatformName() == null) ? 0 : ontoP.getPlatformName().hashCode());
		return result;
	}
	public String getPlatformIP() {
		return ontoP.getPlatformIP();
	}
	public void setPlatformIP(String platformIP) {
		ontoP.setPlatformIP(platformIP);
	}
	public int getPlatformPort() {
		return ontoP.getPlatformPort();
	}
	public void setPlatformPort(int platformPort) {
		ontoP.setPlatformPort(platformPort);
	}
	public String getPlatformName() {
		return ontoP.getPlatformName();
	}
	public void setPlatformName(String platformName) {
		ontoP.setPlatformName(platformName);
	}
	public void setPlatformUniqueID(String value) {
		ontoP.setPlatformUniqueID(value);
	}
	public String getPlatformUniqueID() {
		return ontoP.getPlatformUniqueID();
	}

}
