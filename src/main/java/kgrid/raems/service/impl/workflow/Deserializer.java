/*
 * Each call creates new parser and builder objects by reflection from the class names in the
 * plugin description, links the builder to the parser, and lets a Director walk the node with a
 * ParserTable built from the constants class. Between calls, nothing is kept except the
 * description.
 */
package kgrid.raems.service.impl.workflow;

import kgrid.raems.service.impl.workflow.constants.ParserConstants;
import kgrid.raems.service.impl.workflow.parser.Builder;
import kgrid.raems.service.impl.workflow.parser.Director;
import kgrid.raems.service.impl.workflow.parser.Parser;
import kgrid.raems.service.impl.workflow.parser.ParserTable;

import org.w3c.dom.Node;

/**
 * Builds an object from an XML node with the parser, builder and parser constants named by a
 * plugin description.
 */
public class Deserializer
{

    private PluginDescription pluginDescription;

    public Deserializer(PluginDescription pluginDescription)
    {
        this.pluginDescription = pluginDescription;
    }

    public Object deserialize(Node node) throws Exception
    {
        // newInstance needs an accessible no-argument constructor; an unknown name or a class of
        // the wrong type raises ClassNotFoundException or ClassCastException, which leave through
        // the throws clause.
        Parser parser = (Parser) Class.forName(
                this.pluginDescription.getParsername()).newInstance();
        Builder builder = (Builder) Class.forName(
                this.pluginDescription.getBuildername()).newInstance();
        Class<? extends ParserConstants> constants = Class.forName(
                this.pluginDescription.getParserconstants()).asSubclass(
                ParserConstants.class);

        parser.setBuilder(builder);
        Director director = new Director(node, parser, new ParserTable(
                constants));
        return director.construct();
    }

}
