package kgrid.raems.service.impl.workflow;

/**
 * A name/value pair; each subclass gives its own equality, hash code and clone.
 */
public abstract class Property
{

    /**
     * Both are null until set; toString then prints "null=null".
     */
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
    public String toString()
    {
        // Example: name "Unit" and value "people" give "Unit=people".
        return this.name + "=" + this.value;
    }

}
