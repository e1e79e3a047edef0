package kgrid.raems.service.impl.workflow.plugin;

import kgrid.raems.service.impl.workflow.parser.Builder;

/**
 * Callbacks for a parser of Dataset XML; builtElement files each name/value pair under the section
 * it came from.
 */
public interface DatasetBuilder extends Builder {
	
	public void builtElement(String section, String name, String value);
	public void buildAttribute(String name, String value);
	public void buildDataset(String name);
	public void buildInput(String name, String type, String cardinality, String value);
	public void buildAttributes();
	public void buildStructure();
	public void buildType(String type);
	public void buildOutput(String name);

}
