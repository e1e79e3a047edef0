package kgrid.raems.service.impl.workflow.parser;

/**
 * The interface from which concrete builders implement.
 * Builders are used by parsers to construct the document objects.
 *
 */
public interface Builder {

    /**
     * Returns the built document object.
     *
     * @return the built document object
     */
    Object getResult();
}
