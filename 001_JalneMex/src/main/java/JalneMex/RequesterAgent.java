/*
 * Starts a client that sends one REQUEST on protocol Invoke to the local agent SM and then counts
 * every message it receives. When the count equals numServ (3 by default, or the first argument),
 * it prints and logs the time, so the span since the logged request time can be read from the
 * logs.
 */
package JalneMex;

import jade.core.AID;
import jade.core.Agent;
import jade.core.behaviours.CyclicBehaviour;
import jade.core.behaviours.OneShotBehaviour;
import jade.lang.acl.ACLMessage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.ThreadContext;

public class RequesterAgent extends Agent {

	private Logger logger;
	/**
	 * Expected number of answers; the same value is also sent inside the request content.
	 */
	private int numServ = 3;
	private int received = 0;

	protected void setup() {

		ThreadContext.put("ROUTINGKEY", this.getName());
		logger = LogManager.getLogger(this.getName());

		Object[] args = getArguments();
		if ((args != null) && (args.length > 0)) {
			numServ = Integer.parseInt((String) args[0]);
		}

		CyclicBehaviour receiveMessageBehaviour = new CyclicBehaviour(this) {
			public void action() {
				try {
					ACLMessage msg = receive();
					if (msg != null) {
						System.out.println("Requester:" + RequesterAgent.this.getName()
								+ " Received message from agent " + msg.getSender().getName() + " content: "
								+ msg.getContent());
						logger.trace("Message from " + msg.getSender().getName() + " content: " + msg.getContent());
						received++;

						// Only the message that makes the count equal numServ is reported; later
						// messages are only counted.
						if (received == numServ) {

							System.out.println("Requester:" + RequesterAgent.this.getName()
									+ " RECEIVED ALL ANSWERS AT " + System.currentTimeMillis());
							logger.trace("Requester " + RequesterAgent.this.getName()
									+ ": RECEIVED ALL ANSWERS AT " + System.currentTimeMillis());
						}

					} else {
						block();
					}
				} catch (Exception e) {
					logger.trace("I would have die because " + e.getMessage());
					System.out.println(myAgent.getName() + " sarei morto perche' " + e.getMessage());
				}
			}
		};

		addBehaviour(receiveMessageBehaviour);

		OneShotBehaviour sendM = new OneShotBehaviour(this) {

			@Override
			public void action() {
				ACLMessage mess = new ACLMessage(ACLMessage.REQUEST);

				mess.addReceiver(new AID("SM", AID.ISLOCALNAME));
				mess.setProtocol("Invoke");
				// Semicolon-separated content, with numServ placed in the fourth field.
				mess.setContent("1;s1;param;" + numServ + ";true");

				logger.trace("ASK GROUPINVOKE WITH PARAM: 1;s1;param;" + numServ + ";true at "+ System.currentTimeMillis());
				System.out.println("Requester: ASK GROUPINVOKE WITH PARAM: 1;s1;param;" + numServ + ";true at "+ System.currentTimeMillis());
				RequesterAgent.this.send(mess);

			}

		};

		addBehaviour(sendM);

	}

}
