/*
 * Starts LEARNNode n1 for s1 on platform "l" with a probe holding the name LEARNAMS. A PROPOSE
 * with content "platforms" must make the node ask LEARNAMS for its known platforms. That query is
 * checked to be a PROPOSE under NetworkDiscoveryProtocol carrying a GetKnownPlatforms action.
 */
package JalneMex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import RalmeZa.GetKnownPlatforms;

import jade.content.onto.basic.Action;
import jade.lang.acl.ACLMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A LEARNNode with a probe standing where its LEARNAMS would be. */
public class LEARNNodeTest {

	static TestPlatform platform;

	@BeforeClass
	public static void startPlatform() throws Exception {
		platform = new TestPlatform("l", 1331, 7831);
	}

	@AfterClass
	public static void stopPlatform() throws Exception {
		platform.kill();
	}

	@Test
	public void proposeAsksLEARNAMSForPlatforms() throws Exception {
		// The probe is created before the node so that the node's message to LEARNAMS has a
		// receiver.
		TestPlatform.Probe learnams = platform.probe("LEARNAMS");
		platform.start("n1", "JalneMex.LEARNNode", "s1");
		Thread.sleep(500);
		ACLMessage propose = new ACLMessage(ACLMessage.PROPOSE);
		propose.addReceiver(new jade.core.AID("n1", jade.core.AID.ISLOCALNAME));
		propose.setContent("platforms");
		learnams.send(propose);
		ACLMessage sent = learnams.next(5);
		assertNotNull(sent);
		assertEquals(ACLMessage.PROPOSE, sent.getPerformative());
		assertEquals("NetworkDiscoveryProtocol", sent.getProtocol());
		// Decoding works because Probe.setup registered the SL codec and the RalmeZa_2 ontology.
		assertTrue(((Action) learnams.getContentManager().extractContent(sent)).getAction() instanceof GetKnownPlatforms);
	}
}
