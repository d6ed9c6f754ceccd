/*
 * A JADE agent that collects a requested number of results for a service on behalf of a requesting
 * node. It takes a WorkFor action from the local "SM" agent and asks SM to run the service
 * locally. A 3-second ticker then re-enters invoke while results are missing, which asks
 * "LEARNAMS" for known platforms; the reply makes the agent send execute requests to the SM of a
 * chosen platform subset. Replies from other agents are counted once per sender and either
 * forwarded one by one or bundled at the end. The receive loop and the ticker share the two
 * message counters, and the agent deletes itself once they meet.
 */
package JalneMex;

import RalmeZa.Execute;
import RalmeZa.RalmeZa_2;
import RalmeZa.LEARNServiceDescription;
import RalmeZa.WorkFor;
import RalmeZa.impl.DefaultExecute;
import RalmeZa.impl.DefaultGetKnownPlatforms;
import RalmeZa.impl.DefaultPlatformDescription;

import RalreRo.IRalreRo;
import RalreRo.MyPlatformDescription;
import RalreRo.RandomSelector;

import jade.content.Concept;
import jade.content.ContentElement;
import jade.content.lang.Codec;
import jade.content.lang.sl.SLCodec;
import jade.content.onto.Ontology;
import jade.content.onto.OntologyException;
import jade.content.onto.basic.Action;
import jade.content.onto.basic.Result;
import jade.core.AID;
import jade.core.Agent;
import jade.core.behaviours.CyclicBehaviour;
import jade.core.behaviours.TickerBehaviour;
import jade.lang.acl.ACLMessage;
import jade.util.leap.Collection;
import jade.util.leap.HashMap;
import jade.util.leap.HashSet;
import jade.util.leap.Iterator;
import jade.util.leap.Map;
import jade.util.leap.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.ThreadContext;

public class Assistant extends Agent {
	/**
	 * Set from the first start-up argument and overwritten by the service name in a WorkFor
	 * request.
	 */
	String serviceName = "unknown";
	String mioLN = "";
	String serviceParam = "";
	LEARNServiceDescription myservice;
	/**
	 * Target count taken from the WorkFor request; the gap to numOfMessagesReceived is the number
	 * of results asked for in every new Execute request.
	 */
	int numOfMessages = 0;
	@SuppressWarnings("unused")
	int mioID = 0;
	int numOfMessagesReceived = 0;
	/**
	 * True forwards each result to the requesting node as it arrives; false keeps them in
	 * receivedMessages and sends one bundle when the target is reached.
	 */
	boolean singularly = true;
	@SuppressWarnings("unused")
	String myPlatform;
	@SuppressWarnings("unused")
	String myIP;
	/**
	 * Set after the first local Execute is sent, so every later invoke call turns to LEARNAMS
	 * instead.
	 */
	boolean provatoInLocale = false;
	Set knownPlatforms = null;
	/**
	 * Keyed by sender AID and holding the latest message from each sender; used both for duplicate
	 * detection and to build the bundled reply.
	 */
	Map receivedMessages = null;
	/**
	 * Kept so doDelete can remove and stop the ticker.
	 */
	TickerBehaviour t = null;
	IRalreRo pSel;
	private Codec codec = new SLCodec();
	private Ontology ontology = RalmeZa_2.getInstance();
	private Logger logger;

