package kgrid.raems.service.impl.workflow.parser;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import kgrid.raems.service.impl.Utils;
import kgrid.raems.service.impl.workflow.constants.ParserConstants;

/**
 * The class <code>ParserTable</code> maintains a relation between the node
 * names and the names of the methods that shall be invoked to handle them.
 * Actually the scope of the '<code>ParseTable</code>' is variable.
 * The reason being that the '<code>ParserTable</code>' accepts different
 * classes of parser constants.
 *
 */
public class ParserTable {

    /**
     * Holds an association between the node names declared in the parser
     * constants class and the methods that are associated with them.
     */
    private Hashtable<String, String> table = null;

    /**
     * The prefix prepended to a field name to build
     * the method name that parses some node.
     */
    private static String partialMethodName = "parse";

    /**
     * The default value returned when none configuration exists.
     */
    private static String defaultValue = "parseElement";

    /**
     * The parser constants class that originated the creation of the map.
     */
    private Class<? extends ParserConstants> parserConstants = null;

    public ParserTable(Class<? extends ParserConstants> clazz) {
        table = new Hashtable<>();
        parserConstants = clazz;
    }

    /**
     * Constructs the table of default configurations.
     * The table is set from the parser constants classes.
     * The table will have a default configuration value if the following is true:
     * Exist n configurable attributes.
     * Each attribute name follows the following pattern "{configurable attribute name} = {value associated}".
     * The configuration table accepts the specification of definition overriding with the method
     * {@link kgrid.raems.service.impl.workflow.parser.ParserTable#putConfiguration}
     * The method loops through the fields extracting their value and their name
     * and put that information into the table.
     *
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     */
    public void setDefault() throws IllegalArgumentException, IllegalAccessException {
        // getFields returns public fields, including those inherited from super-interfaces; in an
        // interface every constant is public.
        Field[] fields = parserConstants.getFields();
        for (int i = 0; i < fields.length; i++) {
            String s = "";
            // The argument is ignored for static fields, so this reads each constant's value, such
            // as "Task" from JobConstants.
            s = (String) fields[i].get(s);
            // Maps node name to "parse" plus the field name, for example "Task" to "parseTask";
            // two fields with the same value leave only the last one read.
            table.put(s, (partialMethodName + (fields[i].getName())));
        }
    }

    /**
     * For debugging only.
     * Prints the contents of the table.
     */
    public void printConfigurations() {
        Set<String> keys = table.keySet();
        Iterator<String> keyIterator = keys.iterator();
        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            String value = table.get(key);
            Utils.print("key: " + key + ", methodName: " + value);
        }
    }

    /**
     * Used to override a default configuration.
     * For example, an alternative parser type can be created and all configurations that
     * differ can be added to the table.
     */
    public void putConfiguration(String key, String value) {
        // A later call for the same key replaces the earlier method name.
        table.put(key, value);
    }

    /**
     * If there is an default configuration return it.
     * Otherwise, use
     * {@value kgrid.raems.service.impl.workflow.parser.ParserTable#defaultValue}
     * as default method.
     *
     * @param nodeName
     * @return the value associated with <code> key</code>
     */
    public String getConfigurationValue(String nodeName) {
        String value = table.get(nodeName);
        if (value != null) {
            return value;
        } else {
            return defaultValue;
        }
    }

}
