/*
 * Runs the whole request flow on platform "g": an SM, a LEARNAMS reading an empty platforms file,
 * and three LEARNNodes offering s1, with a probe sending Invoke requests to SM. Invoke content is
 * semicolon-separated: request ID, service, a parameter string, the number of results and the
 * singular flag. A singular request yields one answer per node and then ends the Assistant; a
 * bundled one yields a single bracketed list. The tests share the platform, so each test uses its
 * own request IDs to keep their Assistants apart.
 */
package JalneMex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import jade.lang.acl.ACLMessage;

import java.util.HashSet;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The group invoke on one platform: SM, LEARNAMS and three LEARNNodes, with a probe as requester. */
public class GroupInvokeTest {

	static TestPlatform platform;
	static TestPlatform.Probe requester;

	@BeforeClass
	public static void startPlatform() throws Exception {
		platform = new TestPlatform("g", 1301, 7801);
		platform.start("SM", "JalneMex.ServiceManager");
		// The empty file leaves no other platforms; the final "0" means no discovery rounds, as in
		// TwoPlatformsTest.
		platform.start("LEARNAMS", "JalneMex.LEARNAMS", TestPlatform.platformsFile(), "5", "5", "0");
		for (int i = 1; i <= 3; i++) {
			// Each node gets "s1" as its service argument, so all three can serve the request.
			platform.start("n" + i, "JalneMex.LEARNNode", "s1");
		}
		Thread.sleep(1000);
		requester = platform.probe("req");
	}

	@AfterClass
	public static void stopPlatform() throws Exception {
		platform.kill();
	}

	@Test
	public void singularInvokeForwardsEachResultThenEnds() throws Exception {
		// Request 1 asks for 3 results of s1, one message per result.
		requester.request("SM", "Invoke", "1;s1;param;3;true");
		Set<String> answers = new HashSet<>();
		for (int i = 0; i < 3; i++) {
			ACLMessage answer = requester.next(10);
			assertNotNull("answer " + i, answer);
			answers.add(answer.getContent());
		}
		// Each answer reads "node@platform;fatto". Arrival order is not fixed, so the answers are
		// compared as a set.
		assertEquals(Set.of("n1@g;fatto", "n2@g;fatto", "n3@g;fatto"), answers);
		// After this wait the Assistant for request 1 is expected to be gone, with no fourth
		// answer.
		Thread.sleep(4000);
		assertFalse(platform.hasAgent("Assistant_req_1"));
		assertNull(requester.next(1));
	}

	@Test
	public void bundledInvokeSendsOneAnswer() throws Exception {
		// With the flag false, the three results arrive bundled in one bracketed answer.
		requester.request("SM", "Invoke", "2;s1;param;3;false");
		ACLMessage answer = requester.next(10);
		assertNotNull(answer);
		String content = answer.getContent();
		assertTrue(content, content.startsWith("[") && content.endsWith("]"));
		for (int i = 1; i <= 3; i++) {
			assertTrue(content, content.contains("n" + i + "@g;fatto"));
		}
		assertNull(requester.next(2));
	}

	@Test
	public void malformedInvokeCreatesNoAssistant() throws Exception {
		// The first request lacks the count and the flag; the second has a count that is not a
		// number. Neither may produce an answer or an Assistant.
		requester.request("SM", "Invoke", "3;s1;param");
		requester.request("SM", "Invoke", "4;s1;param;three;true");
		assertNull(requester.next(2));
		assertFalse(platform.hasAgent("Assistant_req_3"));
		assertFalse(platform.hasAgent("Assistant_req_4"));
	}
}