	/**
	 * The SL codec and ontology must be registered before any extractContent or fillContent call
	 * below; reading the AMS address assumes it has at least one.
	 */
	protected void setup() {
		getContentManager().registerLanguage(this.codec);
		getContentManager().registerOntology(this.ontology);

		this.knownPlatforms = new HashSet();
		this.receivedMessages = new HashMap();
		this.myPlatform = this.getContainerController().getPlatformName();
		this.myIP = (String) this.getAMS().getAllAddresses().next();
		this.pSel = new RandomSelector();

		ThreadContext.put("ROUTINGKEY", this.getName());
		this.logger = LogManager.getLogger(this.getName());

		Object args[] = getArguments();

		if (args != null && args.length > 0) {
			this.serviceName = (String) args[0];
		}

		this.addBehaviour(new CyclicBehaviour(this) {
			@Override
			public void action() {
				// Standard receive-or-block loop: block() suspends the behaviour until a new
				// message arrives.
				ACLMessage msg = receive();
				if (msg != null) {
					if (msg.getSender().getLocalName().equals("SM")) {
						System.out.println("messaggio da SM con param "+msg.getContent() +" at "+System.currentTimeMillis());
						logger.trace("Message from Sm with content:" + msg.getContent());
						ContentElement ce;
						try {
							try {
								ce = myAgent.getContentManager().extractContent(msg);
								// The cast assumes SM sends an Action; any other content throws
								// and is caught by the inner handler.
								Concept c = ((Action) ce).getAction();
								if (c instanceof WorkFor) {
									mioLN = ((WorkFor) c).getLearnNode().getLocalName();
									mioID = ((WorkFor) c).getRequestID();
									serviceName = ((WorkFor) c).getRequestedService().getServiceName();
									serviceParam = ((WorkFor) c).getRequestedService().getServiceName();
									myservice = ((WorkFor) c).getRequestedService();
									numOfMessages = ((WorkFor) c).getNumRequestedResults();
									singularly = ((WorkFor) c).getSingularly();
									// With zero requested results numOfMessages is not above
									// numOfMessagesReceived, so invoke deletes the agent at once.
									invoke(((WorkFor) c).getNumRequestedResults());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} catch (Exception e) {
							logger.trace("Error in parameters");
						}
					} else if (msg.getSender().getLocalName().equals(mioLN)) {
						// messages from the requesting node are ignored
					}
					else if (msg.getSender().getLocalName().equals("LEARNAMS")) {
						System.out.println("Assistant: messaggio da LEARNAMS ");
						logger.trace("Message from LEARNAMS with Platforms");
						// Example: 5 requested and 2 received gives 3, used both as the number of
						// platforms asked of the selector and as the results requested from each.
						extractPlatforms(msg);
						invokeExternal(numOfMessages - numOfMessagesReceived,
								selectPlatformsSubSet(numOfMessages - numOfMessagesReceived));
					}
					else if (!msg.getSender().getLocalName().equals("ams")
							&& !msg.getSender().getLocalName().equals(myAgent.getLocalName())) {
						// Any sender other than SM, LEARNAMS, the requesting node, the AMS or this
						// agent is treated as a result provider.
						System.out.println("messaggio da LN " + msg.getSender().getLocalName());
						logger.trace("Message from LN " + msg.getSender().getLocalName());
						// giaRicevuto runs only while results are still short, so replies after
						// the target is met are neither stored nor counted.
						if (numOfMessages > numOfMessagesReceived && !giaRicevuto(msg)) {
								if (singularly) {
									ACLMessage inform = new ACLMessage(ACLMessage.INFORM);

									inform.setSender(myAgent.getAID());
									inform.setProtocol("invokeSings");
									AID app = new AID(mioLN, AID.ISLOCALNAME);
									try {
										app.addAddresses(myAgent.getAID().getAddressesArray()[0]);
									} catch (Exception e) {
										logger.trace("non trovo address mio");
									}
									try {
										app.addAddresses(myAgent.getAMS().getAddressesArray()[0]);
									} catch (Exception e) {
										logger.trace("non trovo address AMS");
									}
									inform.addReceiver(app);

									// Single results go out as "senderName;content".
									inform.setContent(msg.getSender().getName() + ";" + msg.getContent());
									logger.trace("send to the requesting source agent the single result: "
											+ inform.getContent());
									send(inform);
									numOfMessagesReceived++;
								} else {
									// In bundle mode the reply is only counted; giaRicevuto
									// already stored it for the final bundle.
									numOfMessagesReceived++;
								}
						}
					}
				} else {
					block();
				}

			}

		});
	}

	/**
	 * Three cases: target met ends the agent, the first call asks the local SM and starts the
	 * ticker, later calls ask LEARNAMS for platforms.
	 */
	private void invoke(int numOfMessagesTBF) {
		if (numOfMessages <= numOfMessagesReceived) {
			logger.trace("All answers received, I stop my waiting");
			if(!singularly)
			{
				// One entry per distinct sender, holding that sender's latest message.
				Collection ml = receivedMessages.values();
				Iterator it = ml.iterator();
				
				ACLMessage inform = new ACLMessage(ACLMessage.INFORM);
				
				inform.setSender(this.getAID());
				inform.setProtocol("invokeSings");
				AID app = new AID(mioLN, AID.ISLOCALNAME);
				try {
					app.addAddresses(this.getAID().getAddressesArray()[0]);
				} catch (Exception e) {
					logger.trace("non trovo address mio");
				}
				try {
					app.addAddresses(this.getAMS().getAddressesArray()[0]);
				} catch (Exception e) {
					logger.trace("non trovo address AMS");
				}
				inform.addReceiver(app);
				String s = "[";
				while (it.hasNext()) {
					ACLMessage n = (ACLMessage) it.next();
					s += n.getSender().getName() + ";" + n.getContent() + ",";
				}
				// Example: replies "x" from A and "y" from B give "[A;x,B;y]"; the substring drops
				// the trailing comma; with no replies the bundle is "[]".
				inform.setContent((s.length() > 1 ? s.substring(0, s.length()-1) : s) + "]");
				logger.trace("send to the requesting source agent the results in boundle: "+inform.getContent());
				send(inform);
				this.doDelete();
				// Returning here keeps doDelete from running a second time below.
				return;
			}
			this.doDelete();
		} else {
			if (!provatoInLocale) {
				ACLMessage localExe = new ACLMessage(ACLMessage.REQUEST);
				localExe.setLanguage(this.codec.getName());
				localExe.setOntology(this.ontology.getName());
				localExe.setProtocol("execute");
				localExe.addReceiver(new AID("SM", AID.ISLOCALNAME));
				try {
					Execute ex = new DefaultExecute();
					ex.setNumRequestedResults(numOfMessagesTBF);
					ex.setRequestedService(myservice);
					Action a = new Action();
					a.setActor(new AID(getLocalName(), AID.ISGUID));
					a.setAction(ex);
					getContentManager().fillContent(localExe, a);
					logger.trace("Try to search locally");
					send(localExe);
				} catch (Codec.CodecException | OntologyException e1) {
					e1.printStackTrace();
				}

				provatoInLocale = true;
				// Fixed-period ticker that re-enters invoke every 3000 ms until the counters
				// match.
				t = new TickerBehaviour(this, 3000) {

					@Override
					protected void onTick() {

						// Stopping the ticker does not skip the call below, which then finds the
						// target met and deletes the agent.
						if (numOfMessages == numOfMessagesReceived) {
							logger.trace("Assitant ends its task! bye bye");
							this.stop();
						}
						invoke(numOfMessages - numOfMessagesReceived);

					}
				};
				t.setFixedPeriod(true);
				this.addBehaviour(t);
			}
			else {
				// Sent on each tick while results are missing; the LEARNAMS reply reaches the
				// receive loop, which calls extractPlatforms and then invokeExternal.
				ACLMessage getPlat = new ACLMessage(ACLMessage.REQUEST);
				getPlat.setProtocol("NetworkDiscoveryProtocol");
				getPlat.addReceiver(new AID("LEARNAMS", AID.ISLOCALNAME));
				Action a = new Action();
				a.setActor(new AID(getLocalName(), AID.ISGUID));
				a.setAction(new DefaultGetKnownPlatforms());
				getPlat.setLanguage(this.codec.getName());
				getPlat.setOntology(this.ontology.getName());
				try {
					getContentManager().fillContent(getPlat, a);
					send(getPlat);
					logger.trace("LEARNAMS contacted to know new plat.");
					System.out.println("Sono Assistant e ho mandato mess a learnams");
				} catch (Codec.CodecException | OntologyException e1) {
					e1.printStackTrace();
				}

			}
		}

	}

	/**
	 * Sends one Execute REQUEST to the SM of each platform in the subset, each asking for the full
	 * remaining count.
	 */
	private void invokeExternal(int numOfMessagesTBF, Set platSubSet) {
		System.out.println("invoke external per number of service: "+numOfMessagesTBF);
		logger.trace("invoke external for " + numOfMessagesTBF + " results");
		Iterator it = platSubSet.iterator();
		while (it.hasNext()) {
			MyPlatformDescription i = (MyPlatformDescription) it.next();
			ACLMessage extPlat = new ACLMessage(ACLMessage.REQUEST);
			extPlat.setLanguage(this.codec.getName());
			extPlat.setOntology(this.ontology.getName());
			extPlat.setProtocol("execute");
			logger.trace("\tcontact " + i.getSM().toString());
			System.out.println("mando a "+i.getSM().toString());

			extPlat.addReceiver(i.getSM());
			try {
				Execute ex = new DefaultExecute();
				ex.setNumRequestedResults(numOfMessagesTBF);
				ex.setRequestedService(myservice);
				Action a = new Action();
				// The actor carries this agent's own transport address and the AMS address, each
				// added only if found, so it is given with addresses rather than a bare name.
				AID globalAID = new AID(getName(), AID.ISGUID);
				try {
					globalAID.addAddresses(getAID().getAddressesArray()[0]);
				} catch (Exception e) {
					logger.trace("exception, no address found in me");
				}
				try {
					globalAID.addAddresses(getAMS().getAllAddresses().next().toString());
				} catch (Exception e) {
					logger.trace("exception, no address found in AMS");
				}
				a.setActor(globalAID);
				a.setAction(ex);
				getContentManager().fillContent(extPlat, a);
				send(extPlat);
			} catch (Codec.CodecException | OntologyException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * put returns the previous message for that sender, so a repeat sender gives true while its
	 * stored message is still replaced.
	 */
	private boolean giaRicevuto(ACLMessage msg) {

		if (this.receivedMessages.put(msg.getSender(), msg) != null) {
			return true;
		}
		return false;
	}

	/**
	 * A Result replaces knownPlatforms with a fresh set; it is filled only when the value is a
	 * non-empty HashSet whose first element is a DefaultPlatformDescription, else it stays empty.
	 * Non-Result content leaves the old set unchanged.
	 */
	private void extractPlatforms(ACLMessage msg) {
		ContentElement ce = null;
		try {
			ce = getContentManager().extractContent(msg);
			if (ce instanceof Result) {
				knownPlatforms = new HashSet();
				Result result = (Result) ce;
				if (result.getValue() instanceof HashSet && !((HashSet) result.getValue()).isEmpty()
						&& ((HashSet) result.getValue()).toArray()[0] instanceof DefaultPlatformDescription) {
					Iterator i = ((HashSet) result.getValue()).iterator();
					while (i.hasNext()) {
						DefaultPlatformDescription p = (DefaultPlatformDescription) i.next();
						MyPlatformDescription mp = new MyPlatformDescription(p);
						// Each wrapped platform gets createAgents called before it is added to the
						// set.
						mp.createAgents();
						knownPlatforms.add(mp);
					}
				}
			}
			printPlatforms();
		} catch (Codec.CodecException | OntologyException e) {
			e.printStackTrace();
		}
	}

	private void printPlatforms() {
		logger.trace("stampo piatt in lista: ");
		Iterator it = knownPlatforms.iterator();
		while (it.hasNext()) {
			String s = it.next().toString();
			System.out.println(s);
			logger.trace("\tpiatt: " + s);
		}
	}

	private Set selectPlatformsSubSet(int num) {
		// Subset choice and size handling are left to the platform selector set in setup.
		return pSel.getSubList(knownPlatforms, num);
	}

	@Override
	public void doDelete() {
		// The ticker exists only if invoke reached the local-request branch.
		if (t != null) {
			this.removeBehaviour(t);
			this.removeTimer(t);
			t.stop();
		}
		// SM is told "Finished" before the agent itself is deleted.
		ACLMessage finito = new ACLMessage(ACLMessage.INFORM);
		finito.setProtocol("invoke");
		finito.addReceiver(new AID("SM", AID.ISLOCALNAME));
		finito.setContent("Finished");
		this.send(finito);
		logger.trace("bye bye");
		System.out.println("ASSISTANT ENDS at "+System.currentTimeMillis());
		super.doDelete();
	}

}
