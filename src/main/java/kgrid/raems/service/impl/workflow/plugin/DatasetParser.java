/*
 * Translates DOM nodes that describe a dataset into calls on a DatasetBuilder, with one handler
 * per element kind, and endParsing returns whatever the builder has assembled. setBuilder must run
 * before any handler because the builder starts as null. The Access, Format and Attribute handlers
 * record the section being read. parseElement, called for child elements, then tags each name and
 * text pair with that section. Missing required attributes raise ParserException.
 */
package kgrid.raems.service.impl.workflow.plugin;

import kgrid.raems.service.impl.exception.ParserException;
import kgrid.raems.service.impl.workflow.parser.Builder;
import kgrid.raems.service.impl.workflow.parser.Parser;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class DatasetParser implements Parser {
	private DatasetBuilder builder = null;
	/**
	 * Section label handed to buildElement. It is set by parseAccess, parseFormat and
	 * parseAttribute, and it stays "" until one of them runs, so child elements are always filed
	 * under the section entered last.
	 */
	private String currentElement = "";

	public void parseInput(Node node) {
		NamedNodeMap attributes = node.getAttributes();
		Node href = attributes.getNamedItem("href");
		Node title = attributes.getNamedItem("title");
		Node id = attributes.getNamedItem("id");
		Node idref = attributes.getNamedItem("idref");
		// href and title are required. id and idref decide whether the input is a declaration or a
		// reference.
		if ((href == null) || (title==null)) {
			throw new ParserException("Malformed xml");
		}

		// One of id or idref is forwarded and the other is passed as null. Input with neither
		// attribute is rejected by the last branch.
		if ((id == null) && (idref != null)) {
			builder.buildInput(href.getTextContent(), title.getTextContent(), null,
					idref.getTextContent());
		} else if ((id != null) && (idref == null)) {
			builder.buildInput(href.getTextContent(), title.getTextContent(),
					id.getTextContent(), null);
		} else if ((id == null) && (idref == null)) {
			throw new ParserException("Malformed xml");
		}
	}

	public void parseOutput(Node node) {
		NamedNodeMap attributes = node.getAttributes();
		Node id = attributes.getNamedItem("id");
		if (id == null) {
			throw new ParserException("Output Declaration must have an attribute named id");
		}
		builder.buildOutput(id.getTextContent());
	}

	public void parseDataset(Node node) {
		NamedNodeMap attributes = node.getAttributes();
		// name and type are both optional, and each is forwarded only when present.
		Node name = attributes.getNamedItem("name");
		if (name != null) {
			builder.buildDataset(name.getTextContent());
		}
		Node type = attributes.getNamedItem("type");
		if (type != null) {
			builder.buildType(type.getTextContent());
		}
	}

	public void parseAccess(Node node) {
		currentElement = "Access";
	}

	public void parseStructure(Node node) {
		builder.buildStructure();
	}

	public void parseFormat(Node node) {
		currentElement = "Format";
	}

	public void parseAttribute(Node node) {
		currentElement = "Attribute";
		NamedNodeMap attributes = node.getAttributes();
		// Exactly two attributes are allowed, so a node carrying name, type and any third
		// attribute has length 3 and is rejected even though name and type exist.
		if (attributes.getLength()!=2) {
			throw new ParserException("Malformed xml");
		}
		Node name = attributes.getNamedItem("name");
		Node type = attributes.getNamedItem("type");
		if ((name == null) || (type == null)) {
			throw new ParserException("Malformed xml");
		}
		builder.buildAttribute(name.getTextContent(), type.getTextContent());
	}

	public void parseAttributes(Node node) {
		builder.buildAttributes();
	}

	@Override
	public Object endParsing() {
		return builder.getResult();
	}

	@Override
	public void parseElement(Node node) {
		// The node's tag becomes the key and its full text content becomes the value.
		builder.buildElement(currentElement, node.getNodeName(),
				node.getTextContent());
	}

	@Override
	public void setBuilder(Builder b) {
		// A builder that is not a DatasetBuilder fails here with ClassCastException.
		this.builder = (DatasetBuilder)b;
	}

}
