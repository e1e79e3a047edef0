/*
 * Holds search terms as a string array that append can grow, and turns them into the ArrayOfString
 * a KDS search takes.
 */
package kgrid.raems.service.impl.utils;

import java.util.Arrays;

import kgrid.kds.stubs.KDSService.ArrayOfString;

public class Query {
	
    private String[] query;
    	
    public Query() {
        this.query = new String[0];
    }

    public Query(String[] q){
        this.query = q;
    }
	
	/**
	 * Both arrays are copied into a new one, e.g. ["a"] plus ["b","c"] gives ["a","b","c"].
	 */
	public void append(String[] q) {
		String[] query_new = new String[query.length + q.length];
		System.arraycopy(query, 0, query_new, 0, query.length);
		System.arraycopy(q, 0, query_new, query.length, q.length);
		query = query_new;
	}

	public void append(Query q) {
		append(q.query);
	}

	public ArrayOfString getArrayOfString() {
		return new ArrayOfString(query);
	}

	public String toString() {
		return Arrays.toString(query);
	}

    public boolean isEmpty() {
        return query.length <= 0;
    }
}
