package kgrid.raems.service.impl.workflow;

/**
 * A name/value pair. The hash code follows the name only, so it agrees with the equality of
 * UniqueProperty; RepeatableProperty hashes name and value.
 */
public abstract class Property implements Cloneable
{

    protected String name;
    protected String value;

    public String getName()
    {
        return this.name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getValue()
    {
        return this.value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    @Override
    public int hashCode()
    {
        return this.name.hashCode();
    }

    @Override
    public String toString()
    {
        return this.name + "=" + this.value;
    }

    @Override
    public Property clone() throws CloneNotSupportedException
    {
        return (Property) super.clone();
    }

}
