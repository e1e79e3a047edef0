/*
 * Dataset that gets its query from a DatasetQueryConstructor bound to itself. Any failure inside
 * the constructor is rethrown as a QueryException naming this resource's id.
 */
package kgrid.raems.service.impl.workflow.plugin;

import kgrid.raems.service.impl.utils.Query;
import kgrid.raems.service.impl.workflow.QueryConstructor;

import org.globus.wsrf.query.QueryException;

public class DatasetQuerable extends Dataset{
	
	
	private QueryConstructor queryConstr = new DatasetQueryConstructor(this);
	
	@Override
	public Query getQuery()throws QueryException{
		try {
			return queryConstr.getQuery();
		} catch (Exception e) {
			throw new QueryException("Error constructing query for resource "+getId()+".",e);
		}
	}
	

}
