/*
 * Builds the single "LEARN" ontology on top of JADE's basic ontology, so agents can encode and
 * decode the platform, service and request types declared alongside it. The private constructor
 * first registers each concept and action schema against its interface. It then looks each schema
 * up again by name to add its slots, and finally makes S1 inherit from LEARNServiceDescription.
 * Callers reach the result only through getInstance.
 */
package RalmeZa;

import jade.content.onto.BasicOntology;
import jade.content.onto.BeanOntology;
import jade.content.onto.Ontology;
import jade.content.schema.AgentActionSchema;
import jade.content.schema.ConceptSchema;
import jade.content.schema.ObjectSchema;
import jade.content.schema.TermSchema;

public class RalmeZa_2 extends BeanOntology {

	private static final long serialVersionUID = 2520683030918295799L;
	// NAME
	public static final String ONTOLOGY_NAME = "LEARN";
	// The singleton instance of this ontology
	private static Ontology theInstance = new RalmeZa_2();

	public static Ontology getInstance() {
		return theInstance;
	}

	// VOCABULARY

	// Schema names
  
	public static final String EXECUTE_REQUESTEDSERVICE = "requestedService";
	/**
	 * These names equal the string literals the constructor uses, but the constructor does not
	 * reference them, so renaming a schema or slot means changing both places. Some constants
	 * share a value, such as the two requestedService entries.
	 */
	public static final String EXECUTE_NUMREQUESTEDRESULTS = "numRequestedResults";
	public static final String EXECUTE = "Execute";
	public static final String GETKNOWNPLATFORMS_MAXNUM = "maxNum";
	public static final String GETKNOWNPLATFORMS_SENDERPLATFORMDATA = "senderPlatformData";
	public static final String GETKNOWNPLATFORMS = "GetKnownPlatforms";
	public static final String WORKFOR_REQUESTEDSERVICE = "requestedService";
	public static final String WORKFOR_SINGULARLY = "singularly";
	public static final String WORKFOR_NUMREQUESTEDRESULTS = "numRequestedResults";
	public static final String WORKFOR_REQUESTID = "requestID";
	public static final String WORKFOR_LEARNNODE = "learnNode";
	public static final String WORKFOR = "WorkFor";
	public static final String LEARNSERVICEDESCRIPTION_SERVICENAME = "serviceName";
	public static final String LEARNSERVICEDESCRIPTION = "LEARNServiceDescription";
	public static final String S1 = "S1";
	public static final String PLATFORMDESCRIPTION_PLATFORMUNIQUEID = "platformUniqueID";
	public static final String PLATFORMDESCRIPTION_PLATFORMNAME = "platformName";
	public static final String PLATFORMDESCRIPTION_SM = "SM";
	public static final String PLATFORMDESCRIPTION_LEARNAMS = "LEARNAMS";
	public static final String PLATFORMDESCRIPTION_PLATFORMPORT = "platformPort";
	public static final String PLATFORMDESCRIPTION_PLATFORMIP = "platformIP";
	public static final String PLATFORMDESCRIPTION = "PlatformDescription";



	/**
	 * Any exception during construction is only printed, so getInstance still returns the object
	 * with whichever schemas and slots were added before the failure.
	 */
	private RalmeZa_2() {
		super(ONTOLOGY_NAME, BasicOntology.getInstance());
		try {
			// Hands BeanOntology the impl package, where the Default classes implementing these
			// interfaces live.
			add("RalmeZa.impl");

			ConceptSchema cs;
			AgentActionSchema as;

			// All schemas are registered before any slot is added, because the slot steps fetch
			// LEARNServiceDescription and PlatformDescription back by name as slot types.
			cs = new ConceptSchema("PlatformDescription");
			add(cs, PlatformDescription.class);

			cs = new ConceptSchema("S1");
			add(cs, S1.class);

			cs = new ConceptSchema("LEARNServiceDescription");
			add(cs, LEARNServiceDescription.class);

			as = new AgentActionSchema("WorkFor");
			add(as, WorkFor.class);

			as = new AgentActionSchema("GetKnownPlatforms");
			add(as, GetKnownPlatforms.class);

			as = new AgentActionSchema("Execute");
			add(as, Execute.class);

			// Every slot is OPTIONAL, so a message may omit any of these values.
			cs = (ConceptSchema) getSchema("PlatformDescription");
			cs.add("platformIP", (TermSchema) getSchema(BasicOntology.STRING), ObjectSchema.OPTIONAL);
			cs.add("platformPort", (TermSchema) getSchema(BasicOntology.INTEGER), ObjectSchema.OPTIONAL);
			cs.add("LEARNAMS", (ConceptSchema) getSchema(BasicOntology.AID), ObjectSchema.OPTIONAL);
			cs.add("SM", (ConceptSchema) getSchema(BasicOntology.AID), ObjectSchema.OPTIONAL);
			cs.add("platformName", (TermSchema) getSchema(BasicOntology.STRING), ObjectSchema.OPTIONAL);
			cs.add("platformUniqueID", (TermSchema) getSchema(BasicOntology.STRING), ObjectSchema.OPTIONAL);
			cs = (ConceptSchema) getSchema("LEARNServiceDescription");
			cs.add("serviceName", (TermSchema) getSchema(BasicOntology.STRING), ObjectSchema.OPTIONAL);
			as = (AgentActionSchema) getSchema("WorkFor");
			as.add("learnNode", (ConceptSchema) getSchema(BasicOntology.AID), ObjectSchema.OPTIONAL);
			as.add("requestID", (TermSchema) getSchema(BasicOntology.INTEGER), ObjectSchema.OPTIONAL);
			as.add("numRequestedResults", (TermSchema) getSchema(BasicOntology.INTEGER), ObjectSchema.OPTIONAL);
			as.add("singularly", (TermSchema) getSchema(BasicOntology.BOOLEAN), ObjectSchema.OPTIONAL);
			as.add("requestedService", (ConceptSchema) getSchema("LEARNServiceDescription"), ObjectSchema.OPTIONAL);
			as = (AgentActionSchema) getSchema("GetKnownPlatforms");
			as.add("senderPlatformData", (ConceptSchema) getSchema("PlatformDescription"), ObjectSchema.OPTIONAL);
			as.add("maxNum", (TermSchema) getSchema(BasicOntology.INTEGER), ObjectSchema.OPTIONAL);
			as = (AgentActionSchema) getSchema("Execute");
			as.add("numRequestedResults", (TermSchema) getSchema(BasicOntology.INTEGER), ObjectSchema.OPTIONAL);
			as.add("requestedService", (ConceptSchema) getSchema("LEARNServiceDescription"), ObjectSchema.OPTIONAL);
			cs = (ConceptSchema) getSchema("S1");
			// S1 gets no slots of its own; through the super schema it inherits serviceName.
			cs.addSuperSchema((ConceptSchema) getSchema("LEARNServiceDescription"));

		} catch (Exception e) { e.printStackTrace(); }
	}

}
