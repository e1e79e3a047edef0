/*
 * Describes a plugin by three names: a parser, a builder and a parser constants value. They are
 * either given directly or read from a shared plugin XML document that is loaded once from
 * PLUGIN_PATH when the class initialises.
 */
package kgrid.raems.service.impl.workflow;

import kgrid.raems.service.impl.Consts;
import kgrid.raems.service.impl.Utils;
import kgrid.raems.service.impl.utils.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PluginDescription implements
                              Consts
{

    private String parserName;
    private String builderName;
    private String parserConstants;

    private static Document pluginDoc;

    static
    {
        try
        {
            // Load the plugin descriptions
            pluginDoc = XmlUtils.loadFromFile(PLUGIN_PATH);
        } catch (Exception e)
        {
            // A load failure is only printed, leaving pluginDoc null for every later lookup.
            e.printStackTrace();
        }
    }

    public PluginDescription(String bName, String pConstants, String pName)
    {
        builderName = bName;
        parserConstants = pConstants;
        parserName = pName;
    }

    public PluginDescription(String element) throws Exception
    {

        // getElementById matches only attributes the document declares as ID type. Each direct
        // child named Parser, Builder or ParserConstants fills its field, a later duplicate
        // overwrites an earlier one, and an absent one leaves the field null.
        Node n = pluginDoc.getElementById(element);

        NodeList nodeList = n.getChildNodes();

        for (int i = 0; i < nodeList.getLength(); i++)
        {
            Node child = nodeList.item(i);
            if (child.getNodeName().equals("Parser"))
                parserName = Utils.cleanString(child.getTextContent());
            else if (child.getNodeName().equals("Builder"))
                builderName = Utils.cleanString(child.getTextContent());
            else if (child.getNodeName().equals("ParserConstants"))
                parserConstants = Utils.cleanString(child.getTextContent());
        }
    }

    public String getParsername()
    {
        return parserName;
    }

    public String getBuildername()
    {
        return builderName;
    }

    public String getParserconstants()
    {
        return parserConstants;
    }

}
