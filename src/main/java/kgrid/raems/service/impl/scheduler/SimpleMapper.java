package kgrid.raems.service.impl.scheduler;

import java.util.HashMap;
import java.util.Map;

import kgrid.raems.service.impl.Utils;
import kgrid.raems.service.impl.utils.KDSClient;
import kgrid.raems.service.impl.utils.KDSUrl;
import kgrid.raems.service.impl.utils.ResourceLookupInfo;
import kgrid.raems.service.impl.workflow.Job;
import kgrid.raems.service.impl.workflow.Resource;

import org.globus.wsrf.NoSuchResourceException;

/**
 * Maps abstract resources to the concrete resources returned from the querying the
 * Knowledge Discovery Services.
 *
 */
public class SimpleMapper implements Mapper {

	ResourceMapper resourceMapper;

	public SimpleMapper(ResourceMapper resourceMapper) {
		this.resourceMapper = resourceMapper;
	}

	@Override
	public Map<Resource, KDSUrl> map(KDSClient client, Job abstractEP,
			Map<Resource, ResourceLookupInfo> resourceInfos) throws NoSuchResourceException {
		
		HashMap<Resource, KDSUrl> resourcesMapping = new HashMap<Resource, KDSUrl> ();
		
		for(Resource r : abstractEP.getResourceCache().getAll()) {
			KDSUrl url = null;
			if(r.isAbstract()) {
				if(r.isPublished()) {
					// if the resource is already published the mapping is defined on the resource
					url = new KDSUrl(r.getHref());
					resourcesMapping.put(r, url);
				} else {
					// if the resource is not published, the resource mapper chooses among the query results
					ResourceLookupInfo info = resourceInfos.get(r);
					// Unpublished resources with no lookup result stay unmapped.
					if(info != null)
						url = resourceMapper.map(info.getResultSet());
				}
			}
			if(url != null) {
				resourcesMapping.put(r, url);
			}
		}
		
		//For feedback for debugging purposes
		for(Map.Entry<Resource, KDSUrl> entry : resourcesMapping.entrySet()){
			Resource key = entry.getKey();
			KDSUrl value = entry.getValue();
			Utils.print(key.getId() + " " + key.getName() + " is assigned to ===> " + value.getURL());
		}
		return resourcesMapping;
	}
}
