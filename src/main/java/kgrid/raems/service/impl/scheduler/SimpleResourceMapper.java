package kgrid.raems.service.impl.scheduler;

import kgrid.raems.service.impl.utils.KDSResultSet;
import kgrid.raems.service.impl.utils.KDSUrl;

/**
 * Returns the first corresponding element found at querying the kdss
 *
 */
public class SimpleResourceMapper implements ResourceMapper {
	
	@Override
	public KDSUrl map(KDSResultSet resultSet) {
		// Takes the first result only, so repeated calls with the same set give the same location.
		return resultSet.getFirst();
	}
}
