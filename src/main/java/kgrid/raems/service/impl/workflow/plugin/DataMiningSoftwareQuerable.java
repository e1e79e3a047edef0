/*
 * Variant of DataMiningSoftware that answers getQuery through a query constructor built over
 * itself.
 */
package kgrid.raems.service.impl.workflow.plugin;

import kgrid.raems.service.impl.utils.Query;
import kgrid.raems.service.impl.workflow.QueryConstructor;

import org.globus.wsrf.query.QueryException;

/**
 * @see kgrid.raems.service.impl.workflow.plugin.DataMiningSoftware
 * 
 * */
public class DataMiningSoftwareQuerable extends DataMiningSoftware {

	/* ----- Data Structures ----- */
	private QueryConstructor queryConstr;

	/* ----- Constructors ------ */
	public DataMiningSoftwareQuerable() {
		queryConstr = new DataMiningSoftwareQueryConstructor(this);
	}

	public Query getQuery() throws QueryException {
		try {

			return queryConstr.getQuery();

		} catch (Exception e) {
			// Every exception, including the reflective ones the constructor declares, is rethrown
			// as a QueryException carrying the resource id and the original as cause.
			throw new QueryException("Error constructing query for resource " + this.getId() + ".", e);
		}
	}
}
