package kgrid.raems.service.impl.workflow.plugin;

import kgrid.raems.service.impl.workflow.parser.Builder;

/**
 * Callbacks for a parser of Dataset XML; buildElement files each name/value pair under the section
 * it came from.
 */
public interface DatasetBuilder extends Builder {
	
	public void buildElement(String section, String name, String value);
	public void buildAttribute(String name, String type);
	public void buildDataset(String name);
	public void buildInput(String href, String title, String id, String idref);
	public void buildAttributes();
	public void buildStructure();
	public void buildType(String type);
	public void buildOutput(String id);

}
