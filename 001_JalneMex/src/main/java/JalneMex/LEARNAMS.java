/*
 * Runs a platform-discovery agent that keeps a bounded set of known remote platforms. The set is
 * seeded from a tab-separated file and grown by exchanging lists with peer agents named LEARNAMS.
 * A ticker periodically asks a random subset of known platforms for their lists. A cyclic
 * behaviour answers such requests, merges INFORM replies, registers platforms sent under the
 * RegisterPlatform protocol and turns failure notices from the ams into removals. Removed
 * platforms sit in deletedPlatforms, which blocks re-adding them until their dead counter reaches
 * maxIgnoreTime, and every insertion passes through addPlatform, which applies the size cap and
 * filters self, deleted and duplicate entries.
 */
package JalneMex;

import RalmeZa.GetKnownPlatforms;
import RalmeZa.RalmeZa_2;
import RalmeZa.impl.DefaultGetKnownPlatforms;
import RalmeZa.impl.DefaultPlatformDescription;

import RalreRo.IRalreRo;
import RalreRo.MyPlatformDescription;
import RalreRo.RandomSelector;

import com.opencsv.CSVReader;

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
import jade.domain.AMSService;
import jade.domain.FIPAException;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;
import jade.util.leap.ArrayList;
import jade.util.leap.HashSet;
import jade.util.leap.Iterator;
import jade.util.leap.Set;

import java.io.FileReader;
import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.ThreadContext;

public class LEARNAMS extends Agent {

	/**
	 * Live neighbour set of MyPlatformDescription objects, capped at networkDimension entries by
	 * addPlatform.
	 */
	private HashSet knownPlatforms;
	/**
	 * Platforms dropped after failures; addPlatform refuses them until updateRemovedList releases
	 * them.
	 */
	private HashSet deletedPlatforms;
	private String config = "";
	private String myPlatform = "";
	private DefaultPlatformDescription myOntoPlatform;
	private MessageTemplate templateNDP = MessageTemplate.MatchProtocol("NetworkDiscoveryProtocol");
	private MessageTemplate templateRegPlat = MessageTemplate.MatchProtocol("RegisterPlatform");
	private int networkDimension = 5; // default value, may be changed with
	// the agent arguments
	private int updateRate = 3000;
	/**
	 * Sublist size requested from pSel for each discovery round.
	 */
	private int NumPlatformsTBC = 5;
	IRalreRo pSel;
	/**
	 * Number of discovery rounds to run; -1 means no limit.
	 */
	private int numCycles = -1;
	private int cyclesDone = 0;
	/**
	 * A platform moves to deletedPlatforms on the failure that makes its count equal this value.
	 */
	private int maxFailures = 1;
	/**
	 * Value the dead counter of a deleted platform must reach, one step per tick, before
	 * updateRemovedList releases it.
	 */
	private int maxIgnoreTime = 10;
	private Logger logger;
	private Codec codec = new SLCodec();
	private Ontology ontology = RalmeZa_2.getInstance();
	private long millStart;

