/*
 * Starts in-process JADE main containers and agents, and provides a Probe agent that queues what
 * it receives for the test thread. Tests build a TestPlatform, start agents by class name with
 * string arguments, create probes, and read messages with next, which blocks up to a timeout.
 * platformsFile writes the rows LEARNAMS reads into a temporary file. knownPlatforms sends the
 * NetworkDiscoveryProtocol query and reduces the reply to a sorted set of platform names.
 */
package JalneMex;

import RalmeZa.RalmeZa_2;
import RalmeZa.impl.DefaultGetKnownPlatforms;
import RalmeZa.impl.DefaultPlatformDescription;

import jade.content.lang.sl.SLCodec;
import jade.content.onto.basic.Action;
import jade.content.onto.basic.Result;
import jade.core.AID;
import jade.core.Agent;
import jade.core.Profile;
import jade.core.ProfileImpl;
import jade.core.Runtime;
import jade.core.behaviours.CyclicBehaviour;
import jade.lang.acl.ACLMessage;
import jade.util.leap.Iterator;
import jade.wrapper.ContainerController;

import java.io.File;
import java.nio.file.Files;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A JADE main container with its HTTP MTP on localhost, and a probe agent that keeps what it receives. */
class TestPlatform {

	/**
	 * Controls this platform's main container; kill shuts it down together with its agents.
	 */
	final ContainerController container;
	/**
	 * The HTTP MTP address, which tests put into platform descriptions and files.
	 */
	final String mtp;

	TestPlatform(String name, int port, int mtpPort) throws Exception {
		mtp = "http://localhost:" + mtpPort + "/acc";
		// Arguments are host, port, platform name and true for a main container.
		Profile p = new ProfileImpl("localhost", port, name, true);
		p.setParameter(Profile.LOCAL_PORT, String.valueOf(port));
		// Binds the HTTP MTP to the mtp URL so that agents on other platforms can reach this one
		// by address.
		p.setParameter(Profile.MTPS, "jade.mtp.http.MessageTransportProtocol(" + mtp + ")");
		container = Runtime.instance().createMainContainer(p);
	}

	void start(String name, String className, Object... args) throws Exception {
		// The arguments reach the agent as its startup arguments.
		container.createNewAgent(name, className, args).start();
	}

	Probe probe(String name) throws Exception {
		Probe probe = new Probe();
		// acceptNewAgent registers an instance built here, so the test keeps a direct reference to
		// its inbox.
		container.acceptNewAgent(name, probe).start();
		return probe;
	}

	boolean hasAgent(String name) {
		try {
			// getAgent throws when no agent has that name, and any exception counts as absent.
			container.getAgent(name);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	void kill() throws Exception {
		container.kill();
	}

	/** A platforms file as LEARNAMS reads it: name, address and port on each tab-separated row. */
	static String platformsFile(String... rows) throws Exception {
		// Rows are joined with "\n" and the last row also ends in "\n"; with no rows the file
		// holds just one newline.
		File f = File.createTempFile("platforms", ".txt");
		f.deleteOnExit();
		Files.writeString(f.toPath(), String.join("\n", rows) + "\n");
		return f.getPath();
	}

	static class Probe extends Agent {
		/**
		 * Filled by the agent's thread and drained by the test thread; the blocking queue carries
		 * messages between them.
		 */
		final BlockingQueue<ACLMessage> inbox = new LinkedBlockingQueue<>();

		protected void setup() {
			getContentManager().registerLanguage(new SLCodec());
			getContentManager().registerOntology(RalmeZa_2.getInstance());
			addBehaviour(new CyclicBehaviour(this) {
				public void action() {
					// receive does not wait; block suspends the behaviour until a new message
					// arrives, so the loop does not spin.
					ACLMessage msg = receive();
					if (msg != null) {
						inbox.add(msg);
					} else {
						block();
					}
				}
			});
		}

		ACLMessage next(int seconds) throws InterruptedException {
			// Returns null on timeout, which tests assert to show that nothing arrived.
			return inbox.poll(seconds, TimeUnit.SECONDS);
		}

		void request(String receiver, String protocol, String content) {
			// A plain-text request: only the protocol name and the raw content, with no language
			// or ontology.
			ACLMessage msg = new ACLMessage(ACLMessage.REQUEST);
			msg.addReceiver(new AID(receiver, AID.ISLOCALNAME));
			msg.setProtocol(protocol);
			msg.setContent(content);
			send(msg);
		}

		/** Asks a local LEARNAMS for its known platforms, as the Assistant does, and gives their names. */
		TreeSet<String> knownPlatforms(AID learnams) throws Exception {
			// Dropping queued messages makes the next reply belong to this query, except copies
			// still in flight, handled below.
			inbox.clear();
			ACLMessage msg = new ACLMessage(ACLMessage.REQUEST);
			msg.addReceiver(learnams);
			msg.setProtocol("NetworkDiscoveryProtocol");
			msg.setLanguage(new SLCodec().getName());
			msg.setOntology(RalmeZa_2.ONTOLOGY_NAME);
			getContentManager().fillContent(msg, new Action(getAID(), new DefaultGetKnownPlatforms()));
			send(msg);
			ACLMessage reply = next(10);
			// LEARNAMS sends each reply twice, and the copy of an earlier answer may still come in
			while (!reply.getSender().equals(learnams)) {
				reply = next(10);
			}
			TreeSet<String> names = new TreeSet<>();
			Object value = ((Result) getContentManager().extractContent(reply)).getValue();
			// Any value other than a collection gives an empty set.
			if (value instanceof jade.util.leap.Collection) {
				Iterator it = ((jade.util.leap.Collection) value).iterator();
				while (it.hasNext()) {
					names.add(((DefaultPlatformDescription) it.next()).getPlatformName());
				}
			}
			return names;
		}
	}
}
