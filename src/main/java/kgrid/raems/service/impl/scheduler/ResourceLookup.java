package kgrid.raems.service.impl.scheduler;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.rpc.ServiceException;

import kgrid.raems.service.impl.Consts;
import kgrid.raems.service.impl.exception.ConnectionException;
import kgrid.raems.service.impl.utils.KDSClient;
import kgrid.raems.service.impl.utils.KDSResultSet;
import kgrid.raems.service.impl.utils.KDSUrl;
import kgrid.raems.service.impl.utils.ResourceLookupInfo;
import kgrid.raems.service.impl.workflow.Job;
import kgrid.raems.service.impl.workflow.Resource;

import org.globus.wsrf.NoSuchResourceException;
import org.globus.wsrf.encoding.SerializationException;
import org.globus.wsrf.query.QueryException;
import org.oasis.wsrf.lifetime.ResourceNotDestroyedFaultType;
import org.oasis.wsrf.lifetime.ResourceUnknownFaultType;

/**
 * Class to handle KRMS resources and interact with the Information Service
 * 
 *
 */
public class ResourceLookup implements Consts {

	/**
	 * Looks for possible concrete instances for every abstract resource of the job that
	 * presents a query, by querying the Knowledge Discovery Service.
	 *  
	 * @param abstractEP the abstract job received which will be planed by the scheduler
	 * 
	 * @return a map of <code> Resource </code> and its corresponding <code>ResourceLookupInfo</code>
	 * 
	 * @throws InterruptedException 
	 * @throws ServiceException 
	 */
	public static Map<Resource, ResourceLookupInfo> lookup(KDSClient kdsClient, Job abstractEP) 
	throws ResourceNotDestroyedFaultType, ResourceUnknownFaultType, NoSuchResourceException, 
	QueryException, SerializationException, RemoteException, ConnectionException, InterruptedException, ServiceException {
		HashMap<Resource, ResourceLookupInfo> ret = new HashMap<Resource, ResourceLookupInfo>();

		// Only abstract resources with a non-empty query are looked up. Others get no entry and
		// cannot be mapped from query results.
		for(Resource r: abstractEP.getResourceCache().getAll()) {
			// for every resource that presents a query stored in the description

			if(r.isAbstract() && !r.getQuery().isEmpty()){
				KDSResultSet resultSet;
				// A published resource skips the query. Its own href becomes a one-entry result
				// set.
				if(!r.isPublished()) {
					resultSet = kdsClient.makeQuery(r.getQuery());
				} else {
					resultSet = new KDSResultSet();
					resultSet.addResult(new KDSUrl(r.getHref()));
				}
				// A null result from makeQuery leaves the resource out of the map, not mapped to
				// null.
				if(resultSet != null) {
					ResourceLookupInfo resourceLookupInfo = new ResourceLookupInfo();
					resourceLookupInfo.setResource(r);
					resourceLookupInfo.setResultSet(resultSet);

					ret.put(r, resourceLookupInfo);
				}
			}
		}
		return ret;
	}

}
