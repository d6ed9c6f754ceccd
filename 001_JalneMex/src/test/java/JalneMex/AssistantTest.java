/*
 * Checks that an Assistant agent, started alone with probes standing in for SM and LEARNAMS, sends
 * its external request under its own name. The SM probe hands it a singular WorkFor for one result
 * of s1. The test then takes one message at SM and answers the Assistant's query at LEARNAMS with
 * a set holding only this platform. The next message at SM must be an Action whose actor is the
 * Assistant. Each step reads exactly one message in the order the Assistant sends them, waiting up
 * to ten seconds.
 */
package JalneMex;

import static org.junit.Assert.assertEquals;

import RalmeZa.RalmeZa_2;
import RalmeZa.impl.DefaultS1;
import RalmeZa.impl.DefaultWorkFor;
import RalreRo.MyPlatformDescription;

import jade.content.lang.sl.SLCodec;
import jade.content.onto.basic.Action;
import jade.content.onto.basic.Result;
import jade.core.AID;
import jade.lang.acl.ACLMessage;
import jade.util.leap.HashSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** An Assistant with probes standing as SM and LEARNAMS, LEARNAMS naming this platform as the other one. */
public class AssistantTest {

	static TestPlatform platform;

	@BeforeClass
	public static void startPlatform() throws Exception {
		platform = new TestPlatform("a", 1341, 7841);
	}

	@AfterClass
	public static void stopPlatform() throws Exception {
		platform.kill();
	}

	@Test
	public void externalExecuteNamesTheAssistantAsActor() throws Exception {
		// The probes must exist before the Assistant starts, so that whatever it sends to SM and
		// LEARNAMS has a receiver.
		TestPlatform.Probe sm = platform.probe("SM");
		TestPlatform.Probe learnams = platform.probe("LEARNAMS");
		TestPlatform.Probe requester = platform.probe("req");
		platform.start("Assistant_req_1", "JalneMex.Assistant");
		// Gives the Assistant time to finish setup before the WorkFor arrives.
		Thread.sleep(1000);
		DefaultS1 s1 = new DefaultS1();
		s1.setServiceName("s1");
		DefaultWorkFor wf = new DefaultWorkFor();
		wf.setRequestID(1);
		wf.setLearnNode(requester.getAID());
		wf.setSingularly(true);
		wf.setRequestedService(s1);
		wf.setNumRequestedResults(1);
		ACLMessage workFor = new ACLMessage(ACLMessage.INFORM);
		workFor.addReceiver(new AID("Assistant_req_1", AID.ISLOCALNAME));
		workFor.setLanguage(new SLCodec().getName());
		workFor.setOntology(RalmeZa_2.ONTOLOGY_NAME);
		sm.getContentManager().fillContent(workFor, new Action(sm.getAID(), wf));
		sm.send(workFor);
		// This first message the Assistant sends to SM is consumed unchecked; the assertion
		// concerns a later one.
		sm.next(10);

		ACLMessage ask = learnams.next(10);
		ACLMessage reply = ask.createReply();
		reply.setPerformative(ACLMessage.INFORM);
		HashSet platforms = new HashSet();
		// The only platform offered is "a" at this platform's own MTP, so the Assistant's external
		// message is expected back at the local SM probe.
		platforms.add(new MyPlatformDescription("a", platform.mtp).getOntoP());
		Action asked = (Action) learnams.getContentManager().extractContent(ask);
		// An SL reply to an action pairs that action with its value in a Result.
		learnams.getContentManager().fillContent(reply, new Result(asked.getAction(), platforms));
		learnams.send(reply);

		Action external = (Action) sm.getContentManager().extractContent(sm.next(10));
		// The full name joins the local name and the platform name "a".
		assertEquals("Assistant_req_1@a", external.getActor().getName());
	}
}
