/*
 * Builds a Query from a Dataset resource as an array of constraint strings. Abstract resources get
 * an optional name clause, optional Access and Format clauses, and one clause per attribute;
 * concrete resources get an empty Query. Each helper returns null or an empty list when it has
 * nothing to constrain, and getQuery keeps only the present clauses. The inherited resource must
 * be a Dataset, or the helpers' casts fail.
 */
package kgrid.raems.service.impl.workflow.plugin;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

import kgrid.raems.service.impl.utils.Query;
import kgrid.raems.service.impl.workflow.Attribute;
import kgrid.raems.service.impl.workflow.Property;
import kgrid.raems.service.impl.workflow.QueryConstructor;
import kgrid.raems.service.impl.workflow.Resource;

public class DatasetQueryConstructor extends QueryConstructor{
	
	public DatasetQueryConstructor(Resource querable){
		super(querable);
	}

	@Override
	public Query getQuery() throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException{
		
		// Only abstract resources are constrained, and a concrete one yields a Query with no
		// constraints.
		if(!resource.isAbstract()){
			return new Query();
		}
		
		LinkedList<String> constraints = new LinkedList<String>();
		
		String dataset_query = getDatasetQuery();
		String access_query = getAccessQuery();
		String format_query = getFormatQuery();
		LinkedList<String> attributes_query = getAttributesQuery();
		
		if(dataset_query != null){
			constraints.addLast(dataset_query);
		}
		if(access_query != null){
			constraints.addLast(access_query);
		}
		if(format_query != null){
			constraints.addLast(format_query);
		}
		if(attributes_query.size() > 0){
			constraints.addAll(attributes_query);
		}
		
		
		// Constraints keep the order name, access, format, then attributes.
		return new Query(constraints.toArray(new String[]{}));
	}
	
	private String getAccessQuery(){
		Dataset input = (Dataset)resource;
		String query = null;
		// Properties whose value is null or empty are skipped, and the trailing comma is cut. For
		// example, p1=a and p2="" give "Access{p1=a}". If nothing qualifies, the method returns
		// null.
		String currQuery = "Access{";
		for(UniqueProperty p: input.getAccess()){
			if(p.getValue() != null && !p.getValue().equals("")){
				currQuery+=p.getName()+"="+p.getValue()+",";
			}
		}
		if(!currQuery.equals("Access{")){
			query = currQuery.substring(0, currQuery.length()-1);
			query += "}";
		}
		
		return query;
	}
	
		
	private String getDatasetQuery() throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException{
		Dataset input = (Dataset)resource;
		String query = null;
		if(input.getName() != null && !input.getName().equals("")){
			// A dataset named d1 gives "Dataset[name=d1]", while a null or empty name adds no
			// clause.
			query="Dataset[name="+input.getName()+"]";
		}
		
		return query;
	}
	
	private String getFormatQuery(){
		Dataset input = (Dataset)resource;
		String query = null;
		// Same scheme as the access clause, producing for example "Format{k=v}" or null.
		String curr_query = "Format{";
		for(UniqueProperty p: input.getFormat()){
			if(p.getValue() != null && !p.getValue().equals("")){
				curr_query+=p.getName()+"="+p.getValue()+",";
			}
		}
		if(!curr_query.equals("Format{")){
			query = curr_query.substring(0, curr_query.length()-1);
			query += "}";
		}
		
		return query;
	}
	
	private LinkedList<String> getAttributesQuery(){
		LinkedList<String> query = new LinkedList<String>();
		Dataset input = (Dataset)resource;
		String attr_query = null;
		for(Attribute a :input.getAttributes()){
			// An attribute named x of type int with property unit=m traces to
			// "Attribute[name=x,type=int]{unit=m}". Without a name it becomes
			// "Attribute[type=int]".
			String curr_query = "Attribute[";
			if(a.getName() != null && !a.getName().equals("")){
				curr_query += "name="+a.getName()+",";
			}
			
			curr_query += "type="+a.getType();
			if(!curr_query.equals("Attribute[" )){
				attr_query = curr_query + "]";
			}else{
				attr_query = curr_query.substring(0, curr_query.length()-1);
			}
			// curr_query is reused to gather the attribute's non-empty properties into a brace
			// block appended after the bracket.
			curr_query = "{";
			for(Property p: a.getProperties()){
				if(p.getValue() != null && !p.getValue().equals("")){
					curr_query += p.getName()+"="+p.getValue()+",";
				}
			}
			if(!curr_query.equals("{")){
				attr_query += curr_query.substring(0, curr_query.length()-1);
				attr_query += "}";
			}
			
			if(!attr_query.equals("Attribute")){
				query.addLast(attr_query);
			}
		}
		
		return query;
	}
	
}
