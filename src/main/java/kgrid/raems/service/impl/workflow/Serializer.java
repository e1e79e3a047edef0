package kgrid.raems.service.impl.workflow;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Each instance owns one DOM document whose root element collects attributes and children.
 */
public class Serializer
{

    /*
     * This class is an helper class to be used during the process of
     * serialization of resources and tasks. It provides utils to add attributes
     * and content to an element and it init the creation of an element calling
     * the default constructor and setting the name of the element
     */

    private Document document;

    /**
     * Creates a serializer an specifies the root element
     * 
     * @param rootElementTagName
     * @throws ParserConfigurationException
     */
    public Serializer(String rootElementTagName) throws ParserConfigurationException
    {
        // Creates a document builder factory
        DocumentBuilderFactory dbfac = DocumentBuilderFactory.newInstance();
        // Namespace-unaware, so names like "ep:from" are plain attribute names.
        dbfac.setNamespaceAware(false);
        DocumentBuilder docBuilder = dbfac.newDocumentBuilder();
        this.document = docBuilder.newDocument();
        this.document.appendChild(this.document
                .createElement(rootElementTagName));
    }
    
    /**
     * Creates a serializer an specifies the root element and its namespace
     * declaration
     * @param rootElementTagName
     * @param prefix
     * @param namespace
     * @throws ParserConfigurationException
     */
    public Serializer(String rootElementTagName,String prefix,String namespace) throws ParserConfigurationException
    {
        // Creates a document builder factory
        DocumentBuilderFactory dbfac = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = dbfac.newDocumentBuilder();
        this.document = docBuilder.newDocument();
        this.document.appendChild(this.document
                .createElement(rootElementTagName));
        // The prefix is declared as a literal xmlns attribute rather than through a
        // namespace-aware API.
        this.document.getDocumentElement().setAttribute("xmlns:"+prefix, namespace);
    }


    /**
     * Returns the element
     * 
     * @return
     */
    public Element serializedElement()
    {
        return this.document.getDocumentElement();
    }

    /**
     * Returns the document
     * 
     * @return
     */
    public Document serializedDocument()
    {
        return this.document;
    }

    /**
     * Serialize an attribute
     * 
     * @param name
     * @param value
     */
    public void addAsAttribute(String name,String value)
    {
        this.document.getDocumentElement().setAttribute(name,value);
    }

    /**
     * Serialize an element adding it as a child, it takes as parameters the
     * name of the tag and the content
     * 
     * @param name
     * @param content
     */
    public void addAsChildElement(String name, String content)
    {
        Element elem = document.createElement(name);
        elem.setTextContent(content);
        this.document.getDocumentElement().appendChild(elem);

    }
    
    /**
     * Serialize an element adding it as a child
     * 
     * @param e
     */
    public void addAsChildElement(Element e)
    {
        Node importedNode = null ;
        // Nodes from another document must be imported (deep copy) before appending; appending
        // directly would raise WRONG_DOCUMENT_ERR.
        if (!e.getOwnerDocument().equals(this.document))
            importedNode = this.document.importNode(e, true);
        else
            importedNode = e;
        
        this.document.getDocumentElement().appendChild(importedNode);
    }
    
}
