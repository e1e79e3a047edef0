package kgrid.raems.service.impl.workflow.parser;

import org.w3c.dom.Node;

/**
 * The interface from which every concrete parser implement.
 * Every time a node without a specific handler is parsed method
 * {@link kgrid.raems.service.impl.workflow.parser.Parser#parseElement(Node)}
 * will be invoked.
 *
 */
public interface Parser {

    /**
     * Method invoked to parse a node.
     *
     * @param node
     */
    void parseElement(Node node);

    /**
     * Method invoked to signal the end of parsing.
     *
     * @return the parsed document
     */
    Object endParsing();

    /**
     * Gives the parser the builder that it feeds while parsing.
     */
    void setBuilder(Builder builder);

}
