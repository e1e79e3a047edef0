/*
 * Walks the DOM nodes of an execution plan and forwards each to a JobBuilder. Inline inputs,
 * outputs and programs are turned into objects by a Deserializer. That Deserializer is configured
 * with the tag of the node's first non-text child, so the child element's name selects the plugin
 * class. An input carrying idref is passed on as a reference string instead. setBuilder must run
 * before any parse method, and endParsing returns the builder's result.
 */
package kgrid.raems.service.impl.workflow.plugin;

import kgrid.raems.service.impl.exception.ParserException;
import kgrid.raems.service.impl.workflow.Data;
import kgrid.raems.service.impl.workflow.Deserializer;
import kgrid.raems.service.impl.workflow.PluginDescription;
import kgrid.raems.service.impl.workflow.Program;
import kgrid.raems.service.impl.workflow.Resource;
import kgrid.raems.service.impl.workflow.parser.Builder;
import kgrid.raems.service.impl.workflow.parser.Parser;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JobParser implements Parser {
	private JobBuilder builder;

	public void parseExecutionPlan(Node node) {
		builder.buildJob();
	}

	public void parseTask(Node node) {
		NamedNodeMap attributes = node.getAttributes();
		// ep:label marks an abstract task and takes precedence when name is also present. name
		// alone gives a concrete task, and neither is malformed.
		Node label = attributes.getNamedItem("ep:label");
		Node name = attributes.getNamedItem("name");

		if (label != null) {
			builder.buildAbstractTask(label.getTextContent());
		} else if (name != null) {
			builder.buildConcreteTask(name.getTextContent());
		} else {
			throw new ParserException("Malformed xml");
		}
	}

	public void parseTaskLink(Node node) {
		NamedNodeMap attributes = node.getAttributes();
		if (attributes == null) {
			throw new ParserException("Malformed xml");
		}

		Node from_att = attributes.getNamedItem("ep:from");
		Node to_att = attributes.getNamedItem("ep:to");

		if ((from_att == null) || (to_att == null)) {
			throw new ParserException("Malformed xml");
		}
		// For an attribute node, getNodeValue returns the attribute's value.
		String from = from_att.getNodeValue();
		String to = to_att.getNodeValue();
		builder.buildLink(from, to);
	}

	public void parseComputation(Node node) {
		this.builder.buildComputation();
	}

	public void parseDataTransfer(Node node) {
		NamedNodeMap attrs = node.getAttributes();
		Node source = attrs.getNamedItem("src");
		Node destination = attrs.getNamedItem("dest");
		String sourceS = "";
		String destinationS = "";
		if (source != null) {
			sourceS = source.getTextContent();
		}else{
			throw new ParserException("Malformed xml");
		}

		if (destination != null) {
			destinationS = destination.getTextContent();
		}else{
			throw new ParserException("Malformed xml");
		}

		this.builder.buildDataTransfer(sourceS, destinationS);
	}

	public void parseInput(Node node) throws Exception {
		NamedNodeMap attrs = node.getAttributes();
		Node idref = attrs.getNamedItem("idref");
		Node id = attrs.getNamedItem("id");
		// id without idref means the input is declared inline and must be deserialized.
		if((idref == null)&&(id != null)){
				// For <input id="x"><Dataset/></input>, the whitespace "#text" nodes are skipped
				// and "Dataset" names the plugin.
				String classname = getFirstNonTextNodeName(node);
				PluginDescription pluginDescription = new PluginDescription(
						classname);
				Deserializer d = new Deserializer(pluginDescription);
				Resource i = (Resource) d.deserialize(node);
				builder.buildInputOfTask(i);	
		}else{
			// Reached when idref is present, or when neither id nor idref is, which is malformed.
			if (idref == null) {
				throw new ParserException("Malformed xml");
			}
			builder.buildInputOfTask(idref.getTextContent());
		}
	}

	public void parseOutput(Node node) throws Exception {
		String classname = getFirstNonTextNodeName(node);
		PluginDescription pluginDescription = new PluginDescription(classname);
		Deserializer d = new Deserializer(pluginDescription);
		// The result must be a Data, which is then handed over as the computation's output
		// Resource.
		Data o = (Data) d.deserialize(node);
		builder.buildOutputOfComputation(o);
	}

	private String getFirstNonTextNodeName(Node node) {
		NodeList l = node.getChildNodes();
		for (int i = 0; i < l.getLength(); i++) {
			Node n = l.item(i);
			if (!n.getNodeName().equals("#text")) {
				return n.getNodeName();
			}
		}
		// Returns null when the node has only text children, and callers pass that null straight
		// into PluginDescription.
		return null;
	}

	public void parseProgram(Node node) throws Exception {
		String classname = getFirstNonTextNodeName(node);
		PluginDescription pluginDescription = new PluginDescription(classname);
		Deserializer d = new Deserializer(pluginDescription);
		Program p = (Program) d.deserialize(node);
		builder.buildProgramOfComputation(p);
	}

	@Override
	public void parseElement(Node node) {
	}

	@Override
	public Object endParsing() {
		return this.builder.getResult();
	}

	@Override
	public void setBuilder(Builder b) {
		// A builder that is not a JobBuilder fails here with ClassCastException.
		this.builder = (JobBuilder) b;

	}

}
