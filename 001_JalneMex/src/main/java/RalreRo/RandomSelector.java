/*
 * Picks platforms at random from a set. The java.util.Set overload copies the elements into a LEAP
 * HashSet and delegates to the LEAP overload.
 */
package RalreRo;

import jade.util.leap.HashSet;
import jade.util.leap.Set;

import java.util.Random;

/**
 * Return a subSet on platform, by randomly select the platforms 
 */
public class RandomSelector implements IRalreRo {
	/**
	 * Select randomly numOfElemOut platform inside allplatform set
	 */
	@Override
	public Set getSubList(Set allPlatform, int numOfElemOut) {
		
		// When the requested count covers the whole set, the input set itself is returned rather
		// than a new one.
		if(numOfElemOut >= allPlatform.size()){
			return allPlatform;
		}
		else{

			HashSet newList = new HashSet();
			Object[] platforms = allPlatform.toArray();
			Random random = new Random(System.currentTimeMillis());
			
			for(int i =0; i< numOfElemOut; i++){
				// Indices are drawn with replacement from a generator seeded with the current
				// time. With 5 platforms and 3 requested, two equal draws leave only 2 distinct
				// entries in the set.
				int x = random.nextInt(allPlatform.size());
				newList.add(platforms[x]);
			}
			return newList;
		}
	}


	/**
	 * Select randomly numOfElemOut platform inside allplatform set
	 */
	@Override
	public Set getSubList(java.util.Set<MyPlatformDescription> allPlatform, int numOfElemOut) {
		HashSet mio = new HashSet();
		Object[] platformArray = allPlatform.toArray();
		for (int i = 0; i<platformArray.length; i++) {
			mio.add(platformArray[i]);
		}
		return getSubList(mio, numOfElemOut);
	}
	/**
	 * return a copy of the internal platform array
	 */
	public Object[] getArrayOfPlatform(Set allPlatform) {
		return allPlatform.toArray();
	}
	/**
	 * return a copy of the internal platform array
	 */
	public Object[] getArrayOfPlatform(java.util.Set<MyPlatformDescription> allPlatform) {
		return allPlatform.toArray();
	}

}
