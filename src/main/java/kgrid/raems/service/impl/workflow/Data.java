package kgrid.raems.service.impl.workflow;

/**
 * Base of the data resources; the type starts empty, like the other strings of a resource.
 */
public abstract class Data extends CloneableAbstractResource
{

    protected String type = "";

    public String getType()
    {
        return this.type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

}
