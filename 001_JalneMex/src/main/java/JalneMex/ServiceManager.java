/*
 * Acts as a broker agent between requesters and service providers, using the SL codec and the
 * LEARN ontology registered in setup. A cyclic behaviour polls two protocol templates. An
 * "execute" REQUEST is decoded into an Execute action, matched against the DF by service name and
 * type "LEARN", and forwarded as a REQUEST to each matching provider, with the original sender as
 * reply-to. An "invoke" message from a requester carries semicolon-separated fields: the agent
 * starts an Assistant named after the sender and request id, then sends that Assistant an INFORM
 * wrapping a WorkFor action. An invoke INFORM from an Assistant is only logged.
 */
package JalneMex;

import RalmeZa.Execute;
import RalmeZa.RalmeZa_2;
import RalmeZa.LEARNServiceDescription;
import RalmeZa.impl.DefaultS1;
import RalmeZa.impl.DefaultWorkFor;

import jade.content.Concept;
import jade.content.ContentElement;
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
import jade.domain.FIPAAgentManagement.SearchConstraints;
import jade.domain.FIPAAgentManagement.ServiceDescription;
import jade.domain.FIPAException;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;
import jade.util.leap.Iterator;
import jade.wrapper.AgentController;
import jade.wrapper.ContainerController;
import jade.wrapper.StaleProxyException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.ThreadContext;

/**  
  This agent represents the intermediary point between Assistants and the Agents that provide the services requested 
 */
public class ServiceManager extends Agent {

	// The codec for the SL language used to interpret sl0 content
	private Codec codec = new SLCodec();
	// The agent ontology
	private Ontology ontology = RalmeZa_2.getInstance();
	/**
	 * Templates filter on protocol alone; the behaviour checks performative and sender name
	 * itself.
	 */
	private MessageTemplate templateExecute = MessageTemplate.MatchProtocol("execute");
	private MessageTemplate templateInvoke = MessageTemplate.MatchProtocol("invoke");
	private Logger logger;
	