	@SuppressWarnings("unchecked")
	protected void setup() {

		getContentManager().registerLanguage(codec);
		getContentManager().registerOntology(ontology);

		ThreadContext.put("ROUTINGKEY", this.getName());
		logger = LogManager.getLogger(this.getName());

		pSel = new RandomSelector();
		knownPlatforms = new HashSet();
		deletedPlatforms = new HashSet();

		try {
			// Expected order: config file path, networkDimension, NumPlatformsTBC, numCycles.
			// Parsing stops at the first missing or non-numeric argument; fields set before it
			// keep their new values and the rest keep their defaults.
			Object[] args = getArguments();
			if ((args != null) && (args.length > 0)) {
				config = (String) args[0];
				networkDimension = Integer.parseInt(((String) args[1]));
				NumPlatformsTBC = Integer.parseInt((String) args[2]);
				numCycles = Integer.parseInt((String) args[3]);
			}
		} catch (Exception e) {
			logger.trace("Error in input parameters: ");
			logger.trace(e.toString());
		}

		// Used only in console output; joins the platform name, the first AMS address and a fixed
		// suffix with semicolons.
		myPlatform = getContainerController().getPlatformName() + ";" + getAMS().getAllAddresses().next() + ";231321";

		// Description of this platform, sent in every outgoing request and used by addPlatform to
		// avoid adding itself.
		myOntoPlatform = new DefaultPlatformDescription();
		myOntoPlatform.setPlatformName(getContainerController().getPlatformName());
		myOntoPlatform.setPlatformIP(getAMS().getAllAddresses().next().toString());
		myOntoPlatform.setPlatformPort(1111);

		// An empty or unreadable path is caught inside readPlatforms, so the agent then starts
		// with an empty list.
		this.readPlatforms(config);
		printPlatforms();

		logger.trace(this.getName() + " starts, my networkDimension is " + networkDimension + " and I'll contact "
				+ NumPlatformsTBC + " for cycles: " + numCycles);
		System.out.println("I'm " + this.getName() + " my networkDimension is " + networkDimension + " and I'll contact "
				+ NumPlatformsTBC + " for cycles: " + numCycles);

		CyclicBehaviour receiveMessageBehaviour = new CyclicBehaviour(this) {
			public void action() {
				ACLMessage msg = myAgent.receive(templateNDP);
				if (msg != null) {
					// Messages from the ams on this protocol go to the else branch and are treated
					// as failure notices; all others are peer or client traffic.
					if (!msg.getSender().getName().startsWith("ams")) {
						// a request from an SM or an Assistant means that it is
						// waiting for an update on the available platforms
						if ((msg.getPerformative() == ACLMessage.REQUEST) && (msg.getSender().getName().startsWith("SM")
								|| msg.getSender().getName().startsWith("Assistant"))) {
							sendPlatformsList(msg);
						} else if ((msg.getPerformative() == ACLMessage.REQUEST)
								&& msg.getSender().getName().startsWith("LEARNAMS")) {
							System.out.println("I'm " + myPlatform + ". Received request from agent "
									+ msg.getSender().getName() + msg.getSender().getAddressesArray()[0]);
							logger.trace("RECEIVED REQUEST FROM: " + msg.getSender().getName());
							// sends back available platforms
							sendPlatformsList(msg);
							ContentElement ce = null;
							try {
								ce = myAgent.getContentManager().extractContent(msg);
								Concept c = ((Action) ce).getAction();
								if (c instanceof GetKnownPlatforms) {
									DefaultPlatformDescription op = (DefaultPlatformDescription) ((GetKnownPlatforms) c)
											.getSenderPlatformData();
									MyPlatformDescription p = new MyPlatformDescription(op);
									updateList(p);
								}
							} catch (Codec.CodecException | OntologyException e) {
								e.printStackTrace();
							}
						} else if ((msg.getPerformative() == ACLMessage.INFORM)
								&& msg.getSender().getName().startsWith("LEARNAMS")) {
							updateList(msg);
							printPlatforms();
						}
					} else {
						// ricevo msg da ams
						// potrebbe essere un failure
						try {
							// Example: a failed receiver named "LEARNAMS@plat1" yields platform
							// name "plat1"; together with its first address this is matched
							// against knownPlatforms in updateFailure.
							String s = AMSService.getFailedReceiver(myAgent, msg).getName();
							DefaultPlatformDescription pd = new DefaultPlatformDescription();
							pd.setPlatformName(s.substring(s.indexOf('@') + 1, s.length()));
							pd.setPlatformIP(AMSService.getFailedReceiver(myAgent, msg).getAddressesArray()[0]);
							updateFailure(new MyPlatformDescription(pd));
						} catch (FIPAException e) {
							// An ams message that is not a failure notice ends up here and is only
							// printed.
							System.out.println("non era un failure...?" + msg.getPerformative() + " " + msg.getContent());
							e.printStackTrace();

						} catch (Exception e) {
							System.out.println("altro errore, catturato ");
							e.printStackTrace();
						}
					}
				}
				msg = myAgent.receive(templateRegPlat);
				if (msg != null) {
					// han bisogno di registrare nuove piattaforme
					String c = msg.getContent();
					// Content must be "name;IP;port"; fewer than three fields or a non-numeric
					// port is logged and ignored.
					String[] param = (c != null) ? c.split(";") : new String[0];
					if (param.length >= 3) {
						try {
							addPlatform(param[0], param[1], Integer.parseInt(param[2]));
						} catch (NumberFormatException e) {
							logger.trace("Invalid port in RegisterPlatform message: " + e.getMessage());
						}
					} else {
						logger.trace("Malformed RegisterPlatform message from " + msg.getSender().getName());
					}
				} else {
					// Reached only when no RegisterPlatform message is waiting; the behaviour then
					// sleeps until a new message arrives.
					block();
				}
			}
		};
		addBehaviour(receiveMessageBehaviour);

		millStart = System.currentTimeMillis();
		TickerBehaviour t = new TickerBehaviour(this, updateRate) {
			protected void onTick() {
				// Once numCycles rounds are done the ticker removes itself but still calls
				// searchForNeighbours on this tick, which then only logs completion. Example: with
				// numCycles 2, ticks 1 and 2 send rounds and tick 3 stops the ticker.
				if ((numCycles != -1) && (numCycles <= cyclesDone)) {
					removeBehaviour(this);
				}
				searchForNeighbours();
			}
		};
		// Ticks are scheduled from the previous tick's start rather than its end, keeping the
		// updateRate spacing steady.
		t.setFixedPeriod(true);
		addBehaviour(t);

	}

