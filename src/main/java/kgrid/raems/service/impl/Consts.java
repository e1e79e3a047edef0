/*
 * Constants shared by the service classes, which implement this interface to use them unqualified:
 * XML namespaces, service paths relative to the container, qualified names of the resource
 * properties, URL prefixes and filesystem locations. Most values are built by concatenating the
 * roots defined earlier. GLOBUS_LOCATION and CONTAINER_PORT are read from the environment and from
 * the hosting container when the interface is first initialized, not on each use.
 */
package kgrid.raems.service.impl;

import javax.xml.namespace.QName;

import org.globus.wsrf.container.ServiceHost;

public interface Consts {
	public static final String SERVICE_ACRONYM = "RAEMS";
	public static final String SERVICE_NAME = "RAEMSService";

	public static final String NAMESPACE_ROOT = "http://grid.deis.unical.it/kgrid/";
	public static final String SERVICES_ROOT = "wsrf/services/";

	/**
	 * Read once from the environment; getenv gives null when the variable is unset, and
	 * PLUGIN_PATH then starts with the text "null".
	 */
	public static final String GLOBUS_LOCATION = System
			.getenv("GLOBUS_LOCATION");

	public static final String RAEMS_NAMESPACE = NAMESPACE_ROOT
			+ SERVICE_NAME;

	public static final String  KDS_NAMESPACE = NAMESPACE_ROOT
			+ "KDSService";
	public static final String KDS_FACTORY = SERVICES_ROOT
			+ "KDSFactoryService";

	/**
	 * Resolves to "wsrf/services/RAEMSFactoryService".
	 */
	public static final String RAEMS_FACTORY = SERVICES_ROOT + SERVICE_ACRONYM + "Factory"+"Service";
	public static final String DELEGATION_FACTORY = SERVICES_ROOT
			+ "DelegationFactoryService";

	public static final String GRAM_FACTORY = SERVICES_ROOT
			+ "ManagedJobFactoryService";

	public static final String RFT_FACTORY = SERVICES_ROOT
			+ "ReliableFileTransferFactoryService";

	

	/**
	 * RAEMSResource publishes this property both in its property set and as a notification topic.
	 */
	public static final QName RP_MODEL = new QName(RAEMS_NAMESPACE,
			"RAEMSModel");

	public static final QName RESOURCE_PROPERTIES = new QName(
			RAEMS_NAMESPACE, "RAEMSResourceProperties");

	public static final QName RESOURCE_REFERENCE = new QName(RAEMS_NAMESPACE,
			"RAEMSResourceReference");

	public final static int CONTAINER_PORT = ServiceHost.getPort();

	public static final String CONTAINER_PROTOCOL = "https://";
	public final static String GSI_PORT = "2811";
    public final static String GSIFTP_PROTOCOL = "gsiftp://";	
	public static final String KDS_PROTOCOL = "kds://";


	public final static String KNOWLEDGEGRID_PATH = "/home/globus/kgrid";
	public final static String KBR_PATH = KNOWLEDGEGRID_PATH + "/kbr/";
	public final static String KMR_PATH = KNOWLEDGEGRID_PATH + "/kmr/";
	public final static String DATATRANSFER_DOWNLOAD_PATH = KMR_PATH + "transfers/";

	public final static String CONFIG_PATH = KNOWLEDGEGRID_PATH
			+ "/RAEMSConfiguration.xml";
	/**
	 * The trailing "/" lets a session ID be appended directly, giving e.g.
	 * ".../session/raems/1234/".
	 */
	public final static String SESSION_PATH = "/home/globus/kgrid/kepr/session/raems/";
	public final static String PLUGIN_PATH = GLOBUS_LOCATION
			+ "/etc/kgrid_raems_service/plugin.xml";
	
	public static final int DEFAULT_PORT = 8443;
}
