/*
 * Implements the two service operations. getQueryFromXML parses a client query, picks a query
 * builder from the name of the top-level node and returns the translated strings. manageKExecution
 * first creates a session (delegated credentials and a session folder). It then deserializes the
 * abstract execution plan through the plugin named by its root element, schedules it into a
 * concrete plan using the KDS client and a round-robin mapper, and saves that plan in the session
 * folder. Finally it starts an RAEMSThread that executes the plan asynchronously, and returns the
 * plan document at once. The session field is the state shared with that thread through
 * getSession.
 */
package kgrid.raems.service.impl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.rmi.RemoteException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import kgrid.kds.stubs.KDSService.ArrayOfString;
import kgrid.raems.service.impl.exception.CreateEndpointReferenceException;
import kgrid.raems.service.impl.exception.EmptyResultSetException;
import kgrid.raems.service.impl.exception.SystemPermissionException;
import kgrid.raems.service.impl.execution.ExecutionHandler;
import kgrid.raems.service.impl.scheduler.Mapper;
import kgrid.raems.service.impl.scheduler.ResourceMapper;
import kgrid.raems.service.impl.scheduler.Scheduler;
import kgrid.raems.service.impl.scheduler.SimpleMapper;
import kgrid.raems.service.impl.scheduler.SimpleRoundRobinResourceMapper;
import kgrid.raems.service.impl.utils.KDSClient;
import kgrid.raems.service.impl.utils.Query;
import kgrid.raems.service.impl.utils.Security;
import kgrid.raems.service.impl.utils.Session;
import kgrid.raems.service.impl.utils.XmlUtils;
import kgrid.raems.service.impl.workflow.Deserializer;
import kgrid.raems.service.impl.workflow.Job;
import kgrid.raems.service.impl.workflow.PluginDescription;
import kgrid.raems.service.impl.workflow.plugin.DataMiningSoftwareQuerable;
import kgrid.raems.service.impl.workflow.plugin.DatasetQuerable;
import kgrid.raems.stubs.RAEMSService.ExecutionParameters;
import kgrid.raems.stubs.RAEMSService.ExecutionResults;

