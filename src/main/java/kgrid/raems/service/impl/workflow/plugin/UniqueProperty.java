package kgrid.raems.service.impl.workflow.plugin;

import kgrid.raems.service.impl.workflow.Property;

/**
 * A property identified by name alone, so two with the same name but different values are equal.
 */
public class UniqueProperty extends Property{
	
	
	/**
	 * Matches hashCode, which follows the name too, so a hash set holds one property per name.
	 */
	@Override
	public boolean equals(Object p){
		if(p instanceof UniqueProperty){
			UniqueProperty prop = (UniqueProperty)p;
			return this.name.equals(prop.name);
		}else{
			return false;
		}
	}
	
	@Override
	public int hashCode(){
		return this.name.hashCode();
	}
	
	@Override
	public UniqueProperty clone()throws CloneNotSupportedException{
		UniqueProperty p = new UniqueProperty();
		p.setName(new String(name));
		p.setValue(new String(value));
		return p;
	}

}