	/**
	 * Increments the failure count of each known entry equal to pd and moves entries whose count
	 * reaches maxFailures into deletedPlatforms. Removals are collected in app and applied after
	 * the loop, so the set is not changed while it is being iterated.
	 */
	private void updateFailure(MyPlatformDescription pd) {
		ArrayList app = new ArrayList();
		Iterator it = this.knownPlatforms.iterator();
		while (it.hasNext()) {
			MyPlatformDescription i = (MyPlatformDescription) it.next();
			if (i.equals(pd)) {
				i.increaseNumFailures();
				logger.trace("Not responding platform found: " + i.getPlatformName() + ", num failures "
						+ i.getNumFailures());
				// The equality test fires only when the count lands exactly on the limit; with
				// maxFailures 1, the failure that brings the count to 1 removes the platform.
				if (i.getNumFailures() == maxFailures) {
					// devo rimuoverla
					app.add(i);
					this.deletedPlatforms.add(i);
					System.out.println("Removed platform " + i.getPlatformName());
					logger.trace("Removed " + i.getPlatformName());
				}
			}
		}
		knownPlatforms.removeAll(app);
		printPlatforms();

	}

	/**
	 * Called at the start of every discovery tick. Each call ages every deleted entry by one and
	 * releases those whose dead counter equals maxIgnoreTime, after which addPlatform accepts them
	 * again.
	 */
	private void updateRemovedList() {
		ArrayList app = new ArrayList();
		Iterator it = deletedPlatforms.iterator();
		while (it.hasNext()) {
			MyPlatformDescription i = (MyPlatformDescription) it.next();
			i.increaseDeadFrom();
			if (i.getDeadFrom() == maxIgnoreTime) {
				// la posso rimettere in vita...
				app.add(i);
				System.out.println("Non piu' morta piattaforma " + i.getPlatformName());
			}
		}
		deletedPlatforms.removeAll(app);
	}

