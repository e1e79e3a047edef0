package kgrid.raems.service.impl.utils;

import kgrid.raems.service.impl.workflow.Resource;

/**
 * An abstract resource and the KDS results found for it.
 */
public class ResourceLookupInfo {

	private Resource resource;
	/**
	 * Stays null until setResultSet is called, so readers must expect null.
	 */
	private KDSResultSet resultSet;

	public void setResource(Resource resource) {
		this.resource = resource;
	}

	public KDSResultSet getResultSet() {
		return resultSet;
	}

	public void setResultSet(KDSResultSet resultSet) {
		this.resultSet = resultSet;
	}
}
