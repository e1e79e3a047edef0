/*
 * Property whose equality and hash depend on both name and value, so a hash set can hold several
 * properties with the same name but different values. clone copies name and value into a fresh
 * instance.
 */
package kgrid.raems.service.impl.workflow.plugin;

import kgrid.raems.service.impl.workflow.Property;

public class RepeatableProperty extends Property {
	
	
	
	@Override
	public boolean equals(Object p){
		if(p instanceof RepeatableProperty){
			RepeatableProperty prop = (RepeatableProperty)p;
			return this.name.equals(prop.name)&&this.value.equals(prop.value);
		}else{
			return false;
		}
	}
	
	
	@Override
	public RepeatableProperty clone()throws CloneNotSupportedException{
		RepeatableProperty p = new RepeatableProperty();
		p.setName(new String(name));
		p.setValue(new String(value));
		return p;
	}
	
	@Override
	public int hashCode(){
		return (this.name+this.value).hashCode();
	}
}