	/**
	 * The agent name goes into the log4j thread context under ROUTINGKEY before the logger is
	 * created. The codec and ontology must be registered before any fillContent or extractContent
	 * call below.
	 */
	protected void setup() {
		ThreadContext.put("ROUTINGKEY", this.getName());
		logger = LogManager.getLogger(this.getName());
				
		getContentManager().registerLanguage(codec);
		getContentManager().registerOntology(ontology);
		
		// receive execute and invoke from assistant/agent wanting use services
		// receive inform from assistants that completed the protocol
		addBehaviour(new CyclicBehaviour(this) {
			
			public void action() {
				ACLMessage msg = myAgent.receive(templateExecute);
				// receive has already taken the message off the queue, so an execute message that
				// is not a REQUEST, or whose sender name starts with "ams", is dropped without a
				// reply.
				if (msg != null && !msg.getSender().getName().startsWith("ams") && msg.getPerformative() == ACLMessage.REQUEST) {
					System.out.println("I'm "+myAgent.getName()+". Received execute from agent " + msg.getSender().getName());
					logger.trace("Received execute from agent "+msg.getSender().getName());
					execute(msg);
				}
				msg = myAgent.receive(templateInvoke);
				if (msg != null) {
					// An INFORM from a sender whose name starts with "Assistant" marks a finished
					// protocol. It is only logged and creates nothing.
					if(msg.getSender().getName().startsWith("Assistant") && msg.getPerformative() == ACLMessage.INFORM) {
						System.out.println("I'm SM and received completed protocol from " + msg.getSender().getName());
						logger.trace("Received completed protocol from "+msg.getSender().getName());
					}
					else if(!msg.getSender().getName().startsWith("ams")) {
						// the message comes from a requester: an Assistant is created to serve it
						String content = msg.getContent();
						// Fields are split on ';': 0 is the request id (int), 1 is the service
						// name, 3 is the number of results (int) and 4 is the singularly flag. For
						// example "7;s1;x;3;true" gives requestID 7, service s1, 3 results and
						// singularly true. Field 2 is not read here.
						String[] params = (content != null) ? content.split(";") : new String[0];
						if (params.length < 5) {
							logger.trace("Malformed invoke request from "+msg.getSender().getName());
							return;
						}
						// create the ServiceDescription using the string of parameter
						String id = params[0];
						int requestID;
						int numRequestedResults;
						try {
							requestID = Integer.parseInt(id);
							numRequestedResults = Integer.parseInt(params[3]);
						} catch (NumberFormatException e) {
							logger.trace("Malformed invoke request from "+msg.getSender().getName());
							return;
						}
						// createServiceDescription returns null for any name other than "s1", so
						// for other services the WorkFor carries a null requested service.
						LEARNServiceDescription sd = createServiceDescription(params);
						DefaultWorkFor wf = new DefaultWorkFor();
						wf.setRequestID(requestID);
						wf.setLearnNode(msg.getSender());
						// Boolean.parseBoolean gives true only for "true" in any letter case;
						// anything else is false.
						wf.setSingularly(Boolean.parseBoolean(params[4]));
						wf.setRequestedService(sd);
						wf.setNumRequestedResults(numRequestedResults);
						
						// create the Assistant
						ContainerController cc = getContainerController();
						try {
							AgentController ac = cc.createNewAgent("Assistant_"+msg.getSender().getLocalName()+"_"+id, "JalneMex.Assistant", null);
							ac.start();
						} catch (StaleProxyException e) {
							e.printStackTrace();
						}
						// sending work for information to the assistant
						ACLMessage workF = new ACLMessage(ACLMessage.INFORM);
						workF.addReceiver(new AID("Assistant_"+msg.getSender().getLocalName()+"_"+id, AID.ISLOCALNAME));
						workF.setLanguage(codec.getName());
						workF.setOntology(ontology.getName());
						try {
							Action action = new Action();
							// The actor is this agent's own name, taken as a GUID. The first
							// address of its own AID and then the AMS's first address are added,
							// each in its own try block, so a missing address is only logged.
							AID workForGlobal = new AID(getName(), AID.ISGUID);
							// the address aren't global but is only a route, then is not important, 
							// because the assistant that receive the message using the address only to send a reply,
							// so the first time the address contained in the agent is used to send messaage to me, 
							// this address is different from the global address contained in AMS
							// Therefore doesn't is important at all.
							
							try{ workForGlobal.addAddresses(myAgent.getAID().getAddressesArray()[0]);}catch(Exception e1){logger.trace("exception, no address found in me");}
							try{ workForGlobal.addAddresses(myAgent.getAMS().getAllAddresses().next().toString());}catch(Exception e1){logger.trace("exception, no address found in AMS");}
							
							action.setActor(workForGlobal);
							action.setAction(wf);
							// fillContent encodes the Action with the registered SL codec and
							// ontology. On a codec or ontology error the error is logged and
							// nothing is sent.
							getContentManager().fillContent(workF, action);
							send(workF);
						} catch (Codec.CodecException | OntologyException e) {
							e.printStackTrace();
							logger.trace("errore in sending mess "+workF.toString());
							logger.trace(e.getMessage());
							System.out.println("errore in sending mess "+workF.toString());
						}
						logger.trace("Assistant created:"+"Assistant_"+msg.getSender().getLocalName()+"_"+id);
					}
				}
			}
			
			private LEARNServiceDescription createServiceDescription(String[] params) {
				LEARNServiceDescription serv = null;
				// Maps the requested service name onto an ontology description class. When no case
				// matches, serv stays null.
				switch(params[1]) {
					//if in params[1] there isn't one of the follow serviceName.
					// a different serviceDescription have to be created
					case "s1":
						serv = new DefaultS1();
						serv.setServiceName(params[1]);
					break;
				}
				return serv;
			}
		});
	}
	/**
	 * The content must decode to an Action whose concept is Execute; anything that is not an
	 * Action is logged and dropped, and other concepts are ignored. The DF is searched for the
	 * requested name with type "LEARN". Each service of each returned provider that matches both
	 * fields gets its own invoke, so a provider that lists the same service twice receives two
	 * requests.
	 */
	private void execute(ACLMessage msg) {
		ContentElement ce = null;
		try {
			ce = getContentManager().extractContent(msg);
			if (!(ce instanceof Action)) {
				logger.trace("Malformed execute request from "+msg.getSender().getName());
				return;
			}
			Concept concept = ((Action)ce).getAction();
			if(concept instanceof Execute){
				LEARNServiceDescription serv = ((Execute) concept).getRequestedService();
				int numb = ((Execute)concept).getNumRequestedResults();
				DFAgentDescription template = new DFAgentDescription();
				ServiceDescription templateSd = new ServiceDescription();
				templateSd.setName(serv.getServiceName());
				templateSd.setType("LEARN");
				template.addServices(templateSd);
				SearchConstraints sc = new SearchConstraints(); 
				// Caps the DF result count: for example, numb 3 returns at most three provider
				// descriptions.
				sc.setMaxResults(new Long(numb)); 
				try {
					System.out.println("cerco " +numb+" servizi di nome "+ serv.getServiceName());
					DFAgentDescription[] results = DFService.search(this,template, sc);
					System.out.println("ne ho trovati "+results.length);
					logger.trace("Found " + results.length + " of type " + serv.getServiceName()+ "(requested were:"+numb);
					for (int i = 0; i < results.length; ++i) {
						DFAgentDescription dfd = results[i];
						AID provider = dfd.getName();
						Iterator it = dfd.getAllServices();
				
						while (it.hasNext()) {
							ServiceDescription sd = (ServiceDescription) it.next();
				
							if (sd.getName().equals(serv.getServiceName()) && sd.getType().equals("LEARN")) {
			
								logger.trace("Found Service (by local DF) \"" + sd.getName()+ "\" provided by agent "+provider.getName()+": I invoke it for Assistant ");
								
								// The requester, not this agent, is set as reply-to, so the
								// provider answers the requester directly.
								invoke(provider,serv,msg.getSender());
							}
						}
					}
				}
				catch (FIPAException fe) {
					fe.printStackTrace();
				}
			}
		} catch (Codec.CodecException | OntologyException e) {
			e.printStackTrace();
		}
	}
	
