/*
 * Contract for choosing one concrete KDS location for each abstract resource of a job, given the
 * query results found for them.
 */
package kgrid.raems.service.impl.scheduler;

import java.util.Map;

import kgrid.raems.service.impl.utils.KDSClient;
import kgrid.raems.service.impl.utils.KDSUrl;
import kgrid.raems.service.impl.utils.ResourceLookupInfo;
import kgrid.raems.service.impl.workflow.Job;
import kgrid.raems.service.impl.workflow.Resource;

import org.globus.wsrf.NoSuchResourceException;

/**
 * Interface to Resource Mappers
 *
 */
public interface Mapper {
	/**
	 * Scheduler prints a not-found notice for any resource missing from the returned map.
	 */
	public Map<Resource, KDSUrl> map(KDSClient kdsClient, Job abstractEP, 
			Map<Resource, ResourceLookupInfo> resourceInfos)
	throws NoSuchResourceException;
}
