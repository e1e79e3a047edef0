package kgrid.raems.service.impl.utils;

/**
 * Class that describes a reference ID
 *
 */
public class ID implements Cloneable 
{
	/** Id of the element as a string */
	private String id;
	
	/** True if the element is an IDREF type, false if it's an ID type */
	private boolean idref;
	
	/**
	 * Creates a new ID
	 * @param id the String used as the ID
	 * @param idref true if the element is an IDREF type, false if it's an ID type
	 */
	public ID(String id, boolean idref)
	{
		this.id=id;
		this.idref=idref;
	}

	/**
	 * Returns the ID as a String
	 * @return the ID as a String
	 */
	public String getStringID()
	{
		return id;
	}	
	
	/**
	 * @return True if the element is an IDREF type, false if it's an ID type
	 */
	public boolean isIDRef()
	{
		return idref;
	}
	
	/**
	 * Checks ID equality.
	 */
	public boolean equals(Object otherid)
	{
		boolean result=false;

		if ((otherid instanceof ID))
		{
			// Equality compares only the id string; two IDs with the same string are equal even if
			// one is an IDREF and the other an ID.
			result=this.id.equals(((ID)otherid).id);
		}
		
		return result;
	}

	/**
	 * It uses the hash code of the String id as the hashCode. 
	 */
        public int hashCode()
        {
                // Uses only the id, matching equals(); a null id makes both equals() and
                // hashCode() throw NullPointerException.
                return this.id.hashCode();
        }

	/**
	 * Returns a copy of this object, marked as an ID reference.
	 */
	public Object clone() throws CloneNotSupportedException 
	{
		String copyID=new String(id); 
		// The copy is always marked as a reference (idref true), whatever this object's flag is.
		return new ID(copyID,true);
	}

	/**
	 * Returns the String representation of the ID.
	 */
	public String toString()
	{
		return "(ID: "+id+" reference: "+idref+")";
	}
}
