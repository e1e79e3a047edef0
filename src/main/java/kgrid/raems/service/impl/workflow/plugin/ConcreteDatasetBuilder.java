/*
 * Assembles one Dataset, held in a field that later calls fill in. buildInput creates a queryable
 * dataset from exactly one of id or idref, buildOutput creates a plain dataset with an id, and
 * buildDataset creates one only if none exists. buildElement sends child values to the access set,
 * the format set or the attribute most recently opened by buildAttribute.
 */
package kgrid.raems.service.impl.workflow.plugin;

import java.util.HashSet;

import kgrid.raems.service.impl.exception.BuilderException;
import kgrid.raems.service.impl.utils.ID;
import kgrid.raems.service.impl.workflow.Attribute;
import kgrid.raems.service.impl.workflow.constants.Constants;

public class ConcreteDatasetBuilder implements DatasetBuilder{
	private Dataset dataset;
	private Attribute currentAttribute;
	
	public ConcreteDatasetBuilder(){
		dataset = null;
		currentAttribute = null;
	}
	
	public Dataset getResult(){
		if(dataset == null)
			throw new BuilderException("");
		return dataset;
	}
	
	public void buildDataset(String name){
		// An existing dataset, such as one from buildInput, is kept and only renamed.
		if(dataset == null){
			dataset = new Dataset();
		}
		dataset.setName(name);
	}
	
	public void buildType(String type){
		if(dataset == null){
			throw new BuilderException("Dataset is null");
		}
		dataset.setType(type);
	}
	
	public void buildElement(String currentElement, String nodeName,String textContent){
		if(currentElement.equals(Constants.Access)){
			UniqueProperty property = new UniqueProperty();
			property.setName(nodeName);
			property.setValue(textContent);
			dataset.addAccessProperty(property);
		}
		else if(currentElement.equals(Constants.Format)){
			UniqueProperty property = new UniqueProperty();
			property.setName(nodeName);
			property.setValue(textContent);
			dataset.addFormatProperty(property);
		}
		else if(currentElement.equals(Constants.Attribute)){
			// A value under Attribute that arrives before any buildAttribute call is silently
			// dropped.
			if(currentAttribute != null){
				dataset.addAttribute(currentAttribute);
				// Attribute values become RepeatableProperty objects, while access and format
				// values use UniqueProperty.
				RepeatableProperty property = new RepeatableProperty();
				property.setName(nodeName);
				property.setValue(textContent);
				currentAttribute.addProperty(property);
			}
		}
		else{
			throw new BuilderException("Can't parse element. currentElement = " +
					 currentElement + ", nodeName = " + nodeName + ", textContent = " + textContent);
		}
	}

	/**
	 * Each call adds a new attribute to the dataset, even one that gets no properties, and opens
	 * it for the properties that follow.
	 */
	public void buildAttribute(String name, String type){
		Attribute attribute = new Attribute();
		attribute.setName(name);
		attribute.setType(type);
		currentAttribute = attribute;
		dataset.addAttribute(attribute);
	}
	
	public void buildInput(String href, String title, String id, String idref){
		ID dID = null;
		// Exactly one of id and idref must be given: id yields a non-reference ID, idref a
		// reference; both or neither throws.
		if( (id != null) && (idref == null)){
			dID = new ID(id, false);
		}
		else if( (id == null) && (idref != null)){
			dID = new ID(idref, true);
		}
		else{
			throw new BuilderException("Each Dataset must exibit an id or and idref");
		}
		//Dataset Querable
		dataset = new DatasetQuerable();
		dataset.setId(dID);
		dataset.setPublicInformation(href, title);		
	}
	
	public void buildAttributes(){
		if(dataset == null){
			throw new BuilderException("Dataset is null");
		}
		// Installs a fresh empty set, discarding attributes added before this call.
		dataset.setAttributes(new HashSet<Attribute>());
	}

	public void buildStructure(){
		if(dataset == null){
			throw new BuilderException("Dataset is null");
		}
		// The Structure element resets the format set, so format values must be added after this
		// call.
		dataset.setFormat(new HashSet<UniqueProperty>());
	}
	
	public void buildOutput(String id){
		ID d_id = null;
		if( id != null ){
			d_id = new ID(id, false);
			dataset = new Dataset();
			dataset.setId(d_id);
		}
		else{
			throw new BuilderException("Each Dataset in output must exibit an id");
		}
	}
}