	private void execute(String param) {
		String[] params = (param != null) ? param.split(";") : new String[0];
		if (params.length < 5) {
			logger.trace("Malformed execute request: "+param);
			return;
		}
		Long maxResults;
		try {
			maxResults = new Long(params[2]);
		} catch (NumberFormatException e) {
			logger.trace("Malformed execute request: "+param);
			return;
		}
		DFAgentDescription template = new DFAgentDescription();
		ServiceDescription templateSd = new ServiceDescription();
		templateSd.setName(params[0]);
		templateSd.setType("LEARN");
		template.addServices(templateSd);
		SearchConstraints sc = new SearchConstraints(); 
		sc.setMaxResults(maxResults); 
		try {
			System.out.println("cerco i servizi di nome "+ params[0]);
			DFAgentDescription[] results = DFService.search(this,template, sc);
			System.out.println("ne ho trovati "+results.length);
			logger.trace("Found " + results.length + " of type " + params[0]);
			for (int i = 0; i < results.length; ++i) {
				DFAgentDescription dfd = results[i];
				AID provider = dfd.getName();
				Iterator it = dfd.getAllServices();
		
				while (it.hasNext()) {
					ServiceDescription sd = (ServiceDescription) it.next();
		
					if (sd.getName().equals(params[0]) && sd.getType().equals("LEARN")) {
	
						logger.trace("Found Service (by local DF) \"" + sd.getName()+ "\" provided by agent "+provider.getName());
						
						invoke(provider,sd,params[1],params[3],params[4]);
					}
				}
			}
		}
		catch (FIPAException fe) {
			fe.printStackTrace();
		}
	}
	/**
	 * send the message to invoke the service to the agent
	 */
	private void invoke(AID provider, ServiceDescription sd, String params, String srequester, String IP) {
		if(sd.getName().equals("s1")){
			ACLMessage mess = new ACLMessage(ACLMessage.REQUEST);
			mess.addReceiver(provider);
			AID requester = new AID(srequester, AID.ISGUID);
			requester.setName(srequester);
			requester.addAddresses(IP);
			mess.addReplyTo(requester);
			mess.setContent(sd.getName());
			send(mess);
		}
	}
	/**
	 * send the message to invoke the service to the agent
	 */
	private void invoke(AID provider, LEARNServiceDescription sd, AID respondTo) {

		// Only "s1" leads to a send, with content "s1;". For any other service name the REQUEST is
		// built but never sent.
		ACLMessage mess = new ACLMessage(ACLMessage.REQUEST);
		mess.addReceiver(provider);
		mess.addReplyTo(respondTo);
		switch(sd.getServiceName()){
			case "s1":
				mess.setContent(sd.getServiceName()+";");
				send(mess);
			break;
		}
	}
}