import org.apache.axis.message.addressing.EndpointReferenceType;
import org.globus.delegation.DelegationException;
import org.globus.wsrf.ResourceContext;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class RAEMSService implements Consts {
	private Session session = null;

	public ArrayOfString getQueryFromXML(String xmlQuery) {

		Query query = null;
		// Returned unchanged when parsing or translation throws, because every exception is caught
		// below.
		ArrayOfString queryTranslatedString = new ArrayOfString(new String[0]);

		try {
			Document xmlDocument = xmlToDocument(xmlQuery);

			Utils.printDocToScreen(xmlDocument);

			// The Document's children are its top-level nodes; only a node named
			// "DataMiningSoftware" or "Dataset" selects a builder, and the first match ends the
			// loop.
			NodeList xmlNodes = xmlDocument.getChildNodes();

			for (int n = 0; n < xmlNodes.getLength(); n++) {

				String nodeName = xmlNodes.item(n).getNodeName();
				System.out.println("nodeName = " + nodeName);

				if (nodeName.equals("DataMiningSoftware")) {
					DataMiningSoftwareQuerable dmSoftwareQuery = new DataMiningSoftwareQuerable();
					dmSoftwareQuery.update(xmlDocument);
					query = dmSoftwareQuery.getQuery();
					break;
				} else if (nodeName.equals("Dataset")) {
					DatasetQuerable datasetQuery = new DatasetQuerable();
					datasetQuery.update(xmlDocument);
					query = datasetQuery.getQuery();
					break;
				}
			}

			// If no node matched, query is still null; the resulting NullPointerException is
			// caught and the empty array is returned.
			queryTranslatedString = query.getArrayOfString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		System.out.println("Query translated:");
		for (String s : queryTranslatedString.getX())
			System.out.println(s);

		return queryTranslatedString;
	}

	public ExecutionResults manageKExecution(ExecutionParameters parameters)
			throws RemoteException {

		try {
			// start session management
			createSession(parameters.getEprCredential());
			Job concreteExecutionPlan = createConcreteExecutionPlan(parameters
					.getExecutionPlanDoc());
			session.setResourceModel("Concrete Execution Plan successfully built");
			Document jobXML = saveConcreteExecutionPlan(concreteExecutionPlan);

			// start execution thread
			Thread execThread = new RAEMSThread(this, concreteExecutionPlan);
			ExecutionResults ret = new ExecutionResults();
			ret.setConcreteExecutionPlan(jobXML);
			// The thread is started only after the result object is built; this call returns
			// without waiting, and the thread reports the outcome through the session.
			execThread.start();

			return ret;
		} catch (Exception e) {
			e.printStackTrace();

			// Only a missing mapping produces an "#ERROR:" model message; every failure is logged
			// and rethrown as a RemoteException.
			if (e instanceof EmptyResultSetException) {
				String error = "#ERROR:one or more resource have no mappings. Can't execute Execution Plan";
				session.setResourceModel(error);
				Utils.print(error);
			} else
				Utils.print(e.getMessage());

			throw new RemoteException("An Error Occurred", e);
		}
	}

	private Document xmlToDocument(String xmlQuery) throws Exception {
		// where parameters xmlQuery represents the XML translation string of a Query object
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// do not resolve external entities from client-supplied XML
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		// getBytes uses the platform default charset to turn the query into bytes for the parser.
		Document document = builder.parse(new ByteArrayInputStream(xmlQuery
				.getBytes()));
		// Merges adjacent text nodes so the query builders see each text value as a single node.
		document.normalize();
		return document;
	}

	Document saveConcreteExecutionPlan(Job concreteExecutionPlan)
			throws IOException, ParserConfigurationException {
		// With session ID "1234/" this is SESSION_PATH + "1234/concreteExecutionPlan.xml"; an
		// existing file there is never overwritten.
		File planFile = new File(SESSION_PATH + session.getSessionID()
				+ "/concreteExecutionPlan.xml");
		if (planFile.exists())
			throw new RuntimeException(
					"A concrete execution plan already exist..");

		Document doc = concreteExecutionPlan.serializeConcreteExecutionPlan();
		XmlUtils.saveDocument(doc, SESSION_PATH + session.getSessionID()
				+ "/concreteExecutionPlan.xml");

		return doc;
	}

	void executeConcreteExecutionPlan(Job concreteExecutionPlan)
			throws InterruptedException, RemoteException {
		// Called from RAEMSThread and uses whatever session the field holds at that moment.
		ExecutionHandler executionHandler = new ExecutionHandler(
				concreteExecutionPlan, this.session);
		Utils.print("Executing concrete execution plan...");
		executionHandler.execute();
	}

	/*
	 * Builds a concrete execution plan from an abstract one
	 */
	private Job createConcreteExecutionPlan(Document executionPlanDoc)
			throws Exception {
		// The root element name of the abstract plan selects the plugin description that drives
		// deserialization.
		PluginDescription pluginDescription = new PluginDescription(
				executionPlanDoc.getDocumentElement().getNodeName());

		Deserializer deserializer = new Deserializer(pluginDescription);
		Job abstractEP = (Job) deserializer.deserialize(executionPlanDoc);

		Job concreteEP = schedule(abstractEP);
		return concreteEP;
	}

	/*
	 * Simple scheduling algorithm
	 */
	private Job schedule(Job abstractEP) throws Exception {
		KDSClient client = new KDSClient(session);
		// The resource mapping strategy is chosen here; SimpleMapper delegates to whichever
		// ResourceMapper it receives.
		ResourceMapper resourceMapper = new SimpleRoundRobinResourceMapper(); // STRATEGY
																				// PATTERN
		Mapper mapper = new SimpleMapper(resourceMapper);
		Scheduler scheduler = new Scheduler(client, mapper);
		Job concreteEP = scheduler.schedule(abstractEP);
		return concreteEP;
	}

	private RAEMSResource getResource() throws RemoteException {
		// Looks up the RAEMSResource through the ResourceContext of the current call.
		return (RAEMSResource) ResourceContext.getResourceContext().getResource();
	}

	private EndpointReferenceType delegateCredentials(
			EndpointReferenceType eprCredential) throws DelegationException,
			CreateEndpointReferenceException, UnknownHostException {
		// Delegates the client's credential to this host's IP and container port; the returned
		// reference is stored in the session.
		return Security.delegateCredential(Utils.HOST_IP,
				CONTAINER_PORT, eprCredential);
	}

	private void createSession(EndpointReferenceType eprCredential)
			throws SystemPermissionException {
		File f = null;

		try {
			// generate sessionID
			String sessionID = "" + System.currentTimeMillis() + "/";

			session = new Session(getResource());
			session.setSessionID(sessionID);
			session.setClientCredentials(delegateCredentials(eprCredential));

			// create session folder
			f = new File(SESSION_PATH + session.getSessionID());
			// The result of mkdirs is not checked; if the folder is missing, setWritable below
			// returns false and the exception is thrown there.
			f.mkdirs();
		} catch (Exception e) {
			throw new SystemPermissionException("cannot create folder " + session);
		}

		// The second argument false grants the permission to all users, not just the owner.
		if (!f.setWritable(true, false))
			throw new SystemPermissionException("cannot change folder permission: +w");

		if (!f.setReadable(true, false))
			throw new SystemPermissionException("cannot change folder permission: +r");
	}

	Session getSession() {
		return session;
	}
}
