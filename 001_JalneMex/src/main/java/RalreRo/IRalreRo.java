/*
 * Contract for picking a subset of platforms for a requested count, taking a JADE LEAP Set or a
 * java.util.Set and returning a LEAP Set.
 */
package RalreRo;

import jade.util.leap.Set;

/**
 * this interface allow to created a class for selecting a subSet from a set of platform.
 * different implementation will use differnet metodology to choose the 'right' platform.
 */
public interface IRalreRo {

	public Set getSubList(Set allPlatform, int numOfElemOut);

	public Set getSubList(java.util.Set<MyPlatformDescription> allPlatform, int numOfElemOut);

	
}
