package kgrid.raems.service.impl.workflow;

import javax.xml.parsers.ParserConfigurationException;

import kgrid.raems.service.impl.utils.ID;
import kgrid.raems.service.impl.utils.Query;

import org.globus.wsrf.query.QueryException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 
 * The interface Resource is used to define the general behaviour of Data and
 * Program, it is decliened in the Data and Program elements. A Resource must
 * have host and path, title and an href that is the uri of the data/program
 * 
 */

public interface Resource
{
    /* getter and setter */

    /*
     * Gets physical location
     */
    public String getPhysicalLocation();

    /*
     * Gets hostname associated to this resource
     */
    public String getHostName();

    /*
     * Gets the internal name
     */
    public String getName();

    /*
     * Gets the title publicly available
     */
    public String getTitle();

    /*
     * Gets the ID used to either refer to a resource or to define one
     */
    public ID getId();

    /*
     * Gets the object-unique URI that references this data
     */
    public String getHref();

    /**
     * Implementations may reject IDs of the wrong kind; Program rejects idrefs and ReferencedData
     * requires them.
     */
    public void setId(ID id);

    /*
     * Sets the location to host/path and turns it into a concrete resource
     */
    public void setConcrete(String host, String path);

    /*
     * Query interface
     */
    public boolean isPublished();

    public Query getQuery() throws QueryException;

    public void setPublicInformation(String href,
            String title);

    public void setName(String name);

    public void update(Document newDataDescription) throws Exception;

    /**
     * Defines if a resource is defined by an id: this means that it references
     * another resource
     */
    public boolean isReferenced();

    /**
     * Defines if a resource is abstract or concrete. A resource is abstract if
     * it can't be mapped physically to a computational resource (that's a host)
     * A resource is abstract also if it is a reference to another resource.
     */
    public boolean isAbstract();

    public Element serialize() throws ParserConfigurationException;

}
