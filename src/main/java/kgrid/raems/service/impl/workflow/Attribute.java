/*
 * Describes one attribute of a dataset as a name, a type and a set of properties; toString prints
 * all three, and clone gives a copy whose properties are separate objects.
 */
package kgrid.raems.service.impl.workflow;

import java.util.HashSet;
import java.util.Set;

import kgrid.raems.service.impl.workflow.plugin.RepeatableProperty;

/**
 * An attribute of a dataset: a name, a type and its properties.
 */
public class Attribute
{

    private String name;
    private String type;
    /**
     * A HashSet, so a property equal to one already held is dropped, and toString prints the
     * properties in hash order rather than in the order they were added.
     */
    private Set<RepeatableProperty> properties = new HashSet<RepeatableProperty>();

    public String getName()
    {
        return this.name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getType()
    {
        return this.type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void addProperty(RepeatableProperty property)
    {
        this.properties.add(property);
    }

    public Set<RepeatableProperty> getProperties()
    {
        return this.properties;
    }

    @Override
    public String toString()
    {
        String s = "(Attribute name=" + this.name + ", type=" + this.type;
        for (RepeatableProperty p : this.properties)
        {
            s += ", " + p;
        }
        return s + ")";
    }

    /**
     * Builds a fresh attribute and clones each property into it, so changing a property of the
     * copy leaves the original unchanged; name and type are immutable strings, so sharing them is
     * enough.
     */
    @Override
    public Attribute clone() throws CloneNotSupportedException
    {
        Attribute a = new Attribute();
        a.setName(this.name);
        a.setType(this.type);
        for (RepeatableProperty p : this.properties)
        {
            a.addProperty(p.clone());
        }
        return a;
    }

}
