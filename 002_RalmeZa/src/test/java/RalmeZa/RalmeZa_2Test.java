/*
 * Round-trips a WorkFor through the SL codec and the RalmeZa_2 ontology in a standalone
 * ContentManager, with no agent or platform. It fills an ACL message with the WorkFor wrapped in
 * an Action by SM, then extracts it. Each field is checked, including the nested S1 service and
 * the requester's AID.
 */
package RalmeZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import RalmeZa.impl.DefaultS1;
import RalmeZa.impl.DefaultWorkFor;

import jade.content.ContentManager;
import jade.content.lang.sl.SLCodec;
import jade.content.onto.basic.Action;
import jade.core.AID;
import jade.lang.acl.ACLMessage;

import org.junit.Test;

public class RalmeZa_2Test {

	@Test
	public void workForSurvivesSlEncoding() throws Exception {
		ContentManager cm = new ContentManager();
		SLCodec codec = new SLCodec();
		cm.registerLanguage(codec);
		cm.registerOntology(RalmeZa_2.getInstance());

		DefaultS1 s1 = new DefaultS1();
		s1.setServiceName("s1");
		DefaultWorkFor wf = new DefaultWorkFor();
		wf.setRequestID(7);
		wf.setNumRequestedResults(3);
		wf.setSingularly(true);
		wf.setLearnNode(new AID("RequesterAgent@p1", AID.ISGUID));
		wf.setRequestedService(s1);

		ACLMessage msg = new ACLMessage(ACLMessage.INFORM);
		// extractContent picks the codec and the ontology by these names, so they must match the
		// registered ones.
		msg.setLanguage(codec.getName());
		msg.setOntology(RalmeZa_2.ONTOLOGY_NAME);
		// SL carries an action only inside an Action that names its actor.
		cm.fillContent(msg, new Action(new AID("SM@p1", AID.ISGUID), wf));

		WorkFor back = (WorkFor) ((Action) cm.extractContent(msg)).getAction();
		assertEquals(7, back.getRequestID());
		assertEquals(3, back.getNumRequestedResults());
		assertTrue(back.getSingularly());
		// The decoded service must come back as an S1 carrying its name.
		assertTrue(back.getRequestedService() instanceof S1);
		assertEquals("s1", back.getRequestedService().getServiceName());
		assertEquals("RequesterAgent@p1", back.getLearnNode().getName());
	}
}
