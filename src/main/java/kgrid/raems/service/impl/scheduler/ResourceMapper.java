/*
 * Strategy for picking one KDS location out of a query's result set.
 */
package kgrid.raems.service.impl.scheduler;

import kgrid.raems.service.impl.utils.KDSResultSet;
import kgrid.raems.service.impl.utils.KDSUrl;

/**
 * Interface resource mappers should implement
 *
 */
public interface ResourceMapper {
	public KDSUrl map(KDSResultSet resultSet);
}
