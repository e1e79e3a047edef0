package kgrid.raems.service.impl.workflow;

import kgrid.raems.service.impl.Consts;
import kgrid.raems.service.impl.utils.ID;
import kgrid.raems.service.impl.utils.Query;

import org.globus.wsrf.query.QueryException;

/**
 * Common state of programs and data: the id, the internal name and the public information (href
 * and title). The strings start empty, so a resource can be cloned before it is published.
 */
public abstract class AbstractResource implements Resource
{

    /**
     * Null until setId; isReferenced treats a null id as not a reference.
     */
    protected ID id;
    protected String name = "";
    protected String href = "";
    protected String title = "";

    public ID getId()
    {
        return this.id;
    }

    public void setId(ID id)
    {
        this.id = id;
    }

    public String getName()
    {
        return this.name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getTitle()
    {
        return this.title;
    }

    public String getHref()
    {
        return this.href;
    }

    public void setPublicInformation(String href, String title)
    {
        this.href = href;
        this.title = title;
    }

    /**
     * A resource is published when its href is a KDS URL. The field is read, not getHref(),
     * because ReferencedData throws from getHref().
     */
    public boolean isPublished()
    {
        // An empty href, as set at construction, is never published.
        return this.href.startsWith(Consts.KDS_PROTOCOL);
    }

    /**
     * A resource without an id (e.g. a description sent only to build a query) is not a
     * reference.
     */
    public boolean isReferenced()
    {
        return this.id != null && this.id.isIDRef();
    }

    public boolean isAbstract()
    {
        // getHostName must not return null here, or equals throws.
        return isReferenced() || getHostName().equals("");
    }

    /**
     * No constraints: only the querable resources build a query.
     */
    public Query getQuery() throws QueryException
    {
        return new Query();
    }

}
