/*
 * Cycles through a result set's entries on repeated calls with the same set, remembering per set
 * which index was last returned.
 */
package kgrid.raems.service.impl.scheduler;

import java.util.HashMap;

import kgrid.raems.service.impl.Utils;
import kgrid.raems.service.impl.utils.KDSResultSet;
import kgrid.raems.service.impl.utils.KDSUrl;

/**
 *
 * Maps resources round robin among all possible resources
 * 
 */
public class SimpleRoundRobinResourceMapper implements ResourceMapper {
	
	/**
	 * The index last returned per result set; entries are added and never removed.
	 */
	private HashMap<KDSResultSet, Integer> lastMappedResource = new HashMap<KDSResultSet, Integer>();
	
	@Override
	public KDSUrl map(KDSResultSet resultSet) {
		Integer lastMappedResourceIndex = lastMappedResource.get(resultSet);
		// The first call for a set returns entry 0.
		if(lastMappedResourceIndex == null) {
			lastMappedResource.put(resultSet, 0);
			
			Utils.print("Round robin mapping to resource [" + 
					0 + "] = " + resultSet.getFirst().getURL());
			
			return resultSet.getFirst();
		} else {
			// For example, with size 3 and last index 2, (2+1)%3 gives 0, wrapping back to the
			// start.
			lastMappedResourceIndex = (lastMappedResourceIndex.intValue()+1)%resultSet.size();
			lastMappedResource.put(resultSet, lastMappedResourceIndex);
			
			Utils.print("Round robin mapping to resource [" + 
					lastMappedResourceIndex + "] = " + 
					resultSet.get(lastMappedResourceIndex.intValue()).getURL());
			
			return resultSet.get(lastMappedResourceIndex);
		}
	}
}
