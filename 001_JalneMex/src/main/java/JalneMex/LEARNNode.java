/*
 * Runs a service node that registers a service of type LEARN with the directory facilitator and
 * answers service requests with an INFORM whose content is "fatto". A PROPOSE with content also
 * triggers a PROPOSE to the local LEARNAMS agent on NetworkDiscoveryProtocol carrying a
 * GetKnownPlatforms action. Requests whose first reply-to address contains "Assistant_" are
 * answered once for each distinct content and reply-to pair, tracked in receivedRequests; other
 * requests are answered every time.
 */
package JalneMex;

import RalmeZa.RalmeZa_2;
import RalmeZa.impl.DefaultGetKnownPlatforms;

import jade.content.lang.Codec;
import jade.content.lang.sl.SLCodec;
import jade.content.onto.Ontology;
import jade.content.onto.OntologyException;
import jade.content.onto.basic.Action;
import jade.core.AID;
import jade.core.Agent;
import jade.core.behaviours.CyclicBehaviour;
import jade.domain.DFService;
import jade.domain.FIPAAgentManagement.DFAgentDescription;
import jade.domain.FIPAAgentManagement.Property;
import jade.domain.FIPAAgentManagement.ServiceDescription;
import jade.domain.FIPAException;
import jade.lang.acl.ACLMessage;
import jade.util.leap.HashSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.ThreadContext;

public class LEARNNode extends Agent {

	/**
	 * Holds keys of the form "content;reply-to" for Assistant requests already answered; HashSet
	 * add returns false on a repeat, which suppresses a second reply.
	 */
	private HashSet receivedRequests = new HashSet();
	private Codec codec = new SLCodec();
	private Ontology ontology = RalmeZa_2.getInstance();
	public static String newline;

	private Logger logger;

	protected void setup() {
		try {
			newline = System.getProperty("line.separator");
			ThreadContext.put("ROUTINGKEY", this.getName());
			logger = LogManager.getLogger(this.getName());
		} catch (Exception e) {
			System.err.println("ErrorE FILE: " + e.getMessage());
		}

		getContentManager().registerLanguage(codec);
		getContentManager().registerOntology(ontology);

		// The first argument, when present, replaces this default service name.
		String serviceName = "s1";
		Object[] args = getArguments();
		if ((args != null) && (args.length > 0)) {
			serviceName = (String) args[0];
		}
		System.out.println(
				"Agent " + getName() + " registering service \"" + serviceName + "\" of type \"" + "LEARN" + "\"");

		// Register offered service
		try {
			DFAgentDescription dfd = new DFAgentDescription();

			dfd.setName(getAID());

			ServiceDescription sd = new ServiceDescription();
			sd.setName(serviceName);
			sd.setType("LEARN");
			sd.addOntologies("ServiceOnto");
			sd.addLanguages("fipa-sl");

			Property p = new Property("country", "Italy");
			sd.addProperties(p);

			dfd.addServices(sd);

			// A registration failure is only printed; the agent still starts its message loop.
			DFService.register(this, dfd);
		} catch (FIPAException fe) {
			fe.printStackTrace();
		}

		CyclicBehaviour receiveMessageBehaviour = new CyclicBehaviour(this) {
			public void action() {
				try {
					ACLMessage msg = receive();
					if (msg != null) {
						System.out.println("Sono " + myAgent.getName() + " e Ho ricevuto mess "
								+ msg.getContent() + " da " + msg.getSender());
						if ((msg.getContent() != null) && (msg.getPerformative() == ACLMessage.PROPOSE)) {
							Action a = new Action();
							a.setActor(new AID(myAgent.getLocalName(), AID.ISLOCALNAME));
							// The action is an empty GetKnownPlatforms, with no sender platform
							// data set.
							a.setAction(new DefaultGetKnownPlatforms());
							ACLMessage mess = new ACLMessage(ACLMessage.PROPOSE);
							mess.addReceiver(new AID("LEARNAMS", AID.ISLOCALNAME));
							mess.setProtocol("NetworkDiscoveryProtocol");
							mess.setLanguage(codec.getName());
							mess.setOntology(ontology.getName());

							try {
								getContentManager().fillContent(mess, a);
								LEARNNode.this.send(mess);
								System.out.println("Sono learnonode e ho mandato mess a learnams");
							} catch (Codec.CodecException | OntologyException e) {
								e.printStackTrace();
							}

						}
						// Matching is on the literal "s1" in the content, whatever serviceName was
						// registered.
						if ((msg.getContent() != null) && msg.getContent().contains("s1")) {
							// Received a service request
							// check if the request comes from an Assistant;
							// an Assistant is answered only once per request
							if (msg.getAllReplyTo().next().toString().contains("Assistant_")) {
								if (LEARNNode.this.receivedRequests
										.add(msg.getContent() + ";" + msg.getAllReplyTo().next().toString())) {
									System.out
											.println("rispondo ad assistant " + msg.getAllReplyTo().next().toString());
									ACLMessage mess = msg.createReply();
									mess.setPerformative(ACLMessage.INFORM);
									mess.setContent("fatto");
									LEARNNode.this.send(mess);

									logger.trace("Answer to service execution for "
											+ mess.getAllIntendedReceiver().next().toString());

								}
							} else if (!msg.getAllReplyTo().next().toString().contains("Assistant_")) {
								// not invoked by an Assistant: always answers
								System.out.println("rispondo a " + msg.getAllReplyTo().next().toString());
								ACLMessage mess = msg.createReply();
								mess.setPerformative(ACLMessage.INFORM);
								mess.setContent("fatto");
								LEARNNode.this.send(mess);

								logger.trace("Answer to "
										+ mess.getAllIntendedReceiver().next().toString());
							}
						}

					} else {
						block();
					}

				} catch (Exception e) {
					logger.trace("would dead because " + e.getMessage());
				}
			}
		};

		addBehaviour(receiveMessageBehaviour);

	}
}
