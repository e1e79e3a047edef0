package kgrid.raems.service.impl.workflow.parser;

import java.lang.reflect.Method;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The Director is involved in the process of building a document instance.
 * More precisely, its function is to parse a xml document and use a parser
 * to effectively build an instance of that same document.
 * To achieve that goal a parsing mechanism has been design on top of the DOM.
 * This mechanism consists in visiting the nodes and invoking the parser
 * methods specifically created to handle them.
 * Therefore, the Visitor's variant has been chosen.
 *
 */
public class Director {
	/**
	 * The parser table that contains the node handlers.
	 */
	private ParserTable parserTable = null;
	
	/**
	 * The parser that will handle the visits to the nodes.
	 */
	private Parser parser  = null;
	
	/**
	 * The root of the XML document. 
	 */
	private Node root = null;
	
	public Director(Node root, Parser parser, ParserTable parserTable) throws IllegalArgumentException, IllegalAccessException{
		this.parserTable = parserTable;
		// Fills the table from the constants class here, so overrides passed in by
		// putConfiguration before construction are replaced for every declared node name.
		this.parserTable.setDefault();
		this.parser = parser;
		this.root = root;
	}
	
	/**
	 * Text and document nodes get no handler call, but their children are still visited.
	 */
	private boolean skip(Node node){
		return (node.getNodeType() == Node.TEXT_NODE) || (node.getNodeType() == Node.DOCUMENT_NODE);			
	}
	
	/**
	 * Code that takes place when the parser is visiting a node.
	 * 
	 * @param node
	 * @throws Exception
	 */
	private void invoke(Node node)  throws Exception{
		// An operation is always returned, because unmapped names fall back to parseElement.
		String operation = parserTable.getConfigurationValue(node.getNodeName());
		if (operation != null){
			// getDeclaredMethod finds only methods declared on the parser's own class, so a
			// handler inherited from a superclass is not found.
			Method method = parser.getClass().getDeclaredMethod(operation, new Class[]{Node.class});
			method.invoke(parser, new Object[] {node});
		}
	}

	/**
	 * Visit all the nodes contained in the current node, if any.
	 * @param node the current node
	 * @throws Exception
	 */
	private void visit(Node node) throws Exception{
		
		
		// Pre-order walk: a node's handler runs before any of its children, which is the order
		// builders rely on.
		if(!skip(node)){
			invoke(node);
		}
		NodeList nodeList = node.getChildNodes();
		
		/* Visit each node contained in the NodeList. */
		for (int i = 0; i < nodeList.getLength(); i++) {
			visit(nodeList.item(i));					
		}				
	}
	
	/**
	 * Initiates the visiting process and finally returns the constructed 
	 * document object.
	 * 
	 * @return the document object
	 * @throws Exception
	 */
	public Object construct() throws Exception{
		visit(root);
		return parser.endParsing();
	}

}
