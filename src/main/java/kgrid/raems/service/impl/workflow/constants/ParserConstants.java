package kgrid.raems.service.impl.workflow.constants;

/**
 * The <code>ParserConstants</code> interface declared in a package defines
 * the methods that will be associated with elements of the xml document.
 * Each field's value is a node name; when a node with that name is parsed
 * the corresponding method to process that node is identified by prepending
 * "parse" to the field name.
 * For example, to process the <code>Task</code> node declared in
 * {@link kgrid.raems.service.impl.workflow.constants.JobConstants}
 * a handler whose name is <code>parseTask</code> must exist.
 * To process those nodes whose names are not declared in this
 * interface the default handler <code>parseElement</code> is invoked.
 * A handler isn't associated with a node if its declaration is not contained 
 * inside a class that implements the <code>ParserConstants</code> interface. 
 *
 */
public interface ParserConstants {
}
