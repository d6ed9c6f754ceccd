/*
 * Exercises how LEARNAMS builds its platform list on platform "a", reading the list back through
 * the probe's knownPlatforms query. The first test loads a file holding this platform's own row, a
 * duplicate row and a cap of 3, then sends RegisterPlatform requests, where malformed ones change
 * nothing. The second starts another LEARNAMS with one discovery round, whose only entry points at
 * a platform that never runs. That entry is expected to be dropped and refused when registered
 * again.
 */
package JalneMex;

import static org.junit.Assert.assertEquals;

import jade.core.AID;

import java.util.Set;
import java.util.TreeSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** addPlatform's rules, RegisterPlatform and failure notices, on one platform "a". */
public class LEARNAMSTest {

	static TestPlatform platform;
	static TestPlatform.Probe probe;
	static AID LEARNAMS;
	static AID LEARNAMS2;

	@BeforeClass
	public static void startPlatform() throws Exception {
		platform = new TestPlatform("a", 1321, 7821);
		probe = platform.probe("Assistant_probe");
		LEARNAMS = new AID("LEARNAMS", AID.ISLOCALNAME);
		LEARNAMS2 = new AID("LEARNAMS2", AID.ISLOCALNAME);
	}

	@AfterClass
	public static void stopPlatform() throws Exception {
		platform.kill();
	}

	private static TreeSet<String> names(String... names) {
		return new TreeSet<>(Set.of(names));
	}

	@Test
	public void fileAndRegisterPlatformKeepTheRules() throws Exception {
		// Row "a" is this platform itself, and "b" appears twice.
		String file = TestPlatform.platformsFile("a\t" + platform.mtp + "\t7821", "b\thttp://localhost:7822/acc\t7822",
				"b\thttp://localhost:7822/acc\t7822", "c\thttp://localhost:7823/acc\t7823");
		// "3" caps the list size, and the final "0" means no discovery round.
		platform.start("LEARNAMS", "JalneMex.LEARNAMS", file, "3", "5", "0");
		Thread.sleep(1000);
		// itself and the duplicate row are left out
		assertEquals(names("b", "c"), probe.knownPlatforms(LEARNAMS));

		// "x;y" has no port field, and the second request's port is not a number, so both are
		// rejected.
		probe.request("LEARNAMS", "RegisterPlatform", "x;y");
		probe.request("LEARNAMS", "RegisterPlatform", "d;http://localhost:7824/acc;port");
		Thread.sleep(500);
		assertEquals(names("b", "c"), probe.knownPlatforms(LEARNAMS));

		// "d" fills the list to its cap of 3, so "e" is left out.
		probe.request("LEARNAMS", "RegisterPlatform", "d;http://localhost:7824/acc;7824");
		probe.request("LEARNAMS", "RegisterPlatform", "e;http://localhost:7825/acc;7825");
		Thread.sleep(500);
		// networkDimension 3 caps the list
		assertEquals(names("b", "c", "d"), probe.knownPlatforms(LEARNAMS));
	}

	@Test
	public void unreachablePlatformIsRemovedAndNotReadded() throws Exception {
		// "1" gives one discovery round, aimed at "f" on port 7826, where nothing listens.
		platform.start("LEARNAMS2", "JalneMex.LEARNAMS",
				TestPlatform.platformsFile("f\thttp://localhost:7826/acc\t7826"), "5", "5", "1");
		Thread.sleep(1000);
		assertEquals(names("f"), probe.knownPlatforms(LEARNAMS2));
		// Leaves time for the round to fail and for "f" to be removed.
		Thread.sleep(4000);
		assertEquals(names(), probe.knownPlatforms(LEARNAMS2));
		// Once removed after a failure, "f" is not accepted back through RegisterPlatform.
		probe.request("LEARNAMS2", "RegisterPlatform", "f;http://localhost:7826/acc;7826");
		Thread.sleep(500);
		assertEquals(names(), probe.knownPlatforms(LEARNAMS2));
	}
}
