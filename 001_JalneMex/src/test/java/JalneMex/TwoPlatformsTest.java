/*
 * Runs platform q in a child JVM through jade.Boot, logging to target/platform-q.log, and platform
 * p in this JVM. p is started only after q's log shows it is up. p's LEARNAMS knows q and runs one
 * discovery round; q's knows only r. The first test checks that both lists merge. The second
 * requests three results while p has one node, so two must come from q's nodes, and q's log must
 * show the execute from p's Assistant.
 */
package JalneMex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import jade.core.AID;
import jade.lang.acl.ACLMessage;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Platform p in this JVM and platform q booted by jade.Boot in a second one, as a user starts it,
 * talking over HTTP MTP. p knows q from its file and runs one discovery round; q knows only r, a
 * platform that is never started, and runs none.
 */
public class TwoPlatformsTest {

	static Process q;
	static TestPlatform p;
	static TestPlatform.Probe probe;

	@BeforeClass
	public static void startPlatforms() throws Exception {
		File log = new File("target/platform-q.log");
		// The -agents value lists name:class(args) entries separated by semicolons; q's LEARNAMS
		// gets its file, 5, 5 and 0, so it runs no discovery round.
		String agents = "SM:JalneMex.ServiceManager;LEARNAMS:JalneMex.LEARNAMS("
				+ TestPlatform.platformsFile("r\thttp://localhost:7819/acc\t7819")
				+ ",5,5,0);n1:JalneMex.LEARNNode(s1);n2:JalneMex.LEARNNode(s1)";
		// The child uses this JVM's class path, so it finds JADE and the project classes; its
		// output and errors both go to the log.
		q = new ProcessBuilder(List.of("java", "--add-opens=java.xml/com.sun.org.apache.xerces.internal.jaxp=ALL-UNNAMED",
				"-cp", System.getProperty("java.class.path"), "jade.Boot", "-name", "q", "-host", "localhost",
				"-port", "1312", "-local-port", "1312", "-mtps",
				"jade.mtp.http.MessageTransportProtocol(http://localhost:7812/acc)", "-agents", agents))
				.redirectErrorStream(true).redirectOutput(log).start();
		// Polls the log up to 100 times, 200 ms apart (about 20 s), for "registering service"; the
		// loop ends after the last try even if the line never appears.
		for (int i = 0; i < 100 && !Files.readString(log.toPath()).contains("registering service"); i++) {
			Thread.sleep(200);
		}
		p = new TestPlatform("p", 1311, 7811);
		p.start("SM", "JalneMex.ServiceManager");
		// "1" gives p one discovery round, which contacts q at 7812.
		p.start("LEARNAMS", "JalneMex.LEARNAMS", TestPlatform.platformsFile("q\thttp://localhost:7812/acc\t7812"), "5", "5", "1");
		p.start("n1", "JalneMex.LEARNNode", "s1");
		Thread.sleep(1000);
		probe = p.probe("Assistant_probe");
	}

	@AfterClass
	public static void stopPlatforms() throws Exception {
		q.destroy();
		p.kill();
	}

	@Test
	public void discoveryMergesListsBothWays() throws Exception {
		// Leaves time for p's discovery round to finish.
		Thread.sleep(4000);
		assertEquals(new TreeSet<>(Set.of("q", "r")), probe.knownPlatforms(new AID("LEARNAMS", AID.ISLOCALNAME)));
		// A full GUID name plus q's MTP address lets the query reach q's LEARNAMS over HTTP.
		AID remote = new AID("LEARNAMS@q", AID.ISGUID);
		remote.addAddresses("http://localhost:7812/acc");
		// q learned p through the exchange and still keeps r.
		assertEquals(new TreeSet<>(Set.of("p", "r")), probe.knownPlatforms(remote));
	}

	@Test
	public void missingResultsComeFromTheOtherPlatform() throws Exception {
		TestPlatform.Probe requester = p.probe("req");
		requester.request("SM", "Invoke", "1;s1;param;3;true");
		Set<String> answers = new HashSet<>();
		for (int i = 0; i < 3; i++) {
			ACLMessage answer = requester.next(15);
			assertNotNull("answer " + i, answer);
			answers.add(answer.getContent());
		}
		// One result comes from p's own node and two from q's nodes, making the three requested.
		assertEquals(Set.of("n1@p;fatto", "n1@q;fatto", "n2@q;fatto"), answers);
		// q's log shows it received the execute from p's Assistant.
		assertTrue(Files.readString(new File("target/platform-q.log").toPath()).contains("Received execute from agent Assistant_req_1@p"));
	}
}
