/*
 * Checks RandomSelector.getSubList over sets of MyPlatformDescription. When fewer are asked for
 * than the set holds, each of 20 draws has between 1 and 3 members, all from the original set.
 * Asking for as many or more returns the same set instance.
 */
package RalreRo;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import jade.util.leap.HashSet;
import jade.util.leap.Iterator;
import jade.util.leap.Set;

import org.junit.Test;

public class RandomSelectorTest {

	private static Set platforms(int n) {
		Set all = new HashSet();
		for (int i = 0; i < n; i++) {
			all.add(new MyPlatformDescription("p" + i, "http://localhost:" + (7000 + i) + "/acc"));
		}
		return all;
	}

	@Test
	public void smallerSubListIsDrawnFromTheSet() {
		Set all = platforms(5);
		for (int round = 0; round < 20; round++) {
			Set sub = new RandomSelector().getSubList(all, 3);
			assertTrue(sub.size() >= 1 && sub.size() <= 3);
			Iterator it = sub.iterator();
			while (it.hasNext()) {
				// Membership is tested through a list view of the set's array, which compares with
				// equals.
				assertTrue(Arrays.asList(all.toArray()).contains(it.next()));
			}
		}
	}

	@Test
	public void askingForAllGivesTheSetItself() {
		Set all = platforms(2);
		assertSame(all, new RandomSelector().getSubList(all, 2));
		assertSame(all, new RandomSelector().getSubList(all, 4));
	}
}
