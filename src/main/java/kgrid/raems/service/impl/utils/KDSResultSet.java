package kgrid.raems.service.impl.utils;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import kgrid.kds.stubs.KDSService.ArrayOfString;
import kgrid.raems.service.impl.Consts;
import kgrid.raems.service.impl.Utils;
import kgrid.raems.service.impl.exception.EmptyResultSetException;

public class KDSResultSet implements Consts {
	
	protected LinkedList<KDSUrl> urls;
	
	public KDSResultSet(ArrayOfString result) throws EmptyResultSetException{
		if (result== null) {
            Utils.print("Result == null");
			throw new EmptyResultSetException();
		}
		urls = new LinkedList<KDSUrl>();
		int count = 0;
		for( String s: result.getX() ){
            if( s == null ) continue;
			urls.add( new KDSUrl(s) );
			count++;
        }
        // A non-null array with no usable entries, for example [null, null], is treated as empty.
        if( count <= 0 ) {
            throw new EmptyResultSetException();
		}
	}

	public KDSResultSet(){
		urls = new LinkedList<KDSUrl>();
	}
	
	/**
	 * Returns the first result in the set.
	 * @return the first result in the set.
	 */
	public KDSUrl getFirst() throws EmptyResultSetException{
		if (urls.isEmpty()) {
			throw new EmptyResultSetException();
		}
		return urls.get(0);		
	}
	
	/**
	 * Returns the last result in the set.
	 * @return the last result of the set.
	 */
	public KDSUrl getLast() throws EmptyResultSetException{
		if (urls.isEmpty()) {
			throw new EmptyResultSetException();
		}
		return urls.getLast();		
	}

    /**
     * Returns a result of a set given the index
     * @param i: index of desired result
     * @return ith result of the set
     */
    public KDSUrl get(int i) throws EmptyResultSetException{
        // Only the upper bound is checked here; a negative index fails in LinkedList with
        // IndexOutOfBoundsException.
        if (urls.size() <= i) {
            throw new EmptyResultSetException();
        }
        return urls.get(i);
    }

	/**
	 * Returns a list that contains all results found. 
	 * @return a list that contains all results of the set.
	 */
	public List<KDSUrl> getURLs(){
		// Returns the internal list itself, so changes through it change this set.
		return urls;
	};
	
	/**
	 * Returns the number of elements in this list.
	 * @return the number of elements in this list.
	 */
	public int size(){
		return urls.size();
	};
	
	/**
	 * Appends the url to the end of this list.
	 * @param url
	 */
	public void addResult(KDSUrl url){
		urls.add(url);
	};
	
	/**
	 * Answers whether this result set is equal to <code>o</code>
	 * @param o is an object
	 * @return true if this result set is the same of <code>o</code>. 
	 */
	public boolean equals(Object o){
		// Set-style comparison: order and duplicate counts are ignored, so [a, b] equals [b, a,
		// a].
		if( ! (o instanceof KDSResultSet)) {
			return false;
		}
		KDSResultSet set = (KDSResultSet) o;
		for( KDSUrl url: set.urls ){
			if( ! urls.contains(url) )
				return false;
		}
		for( KDSUrl url: urls ) {
			if( ! set.urls.contains(url) )
				return false;
		}
		return true;
	}

    /**
     * The hash code of a result set combines the hash codes of its distinct
     * urls, in any order, as equals compares them.
     * @return the hash code of the set
     */
    public int hashCode(){
        return new HashSet<KDSUrl>(urls).hashCode();
    }

}
