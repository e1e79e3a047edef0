/*
 * Abstract workflow task identified solely by its name: equals and hashCode compare only the name,
 * which is also the key Job uses in its task map and DAG. Subclasses supply inputs, outputs and
 * XML serialisation, building on the Task element that serializer starts.
 */
package kgrid.raems.service.impl.workflow;

import java.io.Serializable;
import java.util.Collection;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

public abstract class Task implements
                          Serializable
{
    static final long serialVersionUID = -4046455844251785270L;
    private String name;

    public Task(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return this.name;
    }
    
    @Override
    public boolean equals(Object o)
    {
        // Two tasks with the same name are equal whatever their resources; the name must not be
        // null.
        return o instanceof Task && ((Task)o).name.equals(this.name);
    }
    
    @Override
    public int hashCode()
    {
        return this.name.hashCode();
    }

    
    public abstract void addInput(Resource r);

    
    public abstract void addOutput(Resource r);

    public abstract boolean isAbstract();

    public abstract void replaceResource (Resource oldR, Resource newR);

    public abstract Collection<Resource> getResources();
    public abstract Collection<Resource> getInputs();
    public abstract Collection<Resource> getOutputs();    
    
    @Override
    public abstract String toString();

    protected Serializer serializer() throws ParserConfigurationException
    {
        Serializer ser = new Serializer("Task");
        ser.addAsAttribute("name", this.name);
        return ser;
    }
    
    public abstract Element serialize() throws  ParserConfigurationException;
}
