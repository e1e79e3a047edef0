/*
 * Turns DOM nodes of a data mining software description into calls on a DataMiningSoftwareBuilder,
 * one parse method per kind of element, and throws ParserException when a required attribute is
 * absent. setBuilder must be called before any parse method, because builder starts out null.
 * parseDescription and parseUsage only record which section is open, and each later parseElement
 * passes that section name along with the element's name and text. endParsing hands back whatever
 * the builder has assembled.
 */
package kgrid.raems.service.impl.workflow.plugin;

import kgrid.raems.service.impl.exception.ParserException;
import kgrid.raems.service.impl.workflow.parser.Builder;
import kgrid.raems.service.impl.workflow.parser.Parser;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class DataMiningSoftwareParser implements Parser {
	
	private DataMiningSoftwareBuilder builder = null;
	/**
	 * Holds the section last opened by parseDescription or parseUsage; an element parsed before
	 * either has run is passed with an empty section name.
	 */
	private String currentElement = "";
	
	
	public DataMiningSoftwareParser(){}
	
	public void parseProgram(Node node){
		NamedNodeMap attributes = node.getAttributes();
		Node href = attributes.getNamedItem("href");
		Node title = attributes.getNamedItem("title");
		Node id = attributes.getNamedItem("id");
		
		// All three attributes are required; if any one is missing, parsing stops instead of
		// building a program with null parts.
		if (href == null || title == null || id == null){
			throw new ParserException("Malformed xml");
		}
		
		builder.buildProgram(href.getTextContent(), title.getTextContent(), id.getTextContent());
	}
	
	public void parseDataMiningSoftware(Node node){
		NamedNodeMap attributes = node.getAttributes();
		
		// The element must carry exactly one attribute, and it must be name; name plus any extra
		// attribute, such as a version, is rejected.
		if (attributes.getLength() != 1){
			throw new ParserException("Malformed xml");
		}
		Node name = attributes.getNamedItem("name");
		if (name== null ){
			throw new ParserException("Malformed xml");
		}
		
		builder.buildName(name.getTextContent());
	}

	public void parseDescription(Node node) {
		currentElement = "Description";
	}

	public void parseUsage(Node node) {
		currentElement= "Usage";
	}

	public void parseArgs(Node node) {
		// Only signals that the argument list begins; the node itself is not read.
		builder.buildArgs();
	}

	public void parseArg(Node node) {
		NamedNodeMap attributes = node.getAttributes();
		Node name = attributes.getNamedItem("name");
		Node type =  attributes.getNamedItem("type");
		Node defaultNode = attributes.getNamedItem("default");
		Node mandatory = attributes.getNamedItem("mandatory");
		Node multiValue = attributes.getNamedItem("multivalue");
		// Absent optional attributes leave type and default null and mandatory false;
		// Boolean.parseBoolean is true only for the text true in any case, so mandatory="yes"
		// counts as false.
		String typeText = null;
		String defaultText = null;
		boolean mandatoryValue = false;
		if (type != null) typeText = type.getTextContent();
		if (defaultNode != null) defaultText = defaultNode.getTextContent();
		if (mandatory != null)  mandatoryValue = Boolean.parseBoolean(mandatory.getTextContent());
		if (name == null ){
			throw new ParserException("Malformed Xml");
		}
		
		if (multiValue != null){
			boolean multivalueValue = Boolean.parseBoolean(multiValue.getTextContent());
			// The element's own text content becomes the argument's value.
			builder.buildArg(name.getTextContent(), typeText, defaultText, mandatoryValue, multivalueValue, node.getTextContent());
		} else {
			builder.buildArg(name.getTextContent(), typeText, defaultText, mandatoryValue, false, node.getTextContent());
		}
	}

	public void parseElement(Node node) {
		builder.buildElement(currentElement, node.getNodeName(), node.getTextContent());
	}

	public Object endParsing() {
		return builder.getResult();
	}

	public void setBuilder(Builder b) {
		// The cast means a Builder that is not a DataMiningSoftwareBuilder fails here with
		// ClassCastException.
		builder = (DataMiningSoftwareBuilder) b;
	}
	

}
