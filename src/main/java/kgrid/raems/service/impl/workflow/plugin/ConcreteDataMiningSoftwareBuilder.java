/*
 * Fills one DataMiningSoftware object as the parser reports arguments, the name, the program and
 * child elements. Each Arg gets exactly one value, elements go to the description or usage set by
 * the enclosing element, and a program must carry an id. getResult expands a leading environment
 * variable in the output folder before returning the object.
 */
package kgrid.raems.service.impl.workflow.plugin;

import kgrid.raems.service.impl.exception.BuilderException;
import kgrid.raems.service.impl.utils.ID;
import kgrid.raems.service.impl.workflow.constants.Constants;

public class ConcreteDataMiningSoftwareBuilder implements DataMiningSoftwareBuilder{
	private DataMiningSoftware result;
	
	public ConcreteDataMiningSoftwareBuilder(){
		result = new DataMiningSoftware();
	}
	
	@Override
	public void buildArgs() {
		
	}
	
	@Override
	public void buildArg(String name, String type, String defaultValue,boolean mandatory,boolean multivalue,  String value) {
		Arg arg = new Arg();
		arg.setName(name);
		arg.addValue(value);
		arg.setType(type);
		arg.setDefault(defaultValue);
		arg.setMandatory(mandatory);
		arg.setMultivalue(multivalue);
		result.addArgsProperty(arg);
	}
	
	@Override
	public void buildName(String name) {
		result.setName(name);
	}
	
	@Override
	public void buildProgram(String href, String title, String id) {
		// The href and title are stored before the id check, so a missing id throws with them
		// already set.
		result.setPublicInformation(href, title);
		if( id != null ){
			result.setId(new ID(id, false));
		}
		else{
			throw new BuilderException("Each Program must exibit an id");
		}
	}
	
	@Override
	public void buildElement(String currentElement, String nodeName,
			String textContent) {
		// Only children of Description or Usage are accepted; any other enclosing element throws.
		if(currentElement.equals(Constants.Description)){
			UniqueProperty property = new UniqueProperty();
			property.setName(nodeName);
			property.setValue(textContent);
			result.addDescriptionProperty(property);
		}
		else if(currentElement.equals(Constants.Usage)){
			UniqueProperty property = new UniqueProperty();
			property.setName(nodeName);
			property.setValue(textContent);
			result.addUsageProperty(property);
		}
		else{
			throw new BuilderException("Element is not under the scope of Description or Usage Element");
		}			
	}
	
	@Override
	public DataMiningSoftware getResult(){
		String parsedOutputFolder = parseOutputFolder(result.getOutputFolder());
		result.setOutputFolder(parsedOutputFolder);
		return result;
	}
	
	/**
	 * If the string starts with '$', replaces the leading $VARIABLE (up to the first '/') with the value of that environment variable
	 * @param outputFolder the OutputFolder string
	 * @return the new parsed outputFolder string
	 */
	private String parseOutputFolder(String outputFolder){
		String parsedOutputFolder = "";
		int output_begin = 0;
		// For "$HOME/out", indexOf gives 5, the variable is "HOME", and the result is its value
		// followed by "/out"; with no "/", the whole rest is the variable name.
		if(outputFolder.startsWith("$")){
			//start matching the environment variable
			output_begin = outputFolder.indexOf("/");
			if((output_begin < 0 ) || (output_begin > outputFolder.length())){
				output_begin = outputFolder.length();
			}
			String variable = outputFolder.substring(1, output_begin); //get the environment variable
			parsedOutputFolder += System.getenv(variable);
		}
		// Without a leading "$", output_begin stays 0 and the folder is returned unchanged.
		parsedOutputFolder += outputFolder.substring(output_begin);
		return parsedOutputFolder;
	}

}