	/**
	 * Each line gives name, IP and port separated by tabs. Every row goes through addPlatform, so
	 * rows beyond networkDimension, this platform's own row and duplicates are dropped.
	 */
	private void readPlatforms(String file) {

		try {
			CSVReader reader = new CSVReader(new FileReader(file), '\t');
			String[] nextLine;

			// tab-separated lines: name, IP, port
			while ((nextLine = reader.readNext()) != null) {
				// nextLine[] is an array of values from the line
				addPlatform(nextLine[0], nextLine[1], Integer.parseInt(nextLine[2]));
			}
		} catch (IOException e) {
			logger.trace(e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * Single gate for all insertions. Checks in order: set already full, null, same as this
	 * platform, currently deleted; HashSet add then rejects an entry equal to one already known.
	 * Example: with networkDimension 5 and five known platforms, any new entry is ignored until a
	 * failure frees a slot.
	 */
	private void addPlatform(MyPlatformDescription platformDescription) {
		if (networkDimension == knownPlatforms.size())
			return;
		if (platformDescription == null)
			return;
		if (MyPlatformDescription.compareOntoPlat(platformDescription.getOntoP(), myOntoPlatform))
			return;
		if (deletedPlatforms.contains(platformDescription)) {
			return;
		}
		if (this.knownPlatforms.add(platformDescription))
			System.out.println(this.getLocalName() + ": added platform " + platformDescription.getPlatformName());
	}

	private void addPlatform(String name, String IP, int port) {

		// createAgents is called before the entry is offered to addPlatform, as in
		// updateList(ACLMessage).
		MyPlatformDescription newP = new MyPlatformDescription(name, IP, port, name);
		newP.createAgents();
		addPlatform(newP);

	}

	private void printPlatforms() {
		Iterator it = knownPlatforms.iterator();
		while (it.hasNext()) {
			System.out.println(it.next().toString());
		}
	}

	private String serializePlatforms() {
		String myList = "";
		Iterator it = knownPlatforms.iterator();
		while (it.hasNext()) {
			myList += "\n" + it.next().toString();
		}
		return myList;
	}

	/**
	 * Accepts only a Result whose value is a non-empty set whose first element is a
	 * DefaultPlatformDescription; anything else is ignored without a message. Each element is
	 * wrapped, gets its agents created and passes through addPlatform, so the cap and filters also
	 * apply to merged lists.
	 */
	private void updateList(ACLMessage msg) {
		ContentElement ce = null;
		try {
			ce = getContentManager().extractContent(msg);
			if ((ce instanceof Result)
					&& (((Result) ce).getValue() instanceof Set && !((HashSet) ((Result) ce).getValue()).isEmpty()
							&& (((HashSet) ((Result) ce).getValue()).toArray()[0] instanceof DefaultPlatformDescription))) {
				Result result = (Result) ce;
				Iterator i = ((HashSet) result.getValue()).iterator();
				while (i.hasNext()) {
					DefaultPlatformDescription op = (DefaultPlatformDescription) i.next();
					MyPlatformDescription p = new MyPlatformDescription(op);
					p.createAgents();
					updateList(p);
				}
			}
		} catch (Codec.CodecException | OntologyException e) {
			e.printStackTrace();
		}
	}

	private void updateList(MyPlatformDescription platformDescription) {
		addPlatform(platformDescription);
	}

	/**
	 * One discovery round: ages deleted platforms, then, while rounds remain, sends a REQUEST on
	 * NetworkDiscoveryProtocol to the LEARNAMS agent of each platform in a sublist from pSel. Each
	 * request wraps a GetKnownPlatforms carrying this platform's description, which lets the
	 * receiver add it, and a maximum of 10. cyclesDone counts rounds rather than messages, so it
	 * rises even when the sublist is empty.
	 */
	private void searchForNeighbours() {
		updateRemovedList();

		if ((numCycles == -1) || (numCycles > cyclesDone)) {
			/**
			 * This is how you call the function to get a sublist from my own
			 * list
			 */
			Set subL = pSel.getSubList(knownPlatforms, NumPlatformsTBC);

			cyclesDone++;
			logger.trace("Started NDP num " + cyclesDone + ";" + System.currentTimeMillis());
			/** Send request to all neighbours **/
			Iterator it = subL.iterator();
			while (it.hasNext()) {
				Action a = new Action();
				GetKnownPlatforms gnp = new DefaultGetKnownPlatforms();
				gnp.setSenderPlatformData(myOntoPlatform);
				gnp.setMaxNum(10);
				a.setActor(new AID(this.getLocalName(), AID.ISLOCALNAME));
				a.setAction(gnp);
				ACLMessage mess = new ACLMessage(ACLMessage.REQUEST);
				mess.addReceiver(((MyPlatformDescription) it.next()).getLEARNAMS());
				mess.setProtocol("NetworkDiscoveryProtocol");
				mess.setLanguage(codec.getName());
				mess.setOntology(ontology.getName());

				try {
					getContentManager().fillContent(mess, a);
					this.send(mess);
					System.out.println(this.getName() + ": current num cycles " + cyclesDone);
					System.out.println("Sono learnams e ho mandato mess a learnams " + mess.getAllReceiver().next());
					logger.trace("\tSent REQUEST TO: " + ((AID) mess.getAllReceiver().next()).getName());
				} catch (Codec.CodecException | OntologyException e) {
					e.printStackTrace();
				}
			}

		} else {
			System.out.println("All cycles done");
			logger.trace("All cycles done;" + System.currentTimeMillis() + ": tot millisec: "
					+ (System.currentTimeMillis() - millStart));
			return;
		}
	}

	/**
	 * Replies with an INFORM whose Result pairs the requested action with the ontology form of
	 * every known platform.
	 */
	private void sendPlatformsList(ACLMessage msg) {
		// send the list to the sender of the request

		ACLMessage reply = msg.createReply();
		reply.setPerformative(ACLMessage.INFORM);
		ContentElement ce = null;
		try {
			ce = getContentManager().extractContent(msg);
			Concept c = ((Action) ce).getAction();

			HashSet h = getOntoElem(knownPlatforms);

			Result result = new Result(c, h);
			getContentManager().fillContent(reply, result);
			logger.trace("\tSent INFORM TO: " + ((AID) reply.getAllReceiver().next()).getName());
			this.send(reply);

		} catch (Codec.CodecException | OntologyException e) {
			e.printStackTrace();
		}

		this.send(reply);
	}

	/**
	 * Converts the wrappers to their ontology descriptions via getOntoP so the SL codec can encode
	 * them; the parameter shadows the field of the same name.
	 */
	private HashSet getOntoElem(HashSet knownPlatforms) {
		HashSet ret = new HashSet();
		Iterator it = knownPlatforms.iterator();
		while (it.hasNext()) {
			MyPlatformDescription elem = (MyPlatformDescription) it.next();
			ret.add(elem.getOntoP());
		}
		return ret;
	}

}
