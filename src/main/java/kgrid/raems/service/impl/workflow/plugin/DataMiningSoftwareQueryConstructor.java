/*
 * Builds a Query for a DataMiningSoftware resource as a list of string constraints: one for the
 * name, one for the description properties, one for the usage properties and one per named
 * argument. A resource that is not abstract gets a blank query instead. Each helper returns null
 * or an empty list when it has nothing to add, and getQuery leaves those out, so constraints
 * always come in the order name, description, usage, arguments.
 */
package kgrid.raems.service.impl.workflow.plugin;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.LinkedList;

import kgrid.raems.service.impl.Consts;
import kgrid.raems.service.impl.utils.Query;
import kgrid.raems.service.impl.workflow.Property;
import kgrid.raems.service.impl.workflow.QueryConstructor;
import kgrid.raems.service.impl.workflow.Resource;

public class DataMiningSoftwareQueryConstructor extends QueryConstructor implements Consts {

	/**
	 * Accepts any Resource, but the helpers cast it to DataMiningSoftware, so another type fails
	 * with ClassCastException once getQuery runs on an abstract resource.
	 */
	public DataMiningSoftwareQueryConstructor(Resource querable) {
		super(querable);
	}

	public Query getQuery() throws IllegalArgumentException, SecurityException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {

		// Only abstract resources need matching; a concrete one yields a query with no
		// constraints.
		if (!resource.isAbstract())
			return new Query(); // blank query

		LinkedList<String> constraints = new LinkedList<String>();

		String dmsq = getDataMiningSoftwareQuery();
		String dq = getDescriptionQuery();
		String uq = getUsageQuery();
		LinkedList<String> aq = getArgumentsQuery();

		if (dmsq != null && !dmsq.equals("")) 
			constraints.add(dmsq);
		if (dq != null && !dq.equals("")) 
			constraints.add(dq);
		if (uq != null && !uq.equals("")) 
			constraints.add(uq);
		if (aq != null && aq.size() > 0) 
			constraints.addAll(aq);

		return new Query(constraints.toArray(new String[0]));

	}
	
	private LinkedList<String> getArgumentsQuery() {
		DataMiningSoftware program = (DataMiningSoftware) resource;
		LinkedList<String> query = new LinkedList<String>();
		if (program.getArgs().size() > 0) {
			// one separate constraint per argument
			for (Arg arg : program.getArgs()) {
				if (arg.getName() != null && !arg.getName().equals("")) {
					// An argument named input gives Arg[name=input]; arguments with a null or
					// empty name add nothing.
					String constraint = "Arg[name=" + arg.getName() + "]";
					query.add(constraint);
				}
			}	
		}
		return query;
	}

	private String getUsageQuery() {
		DataMiningSoftware program = (DataMiningSoftware) resource;
		String query = null;
		if (program.getUsage().size() > 0) {
			query = "Usage{";
			int numProperties = 0;
			for (Iterator iterator = program.getUsage().iterator(); iterator.hasNext();) {
				Property p = (Property) iterator.next();
				// Properties with a null or empty value are skipped; if every one is skipped, the
				// method returns null so that no empty Usage{} constraint is produced.
				if (p.getValue() != null && !p.getValue().equals("")) {
					query += p.getName() + "=" + p.getValue() + ",";
					numProperties++;
				}
			}
			if (numProperties == 0)
				return null;
			// Drops the trailing comma, so Usage{HostName=h1,Location=/d, becomes
			// Usage{HostName=h1,Location=/d}; pair order follows HashSet iteration and is not
			// fixed.
			query = query.substring(0, query.length() - 1);
			query += "}";
		} 
		return query;
	}

	private String getDescriptionQuery() {
		DataMiningSoftware program = (DataMiningSoftware) resource;
		String query = null;
		int numProperties = 0;
		if (program.getDescription().size() > 0) {
			// Same scheme as the usage constraint, for example Description{Task=clustering}; an
			// empty description set also gives null.
			query = "Description{";
			for (Iterator iterator = program.getDescription().iterator(); iterator.hasNext();) {
				Property p = (Property) iterator.next();
				if (p.getValue() != null && !p.getValue().equals("")) {
					query += p.getName() + "=" + p.getValue() + ",";
					numProperties++;
				}
			}
			if (numProperties == 0)
				return null;
			query = query.substring(0, query.length() - 1);
			query += "}";
		} 
		return query;
	}

	private String getDataMiningSoftwareQuery() throws IllegalArgumentException, SecurityException,
			IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		DataMiningSoftware program = (DataMiningSoftware) resource;

		// ------ DataMiningSoftware non-abstract part (attributes) -------

		// -- name
		if (program.getName() == null || program.getName().equals(""))
			return null;

		// A program named miner gives DataMiningSoftware[name=miner]; a null or empty name adds no
		// constraint.
		return "DataMiningSoftware[name=" + program.getName() + "]";
	}
}
