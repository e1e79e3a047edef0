package kgrid.raems.service.impl.workflow.constants;

/**
 * Constants used in Executable Plan documents.
 * Inside them, some values are predefined:
 * Node Names, Attribute names and also default values.
 * We define here those values.
 */
public class Constants {

    /**
     * These are node and attribute names matched against the XML; they are not handler mappings,
     * since this class is not a ParserConstants.
     */
    public static final String EpLabel = "ep:label";
    public static final String EpFrom = "ep:from";
    public static final String EpTo = "ep:to";

    public static final String Name = "name";
    public static final String Type = "type";
    public static final String Href = "href";
    public static final String Title = "title";

    /**
     * Names of the pseudo-tasks that open and close a plan's task graph.
     */
    public static final String StartNode = "START";
    public static final String EndNode = "END";

    //Data mining software document's xml elements
    public static final String Usage = "Usage";
    public static final String Args = "Args";
    public static final String Arg = "Arg";
    public static final String DataMiningSoftware = "DataMiningSoftware";

    //Execution plan document's xml elements
    public static final String ExecutionPlan = "ExecutionPlan";

    //Including Service Algorithm reference Document's xml elements
    public static final String Dataset ="Dataset";
    public static final String Access ="Access";
    public static final String Structure ="Structure";
    public static final String Format ="Format";
    public static final String Attribute ="Attribute";
    public static final String Description ="Description";
    public static final String Id ="id";
    public static final String IdRef ="idref";


    //Default value if none is provided in xml document
    public static final String Default ="default";

    public static final String LOCATION="Location";
    public static final String HOSTNAME="HostName";
    public static final String OUTPUTFOLDER="OutputFolder";
    public static final String Attributes = "Attributes";
    public static final String MANDATORY = "mandatory";
    public static final String INVOCATION = "Invocation";
    public static final String Source = "src";
    public static final String Destination = "dest";
    public static final String Multivalue = "multivalue";


}
